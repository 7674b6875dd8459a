/*
 * Runs the call recorder's settings screen. Four switches mirror recording flags kept in
 * AppPreferences and write each change straight back. The lock type (PIN or pattern) is read from
 * and saved to the application object, and is chosen through a full-screen dialog. Changing the
 * password, or picking a pattern when none is stored, starts a lock screen for a result.
 * onActivityResult then routes the returned extras by request code: it stores the new PIN, or
 * stores the new pattern and switches the lock type and its label. The feedback and share rows
 * hand off to other apps through implicit intents.
 */
package com.melnora.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnora.GlobalActivity;
import com.melnora.LockScreenActvity;
import com.melnora.RecordingFragment2;
import com.melnora.callrecorder.AppPreferences;
import com.melnora.callrecorder.R;
import com.melnora.widget.adapter.DigitLockScreenActvity;

public class Setting extends Activity {

    SwitchCompat switchCompatAutoCall, switchCompatIncomingCall, switchCompatOutgoingCall, switchCompatAllContactRecording;
    ImageView imgBack;
    TextView tv_share_app;
    View mViewReorder;
    View mViewPasswordType;
    View mViewContacts;
    AppCompatRadioButton mRadioPin, mRadioPattern;
    AppPreferences preferences;
    Dialog dialog_Event;
    TextView tv_feedback;
    TextView tv_change_password;
    Setting settingActivity;
    Context mContext;
    GlobalActivity mGlobal;
    TextView tvPasswordType;
    boolean isSetPin = false;
    boolean isSetPattern = false;
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them, so the
     * two values must stay distinct.
     */
    final int RESULT_CODE_PATTERN = 2;
    final int RESULT_CODE_PIN = 1;
    FragmentManager fm;
    RecordingFragment2 recordingFragment2;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings2);
        settingActivity =this;
        tv_share_app = (TextView) findViewById(R.id.tv_share_app);
        imgBack = (ImageView) findViewById(R.id.img_back);
        preferences = AppPreferences.getInstance(this);
        mViewPasswordType = findViewById(R.id.view_pass_type);
        mContext = this;
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_change_password = (TextView) findViewById(R.id.tv_change_password);
        mGlobal = (GlobalActivity) getApplicationContext();
        tvPasswordType = (TextView) findViewById(R.id.tv_pass_type);

        // The stored type is compared case-insensitively. Any other value shows PATTERN, so the
        // label only ever reads PIN or PATTERN.
        if(mGlobal.GetPassType().equalsIgnoreCase("PIN")){
            tvPasswordType.setText("PIN");
        }else{
            tvPasswordType.setText("PATTERN");
        }

        switchCompatAutoCall = (SwitchCompat) findViewById(R.id.switch_compat_auto_call);
        switchCompatIncomingCall = (SwitchCompat) findViewById( R.id.switch_incoming_calls );
        switchCompatOutgoingCall = (SwitchCompat) findViewById(R.id.switch_outgoing_calls);
        switchCompatAllContactRecording = (SwitchCompat) findViewById( R.id.switch_compat_record_contacts );
        // Each switch takes its stored flag before its listener is attached below. If the listener
        // were attached first, setChecked would fire it and write the same value back to the
        // preferences.
        switchCompatAllContactRecording.setChecked( AppPreferences.getInstance( this ).isRecordingAllContEnable() );
        switchCompatAutoCall.setChecked( AppPreferences.getInstance(this).isRecordingEnabled() );
        switchCompatIncomingCall.setChecked( preferences.isRecordingIncomingEnabled() );
        switchCompatOutgoingCall.setChecked( preferences.isRecordingOutgoingEnabled() );
        // Each listener saves the new state at once, so nothing has to be saved when the screen
        // closes.
        switchCompatAllContactRecording.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance(Setting.this).setAllContactsRecord( isChecked );
            }
        });
        switchCompatAutoCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance(Setting.this).setRecordingEnabled( isChecked );
            }
        });
        switchCompatIncomingCall.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setRecordingIncomingEnabled( isChecked );
            }
        } );
        switchCompatOutgoingCall.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setRecordingOutgoingEnabled( isChecked );
            }
        } );

        // Tapping the lock-type row builds and shows a new dialog each time.
        mViewPasswordType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseTypeDialog();
            }
        });


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored type picks which lock screen to open, and its request code decides
                // which branch of onActivityResult handles the result. Both screens receive the
                // From_setting extra. The check here is case-sensitive, unlike the label check
                // above.
                if (mGlobal.GetPassType().equals("PIN")) {
                    Intent intent = new Intent(Setting.this, DigitLockScreenActvity.class);
                    intent.putExtra("From_setting", "FromSetting");
                    startActivityForResult(intent, RESULT_CODE_PIN);
                } else {
                    Intent intent = new Intent(Setting.this, LockScreenActvity.class);
                    intent.putExtra("From_setting", "FromSetting");
                    startActivityForResult(intent, RESULT_CODE_PATTERN);
                }

            }
        });

        tv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_VIEW with a mailto: URI targets mail apps, and the recipient goes in
                // EXTRA_EMAIL. If no app can handle the intent, startActivity throws and the catch
                // shows a toast instead.
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

                try {
                    settingActivity.startActivity(emailIntent);
                } catch (Exception e) {
                    Toast.makeText(Setting.this, "No mailling app exist", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        tv_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String appPackageName = getPackageName();
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    String sAux = "\nLet me recommend you this application\n\n";
                    // The shared text ends with a store link whose id parameter is this app's
                    // package name, so the link follows the package the app is built with.
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + appPackageName;
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    // The chooser lets the user pick any app that accepts plain text. Any
                    // exception here is swallowed, so a failed share gives no feedback.
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
            }
        });

    }




    /**
     * Builds and shows the lock-type dialog. The dialog and its two radio buttons are kept in
     * fields so that the listeners created here can reach and dismiss it.
     */
    private void ChooseTypeDialog() {
        dialog_Event = new Dialog(this);
        dialog_Event.getWindow().getAttributes().windowAnimations = R.style.DialogTheme2;
        dialog_Event.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_Event.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_Event.setContentView(R.layout.custom_dialog_add_numb3);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog_Event.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        // Copying the window's current attributes first keeps its other settings. Only the width
        // and height are then widened to fill the screen.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        mRadioPin = (AppCompatRadioButton) dialog_Event.findViewById(R.id.radioButton_pin);
        mRadioPattern = (AppCompatRadioButton) dialog_Event.findViewById(R.id.radioButton_patter);
        View mCancelView = dialog_Event.findViewById(R.id.view_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_Event.dismiss();
            }
        });
        // The matching radio is checked before any listener is attached, so this preset does not
        // save the type again or close the dialog.
        if (mGlobal.GetPassType().equalsIgnoreCase("PIN")) {
            mRadioPin.setChecked(true);
        } else {
            mRadioPattern.setChecked(true);
        }
        // Checking PIN saves the type and updates the label straight away. Any change event on
        // this radio, checked or not, closes the dialog.
        mRadioPin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGlobal.SavePassType(null);
                    mGlobal.SavePassType("PIN");
                    tvPasswordType.setText("PIN");
                    dialog_Event.dismiss();
                }
                dialog_Event.dismiss();
            }
        });
        mRadioPattern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // No pattern stored yet: let the user draw one first
                    if (mGlobal.GetPatternLock() == null) {
                        // The type is not saved here. It switches to PATTERN only in
                        // onActivityResult, when the lock screen returns ok=true. If the user
                        // backs out, the stored type stays as it was.
                        Intent intent = new Intent(Setting.this, LockScreenActvity.class);
                        intent.putExtra("From_setting", "FromSetting");
                        startActivityForResult(intent, RESULT_CODE_PATTERN);
                    } else {
                        // A pattern is already stored, so the type can switch without drawing one
                        // again.
                        mGlobal.SavePassType(null);
                        mGlobal.SavePassType("PATTERN");
                        tvPasswordType.setText("PATTERN");
                    }
                    dialog_Event.dismiss();
                }
            }
        });
        dialog_Event.show();
    }

    /**
     * Back behaves like the back image: the activity finishes with no result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read the ok flag with a default of false, so a result without that flag
        // changes nothing.
        switch (requestCode) {
            case RESULT_CODE_PIN:
                // A new PIN is stored, but the lock type and its label are left unchanged.
                boolean isChangedDigit = data.getBooleanExtra("ok", false);
                if (isChangedDigit) {
                    Toast.makeText(Setting.this, "Password saved successfully", Toast.LENGTH_LONG).show();
                    mGlobal.SaveDigitLock(data.getStringExtra("pin"));
                }
                break;

            case RESULT_CODE_PATTERN:
                boolean isChanged = data.getBooleanExtra("ok", false);
                if (isChanged) {
                    Toast.makeText(Setting.this, "Password saved successfully", Toast.LENGTH_LONG).show();
                    // The drawn pattern is stored and becomes the pass type.
                    mGlobal.SavePatternLock(data.getStringExtra("pattern"));
                    mGlobal.SavePassType("PATTERN");
                    tvPasswordType.setText("PATTERN");
                    isSetPin = false;
                }
                break;
        }
    }



}
