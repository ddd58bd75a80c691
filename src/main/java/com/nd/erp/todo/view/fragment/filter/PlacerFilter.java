/*
 * Keeps task orders placed by the person with the given code.
 */
package com.nd.erp.todo.view.fragment.filter;

import android.text.TextUtils;

import com.nd.erp.todo.adapter.TodoTasksAdapter;
import com.nd.erp.todo.entity.EnPeopleOrder;

/**
 * 由某人(人员编码)下达的任务单
 */
public class PlacerFilter implements TodoTasksAdapter.Filter {
    private final String mPlacerCode;

    public PlacerFilter(String placerCode) {
        mPlacerCode = placerCode;
    }

    @Override
    public boolean accept(EnPeopleOrder order) {
        // TextUtils.equals treats two nulls as equal, so a null filter code keeps orders that have
        // no placer code.
        return TextUtils.equals(mPlacerCode, order.getOuPersonCode());
    }
}
