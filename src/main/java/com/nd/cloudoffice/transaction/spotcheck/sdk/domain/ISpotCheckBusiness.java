/*
 * Spot-check operations offered to callers. The reads (session, task, executors in a group) are
 * exposed as rx Observables, so a result or an error reaches a subscriber. The three check
 * submissions return their DailyTaskResponse directly to the caller.
 */
package com.nd.cloudoffice.transaction.spotcheck.sdk.domain;

import com.nd.cloudoffice.trans.library.bean.AudioInfo;
import com.nd.cloudoffice.trans.library.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.DailyTaskResponse;
import com.nd.cloudoffice.trans.library.bean.Executor;
import com.nd.cloudoffice.trans.library.bean.ExecutorsChoose;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.SessionBean;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;

import java.util.List;

import rx.Observable;

public interface ISpotCheckBusiness {
    Observable<SessionBean> getSession();

    Observable<DailyTask> getTask(String id);

    /**
     * The three put methods share one parameter list: task id, executor id and name, star rating,
     * redo flag, finish time, description, and image, video and audio attachments.
     */
    DailyTaskResponse putSelectiveCheck(String id, String executorId, String executorName, int star,
                                        boolean redo, Long finishAt,
                                        String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio);

    DailyTaskResponse putTaskAcceptanceAdmin(String id, String executorId, String executorName, int star, boolean redo, Long finishAt,
                                             String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio);

    DailyTaskResponse putTaskAcceptance(String id, String executorId, String executorName, int star, boolean redo, Long finishAt, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio);

    /**
     * 在分组内获得人员
     *
     * @param executorsChoose
     */
    Observable<List<Executor>> getGroupExecutors(ExecutorsChoose executorsChoose);

}
