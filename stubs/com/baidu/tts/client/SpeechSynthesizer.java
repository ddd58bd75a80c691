// Stand-in for the Baidu speech synthesis SDK's engine. A speech engine is a device here: this one
// makes silent audio and plays it on no speaker. Each utterance is "synthesized" into 16 kHz 16-bit
// mono PCM as long as its text takes to read at the set speed (PARAM_SPEED 5: 100 ms a character),
// then "played" in real time on the engine's thread, and reported to the listener as the SDK does:
// synthesize start, data with progress, synthesize finish, speech start, speech progress, speech
// finish. stop() drops the current and the queued utterances without further reports.
package com.baidu.tts.client;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";

    public static final int ERROR_NOT_INITIALISED = -1;
    public static final int ERROR_NO_KEY = -2;
    public static final int ERROR_NO_MODEL = -3;
    public static final int ERROR_EMPTY_TEXT = -4;

    private static final String TAG = "SpeechSynthesizer";
    private static final int BYTES_PER_SECOND = 16000 * 2;
    private static SpeechSynthesizer sInstance;

    private final Map<String, String> mParams = new HashMap<>();
    private volatile SpeechSynthesizerListener mListener;
    private String mAppId;
    private String mApiKey;
    private String mSecretKey;
    private ExecutorService mEngine;
    /** Raised by stop() and release(); an utterance queued under an older value is dropped. */
    private volatile int mGeneration;
    private boolean mPaused;
    private int mSynthesizeCount;
    private volatile String mLastText;

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    public int setAppId(String appId) {
        mAppId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        mApiKey = apiKey;
        mSecretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        mParams.put(key, value);
        return 0;
    }

    /** Checks the keys and, off line, the model files the params name, then starts the engine. */
    public synchronized int initTts(TtsMode mode) {
        if (isEmpty(mAppId) || isEmpty(mApiKey) || isEmpty(mSecretKey)) {
            return ERROR_NO_KEY;
        }
        if (!exists(mParams.get(PARAM_TTS_TEXT_MODEL_FILE)) || !exists(mParams.get(PARAM_TTS_SPEECH_MODEL_FILE))) {
            return ERROR_NO_MODEL;
        }
        if (mEngine == null) {
            mEngine = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "speech-engine");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        LoggerProxy.d(TAG, "initTts " + mode + " app " + mAppId);
        return 0;
    }

    public int speak(String text, String utteranceId) {
        return enqueue(text, utteranceId, true);
    }

    public synchronized int synthesize(String text) {
        return enqueue(text, String.valueOf(mSynthesizeCount++), false);
    }

    public synchronized int pause() {
        mPaused = true;
        return 0;
    }

    public synchronized int resume() {
        mPaused = false;
        notifyAll();
        return 0;
    }

    public synchronized int stop() {
        mGeneration++;
        mPaused = false;
        notifyAll();
        return 0;
    }

    public void release() {
        synchronized (this) {
            stop();
            if (mEngine != null) {
                mEngine.shutdownNow();
                mEngine = null;
            }
            mListener = null;
        }
        synchronized (SpeechSynthesizer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    /** The text of the last utterance the engine took. */
    public String getLastText() {
        // getLastText exists only in this stub, not in the SDK's SpeechSynthesizer; tests read it
        // to see which text the engine last accepted.
        return mLastText;
    }

    private synchronized int enqueue(final String text, final String utteranceId, final boolean play) {
        final SpeechSynthesizerListener listener = mListener;
        int error = mEngine == null ? ERROR_NOT_INITIALISED : isEmpty(text) ? ERROR_EMPTY_TEXT : 0;
        if (error != 0) {
            if (listener != null) {
                listener.onError(utteranceId, new SpeechError(error, error == ERROR_NOT_INITIALISED ? "engine not initialised" : "empty text"));
            }
            return error;
        }
        final int generation = mGeneration;
        mLastText = text;
        mEngine.execute(new Runnable() {
            @Override
            public void run() {
                utter(text, utteranceId, play, generation, listener);
            }
        });
        return 0;
    }

    private void utter(String text, String id, boolean play, int generation, SpeechSynthesizerListener listener) {
        // The pace is a fixed 500/speed milliseconds a character, not the real voice's timing. For
        // example, the default speed 5 gives 100 ms, a chunk of 3200 bytes and 10 progress steps
        // for a ten-character text, while speed 0 or an unparsable value becomes 1 or 5.
        int speed = Math.max(1, parseInt(mParams.get(PARAM_SPEED), 5));
        long charMillis = 500L / speed;
        int chars = text.length();
        byte[] chunk = new byte[(int) (BYTES_PER_SECOND * charMillis / 1000)];
        if (!current(generation)) {
            return;
        }
        listener.onSynthesizeStart(id);
        for (int i = 1; i <= chars && current(generation); i++) {
            listener.onSynthesizeDataArrived(id, chunk.clone(), i * 100 / chars);
        }
        if (!current(generation)) {
            return;
        }
        listener.onSynthesizeFinish(id);
        if (!play) {
            return;
        }
        listener.onSpeechStart(id);
        for (int i = 1; i <= chars; i++) {
            if (!playFor(charMillis, generation)) {
                return;
            }
            listener.onSpeechProgressChanged(id, i * 100 / chars);
        }
        listener.onSpeechFinish(id);
    }

    /** Waits out one character's sound, longer while paused; false once the utterance is dropped. */
    private synchronized boolean playFor(long millis, int generation) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (current(generation) && (mPaused || System.currentTimeMillis() < end)) {
                if (mPaused) {
                    long left = end - System.currentTimeMillis();
                    wait();
                    end = System.currentTimeMillis() + Math.max(0, left);
                } else {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                }
            }
        } catch (InterruptedException e) {
            return false;
        }
        return current(generation);
    }

    /**
     * Utterances are dropped only through this generation stamp. An utterance queued before stop()
     * still runs once the engine reaches it, but it returns before its first report.
     */
    private boolean current(int generation) {
        return generation == mGeneration;
    }

    private static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s, int defValue) {
        try {
            return s == null ? defValue : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
