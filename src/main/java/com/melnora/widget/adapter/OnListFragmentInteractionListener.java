/*
 * Callback contract through which a call-record list reports play requests, taps, long-presses and
 * selections of PhoneCallRecord items, and passes touch events and new intents on to its host.
 */
package com.melnora.widget.adapter;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.melnora.callrecorder.PhoneCallRecord;

import java.util.List;

public interface OnListFragmentInteractionListener {
    void onItemPlay(PhoneCallRecord PhoneCallRecord);

    boolean onListItemLongClick(View v, PhoneCallRecord item, PhoneCallRecord[] mPhoneCallRecord);

    void onListFragmentInteraction(PhoneCallRecord[] PhoneCallRecord);

    void onListClick(List<PhoneCallRecord> mListPlay, String type ,int mPlayPos);

    boolean onTouchEvent(MotionEvent event);

    void onNewIntent(Intent intent);
}
