/*
 * Plugs the transaction-flow feature into the app-factory host as a component. On init it loads
 * the service config to set the base URL and sync interval, subscribes to push, QR-scan, location
 * and course-progress events, and starts the CS service helper on the UI thread. afterInitByAsyn
 * then sets up the download manager and image loaders. goPage routes page names to activities or
 * to a statistics URL, and getPage returns wrappers for the main page or fragment. Incoming events
 * are forwarded mostly as EventBus posts or to JushReceiver; logout stops sync, releases the
 * database and clears the session and cached task list.
 */
package com.nd.sdp.transaction;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.commons.bus.EventBus;
import com.nd.app.factory.yawy.R;
import com.nd.android.sdp.common.photoviewpager.iml.ImageLoaderIniter;
import com.nd.android.sdp.dm.DownloadManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.constant.Permission;
import com.nd.sdp.transaction.receiver.JushReceiver;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.TransactionCourseProgress;
import com.nd.sdp.transaction.sdk.cs.SessionProvider;
import com.nd.sdp.transaction.sdk.cs.core.CsServiceHelper;
import com.nd.sdp.transaction.sdk.db.DBHelper;
import com.nd.sdp.transaction.sdk.http.TransactionHttpCom;
import com.nd.sdp.transaction.sdk.sync.ImmediatelySyncService;
import com.nd.sdp.transaction.sdk.sync.SyncConstants;
import com.nd.sdp.transaction.ui.activity.EquipmentHistoryActivity;
import com.nd.sdp.transaction.ui.activity.HomeActivity;
import com.nd.sdp.transaction.ui.activity.MainActivity;
import com.nd.sdp.transaction.ui.activity.MyAbnormalActivity;
import com.nd.sdp.transaction.ui.activity.StatisticsOverdueActivity;
import com.nd.sdp.transaction.ui.activity.TaskUnqualifiedActivity;
import com.nd.sdp.transaction.ui.activity.TransactionAuditDetailActivity;
import com.nd.sdp.transaction.ui.activity.TransactionDetailActivity;
import com.nd.sdp.transaction.ui.fragment.MainFragment;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.ContextUtil;
import com.nd.sdp.transaction.utils.SharedPreferenceHelper;
import com.nd.sdp.transaction.utils.TtsManagerManager;
import com.nd.sdp.transaction.utils.UniversalImageLoaderUtil;
import com.nd.sdp.transaction.utils.huawei.LoadedApkHuaWei;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import rx.functions.Action1;

public class TransactionToolComponent extends ComponentBase {
    public static String COMPONENT_ID;
    public static final String TRANSACTION_COMPONENT_ID = "com.nd.sdp.component.transaction-flow";

    public static final String PAGE_MAIN = "transaction_main_page";

    private static final String PAGE_MY_EXCEPTION = "transaction_my_exception";

    private static final String PAGE_DETAIL = "transaction_detail";

    public static final String PAGE_MAIN_FRAGMENT = "MainTransFragment";

    private static final String PARAM_TRANSACTION_ID = "transaction_id";
    private static final String PARAM_USER_IDENTITY = "user_identity";

    private static final String TAG = "TransactionToolComponen";

    private static final String PAGE_TRANSACTION_STATISTICS = "transaction_statistics";

    private static final String PAGE_TRANSACTION_UNQUALIFED = "transaction_unqualifiedTask";
    private static final String PAGE_TRANSACTION_OVERDUE = "transaction_overdueTask";

    private static final String PAGE_TRANSACTION_EQUIPMENT_HISTORY = "transaction_equipment_history_page";

    private static final String PAGE_TRANSACTION_EQUIPMENT_PAGE = "transaction_equipment_page";

    // The workload audit of a custom task (transaction_id is the task's id), opened by the
    // approvals: TransactionAuditDetailActivity.
    private static final String PAGE_TRANSACTION_WORKLOAD_AUDIT = "transaction_workload_audit";

    private static final String EVENT_GET_BUSINESS_COURSE_PROGRESS = "event_get_businesscourse_progress";

    private static final String EVENT_QRCODE_PROCESSCONTENT = "qrcode_processcontent";

    public static final String PUSH_EXTRA_FIELDS = "extra_fields";

    private static final String EVENT_QRCODE_PROCESSCONTENT_WITHIDENTIFICATION = "qrcode_processcontent_withidentification";

    private static final String EVENT_PUSH_RECEIVE = "onPushReceive";

    /**
     * Event name is the component id plus "/receivePush"; afterInit registers it with the handler
     * name onPushReceive.
     */
    private static final String EVENT_PUSH_TRANSACTION_TOOL = "com.nd.sdp.component.transaction-flow" + "/receivePush"; // com.nd.sdp.component.transaction-flow/receivePush

    /**
     * The three DISPOSE names equal their event names; they are passed as handler names to
     * registerEvent, while receiveEvent dispatches on the event string itself.
     */
    private static final String DISPOSE_QRCODE_PROCESSCONTENT = "qrcode_processcontent";

    private static final String DISPOSE_QRCODE_PROCESSCONTENT_WITHID = "qrcode_processcontent_withidentification";

    private static final String DISPOSE_BUSINESS_COURSE_PROGRESS = "event_get_businesscourse_progress";

    public TransactionToolComponent() {
        // Boolean.FALSE unboxes to false, so the println never runs; the branch only keeps a
        // reference to Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void afterInit() {
        super.afterInit();

        Log.d("afterInit", "afterInit----------------begin");

        // Set first so that page URLs built by getCmpPageUrl carry this component's real id from
        // here on.
        COMPONENT_ID = getId();
        // Loads the service config bean into TransationConfig before the sync interval and app id
        // are read below.
        setHostUrl();
        int termTime = 0;
        IConfigBean configBean = getComponentConfigBean();
        if (configBean != null) {
            // Yields 1800 when the property is absent; termTime stays 0 if there is no config
            // bean, which the check below covers.
            termTime = configBean.getPropertyInt("SyncIntervalTime", 30 * 60);
            // The app id is only stored when a component config bean exists; otherwise
            // TransationConfig keeps whatever it already had.
            String appId = AppFactory.instance().getEnvironment("appid", "");
            TransationConfig.setAppId(appId);
        }

        // Covers both a missing bean and an explicit 0, e.g. no bean → 0 → 1800 passed to
        // SyncConstants.setTermMinute.
        if (termTime == 0) {
            termTime = 30 * 60; // 未配置或配置为0时使用默认同步间隔
        }
        SyncConstants.setTermMinute(termTime);
        EventAspect.init(getContext());
        //订阅推送事件
        AppFactory.instance().registerEvent(getContext(), EVENT_PUSH_TRANSACTION_TOOL, getId(), EVENT_PUSH_RECEIVE, true);

        AppFactory.instance().registerEvent(getContext(), EVENT_QRCODE_PROCESSCONTENT,
                getId(), DISPOSE_QRCODE_PROCESSCONTENT, true);
        // 带标识的扫描二维码
        AppFactory.instance().registerEvent(getContext(), EVENT_QRCODE_PROCESSCONTENT_WITHIDENTIFICATION,
                getId(), DISPOSE_QRCODE_PROCESSCONTENT_WITHID, true);

        // receiver location
        AppFactory.instance().registerEvent(getContext(), "lbs_update_location_event", getId(), "onLocation", false);
        // 商业课学习事件订阅
        AppFactory.instance().registerEvent(getContext(), EVENT_GET_BUSINESS_COURSE_PROGRESS,
                getId(), DISPOSE_BUSINESS_COURSE_PROGRESS, true);

        // CsServiceHelper.init is posted to the UI thread through CommonUtil rather than run
        // directly in afterInit.
        CommonUtil.runOnUiThread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                CsServiceHelper.init(getContext());
            }
        });
    }

    @Override
    public void afterInitByAsyn() {
        super.afterInitByAsyn();
        // Library setup lives here, apart from afterInit, which only handles config and event
        // registration.
        DownloadManager.INSTANCE.init(getContext());
        UniversalImageLoaderUtil.init(getContext());
        ImageLoaderIniter.INSTANCE.init();

        // 华为系统签名校验异常的解决办法
        LoadedApkHuaWei.hookHuaWeiVerifier((Application) getContext().getApplicationContext());
    }

    /**
     * 设置环境
     */
    private void setHostUrl() {
        // The service bean fetched by component id is what sets the base URL; if the URL is still
        // empty afterwards, the host environment type is used instead.
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (null != configManager) {
            IConfigBean configBean = configManager.getServiceBean(getId()); // 获取中台配置数据
            if (null != configBean) {
                TransationConfig.INSTANCE.setConfigBean(configBean);
            }
        }

        if (TextUtils.isEmpty(TransationConfig.INSTANCE.getBaseUrl())) {
            TransationConfig.INSTANCE.setEnvType(getEnvironment());
        }
    }

    @Override
    public void onDestroy() {
        TtsManagerManager.instance().destroy();
    }

    @Override
    public void goPage(Context context, PageUri uri) {
        // TTS registration runs before the null checks, so it happens even when the call then
        // returns early.
        TtsManagerManager.instance().register(getContext());
        if (uri == null || context == null) {
            return;
        }
        String pageName = uri.getPageName();
        Log.e(TAG, "goPage pageName := " + pageName);

        // Any page call with parameters first hands its "data" value to the push processor, before
        // routing; data is null when that key is absent.
        if (uri.getParam() != null && uri.getParam().size() > 0) {
            String data = (String) uri.getParam().get("data");
            JushReceiver.processIMPushByNotification(ContextUtil.INSTANCE.getPluginContext(), data);
        }
        // The main, exception and detail names match case-insensitively; the later names use
        // equals and are case-sensitive.
        if (PAGE_MAIN.equalsIgnoreCase(pageName)) {
            HomeActivity.start(context);
        } else if (PAGE_MY_EXCEPTION.equalsIgnoreCase(pageName)) {
            Intent intent = new Intent(context, MyAbnormalActivity.class);
            context.startActivity(intent);
        } else if (PAGE_DETAIL.equalsIgnoreCase(pageName)) {
            goDetailActivity(context, uri);
        } else if (PAGE_TRANSACTION_STATISTICS.equals(pageName) && uri.getParam() != null && uri.getParam().size() > 0) {
            String dateStr = (String) uri.getParam().get("stat_date");
            String pageUri;
            pageUri = TransationConfig.INSTANCE.getTaskStatistics() +
                    "?dateStr=" + dateStr +
                    "&_maf_menu_ids=none";
            AppFactory.instance().goPage(ContextUtil.INSTANCE.getPluginContext(), pageUri);
        } else if (PAGE_TRANSACTION_UNQUALIFED.equals(pageName) && uri.getParam() != null) {//跳转到不合格任务列表
            String type = (String) uri.getParam().get("groupId");
            String date = (String) uri.getParam().get("dateStr");
            String startDate = (String) uri.getParam().get("fromDate");
            String endDate = (String) uri.getParam().get("toDate");
            TaskUnqualifiedActivity.start(ContextUtil.INSTANCE.getPluginContext(), type, date, startDate, endDate);
        } else if (PAGE_TRANSACTION_OVERDUE.equals(pageName) && uri.getParam() != null) {//跳转到超期任务列表
            String type = (String) uri.getParam().get("groupId");
            String date = (String) uri.getParam().get("dateStr");
            String startDate = (String) uri.getParam().get("fromDate");
            String endDate = (String) uri.getParam().get("toDate");
            StatisticsOverdueActivity.start(ContextUtil.INSTANCE.getPluginContext(), type, date, startDate, endDate);
        } else if (PAGE_TRANSACTION_EQUIPMENT_HISTORY.equals(pageName) && uri.getParam() != null) {//跳转到设备历史记录页
            String addressId = (String) uri.getParam().get("address_id");
            EquipmentHistoryActivity.start(ContextUtil.INSTANCE.getPluginContext(), addressId);
        } else if (PAGE_TRANSACTION_EQUIPMENT_PAGE.equals(pageName) && uri.getParam() != null) { //跳转到设备页
            Log.e(TAG, "goPage PAGE_TRANSACTION_EQUIPMENT_PAGE ");
            String addressId = (String) uri.getParam().get("address_id");
            String eqpmntAddressGroupId = (String) uri.getParam().get("equipmentAddress");
            MainActivity.start(ContextUtil.INSTANCE.getPluginContext(), addressId, eqpmntAddressGroupId);
        } else if (PAGE_TRANSACTION_WORKLOAD_AUDIT.equals(pageName)) {
            goAuditDetailActivity(context, uri.getParamHaveURLDecoder(PARAM_TRANSACTION_ID));
        }
    }

    /** The audit detail starts with the task, so the task is read from the service first. */
    private void goAuditDetailActivity(final Context context, String taskId) {
        // The activity needs a DailyTask, so it is fetched first; a null task and an error both
        // end in the same query-error toast instead of opening the page.
        TransactionHttpCom.getDailyTask(taskId).subscribe(new Action1<DailyTask>() {
            @Override
            public void call(DailyTask dailyTask) {
                if (dailyTask == null) {
                    Toast.makeText(context, R.string.transaction_feedback_query_error, Toast.LENGTH_SHORT).show();
                } else {
                    TransactionAuditDetailActivity.start(context, dailyTask);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "goAuditDetailActivity: ", throwable);
                Toast.makeText(context, R.string.transaction_feedback_query_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a MessageModel from the URL-decoded transaction id and user identity, then opens the
     * detail via startByCmp.
     */
    private void goDetailActivity(Context context, PageUri uri) {
        MessageModel model = new MessageModel();
        model.setTaskInstanceId(uri.getParamHaveURLDecoder(PARAM_TRANSACTION_ID));

        // Identity maps to the model type: missing, non-numeric or 0 gives 3; 16 stays 16; any
        // other number, e.g. 4, gives 8.
        int type = 0;
        String identity = uri.getParamHaveURLDecoder(PARAM_USER_IDENTITY);
        if (!TextUtils.isEmpty(identity) && CommonUtil.isNumeric(identity)) {
            type = Integer.valueOf(identity);
        }
        if (type == 0) {
            model.setType(3);
        } else if (type == 16) {
            model.setType(16);
        } else {
            model.setType(8);
        }

        TransactionDetailActivity.startByCmp(context, model);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri uri) {
        // Returns null for any other page name; the two names differ, so at most one branch fills
        // the wrapper.
        PageWrapper pageWrapper = null;
        if (uri.getPageName().equalsIgnoreCase(PAGE_MAIN)) {
            pageWrapper = new PageWrapper(MainActivity.class.getCanonicalName(), uri);
        }
        if (uri.getPageName().equalsIgnoreCase(PAGE_MAIN_FRAGMENT)) {
            pageWrapper = new PageWrapper(MainFragment.class.getName());
        }
        return pageWrapper;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {
    }

    @Override
    public void loginEvent(MapScriptable env) {
        super.loginEvent(env);
        // On login the cached permission state is released.
        Permission.releasePermission();
    }

    @Override
    public void logOutEvent(MapScriptable env) {
        super.logOutEvent(env);
        // Logout tears down in order: stop the immediate sync service, release the database
        // helper, clear the session, then null out the user's cached spot-check list.
        ImmediatelySyncService.stopService(getContext());
        DBHelper.releaseInstance(); // 释放数据库资源
        SessionProvider.getInstance().clearSession(); // 清除会话
        // The key includes the current user id, so only that user's cached list is cleared.
        SharedPreferenceHelper.getInstance().saveKey("spot_check_task_list" + CommonUtil.getCurrentUserId(), null); // 清除任务列表数据
    }

    @Override
    protected MapScriptable receiveEvent(Context context, String event, MapScriptable env) {
        // Both QR events share one handler; the handlers' return values are ignored and the super
        // result is always returned.
        if (!TextUtils.isEmpty(event) && context != null) {
            switch (event) {
                case EVENT_QRCODE_PROCESSCONTENT: // 扫描二维码
                    disposeQrcodeContent(context, env);
                    break;
                case EVENT_QRCODE_PROCESSCONTENT_WITHIDENTIFICATION: // 扫描二维码
                    disposeQrcodeContent(context, env);
                    break;
                case EVENT_GET_BUSINESS_COURSE_PROGRESS: // 上传courseId通知
                    Log.e("onBusinessss", "receiveEvent　onBusinessCourseProgress 111 ");
                    onBusinessCourseProgress(context, env);
                    break;
            }
        }
        return super.receiveEvent(context, event, env);
    }

    public static String getCmpPageUrl(String pageName) {
        return "cmp://" + TransactionToolComponent.COMPONENT_ID + "/" + pageName;
    }

    /**
     * 处理二维码扫描返回数据
     *
     * @param context 当前Activity上下文
     * @param par     扫描返回数据
     */
    private MapScriptable disposeQrcodeContent(Context context, MapScriptable par) {
        // Always returns null; an empty or null map stops before any cast.
        if (par == null || par.isEmpty()) {
            return null;
        }

        boolean result = (boolean) par.get("result");
        String identification = (String) par.get("identification");
        // A successful scan is posted to the main-menu bus event only when identification is
        // "transaction_main_call"; any other or missing identification goes to the address event.
        if (result) {
            if ("transaction_main_call".equals(identification)) {
                EventBus.postEvent("event_bus_main_menu_qrcode", (String) par.get("content"));
            } else {
                EventBus.postEvent("event_bus_receive_address_qrcode", (String) par.get("content"));
            }
        }

        // 扫描失败的，不进行展示
        return null;
    }

    /**
     * 上传courseId通知
     *
     * @param context 当前Activity上下文
     * @param par     返回数据
     */
    private void onBusinessCourseProgress(Context context, MapScriptable par) {
        if (par == null || par.isEmpty()) {
            return;
        }
        Log.e("onBusinessss", "onBusinessCourseProgress 111 ");

        // The course is posted even when courseId is empty, just without an id set.
        TransactionCourseProgress course = new TransactionCourseProgress();
        String courseId = (String) par.get("courseId");
        if (!TextUtils.isEmpty(courseId)) {
            Log.e(TAG, "courseId := " + courseId);
            course.setCourseId(courseId);
        }
        // Progress is cast straight to int from the event map.
        int progress = (int) par.get("progress");
        Log.e(TAG, "progress := " + progress);
        course.setProgress(progress);
        EventBus.postEvent("event_bus_business_course_progress", course);
    }

    /**
     * The payload kind is told apart by entry count: 3 entries is an error and is only logged, 2
     * entries posts the address, any other size is ignored.
     */
    public void onLocation(Context context, MapScriptable par) {
        if (par.size() == 3) {
            String error = par.get("error").toString();
            Log.d("lbs", error);
        }
        if (par.size() == 2) {
            String address = par.get("address").toString();
            EventBus.postEvent("event_get_location", address);
        }
    }

    /**
     * Always returns null; only a non-empty map is passed on to getPushData.
     */
    public MapScriptable onPushReceive(Context context, MapScriptable par) {
        if (par == null || par.isEmpty()) {
            return null;
        }
        getPushData(par);
        return null;
    }

    private void getPushData(MapScriptable par) {
        // If get returns null for extra_fields, toString throws NullPointerException, which is
        // caught and logged so the push is dropped.
        try {
            String result = par.get(PUSH_EXTRA_FIELDS).toString(); // 取push data里的extra_fields数据
            // Only a non-empty extra_fields string reaches JushReceiver, using the plugin context.
            if (!TextUtils.isEmpty(result)) {
                Log.e(TAG, "getPushData result:= " + result + "; ");
                JushReceiver.processIMPushByEvent(ContextUtil.INSTANCE.getPluginContext(), result);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException" + e);
        }
    }

}
