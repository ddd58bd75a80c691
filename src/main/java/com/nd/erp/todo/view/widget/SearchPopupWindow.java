/*
 * Shows a full-width search bar popup with a text field, a clear icon and a search button. The
 * TextWatcher callbacks keep the clear icon's visibility in step with the text, and the clear icon
 * empties the field. The search button hands the current text to a DoSearchListener and then
 * closes the popup.
 */
package com.nd.erp.todo.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;

import nd.erp.sdk.util.BaseHelper;

/**
 * 搜索弹窗
 */
public class SearchPopupWindow extends PopupWindow implements TextWatcher, View.OnClickListener {
    private DoSearchListener mDoSearchListener;
    private EditText mPopupSearchText;
    private ImageView mPopupBtnDelSearchText;
    private TextView mPopupBtnSearch;

    public SearchPopupWindow(Activity activity, DoSearchListener l) {
        // Height comes from BaseHelper.dip2px(activity, 60f), truncated by the int cast.
        super(ViewGroup.LayoutParams.MATCH_PARENT, (int) BaseHelper.dip2px(activity, 60f));

        LayoutInflater inflater =  (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.erp_todo_datalist_popmenu_extra, null);
        setContentView(contentView);

        mPopupSearchText = (EditText) contentView.findViewById(R.id.txv_mytodoSearch);
        mPopupSearchText.addTextChangedListener(this);
        mPopupBtnSearch = (TextView) contentView.findViewById(R.id.btn_todo_search);
        mPopupBtnDelSearchText = (ImageView) contentView.findViewById(R.id.btn_todo_search_del);
        mPopupBtnDelSearchText.setOnClickListener(this);
        mPopupBtnSearch.setOnClickListener(this);

        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background lets outside touches dismiss a PopupWindow on older platform
        // versions; ColorDrawable(0) keeps it fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));

        // Must be non-null, because the search button calls it without a check.
        mDoSearchListener = l;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field, including through the clear icon, passes through here and hides the
        // icon again.
        if (s.length() == 0) {
            mPopupBtnDelSearchText.setVisibility(View.GONE);
        } else {
            mPopupBtnDelSearchText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPopupBtnDelSearchText) {
            mPopupSearchText.setText("");
        } else if (v == mPopupBtnSearch) {
            //根据条件进行任务搜索
            mDoSearchListener.doSearch(mPopupSearchText.getText().toString());
            dismiss();
        }
    }

    public interface DoSearchListener {
        void doSearch(String key);
    }
}
