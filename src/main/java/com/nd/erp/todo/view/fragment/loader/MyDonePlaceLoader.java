/*
 * Loads completed orders for the target user, passing 0 as the second argument. The initial load
 * uses 1 as the last argument, and loading more forwards the caller's finishPageCount instead.
 * Unlike the doing loaders there is no local mode.
 */
package com.nd.erp.todo.view.fragment.loader;

import com.nd.erp.todo.presenter.AbsTodoTasksPresenter;
import com.nd.sdp.imapp.fix.Hack;

public class MyDonePlaceLoader extends TaskLoader {
    public MyDonePlaceLoader(AbsTodoTasksPresenter presenter, String targetUserCode) {
        super(presenter, targetUserCode);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public MyDonePlaceLoader loadTaskOrder() {
        mPresenter.queryCompletedOrders(getTargetUserCode(),
                0,
                0,
                1);
        return this;
    }

    @Override
    public TaskLoader loadMoreTaskOrder(int finishPageCount) {
        // The loader keeps no page counter, so the caller must pass the next value on each call.
        mPresenter.queryCompletedMoreOrders(getTargetUserCode(),
                0,
                0,
                finishPageCount);
        return this;
    }

}
