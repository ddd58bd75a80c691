/*
 * Implements the spot-check service by delegating every call to a data-access object: SessionDao,
 * TaskInstanceDao, TaskCheckDao or ExecutorsDao. Each method builds a new DAO, forwards its
 * arguments unchanged and in the same order, and returns the DAO's result. DaoException is not
 * caught, so it reaches the caller. The class keeps no fields, so one instance can serve any
 * number of calls, which is how SpotCheckServiceFactory reuses it.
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
import com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.dao.ExecutorsDao;
import com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.dao.SessionDao;
import com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.dao.TaskCheckDao;
import com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.dao.TaskInstanceDao;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

public class SpotCheckHttpService implements ISpotCheckHttpService {

    public SpotCheckHttpService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public SessionBean getSession() throws DaoException {
        // A new DAO per call means no DAO state carries over between requests.
        SessionDao sessionDao = new SessionDao();
        return sessionDao.getSession();
    }

    @Override
    public DailyTask getTask(String taskId) throws DaoException {
        // The argument named taskId here is the one the interface calls mSpotCheckId.
        TaskInstanceDao instanceDao = new TaskInstanceDao();
        return instanceDao.getTask(taskId);
    }

    @Override
    public DailyTaskResponse putSelectiveCheck(String id, String executorId, String executorName, int star, boolean redo,
                                               Long endTime, String descConetent, List<ImageInfo> img,
                                               List<VideoInfo> videos, AudioInfo audio) throws DaoException {
        // The selective check, the admin acceptance and the ordinary acceptance differ only in
        // which TaskCheckDao method is called; star and redo fill the interface's score and
        // reExecute slots.
        TaskCheckDao checkDao = new TaskCheckDao();
        return checkDao.putSelectiveCheck(id, executorId, executorName, star, redo, endTime, descConetent, img, videos
                , audio);
    }

    @Override
    public DailyTaskResponse putTaskAcceptanceAdmin(String id, String executorId, String executorName, int star, boolean redo,
                                                    Long endTime, String descConetent, List<ImageInfo> img,
                                                    List<VideoInfo> videos, AudioInfo audio) throws DaoException {
        TaskCheckDao checkDao = new TaskCheckDao();
        return checkDao.putTaskAcceptanceAdmin(id, executorId, executorName, star, redo, endTime, descConetent, img
                , videos, audio);
    }

    @Override
    public DailyTaskResponse putTaskAcceptance(String id, String executorId, String executorName, int star, boolean redo,
                                               Long endTime, String descConetent, List<ImageInfo> img,
                                               List<VideoInfo> videos, AudioInfo audio) throws DaoException {
        TaskCheckDao checkDao = new TaskCheckDao();
        return checkDao.putTaskAcceptance(id, executorId, executorName, star, redo, endTime, descConetent, img
                , videos, audio);
    }

    @Override
    public List<Executor> getGroupExecutors(ExecutorsChoose choose) throws DaoException {
        // Maps the interface's getGroupExecutors onto the DAO's getGroupsPerformers.
        ExecutorsDao executorsDao = new ExecutorsDao();
        return executorsDao.getGroupsPerformers(choose);

    }
}
