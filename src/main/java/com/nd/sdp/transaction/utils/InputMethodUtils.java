package com.nd.sdp.transaction.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers: the library's (hideSoftInput), and showing the keyboard for a field.
 */
public class InputMethodUtils extends com.nd.cloudoffice.trans.library.utils.InputMethodUtils {

    /** Focuses the field and asks for the keyboard for it. */
    public static void showSoftInputMethod(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
