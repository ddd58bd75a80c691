/*
 * Lets JavaScript open a date picker and get back the chosen date. showDatePicker builds a
 * TimePickerDialog from Builder.withDate with unlimited mode on and the current date set. When the
 * user picks, the first result's string is returned under the time key through context.success.
 */
package com.nd.sdp.android.common.ui.js.module;

import android.app.Activity;
import android.content.Context;

import com.nd.sdp.android.common.ui.timepicker.OnResultListener;
import com.nd.sdp.android.common.ui.timepicker.builder.Builder;
import com.nd.sdp.android.common.ui.timepicker.data.TimePickerResult;
import com.nd.sdp.android.common.ui.timepicker.view.TimePickerDialog;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 日期选择器外部调用接口 <br/>
 */
public final class DatePickerModule implements IJsModule {

	public static final String TAG = "DatePickerModule";
	public static final String ACTION = "time";
	public static final String MODULE_NAME = "sdp.muidatepickerviewjsbridge";

	@Override
	public String getEntryName() {
		return MODULE_NAME;
	}

	@JsMethod(sync = false)
	public void showDatePicker(final INativeContext context, JSONObject param) {
		// A null context returns at once with no callback.
		if (context == null) {
			return;
		}
        Context ctx = context.getContext();
		// Built and shown on the UI thread, only when the host Context is an Activity. Otherwise no
		// dialog is built and no callback is sent. It is always current-date based and ignores param.
		if (ctx instanceof Activity) {
			Activity ac = (Activity) ctx;
			ac.runOnUiThread(new Runnable() {
				@Override
				public void run() {
        // Each call makes a new builder and dialog; nothing is cached between calls, unlike the
        // audio module.
        final Builder mTimeBuilder = Builder.withDate().setUnlimited(true)
            .setCurrentDate(Calendar.getInstance());

        final TimePickerDialog mDialog = mTimeBuilder
            .setCurrentDate(Calendar.getInstance())
            .buildDialog(context.getContext());
        mDialog.setOnResultListener(new OnResultListener() {
            @Override
            public void onResult(TimePickerResult... result) {
                // A null or empty result array still sends success, but the time key is absent,
                // since put with a null value removes it from the JSONObject.
                String dateResult = null;
                if (result != null && result.length > 0) {
                    dateResult = result[0].getResultString();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(ACTION, dateResult);
                    context.success(jsonObject);
                } catch (JSONException e) {
                    Logger.w(TAG, "发送结果 json 解析出错 " + e.getMessage());
                }

            }
        });
                    mDialog.show();
				}
			});
		}
	}

}
