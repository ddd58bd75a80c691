// Stand-in for the maker's video recorder library: opens the recorder screen (RecordVideoActivity),
// which answers the request with the recorded video under "video_info".
package com.nd.android.social.mediaRecorder;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.social.mediaRecorder.internal.RecorderOption;

public class MediaRecorderFactory {
    public static void toRecordVideoActivity(Activity activity, RecorderOption option, int requestCode) {
        Intent intent = new Intent(activity, RecordVideoActivity.class);
        intent.putExtra(RecordVideoActivity.EXTRA_OPTION, option);
        activity.startActivityForResult(intent, requestCode);
    }
}
