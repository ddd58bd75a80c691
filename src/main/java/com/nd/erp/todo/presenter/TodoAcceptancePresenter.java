/*
 * Submits an acceptance for a task order and opens the attachment page. examTodo posts the order
 * code, user, text and uploaded files as a JSON body to ExamTodo. It closes the page only when the
 * server answers true.
 */
package com.nd.erp.todo.presenter;

import android.app.Activity;

import com.nd.erp.todo.common.CloudBizJSONRequest;
import com.nd.erp.todo.common.HttpParams;
import com.nd.erp.todo.common.SysContext;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.entity.EnUploadResult;
import com.nd.erp.todo.view.activity.TodoAttachmentActivity;
import com.nd.erp.todo.view.inter.ITodoAcceptanceView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.functions.Action1;

/**
 * 验收：提交验收意见和附件，任务结束
 */
public class TodoAcceptancePresenter extends TodoPresenter<ITodoAcceptanceView> {

    public void examTodo(EnPeopleOrder order, String userId, String content, List<EnUploadResult> files) {
        final Map<String, Object> body = new HashMap<>();
        body.put("code", order.getCode());
        body.put("personCode", userId);
        body.put("memo", content);
        // files is serialized as a list of EnUploadResult with the shared Gson date pattern.
        body.put("files", files);
        request(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return CloudBizJSONRequest.sendForEntity(SysContext.getServerUrl("ToDoList", "ExamTodo"),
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

    public void requestAttachments(Activity activity, EnPeopleOrder order) {
        // Passes the activity's toString as the attachment key, with the same arguments as the
        // feedback page.
        TodoAttachmentActivity.startForResult(activity, activity.toString(), true);
    }
}
