package com.melnora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnora.callrecorder.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Test helpers: the app started as a user starts it, and its screens driven by touch.
 */
public final class App {

    public static GlobalActivity global() {
        return (GlobalActivity) RuntimeEnvironment.getApplication();
    }

    /** The launcher from the package manager's launch intent, followed to the screen it opens. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return follow(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    /** Starts the activity an intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one started last. */
    public static Activity follow(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result that a finished activity set back to the one that started it. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps digits on the PIN keypad: 1-9 in its rows one to three, 0 in the middle of row four. */
    public static void typePin(Activity pinScreen, String digits) {
        View keypad = pinScreen.findViewById(R.id.pass_code_view);
        for (char digit : digits.toCharArray()) {
            int key = digit == '0' ? 10 : digit - '1';
            float x = (key % 3 + 0.5f) * keypad.getWidth() / 3;
            float y = (key / 3 + 1.5f) * keypad.getHeight() / 5;
            touch(keypad, MotionEvent.ACTION_DOWN, x, y);
            touch(keypad, MotionEvent.ACTION_UP, x, y);
        }
    }

    /** Drags a finger across the pattern's dots, numbered 0 to 8 row by row in a centred square. */
    public static void drawPattern(Activity patternScreen, int... dots) {
        View grid = patternScreen.findViewById(R.id.pattern_lock_view);
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        for (int i = 0; i < dots.length; i++) {
            float x = (grid.getWidth() - 3 * cell) / 2 + (dots[i] % 3 + 0.5f) * cell;
            float y = (grid.getHeight() - 3 * cell) / 2 + (dots[i] / 3 + 0.5f) * cell;
            touch(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == dots.length - 1) {
                touch(grid, MotionEvent.ACTION_UP, x, y);
            }
        }
    }

    /** The texts a screen shows, one a line, and the kind of each other view that shows. */
    public static String shows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        if (!(view instanceof ViewGroup)) {
            return "[" + view.getClass().getSimpleName() + "]\n";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(shows(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** A contacts provider that a test fills: contact id to name and number (null for none). */
    public static class Contacts extends ContentProvider {
        public static final Map<String, String[]> PEOPLE = new HashMap<>();

        public static Uri add(String id, String name, String number) {
            PEOPLE.put(id, new String[]{name, number});
            return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                String id = selectionArgs != null ? selectionArgs[0] : selection.replaceAll("\\D", "");
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{PEOPLE.get(id)[1]});
                return phones;
            }
            String id = uri.getLastPathSegment();
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[]{id, PEOPLE.get(id)[1] == null ? "0" : "1", PEOPLE.get(id)[0]});
            return contact;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
