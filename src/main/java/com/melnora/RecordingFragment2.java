package com.melnora;

import android.support.v4.app.Fragment;

/**
 * Only a type: Setting keeps an unused field of it.
 */
public class RecordingFragment2 extends Fragment {
}
