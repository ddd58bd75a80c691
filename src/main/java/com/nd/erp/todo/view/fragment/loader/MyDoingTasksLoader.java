/*
 * Requests the unfinished-task list for this tab with UNDO_CONDITION_4_MYTASK, either as a preload
 * for the signed-in user or as a normal query for the target user, depending on a flag fixed at
 * construction. It differs from MyDoingPlaceLoader only in that condition and in passing 1 instead
 * of 0 as the second argument.
 */
package com.nd.erp.todo.view.fragment.loader;

import com.nd.erp.todo.presenter.AbsTodoTasksPresenter;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.sdp.imapp.fix.Hack;

public class MyDoingTasksLoader extends TaskLoader {
    /**
     * False unless the three-argument constructor sets it.
     */
    private boolean mQueryLocal;

    public MyDoingTasksLoader(AbsTodoTasksPresenter presenter, String targetUserCode) {
        super(presenter, targetUserCode);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MyDoingTasksLoader(AbsTodoTasksPresenter presenter, String targetUserCode, boolean queryLocal) {
        super(presenter, targetUserCode);
        mQueryLocal = queryLocal;
    }

    @Override
    public MyDoingTasksLoader loadTaskOrder() {
        // Resolves to "1,4"; the cancel ordinal 2 that MyDoingPlaceLoader adds is absent here.
        String condition = UNDO_CONDITION_4_MYTASK;

        //本地查询模式
        if (mQueryLocal) {
            mPresenter.preQueryOrders(UserWrapper.getCurrentUserId(),
                    1,
                    0,
                    condition, "", ANCHOR);
        } else { //点亮模式
            mPresenter.queryOrders(getTargetUserCode(),
                    1,
                    0,
                    condition, "", ANCHOR);
        }

        return this;
    }

    @Override
    public TaskLoader loadMoreTaskOrder(int finishPageCount) {
        //此TAB暂无翻页
        return null;
    }

}
