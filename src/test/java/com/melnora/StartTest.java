package com.melnora;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melnora.widget.adapter.DigitLockScreenActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher opens the lock of the saved type. The first test is also the README's
 * start command, which prints what the opened screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newInstallOpensThePinScreen() {
        Activity screen = App.launch();
        System.out.println("Opened " + screen.getClass().getSimpleName() + ", which shows:\n"
                + App.shows(screen.getWindow().getDecorView()));
        assertTrue(screen instanceof DigitLockScreenActvity);
    }

    @Test
    public void savedPatternTypeOpensThePatternScreen() {
        App.global().SavePassType("PATTERN");
        assertTrue(App.launch() instanceof LockScreenActvity);
    }
}
