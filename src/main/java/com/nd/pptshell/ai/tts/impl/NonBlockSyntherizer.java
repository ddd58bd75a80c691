package com.nd.pptshell.ai.tts.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A MySynthesizer whose engine lives on its own thread, so that setting it up never holds the UI
 * thread. The constructor returns at once; every later call is queued behind the set-up on that
 * thread and returns 0, and the engine reports its own errors to the listener. release() waits
 * until the engine is released and the thread has ended.
 */
public class NonBlockSyntherizer extends MySynthesizer {

	private HandlerThread hThread;
	private Handler tHandler;

	public NonBlockSyntherizer(Context context, final InitConfig initConfig) {
		super(context);
		hThread = new HandlerThread("NonBlockSyntherizer-thread");
		hThread.start();
		tHandler = new Handler(hThread.getLooper());
		runInHandlerThread(new Runnable() {
			@Override
			public void run() {
				init(initConfig);
			}
		});
	}

	@Override
	public int speak(final String text, final String utteranceId) {
		return runInHandlerThread(new Runnable() {
			@Override
			public void run() {
				NonBlockSyntherizer.super.speak(text, utteranceId);
			}
		});
	}

	@Override
	public int synthesize(final String text) {
		return runInHandlerThread(new Runnable() {
			@Override
			public void run() {
				NonBlockSyntherizer.super.synthesize(text);
			}
		});
	}

	@Override
	public int pause() {
		return runInHandlerThread(new Runnable() {
			@Override
			public void run() {
				NonBlockSyntherizer.super.pause();
			}
		});
	}

	@Override
	public int resume() {
		return runInHandlerThread(new Runnable() {
			@Override
			public void run() {
				NonBlockSyntherizer.super.resume();
			}
		});
	}

	@Override
	public int stop() {
		return runInHandlerThread(new Runnable() {
			@Override
			public void run() {
				NonBlockSyntherizer.super.stop();
			}
		});
	}

	@Override
	public void release() {
		runInHandlerThread(new Runnable() {
			@Override
			public void run() {
				NonBlockSyntherizer.super.release();
			}
		});
		hThread.quitSafely();
		try {
			hThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private int runInHandlerThread(Runnable runnable) {
		tHandler.post(runnable);
		return 0;
	}
}
