/*
 * Hides the soft keyboard for the window holding the given view; with a null view or no input
 * method service it does nothing.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class InputMethodUtils {
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            // Flags 0 hides the keyboard however it was opened, not only when it was shown
            // implicitly.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
