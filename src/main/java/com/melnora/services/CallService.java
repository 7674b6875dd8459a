package com.melnora.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melnora.database.CallLog;

/**
 * Driven by MyCallReceiver on SDK 21 and lower. A call start ("num" IN or OUT, "number") is
 * remembered, off-hook ("record") records it through RecordCallService, and idle (no extras) stops
 * the recording.
 */
public class CallService extends Service {
    CallLog phoneCall;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getExtras() == null) {
            RecordCallService.stopRecording(this);
            phoneCall = null;
            stopSelf();
        } else if (intent.hasExtra("num")) {
            phoneCall = new CallLog();
            phoneCall.setPhoneNumber(intent.getStringExtra("number"));
            if ("OUT".equals(intent.getStringExtra("num"))) {
                phoneCall.setOutgoing();
            }
        } else if (intent.getBooleanExtra("record", false) && phoneCall != null) {
            RecordCallService.startRecording(this, phoneCall);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
