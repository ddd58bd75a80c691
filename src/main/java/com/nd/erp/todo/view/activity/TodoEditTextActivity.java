/*
 * Hosts a single text box for editing one value and returns what the user typed to the caller. A
 * caller starts it through either startForResult, passing a hint, a starting value and a character
 * limit as extras. processLogic pre-fills the box, attaches a TextLengthWatcher to drive the
 * counter, and appends a length filter when the limit is positive. The right button returns the
 * trimmed text under the "result" extra with RESULT_OK. The left button finishes with
 * RESULT_CANCELED.
 */
package com.nd.erp.todo.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.library.mvp.BaseActivity;
import com.nd.erp.todo.common.TextLengthWatcher;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Arrays;

public class TodoEditTextActivity extends BaseActivity {

    public static final String KEY_INPUT_HINT = "inputHint";
    public static final String KEY_INPUT_VALUE = "inputValue";
    public static final String KEY_INPUT_LIMIT = "inputLimit";

    public TodoEditTextActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Fragment variant: the Intent is built from the fragment's context and started through the
     * fragment, so the result arrives in that fragment's onActivityResult rather than the host
     * activity's.
     */
    public static void startForResult(Fragment ctx, String hint, String inputValue, int limit, int requestCode) {
        final Intent intent = new Intent(ctx.getContext(), TodoEditTextActivity.class);
        intent.putExtra(KEY_INPUT_HINT, hint);
        intent.putExtra(KEY_INPUT_VALUE, inputValue);
        intent.putExtra(KEY_INPUT_LIMIT, limit);
        ctx.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity ctx, String hint, String inputValue, int limit, int requestCode) {
        final Intent intent = new Intent(ctx, TodoEditTextActivity.class);
        intent.putExtra(KEY_INPUT_HINT, hint);
        intent.putExtra(KEY_INPUT_VALUE, inputValue);
        intent.putExtra(KEY_INPUT_LIMIT, limit);
        ctx.startActivityForResult(intent, requestCode);
    }

    private ImageButton mBtnLeft;
    private TextView mBtnRight;
    private EditText mEtInputBox;
    private TextView mTvCount;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.erp_todo_activity_edit_text);
    }

    @Override
    protected void loadIntent() {
    }

    @Override
    protected void bindViews() {
        mBtnLeft = (ImageButton) findViewById(R.id.btn_left);
        mBtnRight = (TextView) findViewById(R.id.btn_right);
        mEtInputBox = (EditText) findViewById(R.id.et_text);
        mTvCount = (TextView) findViewById(R.id.tv_content_count);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // A missing limit extra reads as -1, and that value skips the length filter below.
        final int limit = getIntent().getIntExtra(KEY_INPUT_LIMIT, -1);
        mEtInputBox.addTextChangedListener(new TextLengthWatcher(limit, mEtInputBox, mTvCount));
        mEtInputBox.setHint(getIntent().getStringExtra(KEY_INPUT_HINT));
        // This runs before the LengthFilter is installed, so a pre-filled value longer than the
        // limit is not cut.
        mEtInputBox.setText(getIntent().getStringExtra(KEY_INPUT_VALUE));
        // Moves the caret to the end of the pre-filled text; for "abc" the selection becomes 3.
        mEtInputBox.setSelection(mEtInputBox.length());
        if (limit > 0) {
            // The new filter is appended rather than replacing the array, so filters already set
            // on the EditText stay active; with one existing filter, copyOf yields length 2 and
            // the LengthFilter fills index 1.
            InputFilter[] filters = mEtInputBox.getFilters();
            if (filters == null) {
                filters = new InputFilter[0];
            }
            filters = Arrays.copyOf(filters, filters.length + 1);
            filters[filters.length - 1] = new InputFilter.LengthFilter(limit);
            mEtInputBox.setFilters(filters);
        }
    }

    @Override
    protected void setListener() {
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Cancelling sends no data back.
                TodoEditTextActivity.this.setResult(RESULT_CANCELED);
                TodoEditTextActivity.this.finish();
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces comes back as an empty string.
                final String text = mEtInputBox.getText().toString().trim();
                // Reuses the launching Intent, so the hint, value and limit extras travel back
                // along with "result".
                final Intent intent = TodoEditTextActivity.this.getIntent();
                intent.putExtra("result", text);
                TodoEditTextActivity.this.setResult(RESULT_OK, intent);
                TodoEditTextActivity.this.finish();
            }
        });
    }

}
