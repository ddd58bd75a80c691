/*
 * Reads and drives a picker dialog through its view ids: the rows of the RecyclerView in the
 * content container, the tab titles, the OK button and the title. The row helpers and the tab and
 * tap actions first drain the main looper, so that adapter updates and tab changes show before the
 * next read. tap and rows share the same child order, which ties a row's text to the view that
 * gets clicked.
 */
package com.nd.sdp.android.common.ui.picker.common;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a user sees of a picker dialog and does with it, for the tests. */
public final class PickerScreen {
    private PickerScreen() {
    }

    /**
     * Only the RecyclerView's attached children are read, so these are the rows laid out on screen
     * and not every item in the data.
     */
    public static List<String> rows(Dialog dialog) {
        shadowOf(getMainLooper()).idle();
        // The list is taken as the content container's first child, and the cast fails if anything
        // else sits there.
        RecyclerView list = (RecyclerView) ((ViewGroup) dialog.findViewById(R.id.com_nd_cmn_ui_picker_content)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    /** Taps the row showing text. */
    public static void tap(Dialog dialog, String text) {
        // The position in rows is also the child index, because both walk the same children in
        // order. The assert fails with the missing text.
        int index = rows(dialog).indexOf(text);
        assertTrue(text + " not shown", index >= 0);
        RecyclerView list = (RecyclerView) ((ViewGroup) dialog.findViewById(R.id.com_nd_cmn_ui_picker_content)).getChildAt(0);
        list.getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static List<String> tabs(Dialog dialog) {
        TabLayout tabs = (TabLayout) dialog.findViewById(R.id.com_nd_cmn_ui_picker_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns a tab with null text into "null" rather than throwing.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /**
     * Selecting a tab and then idling lets the list switch to that level's rows.
     */
    public static void selectTab(Dialog dialog, int index) {
        ((TabLayout) dialog.findViewById(R.id.com_nd_cmn_ui_picker_tabs)).getTabAt(index).select();
        shadowOf(getMainLooper()).idle();
    }

    public static View ok(Dialog dialog) {
        return dialog.findViewById(R.id.com_nd_cmn_ui_picker_ok);
    }

    public static String title(Dialog dialog) {
        TextView title = (TextView) dialog.findViewById(R.id.com_nd_cmn_ui_picker_title);
        // Gives null when the title is INVISIBLE or GONE, so tests can check hideTitle.
        return title.getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }
}
