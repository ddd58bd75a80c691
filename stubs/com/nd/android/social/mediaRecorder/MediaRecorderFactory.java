// Stand-in for the maker's video recorder library: opens the recorder screen (RecordVideoActivity),
// which answers the request with the recorded video under "video_info"; plays a video file by
// handing it to the device's video viewer (an ACTION_VIEW intent).
package com.nd.android.social.mediaRecorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

import com.nd.android.social.mediaRecorder.internal.RecorderOption;

public class MediaRecorderFactory {
    public static void toRecordVideoActivity(Activity activity, RecorderOption option, int requestCode) {
        Intent intent = new Intent(activity, RecordVideoActivity.class);
        intent.putExtra(RecordVideoActivity.EXTRA_OPTION, option);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void playVideo(AppCompatActivity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        activity.startActivity(intent);
    }
}
