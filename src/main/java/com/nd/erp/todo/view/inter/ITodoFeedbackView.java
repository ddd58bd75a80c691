package com.nd.erp.todo.view.inter;

import com.nd.cloudoffice.library.mvp.BaseMvpView;

/**
 * 进度反馈页
 */
public interface ITodoFeedbackView extends BaseMvpView {
    /**
     * 反馈已提交，返回
     */
    void back();
}
