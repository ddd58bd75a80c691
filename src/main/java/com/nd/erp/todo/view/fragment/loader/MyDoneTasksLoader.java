/*
 * Runs the same completed-order flow as MyDonePlaceLoader but with 1 as the second argument. It
 * reaches the presenter through getPresenter(), which returns the same mPresenter field.
 */
package com.nd.erp.todo.view.fragment.loader;

import com.nd.erp.todo.presenter.AbsTodoTasksPresenter;
import com.nd.sdp.imapp.fix.Hack;

public class MyDoneTasksLoader extends TaskLoader {
    public MyDoneTasksLoader(AbsTodoTasksPresenter presenter, String targetUserCode) {
        super(presenter, targetUserCode);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public MyDoneTasksLoader loadTaskOrder() {
        getPresenter().queryCompletedOrders(getTargetUserCode(),
                1,
                0,
                1);
        return this;
    }

    @Override
    public TaskLoader loadMoreTaskOrder(int finishPageCount) {
        // Returns this like the initial load, so the result can be chained; finishPageCount is
        // forwarded unchanged.
        getPresenter().queryCompletedMoreOrders(getTargetUserCode(),
                1,
                0,
                finishPageCount);
        return this;
    }

}
