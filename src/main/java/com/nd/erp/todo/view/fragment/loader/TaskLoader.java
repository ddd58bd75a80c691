/*
 * Defines the common shape of the task list loaders: each holds a presenter and a target user
 * code, issues its query in loadTaskOrder, optionally fetches more in loadMoreTaskOrder, and
 * returns a loader for chaining. The condition strings sent to the presenter are built from
 * ListConditionFilter ordinals. An adapter filter can be attached and read back, but the shown
 * queries do not use it.
 */
package com.nd.erp.todo.view.fragment.loader;

import com.nd.erp.todo.adapter.TodoTasksAdapter;
import com.nd.erp.todo.presenter.AbsTodoTasksPresenter;
import com.nd.sdp.imapp.fix.Hack;

public abstract class TaskLoader {
    public static final int ANCHOR_REFRESH_DEFAULT = 0;
    /**
     * Concatenation gives "0,,,,", the refresh default followed by four empty comma-separated
     * slots.
     */
    public static final String ANCHOR = ANCHOR_REFRESH_DEFAULT + ",,,,";

    protected AbsTodoTasksPresenter mPresenter;
    private String mTargetUserCode;
    private TodoTasksAdapter.Filter mFilter;

    /**
     * 有效任务
     */
    public enum ListConditionFilter {
        /**
         * Ordinals run from 0 to 8 in declaration order and feed the condition strings below, so
         * inserting or reordering constants changes every value sent to the presenter.
         */
        all,
        uncomfirm,
        cancel,
        stop,
        doing,
        complete,
        finish,
        end,
        done;

        ListConditionFilter() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Evaluates to "6,8,", trailing comma included.
     */
    protected static final String ALREADY_CONDITION =   //结束|已完成
            ListConditionFilter.finish.ordinal() + "," +
            ListConditionFilter.done.ordinal() + ",";

    protected static final String UNDO_CONDITION_4_MYTASK =  //待确认|进行中
            ListConditionFilter.uncomfirm.ordinal() + "," +
            ListConditionFilter.doing.ordinal();

    protected static final String UNDO_CONDITION_4_MYPLACE =  //待办任务条件
            ListConditionFilter.uncomfirm.ordinal() + "," +
            ListConditionFilter.doing.ordinal() + "," +
            ListConditionFilter.cancel.ordinal();

    public TaskLoader(AbsTodoTasksPresenter presenter, String targetUserCode) {
        mPresenter = presenter;
        mTargetUserCode = targetUserCode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns this so the filter can be set inline while building a loader.
     */
    public TaskLoader setFilter(TodoTasksAdapter.Filter filter) {
        mFilter = filter;
        return this;
    }

    public TodoTasksAdapter.Filter getFilter() {
        return mFilter;
    }

    protected AbsTodoTasksPresenter getPresenter() {
        return mPresenter;
    }

    protected String getTargetUserCode() {
        return mTargetUserCode;
    }

    public abstract TaskLoader loadTaskOrder();

    public abstract TaskLoader loadMoreTaskOrder(int finishPageCount);
}
