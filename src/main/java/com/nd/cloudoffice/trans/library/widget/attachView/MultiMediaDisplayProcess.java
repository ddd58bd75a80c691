package com.nd.cloudoffice.trans.library.widget.attachView;

import android.text.TextUtils;

import com.nd.cloudoffice.trans.library.bean.Attachment;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

/**
 * 多媒体展示业务逻辑 模块
 */
public class MultiMediaDisplayProcess {

    public MultiMediaDisplayProcess() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 用于组合日志中 attach 字段中不同类型的录音、视频和图片数据
     * 类型: 0 图片, 1 录音, 2 视频
     */
    public static ArrayList<MultiMediaAttachInfo> generateAttachListForLog(Attachment attachment) {

        // The list is created before the null check, so a null attachment yields an empty list
        // rather than null.
        ArrayList<MultiMediaAttachInfo> multiMediaAttachInfos = new ArrayList<MultiMediaAttachInfo>();

        if (attachment != null) {
            // Audio comes only from the attachment's own URL; an empty or null URL means no audio
            // entry.
            if (!TextUtils.isEmpty(attachment.getUrl())) {
                MultiMediaAttachInfo audioAttachInfo = new MultiMediaAttachInfo(1, "dentryId://" + attachment.getUrl(), attachment.getDuration(), attachment.getType());
                multiMediaAttachInfos.add(audioAttachInfo);
            }
            // The single video and the video list are both read, so an attachment carrying both
            // gets an entry for each.
            if (attachment.getVideo() != null) {
                MultiMediaAttachInfo videoAttachInfo = new MultiMediaAttachInfo(2, "dentryId://" + attachment.getVideo().getDentryId(), "dentryId://" + attachment.getVideo().getThumbnailDentryId(), attachment.getVideo().getDuration(), attachment.getVideo().getType());
                multiMediaAttachInfos.add(videoAttachInfo);
            }
            if (attachment.getVideos() != null && attachment.getVideos().size() > 0) {
                for (int i = 0; i < attachment.getVideos().size(); i++) {
                    // The cast assumes every element is a VideoInfo; any other element type throws
                    // ClassCastException.
                    VideoInfo videoInfo = (VideoInfo) attachment.getVideos().get(i);
                    MultiMediaAttachInfo videoAttachInfo = new MultiMediaAttachInfo(2, "dentryId://" + videoInfo.getDentryId(), "dentryId://" + videoInfo.getThumbnailDentryId(), videoInfo.getDuration(), videoInfo.getType());
                    multiMediaAttachInfos.add(videoAttachInfo);
                }
            }
            // Images come last; e.g. one audio, one list video and two images give types 1, 2, 0,
            // 0 in that order.
            if (attachment.getImgs() != null) {
                for (ImageInfo imageInfo : attachment.getImgs()) {
                    MultiMediaAttachInfo imgInfo = new MultiMediaAttachInfo(0, "dentryId://" + imageInfo.getDentryId());
                    multiMediaAttachInfos.add(imgInfo);
                }
            }
        }
        return multiMediaAttachInfos;
    }
}
