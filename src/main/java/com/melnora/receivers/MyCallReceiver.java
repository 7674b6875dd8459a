/*
 * Reacts to call broadcasts, treating any action other than a new outgoing call as a phone-state
 * change. Above API level LOLLIPOP it registers the shared PhoneListener for call-state changes
 * and passes it the number of an outgoing call. At LOLLIPOP and below it reads the "OPTIONS" and
 * "INTENT_SERVICE" preferences itself and starts CallService with extras chosen by the call state.
 * When isRecordingEnabled is false, both paths go on only if isRecordingAllContEnable is true and
 * the number's last five digits match an entry in the application's saved phone list. Broadcasts
 * share state through the static TelephonyManager on newer levels and the "intent_service"
 * preference on older ones.
 */
package com.melnora.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melnora.GlobalActivity;
import com.melnora.callrecorder.AppPreferences;
import com.melnora.database.CallLog;
import com.melnora.listeners.PhoneListener;
import com.melnora.services.CallService;

public class MyCallReceiver extends BroadcastReceiver {

    Context mContext;
    CallLog mCalLog;
    /**
     * Static, so it is shared by every receiver instance and keeps the TelephonyManager fetched by
     * an earlier broadcast; removeListener can only unregister once some broadcast has set it.
     */
    static TelephonyManager manager = null;
    GlobalActivity global;
    /**
     * Keys into the "OPTIONS" preferences read on older API levels; the defaults used on read are
     * on/off true, all calls true, service and blacklist calls false, and mode 0.
     */
    private String ON_OF = "onOff";
    private String ALL_NUMBER_CALL = "allcall";
    private String SERVICE_NUMBER_CALL = "serviceCall";
    private String BLACK_LIST_NUMBER_CALL = "blackListCall";
    private String MODE_CODE = "mode";
    boolean onOff = false;
    boolean allCall = false;
    boolean serviceCall = false;
    boolean blackListCall = false;
    int modeCode = 0;
    /**
     * Built from the three call-type flags in the order all, service, blacklist, and handed to
     * CallService under the OPTIONS extra.
     */
    boolean[] options = null;
    SharedPreferences sharedPreferences = null;
    /**
     * Extra keys for the CallService intent: NUMBER carries the phone number, RECORD the off-hook
     * flag and OPTIONS the flag array.
     */
    String NUMBER = "number";
    String RECORD = "record";
    String OPTIONS = "options";
    SharedPreferences sharedPreferencesIntentService = null;
    SharedPreferences.Editor editor = null;
    Bundle bundle = null;
    String phoneState = null;
    String phoneNumber = null;
    Intent callService = null;
    /**
     * Copy of the "intent_service" preference taken at the start of each older-level broadcast; it
     * gates whether the ringing, outgoing and off-hook cases start CallService.
     */
    boolean intentService = true;
    boolean record = false;
    String number = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;

        bundle = intent.getExtras();
        phoneState = bundle.getString(TelephonyManager.EXTRA_STATE);
        // The application object must be a GlobalActivity for this cast to succeed; its saved
        // phone list drives the number matching in both paths.
        global = (GlobalActivity) context.getApplicationContext();

        // LOLLIPOP is API 21, so this branch covers API 22 and up and the else branch covers API
        // 21 and below.
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            // With isRecordingEnabled false, only calls to or from saved numbers are followed, and
            // only when the all-contacts setting is on; otherwise this broadcast registers
            // nothing.
            if (!AppPreferences.getInstance(context).isRecordingEnabled()) {
                if (AppPreferences.getInstance(context).isRecordingAllContEnable()) {

                    if (global.GetPhoneDetail() != null) {

                        // An empty or missing saved list skips registration entirely, so no call
                        // is followed in this mode.
                        if (global.GetPhoneDetail().size() > 0) {

                            // EXTRA_PHONE_NUMBER comes with the outgoing-call broadcast, and a
                            // phone-state one carries its number under EXTRA_INCOMING_NUMBER.
                            if (isNumberSave(Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())
                                    ? intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
                                    : intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))) {
                                // Only an outgoing-call broadcast hands its number to the
                                // listener.
                                if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {

                                    PhoneListener.getInstance(context).setOutgoing(
                                            intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
                                }

                                // The manager is fetched only when the number matched a saved
                                // entry.
                                manager = (TelephonyManager) context
                                        .getSystemService(Context.TELEPHONY_SERVICE);
                            }
                            // Runs whenever the static manager is set, including by an earlier
                            // broadcast.
                            if (manager != null) {
                                manager.listen(PhoneListener.getInstance(context),
                                        PhoneStateListener.LISTEN_CALL_STATE);
                            }
                        }
                    }
                }
            } else {
                // With isRecordingEnabled true the direction settings decide; a disabled direction
                // unregisters the listener and returns before any registration.
                if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                    if (!AppPreferences.getInstance(context).isRecordingOutgoingEnabled()) {
                        removeListener();
                        return;
                    } else {
                        PhoneListener.getInstance(context).setOutgoing(
                                intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
                    }
                } else {
                    if (!AppPreferences.getInstance(context).isRecordingIncomingEnabled()) {
                        removeListener();
                        return;
                    }
                }
                // Fetched once and then kept in the static field for later broadcasts.
                if (manager == null) {

                    manager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                }
                if (manager != null) {
                    manager.listen(PhoneListener.getInstance(context),
                            PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        } else {
            // Older API levels read these preferences afresh on every broadcast, so a changed
            // option applies from the next call event.
            sharedPreferences = context.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE);
            onOff = sharedPreferences.getBoolean(ON_OF, true);
            allCall = sharedPreferences.getBoolean(ALL_NUMBER_CALL, true);
            serviceCall = sharedPreferences.getBoolean(SERVICE_NUMBER_CALL, false);
            blackListCall = sharedPreferences.getBoolean(BLACK_LIST_NUMBER_CALL, false);
            modeCode = sharedPreferences.getInt(MODE_CODE, 0);
            options = new boolean[]{allCall, serviceCall, blackListCall};

            // "intent_service" defaults to true, is written false when a call goes off-hook and
            // true again at idle, so between those two events the ringing, outgoing and off-hook
            // cases start nothing; the idle case starts CallService regardless.
            sharedPreferencesIntentService = context.getSharedPreferences("INTENT_SERVICE", Context.MODE_PRIVATE);
            intentService = sharedPreferencesIntentService.getBoolean("intent_service", true);
            editor = sharedPreferencesIntentService.edit();

            if (!AppPreferences.getInstance(context).isRecordingEnabled()) {
                if (AppPreferences.getInstance(context).isRecordingAllContEnable()) {
                    if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                        phoneNumber = bundle.getString(Intent.EXTRA_PHONE_NUMBER);
                    } else {
                        phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    }

                    if (global.GetPhoneDetail() != null) {
                        if (global.GetPhoneDetail().size() > 0) {
                            if (isNumberSave(phoneNumber)) {
                                // Both gates must pass: the on/off flag set and at least one of
                                // the three call types chosen.
                                if (onOff) {
                                    if (allCall || serviceCall || blackListCall) {
                                        mCalLog = new CallLog();
                                        if (intent != null) {
                                            bundle = intent.getExtras();
                                            phoneState = bundle.getString(TelephonyManager.EXTRA_STATE);
                                            // A missing "subscription" extra yields
                                            // Integer.MIN_VALUE, which passes; only
                                            // Integer.MAX_VALUE fails this test.
                                            int i = intent.getIntExtra("subscription", Integer.MIN_VALUE);
                                            if (i < Integer.MAX_VALUE) {

                                                callService = new Intent(context, CallService.class);
                                                // The action is tested first, so phoneState is
                                                // compared only for broadcasts that are not outgoing
                                                // calls.
                                                if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL) || phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                                                    if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                                                        phoneNumber = bundle.getString(Intent.EXTRA_PHONE_NUMBER);
                                                        // "num" tells CallService the direction, "OUT" or
                                                        // "IN".
                                                        callService.putExtra("num", "OUT");
                                                    } else {
                                                        phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                                                        callService.putExtra("num", "IN");
                                                    }

                                                    callService.putExtra(OPTIONS, options);
                                                    callService.putExtra(NUMBER, phoneNumber);

                                                    // Uses the flag read at the start of this broadcast,
                                                    // not a value written later in it.
                                                    if (intentService) {
                                                        context.startService(callService);
                                                    }

                                                } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                                                    // Off-hook example: with the flag true, this
                                                    // broadcast writes false yet still starts
                                                    // CallService with RECORD true, because
                                                    // intentService was read before the write; a second
                                                    // off-hook before idle reads false and starts
                                                    // nothing.
                                                    if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                                        callService = new Intent(context, CallService.class);
                                                        record = true;
                                                        editor.putBoolean("intent_service", false);
                                                        // apply() updates the in-memory preferences at once
                                                        // and writes to disk in the background, so the next
                                                        // broadcast already sees the new value.
                                                        editor.apply();
                                                        callService.putExtra(RECORD, record);
                                                        callService.putExtra(MODE_CODE, 0);

                                                        if (intentService) {
                                                            context.startService(callService);
                                                        }

                                                    } else {
                                                        // Idle starts CallService with no extras and resets
                                                        // the flag, so the next call's ringing or outgoing
                                                        // broadcast starts the service again.
                                                        callService = new Intent(context, CallService.class);
                                                        record = false;
                                                        editor.putBoolean("intent_service", true);
                                                        editor.apply();
                                                        context.startService(callService);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {

                // With isRecordingEnabled true, the same state handling runs for every number,
                // with no saved-list check.
                if (onOff) {
                    if (allCall || serviceCall || blackListCall) {
                        mCalLog = new CallLog();
                        if (intent != null) {
                            bundle = intent.getExtras();
                            phoneState = bundle.getString(TelephonyManager.EXTRA_STATE);
                            int i = intent.getIntExtra("subscription", Integer.MIN_VALUE);
                            // Same subscription test as in the saved-number path.
                            if (i < Integer.MAX_VALUE) {

                                callService = new Intent(context, CallService.class);
                                if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL) || phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                                    if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                                        phoneNumber = bundle.getString(Intent.EXTRA_PHONE_NUMBER);
                                        callService.putExtra("num", "OUT");
                                    } else {
                                        phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                                        callService.putExtra("num", "IN");
                                    }

                                    callService.putExtra(OPTIONS, options);
                                    callService.putExtra(NUMBER, phoneNumber);

                                    if (intentService) {
                                        context.startService(callService);
                                    }

                                } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                                    // Same off-hook and idle flag handling as in the saved-number
                                    // path.
                                    if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                        callService = new Intent(context, CallService.class);
                                        record = true;
                                        editor.putBoolean("intent_service", false);
                                        editor.apply();
                                        callService.putExtra(RECORD, record);
                                        callService.putExtra(MODE_CODE, 0);
                                        if (intentService) {
                                            context.startService(callService);
                                        }

                                    } else {
                                        callService = new Intent(context, CallService.class);
                                        record = false;
                                        editor.putBoolean("intent_service", true);
                                        editor.apply();
                                        context.startService(callService);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unregisters the shared PhoneListener by switching it to LISTEN_NONE; getInstance is called
     * with a null context here.
     */
    private void removeListener() {
        if (manager != null) {
            manager.listen(PhoneListener.getInstance(null), PhoneStateListener.LISTEN_NONE);
        }
    }

    // Compares the last five digits of the number with each saved number.
    private boolean isNumberSave(String phoneNumber) {

        String inCNumberLastFiveDig;
        String savedCallerNumberLastFiveDig;
        boolean comp = false;
        if (phoneNumber != null) {
            // Also stores the number in the number field as a side effect.
            number = phoneNumber;
            // Numbers shorter than five characters are compared whole. For example,
            // "+15550134567" and "0134567" both reduce to "34567" and match. A null number or an
            // empty saved list gives false.
            inCNumberLastFiveDig = number.substring(Math.max(0, number.length() - 5));

            // The list is fetched again on each pass; both callers check it is non-null and
            // non-empty first.
            for (int x = 0; x < global.GetPhoneDetail().size(); x++) {
                String phone = global.GetPhoneDetail().get(x).getPhone();
                savedCallerNumberLastFiveDig = phone.substring(Math.max(0, phone.length() - 5));
                comp = inCNumberLastFiveDig.equals(savedCallerNumberLastFiveDig);
                // Stops at the first match, so later entries are not examined.
                if (comp) {
                    return true;
                }
            }
        } else {
            return false;
        }
        // Reached only when no saved entry matched, so comp is false here.
        return comp;
    }
}
