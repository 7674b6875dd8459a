package com.melnora.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import com.melnora.App;
import com.melnora.LockScreenActvity;
import com.melnora.callrecorder.R;
import com.melnora.widget.adapter.DigitLockScreenActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen: switches, changing the PIN or the pattern, feedback, share and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    static final int[] SWITCHES = {R.id.switch_compat_auto_call, R.id.switch_incoming_calls,
            R.id.switch_outgoing_calls, R.id.switch_compat_record_contacts};

    private Activity open(String passType) {
        App.global().SavePassType(passType);
        return App.start(new Intent(App.global(), Setting.class));
    }

    @Test
    public void switchesPersistAcrossARestartOfTheScreen() {
        Activity setting = open("PIN");
        for (int id : SWITCHES) {
            setting.findViewById(id).performClick();
        }
        Activity again = open("PIN");
        boolean[] expected = {false, false, false, true};
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(expected[i], ((CompoundButton) again.findViewById(SWITCHES[i])).isChecked());
        }
    }

    @Test
    public void changePinSavesTheNewOneAndBackKeepsTheOld() {
        App.global().SaveDigitLock("12345");
        Activity setting = open("PIN");
        setting.findViewById(R.id.tv_change_password).performClick();
        Intent toPin = shadowOf(setting).getNextStartedActivity();
        Activity pin = App.start(toPin);
        assertTrue(pin instanceof DigitLockScreenActvity);
        pin.onBackPressed();
        App.returnResult(setting, toPin, pin);
        assertEquals("12345", App.global().GetDigitLock());

        setting.findViewById(R.id.tv_change_password).performClick();
        toPin = shadowOf(setting).getNextStartedActivity();
        pin = App.start(toPin);
        App.typePin(pin, "24680");
        App.typePin(pin, "24680");
        App.returnResult(setting, toPin, pin);
        assertEquals("24680", App.global().GetDigitLock());
        assertEquals("Password saved successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePatternSavesTheNewOneAndBackKeepsTheOld() {
        App.global().SavePatternLock("0125");
        Activity setting = open("PATTERN");
        setting.findViewById(R.id.tv_change_password).performClick();
        Intent toPattern = shadowOf(setting).getNextStartedActivity();
        Activity pattern = App.start(toPattern);
        assertTrue(pattern instanceof LockScreenActvity);
        pattern.onBackPressed();
        App.returnResult(setting, toPattern, pattern);
        assertEquals("0125", App.global().GetPatternLock());

        setting.findViewById(R.id.tv_change_password).performClick();
        toPattern = shadowOf(setting).getNextStartedActivity();
        pattern = App.start(toPattern);
        App.drawPattern(pattern, 6, 7, 8, 5);
        App.drawPattern(pattern, 6, 7, 8, 5);
        App.returnResult(setting, toPattern, pattern);
        assertEquals("6785", App.global().GetPatternLock());
    }

    @Test
    public void feedbackMailsOrTellsThatNoMailAppExists() {
        Activity setting = open("PIN");
        shadowOf(App.global()).checkActivities(true);
        setting.findViewById(R.id.tv_feedback).performClick();
        assertEquals("No mailling app exist", ShadowToast.getTextOfLatestToast());

        shadowOf(App.global()).checkActivities(false);
        setting.findViewById(R.id.tv_feedback).performClick();
        Intent mail = shadowOf(setting).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void shareOffersTheStoreLinkAndBackCloses() {
        Activity setting = open("PIN");
        setting.findViewById(R.id.tv_share_app).performClick();
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.melnora.callrecorder"));

        setting.findViewById(R.id.img_back).performClick();
        assertTrue(setting.isFinishing());
    }
}
