package com.nd.erp.todo.view.inter;

import com.nd.cloudoffice.library.mvp.BaseMvpView;

/**
 * 验收页
 */
public interface ITodoAcceptanceView extends BaseMvpView {
    /**
     * 验收已提交，返回
     */
    void back();
}
