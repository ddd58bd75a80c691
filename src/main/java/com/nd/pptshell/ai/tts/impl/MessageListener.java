/*
 * Turns synthesizer listener events into TtsManager.Callback calls. Synthesis start and finish,
 * speech start and finish, and errors are logged. Speech start and finish reach the callback as
 * onStart and onStop. Errors are logged at error level and reach the callback as onError.
 */
package com.nd.pptshell.ai.tts.impl;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.nd.pptshell.ai.tts.TtsManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessageListener implements SpeechSynthesizerListener{

	private static final String TAG = "MessageListener";

	protected TtsManager.Callback callback;

	public MessageListener(TtsManager.Callback callback) {
		this.callback = callback;
	}

	public void onSynthesizeStart(String utteranceId) {
		sendMessage("准备开始合成,序列号:" + utteranceId);
	}

	public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int progress) {
	}

	public void onSynthesizeFinish(String utteranceId) {
		sendMessage("合成结束回调, 序列号:" + utteranceId);

	}

	public void onSpeechStart(String utteranceId) {
		sendMessage("播放开始回调, 序列号:" + utteranceId);
		if(callback != null){
			callback.onStart(utteranceId);
		}
	}

	/**
	 * 播放进度回调接口，分多次回调
	 */

	public void onSpeechProgressChanged(String utteranceId, int progress) {
	}

	public void onSpeechFinish(String utteranceId) {
		sendMessage("播放结束回调, 序列号:" + utteranceId);
		if(callback != null){
			callback.onStop(utteranceId);
		}
	}

	/**
	 * 当合成或者播放过程中出错时回调此接口
	 *
	 * @param utteranceId
	 * @param speechError
	 */
	public void onError(final String utteranceId, SpeechError speechError) {
		sendErrorMessage("错误发生："
				+ speechError.description + "，错误编码："
				+ speechError.code + "，序列号:" +utteranceId
		);
		if(callback != null){
			// Only errors are posted to the Android main thread; onStart and onStop run on
			// whatever thread the synthesizer calls back on. The message passed is the
			// SpeechError's toString, not the description logged above.
			AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
				@Override
				public void run() {
					callback.onError(utteranceId, speechError.toString());
				}
			});
		}
	}

    /*
     * @param info 日志信息
     */
	private void sendErrorMessage(String info){
		 this.sendMessage(info, true);
	}
	 /*
     * @param info 日志信息
     */
	public void sendMessage(String info){
		this.sendMessage(info, false);
	}
	
	
	/**
	 * Single log sink for both helpers: isError picks Log.e over Log.i under one tag, and
	 * subclasses can override it to send messages elsewhere.
	 */
	protected void sendMessage(String info,boolean isError){
		if(isError){
			Log.e(TAG, info);
		}else{
			Log.i(TAG, info);
		}
	}


}
