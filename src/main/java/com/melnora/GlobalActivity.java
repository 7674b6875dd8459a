package com.melnora;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The activities cast getApplicationContext() to this class, so it must be the app's registered
 * Application. All settings live in the "MY_PREF" preferences file.
 */
public class GlobalActivity  extends Application {
    Context context;
    /**
     * Static and set in onCreate, which runs before any activity, so every getter and setter
     * shares one editor.
     */
    static SharedPreferences mPreference;
    static SharedPreferences.Editor mEditor;
    public InterstitialAd mInterstitialAd;
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        String addMobID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        mPreference = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        mEditor = mPreference.edit();

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(addMobID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loads a new ad after each close so the next show has one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
    /**
     * commit() writes synchronously before returning.
     */
    public void SaveCallBlock(String value) {
        mEditor.putString("call_block", value);
        mEditor.commit();
    }
    public String GetCallBlock() {
        return mPreference.getString("call_block", null);
    }

    public void SavePhoneDetail(ArrayList<Phone> phon) {
        Gson gson = new Gson();
        String json = gson.toJson(phon);
        mEditor.putString("phone", json);
        mEditor.commit();
    }
    /**
     * Returns null when "phone" was never saved. Each call parses a new list, so changes to it
     * persist only through SavePhoneDetail.
     */
    public ArrayList<Phone> GetPhoneDetail() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Phone>>() {}.getType();
        return gson.fromJson(mPreference.getString("phone", null), type);

    }

    public void SavePatternLock(String value) {
        mEditor.putString("lock", value);
        mEditor.commit();
    }

    public void SaveDigitLock(String value) {
        mEditor.putString("digit", value);
        mEditor.commit();
    }
    public String GetDigitLock() {
        return mPreference.getString("digit", null);
    }
    /**
     * Null until a pattern has been saved.
     */
    public String GetPatternLock() {
        return mPreference.getString("lock", null);
    }
    public void SavePassType(String value) {
        mEditor.putString("pass_type", value);
        mEditor.commit();
    }
    public String GetPassType() {
        return mPreference.getString("pass_type", null);
    }
}
