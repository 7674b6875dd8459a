/*
 * Turns phone call-state callbacks into calls that start and stop recording. A single shared
 * instance, created through getInstance, keeps state across callbacks: the current CallLog entry,
 * a fallback number from setOutgoing and an isRecording flag. Creating it also loads an
 * interstitial ad. Ringing prepares an incoming entry, and off-hook starts RecordCallService when
 * the preferences allow it. Idle after a recording stops the service, shows the ad if one is
 * loaded, clears the per-call state and stops listening. When auto recording is off, only calls
 * whose number matches a saved contact are recorded.
 */
package com.melnora.listeners;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melnora.GlobalActivity;
import com.melnora.callrecorder.AppPreferences;
import com.melnora.database.CallLog;
import com.melnora.services.RecordCallService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.atomic.AtomicBoolean;

public class PhoneListener extends PhoneStateListener {

    private final Context context;
    private static InterstitialAd mInterstitialAd;
    private static PhoneListener instance = null;
    private CallLog phoneCall;
    String phoneNumber;
    String num = "";
    public static  Context mContext;
    TelephonyManager manager = null;
    AtomicBoolean isRecording = new AtomicBoolean();
    AtomicBoolean isWhitelisted = new AtomicBoolean();

    GlobalActivity mGlobalActivity;

    private PhoneListener(Context context) {
        this.context = context;
    }

    /**
     * Only the first call stores the context and builds the instance and the ad. Later calls
     * ignore their argument and return the same object, which is why the idle branch can pass
     * null.
     */
    public static PhoneListener getInstance(Context context) {

        if (instance == null) {
            mContext = context;
            instance = new PhoneListener(context);

            mInterstitialAd = new InterstitialAd(context);
            String addMobID = "ca-app-pub-0000000000000000/0000000000";
            mInterstitialAd.setAdUnitId(addMobID);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

            // Reloading after each close keeps an ad ready for the next recorded call that ends.
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);

                }
            });
        }
        return instance;
    }

    public static boolean hasInstance() {
        return (instance != null);
    }

    /**
     * This number is the fallback for state callbacks that report an empty number, until a recorded
     * call ends.
     */
    public void setOutgoing(String phoneNumber) {
        if (phoneCall == null) {
            phoneCall = new CallLog();
        }

        this.phoneNumber = phoneNumber;
        this.phoneCall.setOutgoing();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        switch (state) {

            case TelephonyManager.CALL_STATE_IDLE:
                // Idle also arrives for calls that were never recorded. Only a recorded call leads
                // to the stop, the ad and the reset.
                if (isRecording.get()) {
                    RecordCallService.stopRecording( this.context );

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

                    // Clearing the log entry and the outgoing number gives the next call a fresh
                    // CallLog and no earlier call's number.
                    phoneCall = null;
                    phoneNumber = null;
                    isRecording.set(false);

                    // After LISTEN_NONE, this listener receives no further call-state callbacks
                    // until it is registered again.
                    manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    manager.listen(PhoneListener.getInstance(null),
                            PhoneStateListener.LISTEN_NONE);
                }

                break;

            case TelephonyManager.CALL_STATE_RINGING:
                // Ringing starts an incoming call, so an unrecorded outgoing call's entry is
                // replaced.
                if (phoneCall == null || phoneCall.isOutgoing()) {
                    phoneCall = new CallLog();
                }
                // An empty number in the callback falls back to the one given to setOutgoing,
                // which may be null.
                if (!incomingNumber.equals(""))
                    phoneCall.setPhoneNumber( incomingNumber );
                else
                    phoneCall.setPhoneNumber( phoneNumber );

                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:

                // num takes this callback's number, or the one given to setOutgoing when it is
                // empty.
                if ( !incomingNumber.equals("") ) {
                   num = incomingNumber;
                } else {
                   num = phoneNumber;
                }

                mGlobalActivity  = (GlobalActivity) mContext.getApplicationContext();
                // With auto recording on, this block is skipped and every off-hook call is
                // recorded. With it off, the break after the nested checks ends the case whether
                // or not recording started.
                if( !AppPreferences.getInstance( context ).isRecordingEnabled() ) {
                    // Auto recording is off: record only calls with saved contacts
                    if( AppPreferences.getInstance( context ).isRecordingAllContEnable() ){
                        // An empty or missing contact list means no call is recorded in this mode.
                        if( mGlobalActivity.GetPhoneDetail()!=null && mGlobalActivity.GetPhoneDetail().size()>0 ) {
                            if (isNumberSave(num)) {
                                if (!isRecording.get()) {

                                    isRecording.set( true );

                                    if ( phoneCall == null ) {
                                        phoneCall = new CallLog();
                                    }
                                    if ( !incomingNumber.equals("") )
                                        phoneCall.setPhoneNumber( incomingNumber );
                                    else
                                        phoneCall.setPhoneNumber( phoneNumber );

                                    RecordCallService.startRecording( context, phoneCall );
                                }
                            }
                        }
                    }
                    break;
                }
                // The isRecording flag stops a repeated off-hook callback during the same call
                // from starting a second recording.
                if ( !isRecording.get() ) {
                    isRecording.set(true);

                    if ( phoneCall == null ) {
                        phoneCall = new CallLog();
                    }

                    if ( !incomingNumber.equals("") )
                        phoneCall.setPhoneNumber( incomingNumber );
                    else
                        phoneCall.setPhoneNumber( phoneNumber );

                    RecordCallService.startRecording(context, phoneCall);
                }
                break;

        }

    }

    // Numbers match when their last five digits are equal
    private boolean isNumberSave(String incomingNumber) {

        boolean saved = false;
        // A null number, as when both the callback and setOutgoing gave none, is never treated as
        // saved.
        if (incomingNumber!=null){
           // Numbers shorter than five characters are compared whole: 1234 stays 1234, while
           // 0123456789 yields 56789. The tails are compared as text, so a space or dash among the
           // last five characters counts toward the match.
           String incomingNumLastFive = incomingNumber.substring(Math.max(0, incomingNumber.length()-5));
            for(int i=0;i<mGlobalActivity.GetPhoneDetail().size();i++){
                String savedNum = mGlobalActivity.GetPhoneDetail().get(i).getPhone();
                String savedNumLastFive = savedNum.substring(Math.max(0, savedNum.length()-5));
                if (incomingNumLastFive.equals(savedNumLastFive)){
                    saved=true;
                    break;
                }

            }

        }

        return saved;
    }


}
