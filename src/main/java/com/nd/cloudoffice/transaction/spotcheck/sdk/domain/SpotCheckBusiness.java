/*
 * Implements the business interface on top of the HTTP service obtained from
 * SpotCheckServiceFactory. The read operations wrap one service call in Observable.create, so
 * nothing runs until subscription and each subscription repeats the call; a DaoException is
 * printed and passed to onError. The three submissions call the service directly on the caller's
 * thread and catch DaoException, so a failure shows up as a null return.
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
import com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.ISpotCheckHttpService;
import com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.SpotCheckServiceFactory;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SpotCheckBusiness implements ISpotCheckBusiness {

    public SpotCheckBusiness() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * No field holds the service. The factory singleton is asked on each call, so whatever
     * instance it currently hands out is used.
     */
    private ISpotCheckHttpService getHttpService() {
        return SpotCheckServiceFactory.getInstance().getSpotCheckHttpService();
    }

    @Override
    public Observable<SessionBean> getSession() {
        // Observable.create defers the work: the service call runs inside call() on whichever
        // thread subscribes, so the caller picks the thread through its own scheduler choice.
        return Observable.create(new Observable.OnSubscribe<SessionBean>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super SessionBean> subscriber) {
                try {
                    SessionBean session = getHttpService().getSession();
                    // On success exactly one onNext and then onCompleted are sent. On DaoException
                    // only onError is sent, with no value.
                    subscriber.onNext(session);
                    subscriber.onCompleted();
                } catch (DaoException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<DailyTask> getTask(final String id) {
        return Observable.create(new Observable.OnSubscribe<DailyTask>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super DailyTask> subscriber) {
                try {
                    DailyTask task = getHttpService().getTask(id);
                    subscriber.onNext(task);
                    subscriber.onCompleted();
                } catch (DaoException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public DailyTaskResponse putSelectiveCheck(String id, String executorId, String executorName, int star,
                                               boolean redo, Long finishAt, String desc,
                                               List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) {
        // response starts as null, so when the service throws DaoException the method returns null
        // instead of propagating the error. The exception is only printed.
        DailyTaskResponse response = null;
        try {
            response = getHttpService().putSelectiveCheck(id, executorId, executorName, star, redo, finishAt, desc, imgs, videos, audio);
        } catch (DaoException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public DailyTaskResponse putTaskAcceptanceAdmin(String id, String executorId, String executorName, int star, boolean redo, Long finishAt,
                                                    String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) {
        // Same null-on-failure contract as putSelectiveCheck, here for the admin acceptance call.
        DailyTaskResponse response = null;
        try {
            response = getHttpService().putTaskAcceptanceAdmin(id, executorId, executorName, star, redo, finishAt,desc, imgs, videos, audio);
        } catch (DaoException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public DailyTaskResponse putTaskAcceptance(String id, String executorId, String executorName, int star, boolean redo, Long finishAt, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) {
        // A null result covers both a DaoException and a service call that itself returned null.
        DailyTaskResponse response = null;
        try {
            response = getHttpService().putTaskAcceptance(id, executorId, executorName, star, redo, finishAt, desc, imgs, videos, audio);
        } catch (DaoException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public Observable<List<Executor>> getGroupExecutors(final ExecutorsChoose executorsChoose) {
        return Observable.create(new Observable.OnSubscribe<List<Executor>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super List<Executor>> subscriber) {

                try {
                    // The whole list is emitted as a single onNext item, so subscribers get the
                    // group's executors at once rather than one by one.
                    List<Executor> executors = getHttpService().getGroupExecutors(executorsChoose);
                    subscriber.onNext(executors);
                    subscriber.onCompleted();
                } catch (DaoException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        });
    }


}
