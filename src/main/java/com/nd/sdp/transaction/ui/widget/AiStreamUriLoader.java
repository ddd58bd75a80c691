package com.nd.sdp.transaction.ui.widget;

import android.content.Context;

/**
 * The library's Glide loader of Uri models as streams (assets, local and remote Uris), under the
 * task flow's name.
 */
public class AiStreamUriLoader extends com.nd.cloudoffice.trans.library.utils.AiStreamUriLoader {

    public AiStreamUriLoader(Context context) {
        super(context);
    }
}
