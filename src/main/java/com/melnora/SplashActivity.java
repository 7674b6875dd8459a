package com.melnora;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnora.widget.adapter.DigitLockScreenActvity;

/**
 * The launcher: opens the lock that the saved type asks for, the PIN screen when none is saved yet.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String passType = ((GlobalActivity) getApplicationContext()).GetPassType();
        startActivity(new Intent(this, "PATTERN".equals(passType) ? LockScreenActvity.class : DigitLockScreenActvity.class));
        finish();
    }
}
