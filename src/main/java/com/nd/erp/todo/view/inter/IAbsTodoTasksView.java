package com.nd.erp.todo.view.inter;

import com.nd.cloudoffice.library.mvp.BaseMvpView;
import com.nd.erp.todo.entity.EnPeopleOrder;

import java.util.List;

public interface IAbsTodoTasksView extends BaseMvpView {

    // 正在加载更多完成任务
    void queryCompletedMoreOrders(int anchor);

    /**
     * 加载数据(完成任务)
     */
    void queryCompletedOrders();

    /**
     * 加载数据（待办任务）
     */
    void queryTodoOrders();

    /**
     * 预加载待办任务
     */
    void preQueryTodoOrders();

    /**
     * 加载任务通知
     */
    void onDataLoaded(List<EnPeopleOrder> data);

    /**
     * 加载完成任务通知
     */
    void onDataAdded(List<EnPeopleOrder> more);

    /**
     * 任务状态
     */
    int getTaskStatus();

    void refresh();
}
