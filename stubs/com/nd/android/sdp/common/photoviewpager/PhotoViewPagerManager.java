// Stand-in for the maker's photo/video pager: shows the chosen item through the system's viewer
// (ACTION_VIEW of its address, as a picture or a video).
package com.nd.android.sdp.common.photoviewpager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo;

import java.util.ArrayList;

public class PhotoViewPagerManager {
    public static void startView(Activity activity, ArrayList<Info> infos, PhotoViewOptions options) {
        if (activity == null || infos == null || options.mDefaultPosition >= infos.size()) {
            return;
        }
        Info info = infos.get(options.mDefaultPosition);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(info.getUrl()), info instanceof VideoInfo ? "video/*" : "image/*");
        activity.startActivity(intent);
    }
}
