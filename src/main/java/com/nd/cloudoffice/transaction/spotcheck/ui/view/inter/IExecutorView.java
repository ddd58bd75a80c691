package com.nd.cloudoffice.transaction.spotcheck.ui.view.inter;

import com.nd.cloudoffice.trans.library.bean.Executor;

import java.util.List;

/**
 * The executor chooser as its presenter sees it.
 */
public interface IExecutorView {
    void loading(boolean loading);

    void toast(int strRes);

    void toast(String msg);

    void updateGroupExecutors(List<Executor> executors);

    void tanrsformTaskSuccess(String idTemplate);
}
