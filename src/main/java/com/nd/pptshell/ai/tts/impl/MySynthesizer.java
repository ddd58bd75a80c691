package com.nd.pptshell.ai.tts.impl;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Wraps the SDK's SpeechSynthesizer: sets it up from an InitConfig and passes each call on. Every
 * method returns the SDK's code, 0 for success.
 */
public class MySynthesizer {

	private static final String TAG = "MySynthesizer";

	protected Context context;
	protected SpeechSynthesizer mSpeechSynthesizer;

	protected MySynthesizer(Context context) {
		this.context = context;
	}

	public MySynthesizer(Context context, InitConfig config) {
		this(context);
		init(config);
	}

	/**
	 * Hands the engine the listener, the keys and the params, then starts it. A failure is only
	 * logged; the engine then refuses each utterance through the listener.
	 */
	protected boolean init(InitConfig config) {
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
		mSpeechSynthesizer.setAppId(config.getAppId());
		mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
		for (Map.Entry<String, String> param : config.getParams().entrySet()) {
			mSpeechSynthesizer.setParam(param.getKey(), param.getValue());
		}
		int result = mSpeechSynthesizer.initTts(config.getTtsMode());
		if (result != 0) {
			Log.e(TAG, "initTts error code " + result);
			return false;
		}
		return true;
	}

	public int speak(String text, String utteranceId) {
		return mSpeechSynthesizer.speak(text, utteranceId);
	}

	public int synthesize(String text) {
		return mSpeechSynthesizer.synthesize(text);
	}

	public int pause() {
		return mSpeechSynthesizer.pause();
	}

	public int resume() {
		return mSpeechSynthesizer.resume();
	}

	public int stop() {
		return mSpeechSynthesizer.stop();
	}

	public void release() {
		mSpeechSynthesizer.stop();
		mSpeechSynthesizer.release();
	}
}
