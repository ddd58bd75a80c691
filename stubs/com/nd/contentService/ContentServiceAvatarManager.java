// Stand-in for the maker's avatar loader: shows a user's avatar in an ImageView. Here every user
// has the same placeholder picture; the view is described by the user's id.
package com.nd.contentService;

import android.widget.ImageView;

import com.nd.smartcan.content.CsManager;

public class ContentServiceAvatarManager {
    public static void displayAvatar(long uid, ImageView imageView, boolean circle, CsManager.CS_FILE_SIZE size) {
        imageView.setImageResource(android.R.drawable.ic_menu_myplaces);
        imageView.setContentDescription(String.valueOf(uid));
    }
}
