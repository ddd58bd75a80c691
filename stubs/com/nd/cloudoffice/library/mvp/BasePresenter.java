// Stand-in for the cloud-office library's MVP presenter base: the screen attaches itself as the
// presenter's view while it lives.
package com.nd.cloudoffice.library.mvp;

public class BasePresenter<V extends BaseMvpView> {
    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
