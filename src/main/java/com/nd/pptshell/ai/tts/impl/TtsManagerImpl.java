/*
 * Singleton that speaks or synthesizes text in two ways: through a speech synthesizer built during
 * init, or online by fetching an OAuth token and downloading an MP3 into the external cache
 * directory. init must come first; it records the sound type, starts the listener list and wraps
 * that list in one fan-out callback that every later path reports through. startSynthesize queues
 * a SynthesizeTask on a shared Timer and registers it in taskMap under a random UUID, so
 * stopSynthesize can cancel it. destroy releases the synthesizer and clears the listeners, after
 * which init can run again.
 */
package com.nd.pptshell.ai.tts.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.nd.pptshell.ai.tts.TtsManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TtsManagerImpl extends TtsManager {
	private static final String Tag = "TtsManagerImpl";
	/**
	 * volatile is needed by the double-checked locking in getInstance so another thread never sees
	 * a half-built instance.
	 */
	private static volatile TtsManagerImpl INSTANCE = null;

	/**
	 * Defaults used by the three-argument init; the four-argument init uses the caller's AppInfo
	 * instead.
	 */
	protected static final String appId = "YOUR_APP_ID";
	protected static final String appKey = "YOUR_APP_KEY";
	protected static final String secretKey = "YOUR_SECRET_KEY";

	// 离在线融合模式
	private TtsMode ttsMode = TtsMode.MIX;

	// 合成控制器
	private MySynthesizer synthesizer;

	/**
	 * Fan-out callback built in init; it walks callbackProxy on every event, so listeners added
	 * later are reached too.
	 */
	protected Callback callback;
	/**
	 * Null before init and after destroy, which is how addCallback tells an uninitialised manager
	 * apart.
	 */
	private List<Callback> callbackProxy;

	protected boolean isInited = false;
	private SoundType soundType = SoundType.Female;
	private AppInfo appInfo;


	public static TtsManager getInstance(){
		if(INSTANCE == null) {
			synchronized (TtsManagerImpl.class) {
				if(INSTANCE == null) {
					INSTANCE = new TtsManagerImpl();
				}
			}
		}
		return INSTANCE;
	}

	private TtsManagerImpl(){
	}

	@Override
	public void init(Context context, SoundType soundType, Callback callback) {
		AppInfo appInfo = new AppInfo();
		appInfo.appId = appId;
		appInfo.appKey = appKey;
		appInfo.secretKey = secretKey;
		init(context,soundType, appInfo, callback);
	}

	@Override
	public void init(Context context, SoundType soundType, AppInfo appInfo, Callback callback) {
		// On a repeat init, a listener that is already registered gets an error; any other
		// callback is only added, and the sound type and keys of the first init stay in effect.
		if(isInited){
			if(callback != null && callbackProxy != null && callbackProxy.contains(callback)){
				callbackOnError(null, "AI SDK TTS 已经初始化过了", callback);
				Log.e(Tag, "AI SDK TTS 已经初始化过了");
			}else {
				addCallback(callback);
			}
		}else {
			// Checked before any field changes, so a rejected call leaves the manager
			// uninitialised.
			if(soundType == null){
				callback.onError(null, "AI SDK TTS init soundType == null");
			}else {
				this.soundType = soundType;
				callbackProxy = new ArrayList<>();
				callbackProxy.add(callback);

				// Built before initialTts so the listener created there receives this fan-out
				// instead of null.
				this.callback = new Callback() {
					@Override
					public void onResult(String utteranceId, String AudioFilePath) {
						// The field is read on every event, so once destroy nulls the list the
						// fan-out does nothing; null entries are skipped.
						if (callbackProxy != null) {
							for (int i = 0; i < callbackProxy.size(); i++) {
								Callback cb = callbackProxy.get(i);
								if (cb != null) {
									cb.onResult(utteranceId, AudioFilePath);
								}
							}
						}
					}

					@Override
					public void onError(String utteranceId, String message) {
						if (callbackProxy != null) {
							for (int i = 0; i < callbackProxy.size(); i++) {
								Callback cb = callbackProxy.get(i);
								if (cb != null) {
									cb.onError(utteranceId, message);
								}
							}
						}
					}

					@Override
					public void onStart(String utteranceId) {
						if (callbackProxy != null) {
							for (int i = 0; i < callbackProxy.size(); i++) {
								Callback cb = callbackProxy.get(i);
								if (cb != null) {
									cb.onStart(utteranceId);
								}
							}
						}
					}

					@Override
					public void onStop(String utteranceId) {
						if (callbackProxy != null) {
							for (int i = 0; i < callbackProxy.size(); i++) {
								Callback cb = callbackProxy.get(i);
								if (cb != null) {
									cb.onStop(utteranceId);
								}
							}
						}
					}
				};
				initialTts(context, appInfo);
				// Set only after the synthesizer has been built, so an exception in initialTts
				// leaves isInited false.
				isInited = true;
			}
		}
	}

	@Override
	public void addCallback(Callback callback) {
		// Null and duplicate listeners are ignored; before init the error goes only to the given
		// callback, posted to the main thread.
		if(callback != null) {
			if (callbackProxy != null) {
				if(!callbackProxy.contains(callback)) {
					callbackProxy.add(callback);
				}
			} else {
				if(!isInited){
					callbackOnError(null, "AI SDK TTS尚未初始化", callback);
				}
			}
		}
	}

	@Override
	public void destroy() {
		if(synthesizer != null) {
			synthesizer.release();
			synthesizer = null;
		}
		// Any SynthesizeTask still holding the fan-out callback then reaches no listener.
		callbackProxy = null;
		isInited = false;
	}

	@Override
	public String startSpeak(Context context, String text) {
		String sn = null;
		if(!isInited){
			callbackOnError(null, "AI SDK TTS尚未初始化", callback);
		}else {
			// Whatever is playing is stopped first, so only one utterance plays at a time. Any
			// nonzero code from speak makes the returned sn null.
			stop();
			sn = UUID.randomUUID().toString();
			int result = this.speak(text,sn);
			if(result != 0){
				sn = null;
			}
		}
		return sn;
	}

	@Override
	public void stopSpeak() {
		if(!isInited){
			callbackOnError(null, "AI SDK TTS尚未初始化", callback);
		}else {
			stop();
		}
	}


	/**
	 * The error is posted to the main thread, so it arrives after the caller returns; a null
	 * callback drops it.
	 */
	protected void callbackOnError(final String sn,final String message,final Callback callback) {
		if (callback != null) {
			AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
				@Override
				public void run() {
					callback.onError(sn, message);
				}
			});
		}
	}

	/**
	 * 合成并播放
	 * @param text
	 * @return
	 */
	private int speak(String text,String sn) {
		// -1 when there is no synthesizer, which startSpeak treats like any other nonzero failure
		// code.
		int result = -1;
		if (synthesizer != null) {
			result = synthesizer.speak(text,sn);
			checkResult(result, "speak");
		}
		return result;
	}

	/**
	 * 合成但是不播放
	 * @param text
	 */
	private void synthesize(String text) {
		if (synthesizer != null) {
			int result = synthesizer.synthesize(text);
			checkResult(result, "synthesize");
		}
	}

	private void pause() {

		if (synthesizer != null) {
			int result = synthesizer.pause();
			checkResult(result, "pause");
		}
	}

	private void resume() {

		if (synthesizer != null) {
			int result = synthesizer.resume();
			checkResult(result, "resume");
		}
	}

	private void stop() {

		if (synthesizer != null) {
			int result = synthesizer.stop();
			checkResult(result, "stop");
		}
	}

	
	/**
	 * Nonzero codes are only logged; callers still receive the code.
	 */
	private void checkResult(int result, String method) {
		if (result != 0) {
			toPrint("error code :" + result + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
		}
	}

	
	/**
	 * appInfo is kept for getAuth, which reads the keys for each online synthesis.
	 */
	protected void initialTts(Context context, AppInfo appInfo) {
		this.appInfo = appInfo;
		LoggerProxy.printable(true);
		SpeechSynthesizerListener listener = new FileSaveListener(context, callback);

		Map<String, String> params = getParams(context);
		InitConfig initConfig = new InitConfig(appInfo.appId, appInfo.appKey, appInfo.secretKey, ttsMode, params,
				listener);

		synthesizer = new NonBlockSyntherizer(context, initConfig);

	}

	/**
	 * 合成的参数，可以初始化时填写，也可以在合成前设置。
	 * @return
	 */
	protected Map<String, String> getParams(Context context) {

		Map<String, String> params = new HashMap<String, String>();

		// The speaker set here is overwritten by setSoundType. Volume 9, speed 5 and pitch 5 are
		// passed as strings.
		params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
		params.put(SpeechSynthesizer.PARAM_VOLUME, "9");

		params.put(SpeechSynthesizer.PARAM_SPEED, "5");
		params.put(SpeechSynthesizer.PARAM_PITCH, "5");

		params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
		setSoundType(context, params, soundType);

		return params;
	}

	private void setSoundType(Context context, Map<String, String> params, SoundType type) {
		OfflineResource offlineResource;
		// Any type other than Male takes the default branch: "F" resources and speaker 0. init has
		// already rejected null, which a switch on an enum would not accept.
		switch (type){
			case Male:
				offlineResource = createOfflineResource(context, "M");
				params.put(SpeechSynthesizer.PARAM_SPEAKER, "1");
				break;
			default:
				offlineResource = createOfflineResource(context, "F");
				params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
		}
		// When copying the offline files failed, only the speaker is set and no model file paths
		// are passed.
		if (offlineResource != null) {
			params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource.getTextFilename());
			params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource.getModelFilename());
		}
	}

	/**
	 * An IOException is logged and returns null, so setSoundType skips the model paths.
	 */
	protected OfflineResource createOfflineResource(Context context, String voiceType) {
		OfflineResource offlineResource = null;
		try {
			offlineResource = new OfflineResource(context, voiceType);
		} catch (IOException e) {
			// IO 错误自行处理
			e.printStackTrace();
			toPrint("【error】:copy files from assets failed." + e.getMessage());
		}
		return offlineResource;
	}

	protected void toPrint(String str) {
		Log.i(Tag, "AI SDK TTS" + str);
	}


	/*********************以下为百度AI 在线语音合成REST API*******************/
	/*********************以下为百度AI 在线语音合成REST API*******************/
	/*********************以下为百度AI 在线语音合成REST API*******************/

	@Override
	public String startSynthesize(Context context, String text) {
		String sn = null;
		if(!isInited){
			callbackOnError(null, "AI SDK TTS尚未初始化", callback);
		}else {
			sn = UUID.randomUUID().toString();
			TimerTask task = new SynthesizeTask(context, sn, text,callback);
			// Registered from now on, so stopSynthesize can cancel it while it is still queued.
			taskMap.put(sn, task);
			// Delay 0 runs the task as soon as the Timer's single thread is free; tasks queued
			// together run one after another.
			timer.schedule(task, 0);
		}
		return sn;
	}

	@Override
	public void stopSynthesize(String sn) {
		// A null or empty sn, such as the null that startSynthesize returns before init, is only
		// logged.
		if(TextUtils.isEmpty(sn)){
			Log.e(Tag, "AI SDK TTS stopSynthesize sn为空");
		}else{
			// A queued task is cancelled before it runs; a running one is silenced and its request
			// cancelled.
			TimerTask task = taskMap.remove(sn);
			if(task != null) {
				task.cancel();
			}
		}
	}

	/**
	 * Concurrent because the caller's thread and the Timer thread both put and remove entries.
	 */
	private Map<String, TimerTask> taskMap = new ConcurrentHashMap<>();
	private Timer timer = new Timer();

	private class SynthesizeTask extends TimerTask{
		private String dir;
		private String sn;
		private String text;
		private Call call;
		/**
		 * Nulled by cancel, so events from a cancelled task are dropped.
		 */
		private Callback callback;
		SynthesizeTask(Context context, String sn, String text, Callback callback){
			// Resolved on the calling thread when the task is created, before it is queued.
			this.dir = context.getExternalCacheDir().getAbsolutePath();
			this.sn = sn;
			this.callback = callback;
			this.text = text;
		}

		@Override
		public void run() {
			// onStart and onStop are called directly on the Timer thread, unlike onResult and
			// onError, which are posted to the main thread.
			if(callback != null){
				callback.onStart(sn);
			}
			// The task stays registered until its request ends, so stopSynthesize can cancel it.
			// onStop still fires after an error.
			taskMap.put(sn, this);
			String token = getAuth(sn, callback);
			// A null token means getAuth has already reported the failure, so no request is sent.
			if (token != null) {
				synthesize(sn, serviceUrl("tts_synthesis_url", url), text, token);
			}
			taskMap.remove(sn);
			if(callback != null){
				callback.onStop(sn);
			}
		}

		@Override
		public boolean cancel() {
			// Nulling callback first makes every later check in run and synthesize see null.
			// call.cancel ends a blocking execute with an IOException, whose report is dropped for
			// the same reason.
			callback = null;
			if(call != null){
				call.cancel();
			}
			return super.cancel();
		}

		private void synthesize(final String sn, String url, String text, String token){
			text = URLEncoder.encode(text);
			String cuid = sn;
			String ctp = "1";
			String lan = "zh";
			int speaker = soundType == SoundType.Male ? 1:0;
			String per = speaker + "";

			// cuid reuses the sn, and per is 1 for Male and 0 otherwise. For example, Female with
			// token t appends lan=zh&ctp=1&tex=<encoded text>&tok=t&cuid=<sn>&per=0 to a base URL
			// whose default ends in "?".
			url += ("lan=" + lan + "&ctp=" + ctp + "&tex=" + text + "&tok=" + token + "&cuid=" + cuid + "&per=" + per);

			Request request = new Request.Builder().url(url).build();

			OkHttpClient client = new OkHttpClient.Builder().build();

			call = client.newCall(request);
			try {
				final Response response = call.execute();
				// Any status other than 200 is reported with its code, and the body is closed
				// unread.
				if (response.code() != 200) {
					callbackOnError(sn, "AI SDK TTS: HTTP " + response.code(), callback);
					response.close();
					return;
				}
				byte[] buf = new byte[2048];
				InputStream inputStream = response.body().byteStream();

				// Named by the sn, so each request writes its own file in the cache directory.
				final File file = new File(dir + File.separator + sn + ".mp3");

				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(file);
					int len;
					while ((len = inputStream.read(buf)) != -1){
						fileOutputStream.write(buf, 0, len);
					}
					fileOutputStream.flush();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} finally {
						inputStream.close();
					}
				}

				// callback is checked again inside the Runnable because cancel may null it between
				// posting and running.
				if(callback != null){
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							if(callback != null){
								callback.onResult(sn, file.getAbsolutePath());
							}
						}
					});
				}
			}catch (IOException e){
				// Network, read and write failures all end here, reported with the sn.
				Log.e(Tag, "", e);
				callbackOnError(sn, "AI SDK TTS:" + e.getMessage(), callback);
			}
		}
	}


	/**
	 * 百度AI平台申请到相关API和SECRET KEY
	 * 使用百度的appId, appKey, secretKey
	 */

	private static final String url = "https://tsn.baidu.com/text2audio?";

	/**
	 * The service addresses that the host's settings of the task-flow component give
	 * (tts_token_url, tts_synthesis_url), else the public ones.
	 */
	private static String serviceUrl(String key, String defValue) {
		// Falls back to defValue when there is no config manager, no component bean, or no such
		// property.
		IConfigManager configManager = AppFactory.instance().getConfigManager();
		IConfigBean bean = configManager == null ? null : configManager.getComponentConfigBean("com.nd.sdp.component.transaction-flow");
		return bean == null ? defValue : bean.getProperty(key, defValue);
	}

	/**
	 * Uses the keys given to init.
	 */
	private String getAuth(final String sn,final Callback callback) {
		return getAuth(sn,
				appInfo.appKey,
				appInfo.secretKey,
				callback
		);
	}

	/**
	 * 获取token
	 */

	private String getAuth(final String sn,final String ak, final String sk, final Callback callback) {
		String token = null;
		// The host has a public default ending in "?", so the query fields are appended directly.
		String authHost = serviceUrl("tts_token_url", "https://aip.baidubce.com/oauth/2.0/token?");
		String getAccessTokenUrl = authHost + "grant_type=client_credentials" + "&client_id=" + ak
				+ "&client_secret=" + sk;
		try {
			URL realUrl = new URL(getAccessTokenUrl);
			HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			Map<String, List<String>> map = connection.getHeaderFields();
			for (String key : map.keySet()) {
				System.err.println(key + "--->" + map.get(key));
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				result.append(line);
			}
			// The lines are joined without separators and parsed as JSON. A reply without
			// access_token returns null, which run treats as no token. A failure to connect or
			// parse goes to the catch, which reports it to the callback.
			JSONObject jsonObject = JSON.parseObject(result.toString());

			token = jsonObject.getString("access_token");
		} catch (Exception e) {
			Log.e(Tag, "获取token失败！", e);
			callbackOnError(sn, "AI SDK TTS 获取token失败" + e.getMessage(), callback);
		}
		return token;
	}
}
