/*
 * Sends check results for a task instance to three PUT endpoints: selective_check, check and
 * check/admin. Each method packs the star rating, redo flag, finish time, description, media
 * attachments and executor into one AcceptanceFeedbackInfo body. Each passes the task id as a
 * named parameter for the ${id} path placeholder and reads the reply as a DailyTaskResponse. The
 * three methods differ only in the path they target.
 */
package com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.dao;

import com.nd.cloudoffice.trans.library.bean.AcceptanceFeedbackInfo;
import com.nd.cloudoffice.trans.library.bean.AudioInfo;
import com.nd.cloudoffice.trans.library.bean.DailyTaskResponse;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskCheckDao extends BaseSpotCheckDao<DailyTaskResponse> {
    public TaskCheckDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Submits a selective-check result. The body and parameters are built the same way in all
     * three methods, so a change to the request shape has to be repeated in each.
     */
    public DailyTaskResponse putSelectiveCheck(String id, String executorId, String executorName, int star,
                                               boolean redo, Long finishAt,
                                               String evaluation, List<ImageInfo> imageInfos,
                                               List<VideoInfo> videoInfos,
                                               AudioInfo audioInfo
    )throws DaoException {
        StringBuilder sb = new StringBuilder(getResourceUri());
        // The path keeps the literal ${id} placeholder, and the real id travels in the params map
        // under the key id, the same name as the placeholder.
        sb.append("/task_instances/${id}/selective_check");
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The constructor's argument order differs from this method's parameter order: the
        // executor id and name go last, after the audio.
        AcceptanceFeedbackInfo feedbackInfo = new AcceptanceFeedbackInfo(star, redo, finishAt
                , evaluation, imageInfos, videoInfos, audioInfo, executorId, executorName);
        return put(sb.toString(), feedbackInfo, params, DailyTaskResponse.class);
    }


    public DailyTaskResponse putTaskAcceptanceAdmin(String id, String executorId, String executorName, int star, boolean redo, Long finishAt,
                                                    String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) throws DaoException {
        StringBuilder sb = new StringBuilder(getResourceUri());
        // This is the same body and parameters as putSelectiveCheck, and only the path changes,
        // ending in check/admin.
        sb.append("/task_instances/${id}/check/admin");
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        AcceptanceFeedbackInfo feedbackInfo = new AcceptanceFeedbackInfo(star, redo, finishAt, desc, imgs, videos, audio, executorId, executorName);
        return put(sb.toString(), feedbackInfo, params, DailyTaskResponse.class);
    }

    public DailyTaskResponse putTaskAcceptance(String id, String executorId, String executorName, int star, boolean redo, Long finishAt, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) throws DaoException {
        StringBuilder sb = new StringBuilder(getResourceUri());
        sb.append("/task_instances/${id}/check");
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        AcceptanceFeedbackInfo feedbackInfo = new AcceptanceFeedbackInfo(star, redo, finishAt, desc, imgs, videos, audio, executorId, executorName);
        return put(sb.toString(), feedbackInfo, params, DailyTaskResponse.class);
    }
}
