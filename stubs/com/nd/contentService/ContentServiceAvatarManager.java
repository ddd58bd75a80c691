// Stand-in for the content service's avatar loader: shows a user's avatar, the content service's
// file at the path /avatar/<uid> (the view keeps its own picture when there is none).
package com.nd.contentService;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nd.smartcan.content.CsManager;

public final class ContentServiceAvatarManager {
    private ContentServiceAvatarManager() {
    }

    public static void displayAvatar(long uid, ImageView imageView, boolean circle, CsManager.CS_FILE_SIZE size) {
        Glide.with(imageView.getContext()).load(CsManager.getDownCsUrlByStatic("avatar/" + uid))
                .into(imageView);
    }
}
