package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.ui.presenter.impl.BasePresenterImpl;

/**
 * The task messages of the screens that show tasks; onDestroy cancels its running work.
 */
public class MessagePresenter extends BasePresenterImpl {
}
