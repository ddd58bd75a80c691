package com.nd.pptshell.ai.tts;

import android.content.Context;

import com.nd.pptshell.ai.tts.impl.TtsManagerImpl;

public abstract class TtsManager {

	public static class AppInfo{
		public String appId;
		public String appKey;
		public String secretKey;
	}
	/**
	 * Listener for speech events. utteranceId is the sn returned by startSpeak or startSynthesize;
	 * it is null for errors raised before any request starts.
	 */
	public interface Callback{
		void onStart(String utteranceId);
		void onStop(String utteranceId);
		void onError(String utteranceId, String message);
		/**
		 *
		 * @param utteranceId
		 * @param AudioFilePath
		 */
		void onResult(String utteranceId, String AudioFilePath);
	}

	public enum SoundType {
		Male,
		Female
	};

	/**
	 * Always returns the single process-wide TtsManagerImpl instance.
	 */
	public static TtsManager getInstance(){
		return TtsManagerImpl.getInstance();
	}

	/**
	 * 初始化方法
	 * @param context
	 */
	public abstract void init(Context context, SoundType type, Callback callback);

	/**
	 *
	 * @param context
	 * @param appInfo 从百度控制台获取的appId appKey secretKey
	 */
	public abstract void init(Context context,SoundType type, AppInfo appInfo, Callback callback);

	public abstract void addCallback(Callback callback);

	public abstract void destroy();

	/**
	 * 播放文字流的语音合成并进行播放
	 *
	 * @param context
	 * @return sn序列号 用于标识 结果会回调给callback 如果 sn 为null,表示开始失败。
	 */
	public abstract String startSpeak(Context context, String text);

	/**
	 * 开始合成
	 * @param context
	 * @param text
	 * @return sn
	 */
	public abstract String startSynthesize(Context context, String text);

	public abstract void stopSynthesize(String sn);

	/**
	 * 若在合成状态，则取消合成；
	 */
	public abstract void stopSpeak();

}
