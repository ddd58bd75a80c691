package com.nd.sdp.transaction.ui.widget.attachView;

import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;

import java.util.ArrayList;

/**
 * The media of a task log entry (the task flow's Attachment) as the tiles of the library's
 * MultiMediaAdapter: the audio, the video(s) and the photos.
 */
public class MultiMediaDisplayProcess {

    /**
     * 类型: 0 图片, 1 录音, 2 视频
     */
    public static ArrayList<MultiMediaAttachInfo> generateAttachListForLog(Attachment attachment) {
        ArrayList<MultiMediaAttachInfo> attachInfos = new ArrayList<MultiMediaAttachInfo>();
        // A null attachment gives an empty list rather than null.
        if (attachment == null) {
            return attachInfos;
        }
        AudioInfo audio = attachment.getAudio();
        if (audio != null) {
            // The audio tile carries its duration and type along with its address.
            attachInfos.add(new MultiMediaAttachInfo(1, "dentryId://" + audio.getDentryId(), audio.getDuration(), audio.getType()));
        }
        if (attachment.getVideo() != null) {
            attachInfos.add(videoAttach(attachment.getVideo()));
        }
        if (attachment.getVideos() != null) {
            for (VideoInfo videoInfo : attachment.getVideos()) {
                attachInfos.add(videoAttach(videoInfo));
            }
        }
        if (attachment.getImgs() != null) {
            for (ImageInfo imageInfo : attachment.getImgs()) {
                attachInfos.add(new MultiMediaAttachInfo(0, "dentryId://" + imageInfo.getDentryId()));
            }
        }
        // Example: audio, no single video, two listed videos and three photos give six tiles of
        // types 1, 2, 2, 0, 0, 0.
        return attachInfos;
    }

    private static MultiMediaAttachInfo videoAttach(VideoInfo video) {
        // A video tile carries two addresses, one for the video and one for its thumbnail.
        return new MultiMediaAttachInfo(2, "dentryId://" + video.getDentryId(), "dentryId://" + video.getThumbnailDentryId(), video.getDuration(), video.getType());
    }
}
