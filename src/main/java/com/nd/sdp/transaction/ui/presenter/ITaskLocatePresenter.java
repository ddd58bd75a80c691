/*
 * Declares a presenter that turns a params string into a TaskLocation. Its view receives the
 * location, or the Throwable on failure, plus loading state and messages.
 */
package com.nd.sdp.transaction.ui.presenter;

import com.nd.sdp.transaction.sdk.bean.TaskLocation;

public interface ITaskLocatePresenter extends BasePresenter {
    interface IView {
        void loading(boolean show);

        void getAddressSuccess(TaskLocation taskLocation);

        void getAddressFail(Throwable throwable);

        void toast(String s);
    }

    /**
     * 根据经纬度获取地理位置
     *
     * @param params params
     */
    void getAddressDetail(String params);

    /**
     * 获取返回的地址
     *
     * @param params params
     */
    void getAddressDetailResult(String params);


}
