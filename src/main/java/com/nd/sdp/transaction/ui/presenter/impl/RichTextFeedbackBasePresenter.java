/*
 * Defines the submit flow shared by feedback presenters. Subclasses supply execPutData, which
 * sends the text with the uploaded attachments, plus the two toast resources and an optional
 * feedFail hook. The whole upload-then-send sequence runs inside one Observable on the io
 * scheduler and reports on the main thread, and its subscription joins the shared set so cancel or
 * onDestroy stop the callbacks. The subclass must set mView and mContext before submit, since
 * upload uses the context.
 */
package com.nd.sdp.transaction.ui.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.sdp.transaction.sdk.cs.core.CsServiceHelper;
import com.nd.sdp.transaction.ui.presenter.IRichTextFeedbackPresenter;
import com.nd.smartcan.content.base.bean.Dentry;
import com.nd.smartcan.content.obj.listener.IUploadProcessListener;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a rich-text feedback: each local photo, the video and the audio that have no
 * content-service id yet are uploaded one by one, then execPutData sends the text with them, all
 * off the main thread. Success toasts getSuccessRes() and tells the view; any failure calls
 * feedFail() and toasts getErrorRes().
 */
public abstract class RichTextFeedbackBasePresenter extends BasePresenterImpl implements IRichTextFeedbackPresenter {

    protected IRichTextFeedbackPresenter.IView mView;
    protected Context mContext;

    /**
     * Runs on the io thread after every upload has returned; throwing here reaches onError just
     * like an upload failure.
     */
    protected abstract void execPutData(String id, String content, List urls, VideoInfo video, AudioInfo audio) throws ResourceException;

    protected abstract int getErrorRes();

    protected abstract int getSuccessRes();

    /**
     * Empty by default; it runs before the error toast.
     */
    protected void feedFail() {
    }

    @Override
    public void submit(final String id, final String content, final List<ImageInfo> images, final VideoInfo video, final AudioInfo audio) {
        mView.loading(true);
        mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // A null list is sent on as an empty one, so execPutData always gets a list.
                    List<ImageInfo> imgs = images == null ? new ArrayList<ImageInfo>() : images;
                    for (ImageInfo image : imgs) {
                        // An image without a url is taken as local. After upload both its url and
                        // dentry id hold the new id, so a later submit skips it.
                        if (TextUtils.isEmpty(image.getUrl())) {
                            Attachment data = new Attachment();
                            data.setUrls(Collections.singletonList(image));
                            String dentryId = upload("takePhoto", data);
                            image.setDentryId(dentryId);
                            image.setUrl(dentryId);
                        }
                    }
                    // Video and audio are checked by dentry id instead. Because ids are written
                    // back onto the shared objects at once, a retry after a failure uploads only
                    // what still lacks one: if the photo and video are done and the audio failed,
                    // the next submit sends only the audio.
                    if (video != null && TextUtils.isEmpty(video.getDentryId())) {
                        Attachment data = new Attachment();
                        data.setLocalPath(video.getLocalPath());
                        video.setDentryId(upload("video", data));
                    }
                    if (audio != null && TextUtils.isEmpty(audio.getDentryId())) {
                        Attachment data = new Attachment();
                        data.setLocalPath(audio.getLocalPath());
                        audio.setDentryId(upload("audio", data));
                    }
                    // Reached only when every upload has returned; any exception from here or
                    // above goes to onError through the catch.
                    execPutData(id, content, imgs, video, audio);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.loading(false);
                        feedFail();
                        mView.toast(getErrorRes());
                    }

                    @Override
                    public void onNext(Boolean result) {
                        mView.loading(false);
                        mView.toast(getSuccessRes());
                        mView.submitSuccess();
                    }
                }));
    }

    /** Uploads the one local file of a feedback of the type and waits for its content-service id. */
    private String upload(String type, Attachment data) throws IOException, InterruptedException {
        Feedback feedback = new Feedback();
        feedback.setType(type);
        feedback.setData(data);
        // One-element arrays let the listener, which may call back on another thread, hand its
        // result to this waiting thread.
        final String[] dentryId = new String[1];
        final Exception[] failure = new Exception[1];
        // Either callback counts it down, which unblocks the await below.
        final CountDownLatch done = new CountDownLatch(1);
        boolean started = CsServiceHelper.upload(feedback, mContext, new IUploadProcessListener() {
            @Override
            public void onNotifyProgress(String taskId, long uploadSize, long maxSize, float speed) {
            }

            @Override
            public void onNotifySuccess(String taskId, Dentry dentry) {
                dentryId[0] = dentry.getDentryId().toString();
                done.countDown();
            }

            @Override
            public void onNotifyFail(String taskId, Exception e) {
                failure[0] = e;
                done.countDown();
            }
        });
        // When the helper reports that it did not start, no wait is done, and the error names the
        // type.
        if (!started) {
            throw new IOException("no file to upload for " + type);
        }
        // Blocks the io thread until the upload ends; an interrupt throws InterruptedException,
        // which submit turns into onError.
        done.await();
        // The listener's failure is wrapped so that submit sees upload errors as one IOException
        // type.
        if (failure[0] != null) {
            throw new IOException(failure[0]);
        }
        return dentryId[0];
    }

    @Override
    public void cancel() {
        mCompositeSubscription.clear();
    }
}
