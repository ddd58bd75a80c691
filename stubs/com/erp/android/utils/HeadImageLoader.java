// Stand-in for the ERP library's head portrait loader. There is no portrait service here: it
// shows the given default picture and keeps the person code as the view's content description.
package com.erp.android.utils;

import android.widget.ImageView;

public class HeadImageLoader {
    public static void displayHead(String personCode, int defRes, ImageView imageView) {
        imageView.setImageResource(defRes);
        imageView.setContentDescription(personCode);
    }
}
