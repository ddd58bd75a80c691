/*
 * Keeps task orders whose due date falls within a range fixed at construction.
 */
package com.nd.erp.todo.view.fragment.filter;

import com.nd.erp.todo.adapter.TodoTasksAdapter;
import com.nd.erp.todo.entity.EnPeopleOrder;

import java.util.Date;

/**
 * 要求完成时间在 [begin, end] 之内的任务单
 */
public class CompletedTimeFilter implements TodoTasksAdapter.Filter {
    private final Date mBegin;
    private final Date mEnd;

    public CompletedTimeFilter(Date begin, Date end) {
        mBegin = begin;
        mEnd = end;
    }

    @Override
    public boolean accept(EnPeopleOrder order) {
        Date date = order.getDemDate();
        // Both bounds are inclusive, so a due date equal to mEnd passes. An order with no due date
        // is rejected, and a null bound makes before or after throw.
        return date != null && !date.before(mBegin) && !date.after(mEnd);
    }
}
