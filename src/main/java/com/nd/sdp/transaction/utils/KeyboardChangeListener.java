package com.nd.sdp.transaction.utils;

import android.app.Activity;

/**
 * The task flow's name for the library's keyboard listener: tells when the soft keyboard opens or
 * closes (KeyBoardListener, destroy).
 */
public class KeyboardChangeListener extends com.nd.cloudoffice.trans.library.utils.KeyboardChangeListener {

    public KeyboardChangeListener(Activity activity) {
        super(activity);
    }
}
