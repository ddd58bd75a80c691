/*
 * Declares the callbacks for the task action screens: quick urge phrases, operation reasons and
 * feedback loaded for display, plus a signal that an operation succeeded. OrderWrapper gathers the
 * task fields those screens need into one Serializable value. It can be built from either an
 * EnPeopleOrder or an EnToDoListItem, so either source gives the same shape. All of its fields are
 * Strings, a Date or an int, so the whole wrapper can be serialized into an Intent extra.
 */
package com.nd.erp.todo.view.inter;

import com.nd.cloudoffice.library.mvp.BaseMvpView;
import com.nd.erp.todo.entity.EnPeopleFeedback;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.entity.EnTaskReason;
import com.nd.erp.todo.entity.EnToDoListItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 任务操作页(延期申请、批准延期等)
 */
public interface ITodoActionView extends BaseMvpView {

    void onUrgeQuickMemoLoaded(List<String> result);

    void onOperateReasonLoaded(List<EnTaskReason> reasons);

    void onFeedbackLoaded(EnPeopleFeedback feedback);

    void onOperateSuccess();

    /**
     * 操作页需要的任务信息，可由任务单或待办事宜构造
     */
    class OrderWrapper implements Serializable {
        private String code;
        private String title;
        private Date endTime;
        private String inPersonCode;
        private String inPersonName;
        private String ouPersonCode;
        private String cPersonCode;
        private int delayTimes;

        /**
         * Copies the order's values at build time, so later changes to the order are not reflected
         * in the wrapper.
         */
        public static OrderWrapper build(EnPeopleOrder order) {
            OrderWrapper w = new OrderWrapper();
            w.code = order.getCode();
            w.title = order.getXmName();
            w.endTime = order.getDemDate();
            w.inPersonCode = order.getInPersonCode();
            w.inPersonName = order.getInPersonName();
            w.ouPersonCode = order.getOuPersonCode();
            w.cPersonCode = order.getcPersonCode();
            w.delayTimes = order.getDelayTimes();
            return w;
        }

        /**
         * Fills the same fields from the to-do item's getters. For example, getsBillCode becomes
         * code and getlDelayTimes becomes delayTimes.
         */
        public static OrderWrapper build(EnToDoListItem item) {
            OrderWrapper w = new OrderWrapper();
            w.code = item.getsBillCode();
            w.title = item.getsTitle();
            w.endTime = item.getdEndTime();
            w.inPersonCode = item.getsInPersonCode();
            w.inPersonName = item.getsInPersonName();
            w.ouPersonCode = item.getsOuPersonCode();
            w.cPersonCode = item.getsCPersonCode();
            w.delayTimes = item.getlDelayTimes();
            return w;
        }

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public Date getEndTime() {
            return endTime;
        }

        public String getInPersonCode() {
            return inPersonCode;
        }

        public String getInPersonName() {
            return inPersonName;
        }

        public String getOuPersonCode() {
            return ouPersonCode;
        }

        public String getCPersonCode() {
            return cPersonCode;
        }

        public int getDelayTimes() {
            return delayTimes;
        }
    }
}
