/*
 * Runs a one-shot keyword search through the presenter for the signed-in user, choosing a status
 * list from the completed flag given at construction. The target user code passed to the base
 * class is not used by this search, and no further pages load.
 */
package com.nd.erp.todo.view.fragment.loader;

import com.nd.erp.todo.presenter.AbsTodoTasksPresenter;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.sdp.imapp.fix.Hack;

public class MySearchPlaceLoader extends TaskLoader {
    private String mKeyword;
    private boolean mUnCompleted;

    public MySearchPlaceLoader(AbsTodoTasksPresenter presenter, String targetUserCode,
                               boolean unCompleted, String keyword) {
        super(presenter, targetUserCode);
        mUnCompleted = unCompleted;
        mKeyword = keyword;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public MySearchPlaceLoader loadTaskOrder() {
        // The uncompleted list carries one more code, 20, than the list MySearchTasksLoader uses;
        // the other branch is a single quoted value.
        String status = mUnCompleted
                ? "10,30,40,45,50,70,80,20"
                : "'90'";
        mPresenter.searchOrders(UserWrapper.getCurrentUserId(),
                0,
                mKeyword,
                status,
                1);
        return this;
    }

    @Override
    public TaskLoader loadMoreTaskOrder(int finishPageCount) {
        //此TAB暂无翻页
        return null;
    }

}
