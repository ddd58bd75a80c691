package com.nd.sdp.transaction.ui.presenter;

/**
 * What every task-flow presenter offers its screen: release its work when the screen goes.
 */
public interface BasePresenter {
    void onDestroy();
}
