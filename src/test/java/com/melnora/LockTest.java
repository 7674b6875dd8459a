package com.melnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melnora.callrecorder.R;
import com.melnora.classes.MainActivity2;
import com.melnora.classes.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The PIN and pattern locks, set up and opened by touch from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
    static final String RETRY = "Password don't match, please retry";

    @Test
    public void newUserSetsPinAndTheNextStartAsksForIt() {
        Activity pin = App.launch();
        App.typePin(pin, "12345");
        assertEquals("Enter the same number again", App.text(pin, R.id.tv_state));
        App.typePin(pin, "12345");
        assertTrue(App.follow(pin) instanceof MainActivity2);
        assertEquals("PIN", App.global().GetPassType());

        Activity again = App.launch();
        App.typePin(again, "54321");
        assertEquals(RETRY, App.text(again, R.id.tv_state));
        assertNull(shadowOf(again).getNextStartedActivity());
        App.typePin(again, "12345");
        assertTrue(App.follow(again) instanceof MainActivity2);
    }

    @Test
    public void differentSecondPinIsRefused() {
        Activity pin = App.launch();
        App.typePin(pin, "12345");
        App.typePin(pin, "12346");
        assertEquals(RETRY, App.text(pin, R.id.tv_state));
        assertNull(App.global().GetDigitLock());
        assertNull(shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void patternChosenInSettingsLocksTheApp() {
        App.global().SaveDigitLock("12345");
        App.global().SavePassType("PIN");
        Activity setting = App.start(new Intent(App.global(), Setting.class));
        setting.findViewById(R.id.view_pass_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioButton_patter).performClick();
        Intent toPattern = shadowOf(setting).getNextStartedActivity();
        Activity draw = App.start(toPattern);
        App.drawPattern(draw, 0, 1, 2, 5);
        App.drawPattern(draw, 0, 1, 2, 5);
        App.returnResult(setting, toPattern, draw);
        assertEquals("PATTERN", App.text(setting, R.id.tv_pass_type));

        Activity lock = App.launch();
        assertTrue(lock instanceof LockScreenActvity);
        App.drawPattern(lock, 0, 1, 2);
        assertEquals("Draw your pattern", App.text(lock, R.id.tv_pattern));
        App.drawPattern(lock, 0, 3, 6, 7);
        assertEquals(RETRY, App.text(lock, R.id.tv_pattern));
        assertNull(shadowOf(lock).getNextStartedActivity());
        App.drawPattern(lock, 0, 1, 2, 5);
        assertTrue(App.follow(lock) instanceof MainActivity2);
    }
}
