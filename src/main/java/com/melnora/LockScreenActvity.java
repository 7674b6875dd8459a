package com.melnora;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.melnora.callrecorder.R;
import com.melnora.classes.MainActivity2;
import com.melnora.classes.Setting;

import java.util.List;

/**
 * Pattern entry in two steps: the first drawing is either checked against the stored pattern or
 * taken as a candidate, and the second drawing must repeat the candidate.
 */
public class LockScreenActvity extends Activity {

    PatternLockView mPatternLockView;
    TextView tv_State;
    /**
     * true while waiting for the first drawing, false while waiting for the confirming one in
     * password.
     */
    boolean isMatch = true;
    String password = "";
    String ComesFrom;
    RelativeLayout layout;
    GlobalActivity mGlobal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        mGlobal = (GlobalActivity) getApplicationContext();
        // "FromSetting" starts the change-pattern flow. Any non-null value also makes back return
        // a result instead of just closing.
        ComesFrom = getIntent().getStringExtra("From_setting");

        tv_State = (TextView) findViewById(R.id.tv_pattern);

        mPatternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);

        mPatternLockView.setNormalStateColor(getResources().getColor(R.color.colorTextIcons));
        mPatternLockView.setCorrectStateColor(getResources().getColor(R.color.colorTextIcons));
        mPatternLockView.setWrongStateColor(getResources().getColor(R.color.red));
        mPatternLockView.setDotNormalSize(20);
        mPatternLockView.setDotAnimationDuration(400);
        mPatternLockView.setPathWidth(10);
        layout = (RelativeLayout) findViewById(R.id.view_circl);

    }

    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            // The wrong-state colour is set again on every progress update.
            mPatternLockView.setWrongStateColor(getResources().getColor(R.color.red));
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {

        String pass=PatternLockUtils.patternToString(mPatternLockView, pattern);
            if (isMatch) {
                // Patterns whose string is 3 characters or shorter are cleared without changing
                // state.
                if (pass != null && pass.length() > 3) {

                    // A pattern is already stored. From settings, the drawing becomes a new
                    // candidate to confirm; otherwise it is checked against the stored one.
                    if(mGlobal.GetPatternLock() !=null)
                    {
                     if ("FromSetting".equalsIgnoreCase(ComesFrom)) {
                        tv_State.setText("Draw the same pattern");
                        password = pass;
                        isMatch = false;
                        mPatternLockView.clearPattern();
                    }

                    else
                        {
                            // On a match MainActivity2 opens. On a mismatch the screen stays on
                            // the first step.
                            if(pass.equalsIgnoreCase(mGlobal.GetPatternLock()))
                            {
                                Intent i = new Intent(LockScreenActvity.this, MainActivity2.class);
                                startActivity(i);
                                finish();
                            }
                            else {
                                tv_State.setText("Password don't match, please retry");
                                isMatch = true;
                                mPatternLockView.clearPattern();
                            }
                            mPatternLockView.clearPattern();
                        }
                    } else {
                        // With no stored pattern, the first drawing always becomes the candidate.
                        tv_State.setText("Draw the same pattern");
                        password = pass;
                        isMatch = false;
                        mPatternLockView.clearPattern();
                    }


                } else {
                    mPatternLockView.clearPattern();
                }


            } else {

                if (pass != null && pass.length() > 3) {

                    // A mismatch sends the user back to the first step; the old candidate stays
                    // until the next first drawing replaces it.
                    if (pass.equalsIgnoreCase(password))

                    {

                        // Nothing is saved here. The confirmed pattern goes back with result code
                        // 2, "ok" true and "pattern".
                        if ("FromSetting".equalsIgnoreCase(ComesFrom)) {
                            Intent i = new Intent(LockScreenActvity.this, Setting.class);
                            i.putExtra("ok", true);
                            i.putExtra("pattern", password);
                            setResult(2, i);
                            finish();
                        } else {
                            Intent i = new Intent(LockScreenActvity.this, Setting.class);
                            startActivity(i);
                            finish();
                        }


                    } else {

                        tv_State.setText("Password don't match, please retry");
                        isMatch = true;
                        mPatternLockView.clearPattern();
                    }

                } else {
                    mPatternLockView.clearPattern();
                }

            }


        }

        @Override
        public void onCleared() {

        }
    };


    @Override
    public void onBackPressed() {

        // Result code 2 with "ok" false tells the caller the pattern was not confirmed.
        if (ComesFrom != null) {
            Intent i = new Intent(LockScreenActvity.this, Setting.class);
            i.putExtra("ok", false);
            setResult(2, i);
            finish();
        } else {
            finish();
        }
    }

}
