/*
 * Gives the spot-check screens one shared entry point to the business layer. A lazily created
 * singleton holds one ISpotCheckBusiness, built as a SpotCheckBusiness on first use, and each
 * public method passes its arguments unchanged to it. The session, a task and group executors come
 * back as Observables for the caller to subscribe to. The three submission methods return a
 * DailyTaskResponse value directly.
 */
package com.nd.cloudoffice.transaction.spotcheck.sdk.manager;

import com.nd.cloudoffice.trans.library.bean.AudioInfo;
import com.nd.cloudoffice.trans.library.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.DailyTaskResponse;
import com.nd.cloudoffice.trans.library.bean.Executor;
import com.nd.cloudoffice.trans.library.bean.ExecutorsChoose;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.SessionBean;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.cloudoffice.transaction.spotcheck.sdk.domain.ISpotCheckBusiness;
import com.nd.cloudoffice.transaction.spotcheck.sdk.domain.SpotCheckBusiness;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.Observable;

public class ServiceManager {

    /**
     * Set once by getInstance and then shared by every caller in the process.
     */
    private static ServiceManager mInstance;
    private ISpotCheckBusiness mSpotCheckBusiness;

    private ServiceManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each building one.
     */
    public static ServiceManager getInstance() {
        if (mInstance == null) {
            synchronized (ServiceManager.class) {
                if (mInstance == null) {
                    mInstance = new ServiceManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds the business object on the first forwarded call and reuses it afterwards; this null
     * check runs outside any lock.
     */
    private ISpotCheckBusiness getSpotCheckBusiness() {
        if (mSpotCheckBusiness == null) {
            mSpotCheckBusiness = new SpotCheckBusiness();
        }
        return mSpotCheckBusiness;
    }


    public Observable<SessionBean> getSession() {
        return getSpotCheckBusiness().getSession();
    }


    public Observable<DailyTask> getTask(String id) {
        return getSpotCheckBusiness().getTask(id);
    }


    /**
     * Takes the same ten arguments as putTaskAcceptanceAdmin and putTaskAcceptance; all three pass
     * them through untouched and differ only in the business method they reach.
     */
    public DailyTaskResponse putSelectiveCheck(String id, String executorId, String executorName, int star, boolean redo, Long endTime, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) {
        return getSpotCheckBusiness().putSelectiveCheck(id, executorId, executorName, star, redo, endTime, desc, imgs, videos, audio);
    }


    public DailyTaskResponse putTaskAcceptanceAdmin(String id, String executorId, String executorName, int star, boolean redo, Long endTime, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) {
        return getSpotCheckBusiness().putTaskAcceptanceAdmin(id, executorId, executorName, star, redo, endTime, desc, imgs, videos, audio);
    }


    public DailyTaskResponse putTaskAcceptance(String id, String executorId, String executorName, int star, boolean redo, Long endTime, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) {
        return getSpotCheckBusiness().putTaskAcceptance(id, executorId, executorName, star, redo, endTime, desc, imgs, videos, audio);
    }

    public Observable<List<Executor>> getGroupExecutors(ExecutorsChoose choose) {
        return getSpotCheckBusiness().getGroupExecutors(choose);
    }
}
