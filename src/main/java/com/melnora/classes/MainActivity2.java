package com.melnora.classes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melnora.BolockNumberActivity;
import com.melnora.callrecorder.R;

/**
 * The main screen, opened by both locks: the saved numbers (ContactFragment, from the layout) and
 * the ways to Setting and BolockNumberActivity.
 */
public class MainActivity2 extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        findViewById(R.id.tv_settings).setOnClickListener(this);
        findViewById(R.id.tv_block_number).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_settings:
                startActivity(new Intent(this, Setting.class));
                break;
            case R.id.tv_block_number:
                startActivity(new Intent(this, BolockNumberActivity.class));
                break;
            default:
                break;
        }
    }
}
