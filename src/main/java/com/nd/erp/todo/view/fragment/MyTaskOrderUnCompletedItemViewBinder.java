/*
 * Binds an open task order into a recycled list row. Its two swipe menu items are wired to the
 * feedback and apply-delay screens, both started from the presenter's Activity.
 */
package com.nd.erp.todo.view.fragment;

import android.view.View;

import com.nd.erp.recyclerview.swipe.SwipeItemLayout;
import com.nd.erp.todo.adapter.TodoTasksAdapter;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.presenter.AbsTodoTasksPresenter;
import com.nd.erp.todo.view.activity.TodoActionApplyDelayActivity;
import com.nd.erp.todo.view.activity.TodoFeedbackActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未完成任务行：标题、项目、要求完成时间(已过期时选中态显示)、下达人、进度；
 * 侧滑菜单为进度反馈和申请延期。
 */
public class MyTaskOrderUnCompletedItemViewBinder implements TodoTasksAdapter.ItemViewHolderBinder {
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Must be set through setPresenter before a menu item is tapped, because the click handlers
     * read it at that moment.
     */
    private AbsTodoTasksPresenter mPresenter;

    public MyTaskOrderUnCompletedItemViewBinder setPresenter(AbsTodoTasksPresenter presenter) {
        mPresenter = presenter;
        return this;
    }

    @Override
    public void onBindViewHolder(TodoTasksAdapter.TodoOrderHolder holder, int position, final EnPeopleOrder order) {
        holder.title.setText(order.getXmName());
        holder.project.setText(order.getProjectName());
        Date end = order.getDemDate();
        holder.time.setText(end == null ? "" : mFormat.format(end));
        // The selected state marks an overdue row. A due time one minute before now is selected,
        // while a future or missing one is not.
        holder.time.setSelected(end != null && end.before(new Date()));
        holder.placer.setText(order.getOuPersonName());
        // The int cast drops any fractional part of the percent.
        holder.progress.setText(String.format(Locale.getDefault(), "%d%%", (int) order.getlXMPercent()));
        holder.menuFeedback.setVisibility(View.VISIBLE);
        holder.menuDelay.setVisibility(View.VISIBLE);
        ((SwipeItemLayout) holder.itemView).setSwipeEnable(true);
        // Listeners are replaced on every bind, so a recycled row acts on the order it currently
        // shows.
        holder.menuFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the Activity rather than a fragment, so the result reaches that
                // Activity's onActivityResult with its request code unchanged.
                TodoFeedbackActivity.startForResult(mPresenter.getActivity(), order, AbsTodoTasksPresenter.REQUEST_CODE_FEEDBACK);
            }
        });
        holder.menuDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoActionApplyDelayActivity.startForResult(mPresenter.getActivity(), order);
            }
        });
    }
}
