/*
 * Lets JavaScript record audio in a dialog and get back the file's size, duration, URI and a
 * temp-file UUID. startAudioRecord reads a maximum duration, a merge flag and an optional earlier
 * recording from the param. On the UI thread it reuses one dialog per Activity, configures it and
 * shows it. The dialog's result listener builds the JSON reply and sends it through
 * context.success.
 */
package com.nd.sdp.android.common.ui.js.module;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.nd.android.social.audiorecorder.bean.AudioInfo;
import com.nd.android.social.audiorecorder.view.AudioRecordDialog;
import com.nd.smartcan.commons.util.helper.JsTempFileManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class AudioRecordModule implements IJsModule {
	public static final String TAG             = "AudioRecordModule";
	public static final String MODULE_NAME     = "com.nd.social.mui-audio";
	public static final String UUID            = "uuid";           //文件 id
	public static final String FILE_SIZE       = "file_size";      //大小
	public static final String DURATION        = "duration";       //时长
	public static final String FILE_URI        = "file_uri";       //uri
	public static final String MAX_DURATION    = "max_duration";   //最大录音时长
	public static final String SUPPORT_MERGE   = "support_merge";  //支持短录音合并为长录音


	/**
	 * Maps an Activity's hashCode to a weak reference to its dialog, so a dialog can be reused
	 * while it lives but can still be garbage-collected. It is only touched inside UI-thread
	 * runnables.
	 */
	private final ArrayMap<Integer, WeakReference<AudioRecordDialog>> mArray = new ArrayMap<>();

	@Override
	public String getEntryName() {
		return MODULE_NAME;
	}

	@JsMethod(sync = false)
	public void startAudioRecord(final INativeContext context, JSONObject param) {
		if(context == null) {
			return;
		}
		Context ctx = context.getContext();
		if(ctx instanceof Activity) {
			Activity ac = (Activity)ctx;
			ac.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Defaults are a 300 maximum duration, merging off and no earlier recording; a
					// missing key keeps its default.
					int max_duration = 300;
					boolean support_merge = false;
					String file_uri = null;
					int duration = 0;
					if(param != null) {
						// A wrong type for support_merge, file_uri or duration throws, and parsing
						// stops at that key; values read before it are kept.
						try {
							if (param.has(MAX_DURATION)) {
								// optInt yields 0, not the 300 default, when the value exists but
								// cannot be read as an int.
								max_duration = param.optInt(MAX_DURATION);
							}
							if (param.has(SUPPORT_MERGE)) {
								support_merge = param.getBoolean(SUPPORT_MERGE);
							}
							if (param.has(FILE_URI)) {
								file_uri = param.getString(FILE_URI);
							}
							if (param.has(DURATION)) {
								duration = param.getInt(DURATION);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

                    AudioRecordDialog dialog = null;
                    // A missing entry or a reference already cleared by the garbage collector
                    // makes a new dialog, which replaces the map entry for this Activity.
                    WeakReference<AudioRecordDialog> dialogRef = mArray.get(ac.hashCode());
                    if(dialogRef == null || dialogRef.get() == null) {
                        dialog = new AudioRecordDialog(ac);
                        dialogRef = new WeakReference<>(dialog);
                        mArray.put(ac.hashCode(), dialogRef);
                    } else {
                        dialog = dialogRef.get();
                    }
					// The listener is set on every call, so a reused dialog reports to the context
					// of the latest call.
					dialog.setOnRecordDialogResultListener(new AudioRecordDialog.IOnRecordDialogResultListener() {
						@Override
						public void onRecordDialogResult(AudioInfo audioInfo) {
							long file_size = 0L;
							int duration = 0;
							String file_uri = null;
							String uuid = null;
							try {
								// A null audioInfo still sends success, with file_size 0 and
								// duration 0. file_uri and uuid are left out of the JSON, because
								// org.json's put with a null value removes the key.
								if(audioInfo != null) {
                                    file_size = audioInfo.getSize();
                                    duration = audioInfo.getDurationSecond();
                                    file_uri = audioInfo.getUri();
									uuid = JsTempFileManager.instance().getUUid(audioInfo.getUri());
								}
								JSONObject jsonObj = new JSONObject();
								jsonObj.put(FILE_SIZE, file_size);
								jsonObj.put(DURATION, duration);
								jsonObj.put(FILE_URI, file_uri);
								jsonObj.put(UUID, uuid);
								context.success(jsonObj);
							} catch (JSONException e) {
								Logger.w(TAG, "发送结果 json 解析出错 " + e.getMessage());
							}
						}
					});
					dialog.setMaxAudioDuration(max_duration);
					dialog.setSupportMerge(support_merge);
                    dialog.setClickRecord(false);
					dialog.setTimeOutCountDown(10);
					// A non-empty file_uri passes the earlier recording, with its duration, into
					// the dialog; for example "x" with 12 gives new AudioInfo("x", 12). An empty
					// or absent file_uri passes null.
					dialog.show(!TextUtils.isEmpty(file_uri) ? new AudioInfo(file_uri, duration) : null);
				}
			});
		}
	}

}
