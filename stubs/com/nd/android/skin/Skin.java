// Stand-in for the host's skin (theme) SDK: a screen's skin resources are the app's own resources.
package com.nd.android.skin;

import android.content.Context;
import android.content.res.Resources;

public class Skin {
    private final Context mContext;

    private Skin(Context context) {
        mContext = context;
    }

    public static Skin getSkin(Context context) {
        return new Skin(context);
    }

    public Resources getSkinResources() {
        return mContext.getResources();
    }
}
