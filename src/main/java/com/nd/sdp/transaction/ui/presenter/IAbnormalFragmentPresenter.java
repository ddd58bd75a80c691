package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.ExceptionModel;

import java.util.List;

/**
 * My exception reports, a page at a time. Page 0 replaces the list, a later page is appended.
 */
public interface IAbnormalFragmentPresenter extends BasePresenter {

    interface IView {
        void setLoadFinish();

        void setRefreshingFinish();

        void loading(boolean show);

        void toast(String msg);

        void bindListData(List<ExceptionModel> list);

        void appendListData(List<ExceptionModel> list);
    }

    /**
     * @param states the report states to list
     * @param page   the page, from 0
     */
    void getTaskData(List<String> states, int page);
}
