/*
 * Keeps task orders that belong to the project with the given code.
 */
package com.nd.erp.todo.view.fragment.filter;

import android.text.TextUtils;

import com.nd.erp.todo.adapter.TodoTasksAdapter;
import com.nd.erp.todo.entity.EnPeopleOrder;

/**
 * 属于某项目(编码)的任务单
 */
public class ProjectFilter implements TodoTasksAdapter.Filter {
    private final String mProjectCode;

    public ProjectFilter(String projectCode) {
        mProjectCode = projectCode;
    }

    @Override
    public boolean accept(EnPeopleOrder order) {
        // TextUtils.equals treats two nulls as equal, so a null filter code keeps orders that have
        // no project code.
        return TextUtils.equals(mProjectCode, order.getProjectCode());
    }
}
