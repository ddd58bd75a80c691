/*
 * Abstract base screen for picking an item from two lists, a common list and a full list, with a
 * search box on top. `onCreate` inflates the layout, caches the views in `bindView`, then wires
 * listeners in `bindEvent`. Each edit of the search text swaps the search button's icon and passes
 * the whole current text to the subclass's `onSearch`. The radio group flips the `ViewSwitcher`
 * between its two children. Touches on the root, the mask and the radio controls hide the soft
 * keyboard and move focus to the search button. `SelectAdapter` serves rows from a list of string
 * maps and hands view building to an `AdapterViewGetter`.
 */
package com.erp.android.log;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.erp.android.log.bz.LogUtil;
import com.nd.app.factory.yawy.R;
import com.nd.erp.skin.activity.ErpSkinFragmentActivity;

import java.util.List;
import java.util.Map;

public abstract class LogAbstractSelectActivity extends ErpSkinFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {
    private TextView mTitle;
    private RadioGroup mRadioGroup;
    private RadioButton mConmonRadioButton;
    private RadioButton mAllRadioButton;
    protected ViewSwitcher mViewSwitcher;
    private EditText mSearch;
    private ImageView mSearchButton;
    /**
     * Left protected so subclasses can fill the two lists, toggle the mask and drive the switcher
     * themselves.
     */
    protected View mMaskView;
    protected ListView mAllListView;
    protected ListView mOftenListView;

    /**
     * Adapter over a list of string maps where a row's position is its index in that list, and
     * `getItemId` returns the same position. It builds no views itself; every row comes from the
     * `AdapterViewGetter`.
     */
    public static class SelectAdapter extends BaseAdapter {
        private List<Map<String, String>> mProjects;
        private AdapterViewGetter mAdapterViewGetter;

        SelectAdapter(List<Map<String, String>> projects, AdapterViewGetter getter) {
            mAdapterViewGetter = getter;
            mProjects = projects;
        }

        /**
         * Replaces the list reference rather than copying it. `notifyDataSetChanged` then makes
         * the attached list re-read `getCount` and rebind its rows.
         */
        void swapDataSource(List<Map<String, String>> data) {
            mProjects = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mAdapterViewGetter.getView(this, position, convertView, parent);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Map<String, String> getItem(int position) {
            return mProjects.get(position);
        }

        @Override
        public int getCount() {
            return mProjects.size();
        }
    }

    /**
     * Lets the owning screen build each row. The adapter is passed in so the implementation can
     * call `getItem(position)` for the row's data.
     */
    public interface AdapterViewGetter {
        View getView(SelectAdapter adapter, int position, View convertView, ViewGroup parent);
    }

    /**
     * Called from `afterTextChanged` with the full current text after every edit. When the box is
     * cleared it receives an empty string.
     */
    protected abstract void onSearch(String str);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root gets the keyboard-hiding touch listener, so a touch on empty space closes the
        // keyboard.
        final View root = LayoutInflater.from(this).inflate(R.layout.erp_log_activity_select_expandable, null);
        root.setOnTouchListener(mHideKeyboard);
        setContentView(root);
        // Must run before `bindEvent`, which dereferences the fields set here.
        bindView();
        bindEvent();
    }

    @Override
    public void finish() {
        LogUtil.hideKeyboard(this);
        super.finish();
    }

    void bindView() {
        mTitle = (TextView) findViewById(R.id.title);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg);
        mConmonRadioButton = (RadioButton) findViewById(R.id.filllog);
        mAllRadioButton = (RadioButton) findViewById(R.id.mylog);
        mSearch = (EditText) findViewById(R.id.search);
        mSearchButton = (ImageView) findViewById(R.id.searchBtn);
        // Making the button focusable in touch mode lets `hideKeyboard` pull focus off the search
        // field with `requestFocus`.
        mSearchButton.setFocusable(true);
        mSearchButton.setFocusableInTouchMode(true);
        mMaskView = findViewById(R.id.maskLayer);
        mAllListView = (ListView) findViewById(R.id.all);
        mOftenListView = (ListView) findViewById(R.id.listView);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
    }

    @SuppressLint("ClickableViewAccessibility")
    void bindEvent() {
        findViewById(R.id.back).setOnClickListener(this);
        mSearchButton.setFocusable(true);
        mSearchButton.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        mSearch.addTextChangedListener(this);
        mSearch.setOnFocusChangeListener(this);
        mMaskView.setOnTouchListener(mHideKeyboard);
        mRadioGroup.setOnTouchListener(mHideKeyboard);
        mConmonRadioButton.setOnTouchListener(mHideKeyboard);
        mAllRadioButton.setOnTouchListener(mHideKeyboard);
    }

    /**
     * A `String` overload that writes into the layout's own title view.
     */
    protected void setTitle(String title) {
        mTitle.setText(title);
    }

    protected void setRightTabText(String text) {
        mAllRadioButton.setText(text);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.searchBtn) {
            // Clearing the text fires `afterTextChanged` with an empty value. That restores the
            // search icon and calls `onSearch("")`.
            mSearch.setText(null);
        }
    }

    /**
     * Returns false so the touch is not consumed and the touched view still handles it normally.
     */
    View.OnTouchListener mHideKeyboard = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            hideKeyboard();
            return false;
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            mSearchButton.setImageResource(R.drawable.erp_log_selectproject_icon_delete);
        } else {
            mSearchButton.setImageResource(R.drawable.erp_log_selectproject_icon_search);
        }
        // The button's word (written on its placeholder art) follows its art.
        mSearchButton.setContentDescription(getString(s.length() > 0 ? R.string.erp_log_delete : R.string.erp_log_search_hint));
        onSearch(s.toString());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        hideKeyboard();
        if (checkedId == R.id.filllog) {
            // A `ViewSwitcher` holds two children, so `showPrevious` and `showNext` move between
            // the common and full lists. Any id other than `filllog` selects the second one.
            mViewSwitcher.showPrevious();
        } else {
            mViewSwitcher.showNext();
        }
    }

    /**
     * Converts dp to pixels and adds 0.5 before truncating, which rounds positive values to the
     * nearest pixel. For example, 14 dp at density 1.5 gives 21.0 + 0.5 = 21.5, which truncates to
     * 21.
     */
    public int getPxByDip(int height) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics()) + 0.5f);
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
        }
        // Moves focus to the search button so the text field loses focus along with the keyboard.
        mSearchButton.requestFocus();
    }
}
