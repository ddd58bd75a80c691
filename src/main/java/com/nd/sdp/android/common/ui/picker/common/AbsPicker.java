/*
 * Shows a picker dialog and keeps one tab per level, leaving the tree logic to subclasses. init()
 * builds the views, puts the subclass's content view in the content frame and wires the tab,
 * Cancel and OK handlers. A subclass or caller adds, updates and removes tabs through addTab,
 * updateTab and removeTabsFromIndex, then calls setOkBtnEnabledOrNot. Selecting a tab calls
 * onUpdateContentView, which lists the entries from getTabDataListAt. Each tab's title comes from
 * createTabTitle.
 */
package com.nd.sdp.android.common.ui.picker.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker dialog: a title, one tab per level (each tab's tag holds the entry picked at that
 * level, null while none is), the content view listing the selected tab's entries, and Cancel and
 * OK. OK hands the picked entries, in tab order, to every pick listener; Cancel hands nothing.
 */
public abstract class AbsPicker<V extends View, D extends IModel> extends Dialog {
    /**
     * Also the store of the picks: getTabDataAt reads the entry from each tab's tag, so removing a
     * tab also drops its pick.
     */
    protected TabLayout mTabLayout;
    protected TextView mTvOk;
    private TextView mTvTitle;

    private List<String> mInitValues;
    private ICreateTabTitle mCreateTabTitle;
    /**
     * Set only while addTab selects its new tab, so the selection listener skips
     * onUpdateContentView for a tab whose siblings may not be in place yet.
     */
    private boolean mAddingTab;
    /**
     * addOnPickListeners appends without removing duplicates, so a listener added twice hears OK
     * twice.
     */
    private final List<IOnPickListener<D>> mListeners = new ArrayList<>();

    public AbsPicker(@NonNull Context context) {
        super(context);
        init();
    }

    public AbsPicker(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    protected AbsPicker(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * The layout must be set before any findViewById. onCreateContentView runs here, inside the
     * superclass constructor, so a subclass's own field initializers have not run yet when it is
     * called.
     */
    private void init() {
        setContentView(R.layout.com_nd_cmn_ui_picker_dlg);
        if (getWindow() != null) {
            // The dialog spans the full width and wraps its content's height.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mTvTitle = (TextView) findViewById(R.id.com_nd_cmn_ui_picker_title);
        mTabLayout = (TabLayout) findViewById(R.id.com_nd_cmn_ui_picker_tabs);
        mTvOk = (TextView) findViewById(R.id.com_nd_cmn_ui_picker_ok);
        ((FrameLayout) findViewById(R.id.com_nd_cmn_ui_picker_content)).addView(onCreateContentView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab selected by addTab is skipped here; any other selection, such as a user
                // tap, refreshes the content.
                if (!mAddingTab) {
                    onUpdateContentView(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.com_nd_cmn_ui_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs with no pick are skipped. With three picked tabs, for example province,
                // city and district, names holds those three texts in tab order.
                List<String> names = new ArrayList<>();
                List<D> models = new ArrayList<>();
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    D data = getTabDataAt(i);
                    if (data != null) {
                        names.add(data.getText());
                        models.add(data);
                    }
                }
                onPickResult(names, models);
                // Listeners hear the result before the dialog closes.
                dismiss();
            }
        });
        // OK stays off until setOkBtnEnabledOrNot finds a pick in every tab; resetDataAndUI turns
        // it off again.
        mTvOk.setEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The position is -1 when there are no tabs, so an empty picker shows no content when it
        // starts.
        if (mTabLayout.getSelectedTabPosition() >= 0) {
            onUpdateContentView(mTabLayout.getSelectedTabPosition());
        }
    }

    protected void onPickResult(List<String> names, List<D> models) {
        // The listeners are iterated over a copy, so a listener may add listeners during the
        // callback without breaking the loop.
        for (IOnPickListener<D> listener : new ArrayList<>(mListeners)) {
            listener.onPickResult(names, models);
        }
    }

    @SuppressWarnings("unchecked")
    public D getTabDataAt(int index) {
        // An out-of-range index gives null, the same answer as a tab with no pick.
        TabLayout.Tab tab = index >= 0 && index < mTabLayout.getTabCount() ? mTabLayout.getTabAt(index) : null;
        return tab == null ? null : (D) tab.getTag();
    }

    public void updateTab(int index, D data) {
        // An out-of-range index is ignored. The title is rebuilt because it may depend on the new
        // entry.
        TabLayout.Tab tab = index >= 0 && index < mTabLayout.getTabCount() ? mTabLayout.getTabAt(index) : null;
        if (tab != null) {
            tab.setTag(data);
            tab.setText(createTabTitle(index, data));
        }
    }

    public void removeTabsFromIndex(int index) {
        // Tabs are removed from the last one down. With 3 tabs and index 1, tabs 2 and 1 go and
        // tab 0 stays. An index of 0 or below clears all tabs; an index past the count removes
        // none.
        for (int i = mTabLayout.getTabCount() - 1; i >= index && i >= 0; i--) {
            mTabLayout.removeTabAt(i);
        }
    }

    /**
     * Adds a tab holding data (null for a level with no pick yet) at the end and selects it; the
     * caller shows its content once its tabs are in place.
     */
    public void addTab(D data) {
        TabLayout.Tab tab = mTabLayout.newTab().setTag(data);
        // Adding with false does not select the tab, so the listener does not fire yet. The tab's
        // position is known only after it is added, which is why the title is set afterwards.
        mTabLayout.addTab(tab, false);
        tab.setText(createTabTitle(tab.getPosition(), data));
        mAddingTab = true;
        tab.select();
        mAddingTab = false;
    }

    /**
     * Tries the caller's callback, then the subclass hook, then the entry's text, then the default
     * title. For example, with no callback, a hook returning null and an entry text "X", the title
     * is "X"; with no entry it is onCreateDefaultTabTitle(index).
     */
    private String createTabTitle(int index, D data) {
        List<D> list = getTabDataListAt(index);
        String title = mCreateTabTitle == null ? null : mCreateTabTitle.onCreateTabTitle(index, data, list);
        if (TextUtils.isEmpty(title)) {
            title = onCreateTabTitle(index, data, list);
        }
        if (TextUtils.isEmpty(title)) {
            title = data != null && !TextUtils.isEmpty(data.getText()) ? data.getText() : onCreateDefaultTabTitle(index);
        }
        return title;
    }

    public void setInitValues(List<String> initValues) {
        mInitValues = initValues;
    }

    public void resetDataAndUI() {
        mTabLayout.removeAllTabs();
        mTvOk.setEnabled(false);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        mTvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnCreateTabTitle(ICreateTabTitle createTabTitle) {
        mCreateTabTitle = createTabTitle;
    }

    public void addOnPickListeners(List<IOnPickListener<D>> listeners) {
        if (listeners != null) {
            mListeners.addAll(listeners);
        }
    }

    /**
     * OK is enabled once every tab holds a pick.
     */
    public void setOkBtnEnabledOrNot() {
        // With no tabs, OK stays disabled.
        boolean enabled = mTabLayout.getTabCount() > 0;
        for (int i = 0; enabled && i < mTabLayout.getTabCount(); i++) {
            enabled = getTabDataAt(i) != null;
        }
        mTvOk.setEnabled(enabled);
    }

    /**
     * Called once, from the constructor.
     */
    public abstract V onCreateContentView();

    /**
     * The entries the tab at index chooses from.
     */
    public abstract List<D> getTabDataListAt(int index);

    /**
     * Shows the entries of the tab at tabIndex; called whenever a tab is selected.
     */
    public abstract void onUpdateContentView(int tabIndex);

    /**
     * Returning null or empty falls back to the entry's text or the default title.
     */
    public abstract String onCreateTabTitle(int tabIndex, @Nullable D tabData, @Nullable List<D> tabDataList);

    /**
     * Used when the tab has no pick or the pick's text is empty.
     */
    public abstract String onCreateDefaultTabTitle(int tabIndex);
}
