package com.nd.erp.todo.presenter;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.nd.erp.todo.common.CloudBizJSONRequest;
import com.nd.erp.todo.common.HttpParams;
import com.nd.erp.todo.common.SysContext;
import com.nd.erp.todo.entity.EnPeopleFeedback;
import com.nd.erp.todo.entity.EnTaskReason;
import com.nd.erp.todo.view.UserWrapper;
import com.nd.erp.todo.view.inter.ITodoActionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.functions.Action1;

/**
 * 任务操作：延期申请与批准
 */
public class TodoActionPresenter extends TodoPresenter<ITodoActionView> {

    public void loadOperateReason(final String type) {
        request(new Callable<List<EnTaskReason>>() {
            @Override
            public List<EnTaskReason> call() throws Exception {
                // type goes in the query and the body is {}; the TypeToken keeps the element type,
                // so EnTaskReason objects are built.
                return CloudBizJSONRequest.send(SysContext.getServerUrl("ToDoList", "GetOperateReasons"),
                        new HttpParams().put("type", type), new HashMap<>(), new TypeToken<List<EnTaskReason>>() {
                        }.getType());
            }
        }, new Action1<List<EnTaskReason>>() {
            @Override
            public void call(List<EnTaskReason> reasons) {
                getView().onOperateReasonLoaded(reasons);
            }
        });
    }

    public void loadFeedback(final String code) {
        request(new Callable<EnPeopleFeedback>() {
            @Override
            public EnPeopleFeedback call() throws Exception {
                return CloudBizJSONRequest.sendForEntity(SysContext.getServerUrl("ToDoList", "GetDelayFeedback"),
                        new HttpParams().put("code", code), new HashMap<>(), EnPeopleFeedback.class);
            }
        }, new Action1<EnPeopleFeedback>() {
            @Override
            public void call(EnPeopleFeedback feedback) {
                // A null result, as from an empty reply, is ignored and not shown.
                if (feedback != null) {
                    getView().onFeedbackLoaded(feedback);
                }
            }
        });
    }

    private void operate(final String action, final Map<String, Object> body) {
        // Adds the current user as personCode to the caller's own map before sending, so both
        // actions carry it.
        body.put("personCode", UserWrapper.getCurrentUserId());
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return CloudBizJSONRequest.sendForEntity(SysContext.getServerUrl("ToDoList", action),
                        new HttpParams(), body, Boolean.class);
            }
        }, new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                if (Boolean.TRUE.equals(ok)) {
                    getView().onOperateSuccess();
                }
            }
        });
    }

    /**
     * @param endTime 申请的完成时间 "yyyy-MM-dd HH:mm"
     */
    public void applyDelay(Activity activity, String ouPersonCode, String code, String endTime, String reason) {
        // endTime is sent as the given string rather than a Date, so it keeps its yyyy-MM-dd HH:mm
        // form.
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("ouPersonCode", ouPersonCode);
        body.put("endTime", endTime);
        body.put("reason", reason);
        operate("ApplyDelay", body);
    }

    /**
     * @param dfTime 批准的完成时间 "yyyy-MM-dd HH:mm:ss"
     */
    public void acceptDelay(Activity activity, String cPersonCode, String code, String dfTime) {
        // Both cPersonCode and the current user's personCode, which operate adds, are sent.
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("cPersonCode", cPersonCode);
        // The approved time goes out under the key fTime as the caller's text, in the same form as
        // the Gson date pattern.
        body.put("fTime", dfTime);
        operate("AcceptDelay", body);
    }
}
