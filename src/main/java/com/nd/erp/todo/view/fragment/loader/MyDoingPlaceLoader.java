/*
 * Loads the unfinished-task list for this tab by asking the presenter for orders matching
 * UNDO_CONDITION_4_MYPLACE. Depending on a flag fixed at construction, it runs either a preload
 * query for the signed-in user or a normal query for the target user. No paging is offered.
 */
package com.nd.erp.todo.view.fragment.loader;

import com.nd.erp.todo.presenter.AbsTodoTasksPresenter;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.sdp.imapp.fix.Hack;

public class MyDoingPlaceLoader extends TaskLoader {
    /**
     * Selects preQueryOrders when true and queryOrders when false; the two-argument constructor
     * leaves it false.
     */
    private boolean mQueryLocal;

    public MyDoingPlaceLoader(AbsTodoTasksPresenter presenter, String targetUserCode) {
        super(presenter, targetUserCode);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MyDoingPlaceLoader(AbsTodoTasksPresenter presenter, String targetUserCode, boolean queryLocal) {
        super(presenter, targetUserCode);
        mQueryLocal = queryLocal;
    }

    @Override
    public MyDoingPlaceLoader loadTaskOrder() {
        // Resolves to "1,4,2", the ordinals of uncomfirm, doing and cancel.
        String condition = UNDO_CONDITION_4_MYPLACE;

        //本地查询模式
        if (mQueryLocal) {
            // Local mode queries with UserWrapper's current user id and ignores the target user
            // code given to the constructor.
            mPresenter.preQueryOrders(UserWrapper.getCurrentUserId(),
                    0,
                    0,
                    condition, "", ANCHOR);
        } else { //点亮模式
            mPresenter.queryOrders(getTargetUserCode(),
                    0,
                    0,
                    condition, "", ANCHOR);
        }

        return this;
    }

    /**
     * Returns null rather than this, so callers must not chain on or dereference the result for
     * this tab.
     */
    @Override
    public TaskLoader loadMoreTaskOrder(int finishPageCount) {
        //此TAB暂无翻页
        return null;
    }

}
