package com.nd.erp.todo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.erp.todo.view.activity.TodoHomeActivity;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

/**
 * 待办组件(com.nd.erp.todo)：它的页面打开待办首页；参数 userCode 给出时查看该人员的任务。
 */
public class ERPTodoComponent extends ComponentBase {

    @Override
    public void onInit() {
    }

    @Override
    public void onDestroy() {
    }

    private Intent pageIntent(Context context, PageUri pageUri) {
        Intent intent = new Intent(context, TodoHomeActivity.class);
        String userCode = pageUri.getParamHaveURLDecoder(TodoHomeActivity.KEY_USER_CODE);
        // Without the parameter, the extra is not set and the home page opens without a user code.
        if (userCode != null) {
            intent.putExtra(TodoHomeActivity.KEY_USER_CODE, userCode);
        }
        return intent;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        Intent intent = pageIntent(context, pageUri);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return new PageWrapper(TodoHomeActivity.class.getName(), pageUri);
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        // The result comes back to the callback's activity under the callback's request code.
        Activity activity = callBackListener.getActivityContext();
        activity.startActivityForResult(pageIntent(activity, pageUri), callBackListener.getRequestCode());
    }
}
