package com.nd.sdp.transaction.ui.presenter;

import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;

import java.util.List;

/**
 * A text with photos, a video and an audio, sent about a task (an exception report, an overdue
 * explanation): the files go to the content service first, then the text and their ids.
 */
public interface IRichTextFeedbackPresenter extends BasePresenter {
    interface IView {
        void loading(boolean show);

        void toast(int resId);

        void submitSuccess();
    }

    void submit(String id, String content, List<ImageInfo> images, VideoInfo video, AudioInfo audio);

    void cancel();
}
