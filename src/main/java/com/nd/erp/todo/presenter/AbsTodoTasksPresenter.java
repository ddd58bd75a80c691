package com.nd.erp.todo.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.nd.erp.todo.common.CloudBizJSONRequest;
import com.nd.erp.todo.common.HttpParams;
import com.nd.erp.todo.common.SysContext;
import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.view.activity.TodoActionActivity;
import com.nd.erp.todo.view.inter.IAbsTodoTasksView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import rx.functions.Action1;

/**
 * 任务列表：查询任务单，结果交给列表页(onDataLoaded / onDataAdded)。
 */
public class AbsTodoTasksPresenter extends TodoPresenter<IAbsTodoTasksView> {
    /** 已完成任务每页条数 */
    public static final int PAGE_SIZE = 10;
    /** 从列表行打开的反馈页 */
    public static final int REQUEST_CODE_FEEDBACK = TodoActionActivity.REQUEST_CODE_END + 1;
    /**
     * Gson needs the full generic type here to build EnPeopleOrder objects instead of generic
     * maps.
     */
    private static final Type ORDERS = new TypeToken<List<EnPeopleOrder>>() {
    }.getType();

    /**
     * 列表行打开的操作页返回成功时，重新加载列表
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && isViewAttached()
                && requestCode >= TodoActionActivity.REQUEST_CODE_APPLY_DELAY && requestCode <= REQUEST_CODE_FEEDBACK) {
            getView().refresh();
        }
    }

    private Callable<List<EnPeopleOrder>> call(final String action, final HttpParams params) {
        return new Callable<List<EnPeopleOrder>>() {
            @Override
            public List<EnPeopleOrder> call() throws Exception {
                // The body is an empty map, serialized as {}; all inputs travel in the query
                // string.
                return CloudBizJSONRequest.send(SysContext.getServerUrl("ToDoList", action), params, new HashMap<>(), ORDERS);
            }
        };
    }

    private void load(String action, HttpParams params) {
        // Results reach the view only while it is attached. A null list, as from an empty reply,
        // is passed on unchanged.
        request(call(action, params), new Action1<List<EnPeopleOrder>>() {
            @Override
            public void call(List<EnPeopleOrder> orders) {
                getView().onDataLoaded(orders);
            }
        });
    }

    /**
     * @param type      1 我的任务(我执行)，0 我下达的
     * @param condition 列表条件序号，如 "1,4"
     * @param anchor    翻页锚点
     */
    public void queryOrders(String user, int type, int flag, String condition, String keyword, String anchor) {
        // A null keyword or anchor is sent as an empty value, not left out.
        load("GetPeopleOrders", new HttpParams().put("user", user).put("type", type).put("flag", flag)
                .put("condition", condition).put("keyword", keyword).put("anchor", anchor));
    }

    /**
     * 预加载(本地模式)：本服务没有本地缓存，与 queryOrders 同样向服务查询
     */
    public void preQueryOrders(String user, int type, int flag, String condition, String keyword, String anchor) {
        queryOrders(user, type, flag, condition, keyword, anchor);
    }

    /**
     * Shared by the first and later pages, so both use PAGE_SIZE 10; page is sent as given.
     */
    private HttpParams completed(String user, int type, int flag, int page) {
        return new HttpParams().put("user", user).put("type", type).put("flag", flag)
                .put("page", page).put("pageSize", PAGE_SIZE);
    }

    public void queryCompletedOrders(String user, int type, int flag, int page) {
        load("GetCompletedOrders", completed(user, type, flag, page));
    }

    public void queryCompletedMoreOrders(String user, int type, int flag, int page) {
        // Same request as queryCompletedOrders, but the orders go to onDataAdded.
        request(call("GetCompletedOrders", completed(user, type, flag, page)), new Action1<List<EnPeopleOrder>>() {
            @Override
            public void call(List<EnPeopleOrder> orders) {
                getView().onDataAdded(orders);
            }
        });
    }

    /**
     * @param statuses 任务单状态码，如 "10,30,40" 或 "'90'"
     */
    public void searchOrders(String user, int type, String keyword, String statuses, int page) {
        // statuses goes out as one URL-encoded parameter, so 10,30,40 becomes 10%2C30%2C40 in the
        // query.
        load("SearchOrders", new HttpParams().put("user", user).put("type", type).put("keyword", keyword)
                .put("status", statuses).put("page", page).put("pageSize", PAGE_SIZE));
    }
}
