/*
 * Base for the to-do presenters. It runs a blocking Callable on the io scheduler and delivers the
 * result on the main thread. The instance request wraps the callback so it runs only while the
 * view is attached, and it uses the bound activity for the failure toast. bindContext should
 * therefore come before the first request. The static form works without a presenter.
 */
package com.nd.erp.todo.presenter;

import android.app.Activity;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.library.mvp.BasePresenter;
import com.nd.cloudoffice.library.mvp.BaseMvpView;
import com.nd.cloudoffice.library.ui.utils.ToastUtils;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 待办各页 presenter 的公共部分：绑定页面，在 io 线程请求 ERP 服务，在主线程把结果交给页面；
 * 失败时提示。
 */
public abstract class TodoPresenter<V extends BaseMvpView> extends BasePresenter<V> {
    /**
     * Set by bindContext. While it is null, failures are only logged and no toast appears.
     */
    protected Activity mActivity;

    public void bindContext(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 页面已离开时不再回调
     */
    protected <T> Subscription request(Callable<T> call, final Action1<T> onResult) {
        return request(mActivity, call, new Action1<T>() {
            @Override
            public void call(T t) {
                // Checked on the main thread when the result arrives, so a result that comes after
                // the view detached is dropped.
                if (isViewAttached()) {
                    onResult.call(t);
                }
            }
        });
    }

    public static <T> Subscription request(final Activity activity, Callable<T> call, Action1<T> onResult) {
        // fromCallable defers the call until subscribe, so the request starts here on an io
        // thread; a null result reaches onResult as null.
        return Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every error, including the non-2xx IOException from CloudBizJSONRequest,
                        // is logged and shown as one generic failure message; onResult is not
                        // called.
                        throwable.printStackTrace();
                        if (activity != null) {
                            ToastUtils.showShortSafe(activity, R.string.erp_todo_operate_failure);
                        }
                    }
                });
    }
}
