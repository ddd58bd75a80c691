/*
 * Binds a finished task order into a recycled list row. It shows the finish time and a fixed 100%
 * progress, hides both swipe menu items and turns swiping off.
 */
package com.nd.erp.todo.view.fragment;

import android.view.View;

import com.nd.erp.recyclerview.swipe.SwipeItemLayout;
import com.nd.erp.todo.adapter.TodoTasksAdapter;
import com.nd.erp.todo.entity.EnPeopleOrder;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 已完成任务行：标题、项目、完成时间、下达人；没有操作菜单
 */
public class MyTaskOrderCompletedItemViewBinder implements TodoTasksAdapter.ItemViewHolderBinder {
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    public void onBindViewHolder(TodoTasksAdapter.TodoOrderHolder holder, int position, EnPeopleOrder order) {
        holder.title.setText(order.getXmName());
        holder.project.setText(order.getProjectName());
        holder.time.setText(order.getFinishDate() == null ? "" : mFormat.format(order.getFinishDate()));
        // Rows are recycled, and the uncompleted binder marks overdue times as selected, so that
        // state is cleared here.
        holder.time.setSelected(false);
        holder.placer.setText(order.getOuPersonName());
        holder.progress.setText("100%");
        // Both menu items are hidden, and swiping is turned off, because a recycled row may still
        // carry an uncompleted row's menu.
        holder.menuFeedback.setVisibility(View.GONE);
        holder.menuDelay.setVisibility(View.GONE);
        ((SwipeItemLayout) holder.itemView).setSwipeEnable(false);
    }
}
