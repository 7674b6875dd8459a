package com.melnora.callrecorder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recording switches, kept in the app's "MY_PREF" preferences with the rest of its settings.
 */
public class AppPreferences {
    private static final String RECORDING_ENABLED = "recording_enabled";
    private static final String RECORDING_INCOMING = "recording_incoming";
    private static final String RECORDING_OUTGOING = "recording_outgoing";
    private static final String RECORDING_SAVED_CONTACTS = "recording_saved_contacts";

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public boolean isRecordingEnabled() {
        return preferences.getBoolean(RECORDING_ENABLED, true);
    }

    public void setRecordingEnabled(boolean enabled) {
        preferences.edit().putBoolean(RECORDING_ENABLED, enabled).commit();
    }

    public boolean isRecordingIncomingEnabled() {
        return preferences.getBoolean(RECORDING_INCOMING, true);
    }

    public void setRecordingIncomingEnabled(boolean enabled) {
        preferences.edit().putBoolean(RECORDING_INCOMING, enabled).commit();
    }

    public boolean isRecordingOutgoingEnabled() {
        return preferences.getBoolean(RECORDING_OUTGOING, true);
    }

    public void setRecordingOutgoingEnabled(boolean enabled) {
        preferences.edit().putBoolean(RECORDING_OUTGOING, enabled).commit();
    }

    /**
     * "Saved contacts only": with auto recording off, only calls with saved numbers are recorded.
     */
    public boolean isRecordingAllContEnable() {
        return preferences.getBoolean(RECORDING_SAVED_CONTACTS, false);
    }

    public void setAllContactsRecord(boolean enabled) {
        preferences.edit().putBoolean(RECORDING_SAVED_CONTACTS, enabled).commit();
    }
}
