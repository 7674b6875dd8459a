package com.melnora.callrecorder;

/**
 * Only a type: OnListFragmentInteractionListener names it.
 */
public class PhoneCallRecord {
}
