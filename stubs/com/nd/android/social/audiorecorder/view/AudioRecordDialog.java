// Stand-in for the maker's audio recorder library and the device's microphone: a dialog with a
// status line and one record button (button1). With click recording off the user holds the button
// to record and lets go to finish; with it on, one click starts and the next finishes. The
// microphone stand-in records silence, 16-bit mono PCM at 8 kHz, into a WAV file in the app's cache
// (audio_record/), as long as the recording lasted. Recording stops by itself at the maximum
// duration, and in the last countdown seconds the status shows the seconds left. With merging on,
// the new recording is appended to the one show() was given, and the maximum counts both.
// Finishing hands the file (AudioInfo) to the result listener and closes the dialog; cancelling
// hands nothing.
package com.nd.android.social.audiorecorder.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.social.audiorecorder.bean.AudioInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioRecordDialog extends Dialog {
    private static final int SAMPLE_RATE = 8000;
    private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;
    private static final int WAV_HEADER = 44;

    public interface IOnRecordDialogResultListener {
        void onRecordDialogResult(AudioInfo audioInfo);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IOnRecordDialogResultListener mListener;
    private int mMaxSeconds = 60;
    private boolean mSupportMerge;
    private boolean mClickRecord;
    private int mCountDownSeconds;
    private AudioInfo mPrevious;
    private long mStartedAt = -1;
    private TextView mStatus;
    private Button mRecord;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = limitMs() - (SystemClock.uptimeMillis() - mStartedAt);
            if (left <= 0) {
                finishRecording();
                return;
            }
            long leftSeconds = (left + 999) / 1000;
            mStatus.setText(leftSeconds <= mCountDownSeconds ? leftSeconds + " s left"
                    : "Recording " + (SystemClock.uptimeMillis() - mStartedAt) / 1000 + " s");
            mHandler.postDelayed(this, Math.min(left, 1000));
        }
    };

    public AudioRecordDialog(Activity activity) {
        super(activity);
    }

    public void setOnRecordDialogResultListener(IOnRecordDialogResultListener listener) {
        mListener = listener;
    }

    public void setMaxAudioDuration(int seconds) {
        mMaxSeconds = seconds;
    }

    public void setSupportMerge(boolean supportMerge) {
        mSupportMerge = supportMerge;
    }

    public void setClickRecord(boolean clickRecord) {
        mClickRecord = clickRecord;
    }

    public void setTimeOutCountDown(int seconds) {
        mCountDownSeconds = seconds;
    }

    /** Opens the recorder; previous (may be null) is the recording a merge appends to. */
    public void show(AudioInfo previous) {
        mPrevious = previous;
        mStartedAt = -1;
        show();
        mStatus.setText(mClickRecord ? "Tap to record" : "Hold to record");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mStatus = new TextView(getContext());
        mRecord = new Button(getContext());
        mRecord.setId(android.R.id.button1);
        mRecord.setText("Record");
        mRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mClickRecord) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    finishRecording();
                }
                return true;
            }
        });
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartedAt < 0) {
                    startRecording();
                } else {
                    finishRecording();
                }
            }
        });
        root.addView(mStatus);
        root.addView(mRecord);
        setContentView(root);
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacks(mTick);
        mStartedAt = -1;
        super.onStop();
    }

    private boolean merging() {
        return mSupportMerge && mPrevious != null && mPrevious.getUri() != null && new File(mPrevious.getUri()).isFile();
    }

    private long limitMs() {
        return mMaxSeconds * 1000L - (merging() ? mPrevious.getDurationSecond() * 1000L : 0L);
    }

    private void startRecording() {
        mStartedAt = SystemClock.uptimeMillis();
        mTick.run();
    }

    private void finishRecording() {
        if (mStartedAt < 0) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        long recordedMs = Math.max(0, Math.min(SystemClock.uptimeMillis() - mStartedAt, limitMs()));
        mStartedAt = -1;
        AudioInfo result;
        try {
            byte[] before = merging() ? pcmOf(new File(mPrevious.getUri())) : new byte[0];
            long totalMs = recordedMs + (merging() ? mPrevious.getDurationSecond() * 1000L : 0L);
            File dir = new File(getContext().getCacheDir(), "audio_record");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            File file = File.createTempFile("rec_", ".wav", dir);
            writeWav(file, before, (int) (recordedMs * BYTES_PER_MS));
            result = new AudioInfo(file.getAbsolutePath(), (int) ((totalMs + 500) / 1000));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the recording", e);
        }
        dismiss();
        if (mListener != null) {
            mListener.onRecordDialogResult(result);
        }
    }

    private static byte[] pcmOf(File wav) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(wav)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        byte[] all = out.toByteArray();
        byte[] pcm = new byte[Math.max(0, all.length - WAV_HEADER)];
        System.arraycopy(all, all.length - pcm.length, pcm, 0, pcm.length);
        return pcm;
    }

    private static void writeWav(File file, byte[] before, int silentBytes) throws IOException {
        int dataSize = before.length + silentBytes;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeInt(out, 36 + dataSize);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, SAMPLE_RATE);
            writeInt(out, SAMPLE_RATE * 2);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, dataSize);
            out.write(before);
            out.write(new byte[silentBytes]);
        }
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8)});
    }
}
