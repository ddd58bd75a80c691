// Stand-in for the maker's video recorder screen and the device's camera: it "records" a video of
// the shortest allowed length at once (a file of blank frames in the app's cache, VID_<time>.mp4)
// with a blank thumbnail picture, and answers with them (RESULT_OK, "video_info").
package com.nd.android.social.mediaRecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.nd.android.social.mediaRecorder.bean.VideoInfo;
import com.nd.android.social.mediaRecorder.internal.RecorderOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecordVideoActivity extends Activity {
    static final String EXTRA_OPTION = "recorder_option";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecorderOption option = (RecorderOption) getIntent().getSerializableExtra(EXTRA_OPTION);
        try {
            File dir = new File(getCacheDir(), "video_record");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            long now = System.currentTimeMillis();
            File video = new File(dir, "VID_" + now + ".mp4");
            try (OutputStream out = new FileOutputStream(video)) {
                out.write(new byte[option.getWidth() * option.getHeight() / 64 * Math.max(1, option.getMinVideoDuration())]);
            }
            File thumb = new File(dir, "VID_" + now + "_thumb.jpg");
            Bitmap bitmap = Bitmap.createBitmap(option.getWidth() / 4, option.getHeight() / 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
            try (OutputStream out = new FileOutputStream(thumb)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            Intent result = new Intent();
            result.putExtra("video_info", new VideoInfo(video.getAbsolutePath(), thumb.getAbsolutePath(), option.getMinVideoDuration()));
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
