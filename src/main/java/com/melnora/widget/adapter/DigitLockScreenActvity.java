/*
 * Gates the app behind a five-digit PIN and also lets the user choose a new one. A single
 * text-change listener drives the flow: a full first entry is either checked against the PIN held
 * by GlobalActivity, or kept as a candidate when no PIN is stored or the screen came from
 * settings. The second entry must repeat that candidate, which is then returned to the caller or
 * saved before opening MainActivity2.
 */
package com.melnora.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.melnora.GlobalActivity;
import com.melnora.callrecorder.R;
import com.melnora.classes.MainActivity2;
import com.melnora.classes.Setting;

import in.arjsna.passcodeview.PassCodeView;

public class DigitLockScreenActvity extends Activity {
    Context mContext;
    /**
     * Holds the "From_setting" extra. The value "FromSetting" in any case selects the set-PIN
     * flow, and any non-null value makes Back return a cancel result.
     */
    String ComesFrom;
    GlobalActivity mGlobal;
    /**
     * True while the first entry is being collected; a mismatch sets it back to true.
     */
    boolean isFirstAttempt = true;
    /**
     * Candidate PIN from the first entry, which the confirming entry must equal.
     */
    String password = "";

    PassCodeView passCodeView;
    TextView tvState;
    /**
     * Stops an unlock from starting MainActivity2 twice if another five-digit callback arrives
     * before the activity finishes.
     */
    boolean onlyOnce = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digit_lock);

        mContext = DigitLockScreenActvity.this;
        mGlobal = (GlobalActivity)getApplicationContext();
        ComesFrom=getIntent().getStringExtra("From_setting");
        tvState = findViewById(R.id.tv_state);
        passCodeView = findViewById(R.id.pass_code_view);
        passCodeView.setKeyTextColor(getResources().getColor(R.color.white));

        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                if(isFirstAttempt){
                    // Only a complete five-digit entry is acted on; shorter text is ignored.
                    if(text.length() == 5) {
                        if(mGlobal.GetDigitLock()!=null){
                            // From settings the stored PIN is not checked, so a new PIN can be
                            // chosen even when one exists.
                            if("FromSetting".equalsIgnoreCase(ComesFrom)){
                                password = text;
                                tvState.setText("Enter the same number again");
                                isFirstAttempt = false;
                                passCodeView.reset();
                            }else {
                                if (mGlobal.GetDigitLock().equals(text)) {
                                    if(!onlyOnce) {
                                        Intent i = new Intent(DigitLockScreenActvity.this, MainActivity2.class);
                                        startActivity(i);
                                        onlyOnce=true;
                                        finish();
                                    }
                                } else {
                                    tvState.setText("Password don't match, please retry");
                                    passCodeView.reset();
                                    isFirstAttempt = true;
                                }
                            }
                        }else {
                            // With no stored PIN, this entry starts first-time setup.
                            password = text;
                            tvState.setText("Enter the same number again");
                            isFirstAttempt = false;
                            passCodeView.reset();
                        }
                    }
                }else{
                    if(text.length() == 5) {
                        if(text.equalsIgnoreCase(password)){
                            if("FromSetting".equalsIgnoreCase(ComesFrom)){
                                Intent i = new Intent(DigitLockScreenActvity.this, Setting.class);
                                i.putExtra("ok", true);
                                i.putExtra("pin", password);
                                // Result code 1 with ok=true and the confirmed pin hands the new
                                // PIN back to the caller instead of saving it here.
                                setResult(1,i);
                                finish();
                            }else{
                                Intent i = new Intent(DigitLockScreenActvity.this, MainActivity2.class);
                                // Outside settings, the confirmed PIN is stored and the lock type
                                // set to PIN before the app opens.
                                mGlobal.SaveDigitLock(password);
                                mGlobal.SavePassType("PIN");
                                startActivity(i);
                                finish();
                            }
                        }else{
                            tvState.setText("Password don't match, please retry");
                            passCodeView.reset();
                            isFirstAttempt = true;
                        }
                        password = text;
                    }
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // A caller that passed the extra gets result code 1 with ok=false; a plain lock screen
        // just closes.
        if(ComesFrom!=null){
            Intent i=new Intent(DigitLockScreenActvity.this,Setting.class);
            i.putExtra("ok", false);
            setResult(1,i);
            finish();
        }else {
            finish();
        }

    }
}
