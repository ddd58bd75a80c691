/*
 * Searches the signed-in user's orders by keyword with 1 as the second argument, picking the
 * status string from mUnCompleted. No paging is supported, and the target user code is not used.
 */
package com.nd.erp.todo.view.fragment.loader;

import com.nd.erp.todo.presenter.AbsTodoTasksPresenter;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.sdp.imapp.fix.Hack;

public class MySearchTasksLoader extends TaskLoader {
    private String mKeyword;
    private boolean mUnCompleted;

    public MySearchTasksLoader(AbsTodoTasksPresenter presenter, String targetUserCode,
                               boolean unCompleted, String keyword) {
        super(presenter, targetUserCode);
        mUnCompleted = unCompleted;
        mKeyword = keyword;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public MySearchTasksLoader loadTaskOrder() {
        // The branches differ in form, a bare comma list versus a single quoted value, and the
        // chosen string reaches the presenter as is.
        String status = mUnCompleted
                ? "10,30,40,45,50,70,80"
                : "'90'";
        // The keyword goes out exactly as given at construction; nothing here trims or checks it.
        mPresenter.searchOrders(UserWrapper.getCurrentUserId(),
                1,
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
