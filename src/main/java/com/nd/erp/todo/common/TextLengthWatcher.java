/*
 * Shows the EditText's length in a counter TextView and refreshes it after every edit. The
 * constructor shows the initial length but does not register the watcher, so the caller must add
 * it to the EditText.
 */
package com.nd.erp.todo.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

/**
 * 输入字数：计数框显示 "已输入/上限"，上限不大于 0 时只显示字数。不截断文字(上限由输入框自身限制)。
 */
public class TextLengthWatcher implements TextWatcher {
    private final int mLimit;
    private final EditText mEditText;
    private final TextView mCounter;

    public TextLengthWatcher(int limit, EditText editText, TextView counter) {
        mLimit = limit;
        mEditText = editText;
        mCounter = counter;
        show(editText.length());
    }

    private void show(int length) {
        // With limit 200 and 15 characters the counter reads 15/200; with a limit of 0 it shows
        // just 15.
        mCounter.setText(mLimit > 0 ? String.format(Locale.getDefault(), "%d/%d", length, mLimit) : String.valueOf(length));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        show(s.length());
    }
}
