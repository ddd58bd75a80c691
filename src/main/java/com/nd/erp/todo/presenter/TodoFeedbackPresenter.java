/*
 * Submits progress feedback for a task order and opens the attachment page for it. feedback posts
 * the code, user, memo, progress and uploaded files to the Feedback action. It leaves the page
 * only when the server answers true.
 */
package com.nd.erp.todo.presenter;

import android.app.Activity;

import com.nd.erp.todo.common.CloudBizJSONRequest;
import com.nd.erp.todo.common.HttpParams;
import com.nd.erp.todo.common.SysContext;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.entity.EnUploadResult;
import com.nd.erp.todo.view.activity.TodoAttachmentActivity;
import com.nd.erp.todo.view.inter.ITodoFeedbackView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.functions.Action1;

/**
 * 进度反馈：提交进度、说明和附件
 */
public class TodoFeedbackPresenter extends TodoPresenter<ITodoFeedbackView> {

    public void feedback(EnPeopleOrder order, String userId, String memo, int progress, List<EnUploadResult> files) {
        final Map<String, Object> body = new HashMap<>();
        body.put("code", order.getCode());
        body.put("personCode", userId);
        body.put("memo", memo);
        // progress is sent as an int under percent; no range is checked here.
        body.put("percent", progress);
        // Each file is serialized with the shared Gson, with dates in yyyy-MM-dd HH:mm:ss.
        body.put("files", files);
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return CloudBizJSONRequest.sendForEntity(SysContext.getServerUrl("ToDoList", "Feedback"),
                        new HttpParams(), body, Boolean.class);
            }
        }, new Action1<Boolean>() {
            @Override
            public void call(Boolean ok) {
                if (Boolean.TRUE.equals(ok)) {
                    getView().back();
                }
            }
        });
    }

    /**
     * 打开本页的附件(以页面 toString 为键)，可添加、删除
     */
    public void requestAttachments(Activity activity, EnPeopleOrder order) {
        TodoAttachmentActivity.startForResult(activity, activity.toString(), true);
    }
}
