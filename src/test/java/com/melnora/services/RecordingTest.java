package com.melnora.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.InterstitialAd;
import com.melnora.App;
import com.melnora.Phone;
import com.melnora.callrecorder.AppPreferences;
import com.melnora.listeners.PhoneListener;
import com.melnora.receivers.MyCallReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * Calls reach the manifest's receiver as broadcasts and the listener it registers as call states;
 * the started services run as the system would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final int sdk = Build.VERSION.SDK_INT;
    private PhoneStateListener listener;

    @Before
    public void freshStatics() {
        ReflectionHelpers.setStaticField(PhoneListener.class, "instance", null);
        ReflectionHelpers.setStaticField(MyCallReceiver.class, "manager", null);
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private void broadcast(String action, String state, String numberExtra, String number) {
        Intent intent = new Intent(action).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(numberExtra, number);
        }
        App.global().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The listener the receiver registered for call states, or null. */
    private PhoneStateListener registered() {
        ShadowTelephonyManager telephony = shadowOf(App.global().getSystemService(TelephonyManager.class));
        return telephony.getEventFlags() == PhoneStateListener.LISTEN_CALL_STATE ? telephony.getListener() : null;
    }

    /** Runs the next started RecordCallService, or gives null when none was started. */
    private ServiceController<RecordCallService> recording() {
        Intent started = shadowOf(App.global()).getNextStartedService();
        if (started == null) {
            return null;
        }
        assertEquals(RecordCallService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(RecordCallService.class, started).create().startCommand(0, 1);
    }

    private ServiceController<RecordCallService> incoming(String number) {
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_RINGING,
                TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        listener = registered();
        if (listener != null) {
            listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, number);
            listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, number);
        }
        return recording();
    }

    private ServiceController<RecordCallService> outgoing(String number) {
        broadcast(Intent.ACTION_NEW_OUTGOING_CALL, null, Intent.EXTRA_PHONE_NUMBER, number);
        listener = registered();
        if (listener != null) {
            listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
        }
        return recording();
    }

    private static ShadowMediaRecorder recorder(ServiceController<RecordCallService> service) {
        return shadowOf(service.get().recorder);
    }

    private void hangUp(ServiceController<RecordCallService> service) {
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        stopped(service);
    }

    /** The recording's service was stopped: the system destroys it, which releases the recorder. */
    private static void stopped(ServiceController<RecordCallService> service) {
        ShadowMediaRecorder recorder = recorder(service);
        Intent stopped = shadowOf(App.global()).getNextStoppedService();
        assertEquals(RecordCallService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    private static void saveNumber(String number) {
        Phone phone = new Phone();
        phone.setName("Saved");
        phone.setPhone(number);
        ArrayList<Phone> list = new ArrayList<>();
        list.add(phone);
        App.global().SavePhoneDetail(list);
    }

    @Test
    public void eachCallIsRecordedFromOffHookToIdleAndAnAdShowsAfter() {
        ServiceController<RecordCallService> call = incoming("5550101");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(call).getState());
        assertTrue(recorder(call).getOutputPath().contains("5550101_IN_"));
        InterstitialAd ad = ReflectionHelpers.getStaticField(PhoneListener.class, "mInterstitialAd");
        assertTrue(ad.isLoaded());
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        assertFalse(ad.isLoaded());
        stopped(call);

        call = outgoing("5550102");
        assertTrue(recorder(call).getOutputPath().contains("5550102_OUT_"));
        hangUp(call);
    }

    @Test
    public void switchedOffDirectionIsNotRecorded() {
        AppPreferences.getInstance(App.global()).setRecordingIncomingEnabled(false);
        assertNull(incoming("5550101"));
        hangUp(outgoing("5550102"));
        AppPreferences.getInstance(App.global()).setRecordingOutgoingEnabled(false);
        assertNull(outgoing("5550102"));
    }

    @Test
    public void incomingCallAfterAnUnrecordedOutgoingOneIsRecordedAsIncoming() {
        // With incoming off, the outgoing call's own phone-state broadcast removes the listener.
        AppPreferences.getInstance(App.global()).setRecordingIncomingEnabled(false);
        broadcast(Intent.ACTION_NEW_OUTGOING_CALL, null, Intent.EXTRA_PHONE_NUMBER, "5550102");
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_OFFHOOK, null, null);
        assertNull(registered());
        AppPreferences.getInstance(App.global()).setRecordingIncomingEnabled(true);
        assertTrue(recorder(incoming("5550101")).getOutputPath().contains("5550101_IN_"));
    }

    @Test
    public void savedContactsOnlyRecordsCallsWithSavedNumbers() {
        AppPreferences.getInstance(App.global()).setRecordingEnabled(false);
        AppPreferences.getInstance(App.global()).setAllContactsRecord(true);
        saveNumber("0134567");
        assertNull(incoming("5559999999"));
        assertNull(incoming("112"));
        hangUp(outgoing("5550134567"));
        assertNull(outgoing("5559999999"));
        hangUp(incoming("+15550134567"));
    }

    @Test
    public void nothingIsRecordedWithBothSwitchesOff() {
        AppPreferences.getInstance(App.global()).setRecordingEnabled(false);
        saveNumber("5550101");
        assertNull(incoming("5550101"));
        assertNull(outgoing("5550101"));
    }

    @Test
    public void oldAndroidDrivesCallServiceFromTheBroadcasts() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_RINGING,
                TelephonyManager.EXTRA_INCOMING_NUMBER, "5550101");
        ServiceController<CallService> calls = Robolectric.buildService(CallService.class,
                shadowOf(App.global()).getNextStartedService()).create().startCommand(0, 1);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_OFFHOOK, null, null);
        calls.withIntent(shadowOf(App.global()).getNextStartedService()).startCommand(0, 2);
        ServiceController<RecordCallService> call = recording();
        assertTrue(recorder(call).getOutputPath().contains("5550101_IN_"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(call).getState());

        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_IDLE, null, null);
        calls.withIntent(shadowOf(App.global()).getNextStartedService()).startCommand(0, 3);
        stopped(call);
    }
}
