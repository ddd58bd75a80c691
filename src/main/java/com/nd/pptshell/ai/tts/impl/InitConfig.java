package com.nd.pptshell.ai.tts.impl;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What the engine is set up with: the app's keys, the engine mode, the synthesis params and the
 * listener that hears the engine's events.
 */
public class InitConfig {

	private String appId;
	private String appKey;
	private String secretKey;
	private TtsMode ttsMode;
	private Map<String, String> params;
	private SpeechSynthesizerListener listener;

	public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
					  Map<String, String> params, SpeechSynthesizerListener listener) {
		this.appId = appId;
		this.appKey = appKey;
		this.secretKey = secretKey;
		this.ttsMode = ttsMode;
		this.params = params;
		this.listener = listener;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public TtsMode getTtsMode() {
		return ttsMode;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public SpeechSynthesizerListener getListener() {
		return listener;
	}
}
