/*
 * Lets JavaScript open an address picker and get the picked names back. showAddressPicker reads an
 * optional title and hideTitle from the JSON param. It then builds and shows the picker on the
 * Activity's UI thread. Each non-empty pick is sent back through context.success as a JSON array
 * under the names key. When the host Context is not an Activity, nothing is shown and no callback
 * is sent.
 */
package com.nd.sdp.android.common.ui.js.module;

import android.app.Activity;
import android.content.Context;

import com.nd.sdp.android.common.ui.picker.addr.AddressPicker;
import com.nd.sdp.android.common.ui.picker.common.IOnPickListener;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 地址选择器对外JsBridge<br/>
 */
public final class AddressPickerModule implements IJsModule {
	public static final String TAG = "AddressPickerModule";
	public static final String MODULE_NAME = "sdp.muiaddresspickerjsbridge";
	public static final String ACTION = "names";
	public static final String TITLE = "title";
    public static final String HIDE_TITLE = "hideTitle";

	@Override
	public String getEntryName() {
		return MODULE_NAME;
	}

    /**
     * Runs asynchronously; a null context returns at once, with no picker and no callback.
     */
    @JsMethod(sync = false)
    public void showAddressPicker(final INativeContext context, final JSONObject param) {
        if(context == null) {
            return;
        }
        Context ctx = context.getContext();
        if(ctx instanceof Activity) {
            Activity ac = (Activity)ctx;
            // The picker creates views, so it is built on the Activity's UI thread rather than on
            // the thread that called this method.
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String title = null;
                    boolean hideTitle = false;
                    if(param != null) {
                        // A hideTitle that is not a boolean makes getBoolean throw; the trace is
                        // printed, hideTitle stays false and a title already read is kept.
                        try {
                            if(param.has(TITLE)) {
                                title = param.optString(TITLE);
                            }
                            if(param.has(HIDE_TITLE)) {
                                hideTitle = param.getBoolean(HIDE_TITLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With a null title or a false hideTitle, the builder gets its default-like
                    // values, since both keys are optional in param.
                    new AddressPicker.Builder(context.getContext())
                            .setTitle(title)
                            .setHideTitle(hideTitle)
                            .addOnPickerListener(new IOnPickListener() {
                        @Override
                        public void onPickResult(List simpleResult, List fullResult) {
                            try {
                                JSONArray array = new JSONArray();
                                // The null and size checks make a null or empty list skip the
                                // loop; a list of three names gives a three-element array in the
                                // same order.
                                for(int i=0; simpleResult != null && simpleResult.size() > 0 && i<simpleResult.size(); i++) {
                                    array.put(simpleResult.get(i));
                                }
                                // An empty or null pick sends nothing, so the JavaScript caller
                                // gets no callback in that case.
                                if(array.length() > 0) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(ACTION, array);
                                    context.success(jsonObject);
                                }
                            } catch (JSONException e) {
                                Logger.w(TAG, "发送结果 json 解析出错 " + e.getMessage());
                            }
                        }
                    }).build().show();
                }
            });
        }
    }

}
