// Stand-in for the cloud-office library's MVP screen: creates the presenter and attaches this
// screen as its view before the BaseActivity hooks run; detaches it on destroy.
package com.nd.cloudoffice.library.mvp;

public abstract class BaseMvpActivity<P extends BasePresenter<V>, V extends BaseMvpView> extends BaseActivity {
    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    void beforeViews() {
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
