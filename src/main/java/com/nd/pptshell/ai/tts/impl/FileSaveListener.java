package com.nd.pptshell.ai.tts.impl;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.nd.pptshell.ai.tts.TtsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A MessageListener that also saves each utterance's synthesized audio (the engine's raw PCM) to
 * <cache dir>/<utteranceId>.pcm and, when synthesis of the utterance ends, hands the file's path
 * to the callback's onResult on the main thread. An utterance that fails leaves no file.
 */
public class FileSaveListener extends MessageListener {

	private static final String TAG = "FileSaveListener";

	private File destDir;
	private Map<String, FileOutputStream> streams = new ConcurrentHashMap<>();

	public FileSaveListener(Context context, TtsManager.Callback callback) {
		super(callback);
		this.destDir = context.getCacheDir();
	}

	@Override
	public void onSynthesizeStart(String utteranceId) {
		super.onSynthesizeStart(utteranceId);
		try {
			streams.put(utteranceId, new FileOutputStream(file(utteranceId)));
		} catch (IOException e) {
			sendMessage("cannot save " + utteranceId + ": " + e.getMessage(), true);
		}
	}

	@Override
	public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int progress) {
		super.onSynthesizeDataArrived(utteranceId, bytes, progress);
		FileOutputStream out = streams.get(utteranceId);
		if (out != null) {
			try {
				out.write(bytes);
			} catch (IOException e) {
				sendMessage("cannot save " + utteranceId + ": " + e.getMessage(), true);
				close(utteranceId, false);
			}
		}
	}

	@Override
	public void onSynthesizeFinish(String utteranceId) {
		super.onSynthesizeFinish(utteranceId);
		final String id = utteranceId;
		final File file = close(utteranceId, true);
		if (file != null && callback != null) {
			AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
				@Override
				public void run() {
					callback.onResult(id, file.getAbsolutePath());
				}
			});
		}
	}

	@Override
	public void onError(String utteranceId, SpeechError speechError) {
		close(utteranceId, false);
		super.onError(utteranceId, speechError);
	}

	private File file(String utteranceId) {
		return new File(destDir, utteranceId + ".pcm");
	}

	/**
	 * Closes the utterance's file; returns it when it is kept, else deletes it and returns null.
	 */
	private File close(String utteranceId, boolean keep) {
		FileOutputStream out = utteranceId == null ? null : streams.remove(utteranceId);
		if (out == null) {
			return null;
		}
		File file = file(utteranceId);
		try {
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "", e);
			keep = false;
		}
		if (!keep) {
			file.delete();
			return null;
		}
		return file;
	}
}
