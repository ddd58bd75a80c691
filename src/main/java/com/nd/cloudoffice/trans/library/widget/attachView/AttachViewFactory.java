/*
 * Builds the tile view for an attachment from its attachType. It also defines the contracts shared
 * by the tiles and their host: the AttachView binding interface, the config passed at bind time,
 * and the listener for taps and deletes.
 */
package com.nd.cloudoffice.trans.library.widget.attachView;

import android.content.Context;
import android.view.View;

import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;

public class AttachViewFactory {

    public static View createAttachView(Context context, MultiMediaAttachInfo attachInfo,
                                        onAttachActionListener attachActionListener) {
        View view = null;
        // attachInfo must be non-null, since its type is read straight away.
        int type = attachInfo.attachType;
        // 0: image, 1: audio, 2: video
        switch (type) {
            case 0:
                view = new AttachImageView(context);
                break;
            case 1:
                view = new AttachAudioView(context);
                break;
            case 2:
                view = new AttachVideoView(context);
                break;

        }

        // For a type outside 0..2 the view stays null, the instanceof check fails, and null is
        // returned.
        if (view instanceof AttachView) {
            ((AttachView) view).setAttachActionListener(attachActionListener);
        }

        return view;
    }

    public interface AttachView {
        void setData(MultiMediaAttachInfo attachInfo, AttachViewConfig attachViewConfig);

        void setAttachActionListener(onAttachActionListener onAttachDeleteListener);

        void onAttachItemClick();
    }

    public static class AttachViewConfig {
        /**
         * When true, the tiles show their delete button.
         */
        public boolean isEditMode;
    }

    public interface onAttachActionListener {

        /**
         * Return true to take over the tap and skip the tile's own onAttachItemClick.
         */
        boolean onAttachItemClick(View v, MultiMediaAttachInfo attachInfo);

        void onAttachDelete(MultiMediaAttachInfo attachInfo);
    }


}
