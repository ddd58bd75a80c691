/*
 * Declares the network operations of the spot-check feature: fetching the session, fetching a
 * task, submitting checks or acceptances with score, redo flag, end time, text and media, and
 * listing executors for a choice. Every method may throw DaoException. SpotCheckHttpService
 * implements it by delegating to DAOs, and SpotCheckServiceFactory hands out that implementation.
 */
package com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http;

import com.nd.cloudoffice.trans.library.bean.AudioInfo;
import com.nd.cloudoffice.trans.library.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.DailyTaskResponse;
import com.nd.cloudoffice.trans.library.bean.Executor;
import com.nd.cloudoffice.trans.library.bean.ExecutorsChoose;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.SessionBean;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

public interface ISpotCheckHttpService {

    SessionBean getSession() throws DaoException;

    DailyTask getTask(String mSpotCheckId) throws DaoException;

    /**
     * The three submit methods share one parameter order; the implementation receives these
     * arguments by position under its own parameter names.
     */
    DailyTaskResponse putSelectiveCheck(String extraId, String executors, String executorId, int score, boolean reExecute,
                                        Long endTime, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) throws DaoException;

    DailyTaskResponse putTaskAcceptanceAdmin(String mSpotCheckId, String executors, String executorId, int score,
                                             boolean reExecute, Long endTime, String comment, List<ImageInfo> imgs,
                                             List<VideoInfo> videos, AudioInfo audio) throws DaoException;

    DailyTaskResponse putTaskAcceptance(String mSpotCheckId, String executors, String executorId, int score,
                                        boolean reExecute, Long endTime, String comment, List<ImageInfo> imgs,
                                        List<VideoInfo> videos, AudioInfo audio) throws DaoException;

    /**
     * The implementation answers this through the executors DAO's group lookup.
     */
    List<Executor> getGroupExecutors(ExecutorsChoose choose) throws DaoException;
}
