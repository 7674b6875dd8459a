package com.melnora.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

import com.melnora.database.CallLog;

import java.io.File;
import java.io.IOException;

/**
 * Records one call into the app's storage, in a file named from the number, the direction and the
 * start time. It records from its start until it is stopped.
 */
public class RecordCallService extends Service {
    private static final String EXTRA_CALL = "call";
    MediaRecorder recorder;

    public static void startRecording(Context context, CallLog phoneCall) {
        Intent intent = new Intent(context, RecordCallService.class);
        intent.putExtra(EXTRA_CALL, phoneCall);
        context.startService(intent);
    }

    public static void stopRecording(Context context) {
        context.stopService(new Intent(context, RecordCallService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CallLog phoneCall = (CallLog) intent.getSerializableExtra(EXTRA_CALL);
        String name = phoneCall.getPhoneNumber() + "_" + (phoneCall.isOutgoing() ? "OUT" : "IN")
                + "_" + System.currentTimeMillis() + ".3gp";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(new File(getFilesDir(), name).getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            Log.e("RecordCallService", "recording could not start", e);
            recorder.release();
            recorder = null;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
