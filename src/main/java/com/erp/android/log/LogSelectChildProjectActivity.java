/*
 * Picker for a child project under a parent whose code and name arrive as intent extras. On
 * creation it loads the parent's children with `BzLog.getProjectList` into one list, reusing the
 * base class's `SelectAdapter` with this activity as the row builder. Typing filters that list by
 * name substring, and the search button clears the text. Tapping a row bumps the project's usage
 * count for the current user and returns the child and parent as result extras before finishing.
 */
package com.erp.android.log;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.erp.android.log.bz.BzLog;
import com.erp.android.log.control.TopLineCheckedTextView;
import com.nd.app.factory.yawy.R;
import com.nd.erp.skin.activity.ErpSkinActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nd.erp.sdk.ErpUserConfig;

public class LogSelectChildProjectActivity extends ErpSkinActivity implements TextWatcher, AdapterView.OnItemClickListener,
        View.OnClickListener, LogAbstractSelectActivity.AdapterViewGetter {
    /**
     * Map keys that hold the display name and the project code in each row map.
     */
    private static final String KEY_NAME = "text";
    private static final String KEY_CODE = "value";

    private ListView mListView;
    private EditText mSearch;
    private ImageView mSearchButton;
    private String mParentCode;
    private String mParentName;

    /**
     * The unfiltered list; `onSearch` always filters from this and never from the adapter's
     * current rows, so deleting characters widens the results again.
     */
    private List<Map<String, String>> mDataSource;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View root = LayoutInflater.from(this).inflate(R.layout.erp_log_activity_select_childproject, null);
        root.setOnTouchListener(mHideKeyboard);
        setContentView(root);
        findViewById(R.id.back).setOnClickListener(this);
        mSearch = (EditText) findViewById(R.id.search);
        mSearchButton = (ImageView) findViewById(R.id.searchBtn);
        mSearchButton.setFocusable(true);
        mSearchButton.setFocusableInTouchMode(true);
        mSearch.addTextChangedListener(this);
        mSearchButton.setOnClickListener(this);
        // The caller supplies the parent through the "projectCode" and "projectName" extras.
        mParentCode = getIntent().getStringExtra("projectCode");
        mParentName = getIntent().getStringExtra("projectName");
        mDataSource = BzLog.getProjectList(mParentCode,"");
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(new LogAbstractSelectActivity.SelectAdapter(mDataSource, this));
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(mHideKeyboard);
    }

    @Override
    public void onClick(final View v) {
        if (R.id.back == v.getId()) {
            onBackPressed();
        } else if (R.id.searchBtn == v.getId()) {
            mSearch.setText(null);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position refers to the currently filtered rows, so the item is read from the adapter
        // and not from `mDataSource`.
        LogAbstractSelectActivity.SelectAdapter adapter = (LogAbstractSelectActivity.SelectAdapter) mListView.getAdapter();
        Map<String, String> data = adapter.getItem(position);
        String projectName = data.get(KEY_NAME);
        String projectCode = data.get(KEY_CODE);
        BzLog.increaseProjectNum(ErpUserConfig.getInstance().getUserCode(), projectCode); // 更新对应的工程编码访问数
        // Reuses the launching intent, so its other extras stay in the result. The parent's values
        // move to the `parentProject*` keys, and `projectName`/`projectCode` are overwritten with
        // the chosen child's.
        Intent intent = this.getIntent();
        intent.putExtra("parentProjectName", mParentName);
        intent.putExtra("parentProjectCode", mParentCode);
        intent.putExtra("projectName", projectName);
        intent.putExtra("projectCode", projectCode);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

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
        // Each edit refilters immediately, and clearing the text runs a search with an empty
        // string.
        onSearch(s.toString());
    }

    void onSearch(String str) {
        if (mDataSource != null) {
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();
            for (Map<String, String> map : mDataSource) {
                // The match is a case-sensitive substring test. An empty query matches every row
                // with a non-empty name, while rows whose name is null or empty are always left
                // out.
                if (!TextUtils.isEmpty(map.get(KEY_NAME)) && map.get(KEY_NAME).contains(str)) {
                    data.add(map);
                }
            }
            LogAbstractSelectActivity.SelectAdapter adapter = (LogAbstractSelectActivity.SelectAdapter) mListView.getAdapter();
            // Swapping the list triggers a refresh, and a query with no matches leaves the list
            // empty.
            adapter.swapDataSource(data);
        }
    }

    View.OnTouchListener mHideKeyboard = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            hideKeyboard();
            // Returns false so the list still scrolls and handles clicks after the keyboard is
            // hidden.
            return false;
        }
    };

    /**
     * Unlike the base class, this version only hides the keyboard and leaves focus where it is.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
        }
    }

    public int getPxByDip(int height) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    public View getView(final LogAbstractSelectActivity.SelectAdapter adapter, final int position, View convertView, final ViewGroup parent) {
        // Recycled rows are reused as they are. Only newly created rows get their size, padding
        // and text style, while the text is set on every call.
        TopLineCheckedTextView view = (TopLineCheckedTextView) convertView;
        if (view == null) {
            view = new TopLineCheckedTextView(getApplication());
            view.setHeightDip(40);
            view.setPadding(getPxByDip(14), 0, getPxByDip(10), 0);
            view.setGravity(Gravity.CENTER_VERTICAL);
            // An opaque grey text colour (0xFF666666) shown at 14 sp.
            view.setTextColor(0xFF666666);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        view.setText(adapter.getItem(position).get(KEY_NAME));
        return view;
    }
}
