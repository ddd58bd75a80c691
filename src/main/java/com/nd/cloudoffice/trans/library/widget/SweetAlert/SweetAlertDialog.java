package com.nd.cloudoffice.trans.library.widget.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;

/**
 * An alert with an icon for its kind (error or success), a title, a text and a confirm button, and
 * a cancel button when it has a cancel text. A button with no listener closes the alert.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final int mAlertType;
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.trans_library_customDialog);
        mAlertType = alertType;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trans_library_alert_dialog);
        ImageView icon = (ImageView) findViewById(R.id.iv_alert_icon);
        icon.setImageResource(mAlertType == ERROR_TYPE ? R.drawable.trans_library_alert_error
                : mAlertType == SUCCESS_TYPE ? R.drawable.trans_library_alert_success : R.drawable.trans_library_transparent);
        ((TextView) findViewById(R.id.tv_alert_title)).setText(mTitleText);
        TextView content = (TextView) findViewById(R.id.tv_alert_content);
        content.setText(mContentText);
        content.setVisibility(mContentText == null ? View.GONE : View.VISIBLE);
        Button confirm = (Button) findViewById(R.id.btn_alert_confirm);
        if (mConfirmText != null) {
            confirm.setText(mConfirmText);
        }
        confirm.setOnClickListener(this);
        Button cancel = (Button) findViewById(R.id.btn_alert_cancel);
        cancel.setText(mCancelText);
        cancel.setVisibility(mCancelText == null ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(this);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public int getAlerType() {
        return mAlertType;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public String getContentText() {
        return mContentText;
    }

    @Override
    public void onClick(View v) {
        OnSweetClickListener listener = v.getId() == R.id.btn_alert_confirm ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
