/*
 * Wraps the transaction service's REST endpoints in static calls. Each call fills a path template
 * through the shared placeholder pattern, prefixes the base URL from TransationConfig in build,
 * sends the request through ClientResource, and maps the JSON reply with one lazily built Gson.
 * Calls come in three shapes: blocking methods that throw ResourceException, RxUtil-wrapped Func0
 * calls that log failures and emit null, and Observable.create calls that route failures to
 * onError. The only shared state is the Gson instance and the placeholder pattern. The base URL is
 * read again on every request.
 */
package com.nd.sdp.transaction.sdk.http;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.AbnormalFeedbackInfo;
import com.nd.sdp.transaction.sdk.bean.AcceptanceFeedbackInfo;
import com.nd.sdp.transaction.sdk.bean.AppealStatistics;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.AuditModel;
import com.nd.sdp.transaction.sdk.bean.CountListModel;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.DailyTaskResponse;
import com.nd.sdp.transaction.sdk.bean.ExceptionModel;
import com.nd.sdp.transaction.sdk.bean.FeedbackListModel;
import com.nd.sdp.transaction.sdk.bean.Group;
import com.nd.sdp.transaction.sdk.bean.GroupIds;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.sdp.transaction.sdk.bean.MessageModel;
import com.nd.sdp.transaction.sdk.bean.Position;
import com.nd.sdp.transaction.sdk.bean.PriorityLevel;
import com.nd.sdp.transaction.sdk.bean.ResultGetVipUser;
import com.nd.sdp.transaction.sdk.bean.ServerListModel;
import com.nd.sdp.transaction.sdk.bean.Session;
import com.nd.sdp.transaction.sdk.bean.SpotCheckInfo;
import com.nd.sdp.transaction.sdk.bean.SpotCheckResult;
import com.nd.sdp.transaction.sdk.bean.SpotRule;
import com.nd.sdp.transaction.sdk.bean.StatisticsTaskResponse;
import com.nd.sdp.transaction.sdk.bean.SyncPutResultObj;
import com.nd.sdp.transaction.sdk.bean.TaskAddress;
import com.nd.sdp.transaction.sdk.bean.TaskAppeal;
import com.nd.sdp.transaction.sdk.bean.TaskExceptionFeedback;
import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.sdk.bean.TaskRemind;
import com.nd.sdp.transaction.sdk.bean.TaskTemplate;
import com.nd.sdp.transaction.sdk.bean.TaskTemplateV1;
import com.nd.sdp.transaction.sdk.bean.TaskVersionTime;
import com.nd.sdp.transaction.sdk.bean.TraceStatistic;
import com.nd.sdp.transaction.sdk.bean.TransactionCourse;
import com.nd.sdp.transaction.sdk.bean.TransactionV1;
import com.nd.sdp.transaction.sdk.bean.UncalimedTaskResponse;
import com.nd.sdp.transaction.sdk.bean.Unclaimed;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.bean.WorkloadAuditRequest;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.RxUtil;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 事务系统 接口
 */
public final class TransactionHttpCom {
    /**
     * Page size for searchTask, searchTransaction and searchAddress, which turn a page number into
     * an offset as page * PAGE_SIZE. Page 0 gives offset 0 and page 2 gives offset 60. The other
     * list calls send Constants.DEFAULT_PAGE_SIZE or a fixed size of 10 instead.
     */
    public static final int PAGE_SIZE = 30;
    /**
     * Log tag for the calls that catch ResourceException, log it and hand back null instead of
     * failing.
     */
    private static final String TAG = "TransactionHttpCom";

    /**
     * Envelope code that marks success. parseDailyTaskResponse, terminationAll and callers compare
     * a response's code with it, and putAbnormalFeedback checks the same literal inline.
     */
    public static final String SERVER_OK_CODE = "OK";
    public static final int TYPE_OVERDUE = 0;
    public static final int TYPE_ABNORMAL = 1;


    /**
     * Matches one brace placeholder such as {id} or {task_instance_id}: an opening brace, anything
     * except a closing brace, then the closing brace. replaceAll puts the same value into every
     * placeholder, while chained replaceFirst calls fill them one by one from the left. The
     * inserted value is used as a Matcher replacement string, so a $ or backslash in an id is read
     * as a group reference or escape, not copied as written.
     */
    private static final String regular = "\\{[^}]*\\}";
    /**
     * Single Gson shared by all parsing and body serialisation here, created on the first getGson
     * call. fromGson is the one path that builds its own Gson instead.
     */
    private static Gson mGson;

    public static Gson getGson() {
        if (mGson == null) {
            mGson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                            // Outgoing dates become a plain number of milliseconds since the
                            // epoch. For example, a Date at the epoch itself is written as 0 and
                            // not as a formatted string.
                            return new JsonPrimitive(src.getTime());
                        }
                    })
                    .excludeFieldsWithoutExposeAnnotation()
                    .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                        @Override
                        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                            // The Double is unboxed and compared with its long truncation, which
                            // is widened back to double. 3.0 equals 3, so it is written as 3. 3.5
                            // differs from 3, so it stays 3.5. NaN never compares equal, so it
                            // also keeps the double form.
                            return src == src.longValue() ?
                                    /*
                                     * 当double类型为整数时转为long
                                     */
                                    new JsonPrimitive(src.longValue()) : new JsonPrimitive(src);
                        }
                    })
                    .create();
        }
        return mGson;
    }

    /**
     * 禁止实例化此类
     */
    private TransactionHttpCom() {

    }

    /**
     * 获取是否订制用户接口有结果即为订制用户
     *
     * @return the result of get vip user
     * @throws ResourceException
     */
    public static ResultGetVipUser getIsVipUser() throws ResourceException {
        // This address is fixed in place and does not go through build, so the configured base URL
        // from TransationConfig plays no part in this call.
        StringBuffer stringBuffer = new StringBuffer("http://vip.service.example/v0.1");
        stringBuffer.append("/api/vip_users");
        ClientResource cr = ClientResourceFactory.build(stringBuffer.toString());
        // The typed get lets ClientResource map the reply to ResultGetVipUser itself, so the
        // shared Gson settings here do not apply.
        ResultGetVipUser result = cr.get(ResultGetVipUser.class);
        return result;
    }

    /**
     * feedback a daily task's abnormal feedback
     *
     * @param taskId
     * @param type
     * @param desc
     * @param imgs
     * @param video
     * @param audio
     * @return
     */
    public static DailyTask putAbnormalFeedback(String taskId, int type, String desc, List<ImageInfo> imgs, VideoInfo video, AudioInfo audio) throws ResourceException {
        String url = "/task_instances/{id}/abnormal_feedback";
        // The template has a single placeholder, so replaceAll simply puts taskId there. For
        // example, "t1" gives "/task_instances/t1/abnormal_feedback".
        url = url.replaceAll(regular, taskId);
        AbnormalFeedbackInfo feedbackInfo = new AbnormalFeedbackInfo(type, desc, imgs, video, audio);
        // The feedback bean is serialised with the shared Gson, so only its @Expose fields reach
        // the request body.
        ClientResource cr = build(url).addField(getGson().toJson(feedbackInfo));
        String result = cr.put();
        Gson gson = getGson();
        // The reply is read as a raw envelope instead of through parseObj because the code field
        // must be checked before the item is mapped.
        JsonObject jo = gson.fromJson(result, JsonObject.class);
        String code = jo.get("code").getAsString();
        // Any code other than OK is turned into a RuntimeException carrying the server's message.
        // It is not a ResourceException, so it passes through callers that catch only that type.
        if (!"OK".equals(code)) {
            String mesg = jo.get("message").getAsString();
            throw new RuntimeException(mesg);
        }
        JsonElement element = jo.get("item");
        // An OK envelope whose item is absent maps to null. That case is reported as a 422
        // ResourceException, so this method returns only a non-null DailyTask.
        DailyTask item = gson.fromJson(element, DailyTask.class);
        if (item == null) {
            throw new ResourceException(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY);
        }
        return item;
    }

    /**
     * feedback the daily task Acceptance information
     *
     * @param taskId
     * @param star
     * @param redo
     * @param realEndTime
     * @param desc
     * @param imgs
     * @param videos
     * @param audio
     * @return
     */
    public static DailyTaskResponse putTaskAcceptance(String taskId, int star, boolean redo, Long realEndTime, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) throws ResourceException {
        String url = "/task_instances/{id}/check";
        url = url.replaceAll(regular, taskId);
        // Star rating, redo flag, real end time, text and media are packed into one
        // AcceptanceFeedbackInfo, which becomes the PUT body.
        AcceptanceFeedbackInfo feedbackInfo = new AcceptanceFeedbackInfo(star, redo, realEndTime, desc, imgs, videos, audio);
        ClientResource cr = build(url).addField(getGson().toJson(feedbackInfo));
        String response = cr.put();
        // parseObj yields null for an empty reply body, so callers must handle a null response as
        // well as a non-OK code inside a returned one.
        return parseObj(response, DailyTaskResponse.class);
    }

    /**
     * feedback the daily task Acceptance information
     *
     * @param taskId
     * @return
     */
    public static DailyTaskResponse putTaskAcceptance(String taskId, JsonObject jsonObject) throws ResourceException {
        String url = "/task_instances/{id}/check";
        url = url.replaceAll(regular, taskId);
        // Sends a caller-built JsonObject to the same check endpoint. Because Gson writes
        // JsonObject through its tree adapter, none of its members are dropped by the @Expose
        // rule.
        ClientResource cr = build(url).addField(getGson().toJson(jsonObject));
        return parseObj(cr.put(), DailyTaskResponse.class);
    }

    /**
     * transfer the unclaimed daily task to a user
     *
     * @param taskId
     * @param userId
     * @return
     */
    public static UncalimedTaskResponse putTransformUnclaimedTask(String taskId, String userId) throws ResourceException {
        String url = "/task_instances/transform/{taskInstanceId}/{executorId}";
        // Two different placeholders need two values, so replaceFirst fills them in order. taskId
        // "t1" and userId "u9" give "/task_instances/transform/t1/u9". With replaceAll, both
        // placeholders would have received taskId.
        url = url.replaceFirst(regular, taskId)
                .replaceFirst(regular, userId);
        // The PUT carries no body; the task and the new executor are identified only by the path.
        return parseObj(build(url).put(), UncalimedTaskResponse.class);
    }

    /**
     * accept the unclaimed daily task
     *
     * @param taskId
     * @return
     */
    public static UncalimedTaskResponse putTakeUnclaimedTask(String taskId) throws ResourceException {
        String url = "/task_instances/{id}/take";
        url = url.replaceAll(regular, taskId);
        // Claims the task for the current session's user; the path carries only the task id and
        // the request has no body.
        return parseObj(build(url).put(), UncalimedTaskResponse.class);
    }

    /**
     * 提交或者不提交此任务的验收结果
     *
     * @param taskId 任务id
     * @param star   评价分数
     * @param redo   是否重做
     * @param realEndTime
     * @param desc   描述
     * @param imgs   图片
     * @param videos 视频
     * @param audio  音频
     * @return
     * @throws ResourceException
     */
    public static DailyTaskResponse putTaskAcceptanceAdmin(String taskId, int star, boolean redo, Long realEndTime, String desc, List<ImageInfo> imgs, List<VideoInfo> videos, AudioInfo audio) throws ResourceException {
        String url = "/task_instances/{id}/check/admin";
        url = url.replaceAll(regular, taskId);
        // Same body shape as putTaskAcceptance, but sent to the admin variant of the check
        // endpoint.
        AcceptanceFeedbackInfo feedbackInfo = new AcceptanceFeedbackInfo(star, redo, realEndTime, desc, imgs, videos, audio);
        ClientResource cr = build(url).addField(getGson().toJson(feedbackInfo));
        return parseObj(cr.put(), DailyTaskResponse.class);
    }

    /**
     * 获取常用任务列表
     *
     * @return 常用任务列表
     * @throws ResourceException if error
     */
    public static CountListModel<TaskTemplateV1> getCommonTask() throws ResourceException {
        // The anonymous TypeToken subclass keeps the generic argument TaskTemplateV1 at runtime,
        // so parseObj's Type overload can build the typed list model.
        return parseObj(build("/tasks/common_use").get(), new TypeToken<CountListModel<TaskTemplateV1>>() {}.getType());
    }

    /**
     * 搜索任务
     *
     * @param keyword 关键字
     * @param page    分页页码
     * @return 任务列表
     * @throws ResourceException 请求异常
     */
    public static CountListModel<TaskTemplateV1> searchTask(String keyword, int page) throws UnsupportedEncodingException, ResourceException {
        // Offset counts items, not pages: page 1 skips the first 30 results.
        int offset = page * PAGE_SIZE;
        // Always asks for a total count and limits results to tasks in the user's groups; only the
        // page window varies.
        String url = "/tasks?$count=true&in_my_group=true&$limit=" + PAGE_SIZE + "&$offset=" + offset;
        // The filter text is built first and then escaped as a whole, so the spaces and the %
        // signs around the keyword are percent-encoded in the query. Keyword "ab" gives the filter
        // "task_name like %ab% and task_type eq 0" before encoding. The second argument of
        // Uri.encode lists characters to leave unescaped.
        String condition = Uri.encode("task_name like %" + keyword + "% and task_type eq 0", "UTF-8");
        url += "&$filter=" + condition;
        return parseObj(build(url).get(), new TypeToken<CountListModel<TaskTemplateV1>>() {}.getType());
    }

    /**
     * 获取事务详情
     *
     * @param id 事务id
     * @return 事务详情
     * @throws ResourceException 请求异常
     */
    public static JsonObject getTransaction(String id) throws ResourceException {
        String url = "/transactions/{id}";
        url = url.replaceAll(regular, id);
        // Returned as a raw JsonObject, so callers read the transaction fields themselves instead
        // of getting a typed bean.
        return parseObj(build(url).get(), JsonObject.class);
    }

    /**
     * 获取任务实例的反馈历史
     *
     * @param taskInstanceId 任务实例id
     * @return 反馈历史列表
     */
    public static Observable<FeedbackListModel> getTransactionFeedbackHistory(final String taskInstanceId, final String createTime) {
        return RxUtil.toObservable(new Func0<FeedbackListModel>() {
            @Override
            public FeedbackListModel call() {
                String url = "/task_instances/{id}/feedback_history/";
                url = url.replaceAll(regular, taskInstanceId);
                // createTime is appended after the trailing slash without encoding. Id "t1" and
                // createTime "100" give "/task_instances/t1/feedback_history/100".
                url += createTime;
                FeedbackListModel responseList = null;
                try {
                    responseList = parseObj(build(url).get(), FeedbackListModel.class);
                } catch (ResourceException e) {
                    Log.e(TAG, "getTransactionFeedbackHistory: ", e);
                }
                return responseList;
            }
        });
    }

    /**
     * 获取常用事务列表
     *
     * @return 常用事务列表
     * @throws ResourceException 请求异常
     */
    public static CountListModel<TransactionV1> getCommonTransaction() throws ResourceException {
        return parseObj(build("/transactions/common_use").get(), new TypeToken<CountListModel<TransactionV1>>() {}.getType());
    }

    /**
     * 搜索事务
     *
     * @param keyword 关键字
     * @param page    分页页码
     * @return 事务列表
     * @throws ResourceException 请求异常
     */
    public static CountListModel<TransactionV1> searchTransaction(String keyword, int page) throws ResourceException {
        // The search criteria go in a POST body rather than the query string. state is always 0,
        // and offset follows the same page * PAGE_SIZE rule as searchTask.
        JsonObject param = new JsonObject();
        param.addProperty("state", 0);
        param.addProperty("transaction_name", keyword);
        param.addProperty("limit", PAGE_SIZE);
        param.addProperty("offset", page * PAGE_SIZE);
        String response = build("/transactions/list/base")
                .addField(getGson().toJson(param))
                .post();
        return parseObj(response, new TypeToken<CountListModel<TransactionV1>>() {}.getType());
    }

    /**
     * 搜索地址
     *
     * @param keyword 关键字
     * @param page    分页页码
     * @return 地址列表
     * @throws ResourceException 请求异常
     */
    public static CountListModel<TaskAddress> searchAddress(String keyword, int page) throws ResourceException {
        // The keyword is encoded because it is joined straight into the query. Page 1 asks for
        // limit 30 at offset 30.
        keyword = Uri.encode(keyword);
        String url = "/addresses?keyword=" + keyword + "&limit=" + PAGE_SIZE + "&offset=" + page * PAGE_SIZE;
        return parseObj(build(url).get(), new TypeToken<CountListModel<TaskAddress>>() {}.getType());
    }

    /**
     * 创建任务
     *
     * @param taskJo 任务
     * @return 任务实例
     * @throws ResourceException 请求异常
     */
    public static DailyTask createTask(JsonObject taskJo) throws ResourceException {
        // The caller's JsonObject is posted as the new instance; the reply is parsed as a bare
        // DailyTask with no code envelope.
        return parseObj(build("/task_instances").addField(getGson().toJson(taskJo)).post(), DailyTask.class);
    }

    /**
     * 向服务器反馈进度
     *
     * @param dailyTask 任务实例
     * @return result
     * @throws ResourceException 请求异常
     */
    public static DailyTaskResponse putTaskFeedback(DailyTask dailyTask) throws ResourceException {
        String url = "/task_instances/{id}/feedback/simple";
        // The id in the path comes from the same bean that is serialised as the body, so the bean
        // must already carry its server id.
        url = url.replaceAll(regular, dailyTask.getId());
        return parseObj(build(url).addField(getGson().toJson(dailyTask)).put(), DailyTaskResponse.class);
    }

    /**
     * 反馈离线进度
     *
     * @param taskInstance
     * @return
     * @throws ResourceException
     */
    public static DailyTaskResponse putTaskFeedbackOffline(DailyTask taskInstance) throws ResourceException {
        String url = "/task_instances/{id}/feedback/offline";
        // Same shape as putTaskFeedback, but aimed at the offline endpoint used for progress
        // recorded without a connection.
        url = url.replaceAll(regular, taskInstance.getId());
        return parseObj(build(url).addField(getGson().toJson(taskInstance)).put(), DailyTaskResponse.class);
    }

    /**
     * 将任务置顶/置顶
     *
     * @param task 上报任务实例
     * @return result
     */
    public static Observable<DailyTaskResponse> postTaskTop(final DailyTask task) {
        return RxUtil.toObservable(new Func0<DailyTaskResponse>() {
            @Override
            public DailyTaskResponse call() {
                String url = "/task_instances/{id}/top";
                // Pinning is a POST to the top sub-resource; deleteTaskTop uses the same path with
                // DELETE to undo it.
                url = url.replaceAll(regular, task.getId());
                DailyTaskResponse responseList = null;
                try {
                    // The whole task is sent as the body, even though the path already names it.
                    responseList = parseObj(build(url).addField(getGson().toJson(task)).post(), DailyTaskResponse.class);
                } catch (ResourceException e) {
                    Log.e(TAG, "postTaskTop: " + e);
                }
                return responseList;
            }
        });
    }

    /**
     * Reverses postTaskTop by sending DELETE to the same top path, still with the task as body. A
     * failure is logged and null is emitted instead of an error.
     */
    public static Observable<DailyTaskResponse> deleteTaskTop(final DailyTask task) {
        return RxUtil.toObservable(new Func0<DailyTaskResponse>() {
            @Override
            public DailyTaskResponse call() {
                String url = "/task_instances/{id}/top";
                url = url.replaceAll(regular, task.getId());
                DailyTaskResponse responseList = null;
                try {
                    responseList = parseObj(build(url).addField(getGson().toJson(task)).delete(), DailyTaskResponse.class);
                } catch (ResourceException e) {
                    Log.e(TAG, "deleteTaskTop: ", e);
                }
                return responseList;
            }
        });
    }

    /**
     * 获取小组数据
     *
     * @param groupId
     * @return
     */
    public static Observable<Group> getGroups(final String groupId) {
        return RxUtil.toObservable(new Func0<Group>() {
            @Override
            public Group call() {
                String url = "/groups/{id}";
                Group groups = null;
                // The group id fills the single placeholder of "/groups/{id}"; a failure gives a
                // null Group.
                url = url.replaceAll(regular, groupId);
                try {
                    groups = parseObj(build(url).get(), Group.class);
                } catch (ResourceException e) {
                    Log.e(TAG, "getGroups: ", e);
                }
                return groups;
            }
        });
    }

    /**
     * 获取职务
     *
     * @param parentId
     * @return
     */
    public static Observable<List<Position>> getPositionList(final String parentId) {
        return RxUtil.toObservable(new Func0<List<Position>>() {
            @Override
            public List<Position> call() {
                String url;
                // An empty parentId requests the full position list with no filter. Any other
                // value is encoded and sent as parent_id, so "" and a real id lead to different
                // endpoints' results.
                if (parentId.equals("")) {
                    url = "/positions";
                } else {
                    url = "/positions?parent_id=" + Uri.encode(parentId);
                }
                List<Position> positions = null;
                try {
                    positions = parseObj(build(url).get(), new TypeToken<List<Position>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "getPositionList: ", e);
                }
                return positions;

            }
        });
    }

    /**
     * 获取是否有小组管理权限
     *
     * @param uid
     * @return
     */
    public static Observable<List<String>> getPermissionList(final String uid) {
        return RxUtil.toObservable(new Func0<List<String>>() {
            @Override
            public List<String> call() {
                String url = "/users/{uid}/permissions";
                // The uid fills the path placeholder; the reply is a plain JSON array of
                // permission strings, read through a List<String> TypeToken.
                url = url.replaceAll(regular, uid);
                List<String> permissionList = null;

                try {
                    permissionList = parseObj(build(url).get(), new TypeToken<List<String>>() {
                    }.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "getPermissionList: ", e);
                }
                return permissionList;

            }
        });
    }

    /**
     * 获取校验规则
     *
     * @return
     */
    public static Observable<CountListModel<SpotRule>> getCheckRules() {
        // The request runs on a new thread and results are delivered on the Android main thread,
        // because of the subscribeOn and observeOn calls at the end of the chain.
        return Observable.create(new Observable.OnSubscribe<CountListModel<SpotRule>>() {
            @Override
            public void call(Subscriber<? super CountListModel<SpotRule>> subscriber) {
                try {
                    CountListModel<SpotRule> result = parseObj(build("/selective_check/rules").get(), new TypeToken<CountListModel<SpotRule>>() {}.getType());
                    // The check comes after the blocking request, so a subscriber that left during
                    // the call receives nothing. Emission is skipped, not the network call.
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(result);
                } catch (ResourceException e) {
                    // Unlike the Func0 wrappers, a failed request reaches the subscriber's onError
                    // here instead of being logged and turned into null.
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取全局提醒反馈数据
     */
    public static Observable<TaskRemind> getGlobalRemindFeedback() {
        return RxUtil.toObservable(new Func0<TaskRemind>() {
            @Override
            public TaskRemind call() {
                // Fetches the global reminder settings; the URL has no placeholder.
                String url = "/task_instances/global/warn";
                TaskRemind remind = null;
                try {
                    remind = parseObj(build(url).get(), TaskRemind.class);
                } catch (ResourceException e) {
                    Log.e(TAG, "getGlobalRemindFeedback: ", e);
                }
                return remind;
            }
        });
    }

    /**
     * 请求全局提醒
     *
     * @param taskRemind 提醒的内容
     * @return 提醒的结果
     */
    public static TaskRemind postRemindFeedback(TaskRemind taskRemind) throws ResourceException {
        String url = "/task_instances/warn";
        // build(url, obj) serialises the reminder into the POST body with the shared Gson before
        // sending.
        return parseObj(build(url, taskRemind).post(), new TypeToken<TaskRemind>() {}.getType());
    }

    /**
     * 请求任务提醒
     *
     * @param task
     * @return
     */
    public static Observable<DailyTask> postReminder(final DailyTask task) {
        return Observable.create(new Observable.OnSubscribe<DailyTask>() {
            @Override
            public void call(Subscriber<? super DailyTask> subscriber) {
                String url = "/task_instances/{id}/reminder";
                // The task's own id fills the placeholder, and the whole task is posted as the
                // body.
                url = url.replaceAll(regular, task.getId());

                try {
                    DailyTaskResponse taskResponse = parseObj(build(url).addField(getGson().toJson(task)).post(),
                            DailyTaskResponse.class);
                    // The envelope is unpacked by parseDailyTaskResponse, which also ends the
                    // stream, so no onCompleted follows here.
                    parseDailyTaskResponse(subscriber, taskResponse);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns a DailyTaskResponse envelope into stream events. When the code is OK, the inner item
     * is emitted. When the code is not OK and a message exists, the message becomes an Exception
     * through onError. A null response, or a non-OK code with an empty message, emits nothing and
     * just completes. If the subscriber has already unsubscribed, nothing is sent at all.
     */
    private static void parseDailyTaskResponse(Subscriber<? super DailyTask> subscriber, DailyTaskResponse taskResponse) {
        if (RxUtil.isUnSubscribed(subscriber)) {
            return;
        }
        // The null check comes first so a missing body cannot cause a null dereference on getCode.
        if (taskResponse != null && SERVER_OK_CODE.equals(taskResponse.getCode())) {
            subscriber.onNext(taskResponse.getItem());
        } else if (taskResponse != null && !TextUtils.isEmpty(taskResponse.getMessage())) {
            subscriber.onError(new Exception(taskResponse.getMessage()));
        }
        // Reached for all three outcomes, so the stream always ends once a subscriber is still
        // present.
        subscriber.onCompleted();
    }

    /**
     * 任务转派
     *
     * @param task
     * @return
     */
    public static Observable<DailyTask> redistribution(final DailyTask task) {
        return Observable.create(new Observable.OnSubscribe<DailyTask>() {
            @Override
            public void call(Subscriber<? super DailyTask> subscriber) {
                String url = "/task_instances/{task_instance_id}/redistribution";
                // The template's placeholder is named task_instance_id, but the single-placeholder
                // replaceAll fills it with the task's id all the same.
                url = url.replaceAll(regular, task.getId());
                try {
                    DailyTaskResponse taskResponse = parseObj(build(url).addField(getGson().toJson(task)).put(),
                            DailyTaskResponse.class);
                    parseDailyTaskResponse(subscriber, taskResponse);

                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 任务终止接口
     *
     * @param groupIds 小组ID列表
     * @param reason   终止的理由
     * @param executorId
     * @return 终止数目
     */
    public static Observable<Integer> terminationAll(final List<String> groupIds, final long executorId, final String reason) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                final StringBuilder path = new StringBuilder();
                // The group count decides the group_id value: none means an error, one means that
                // id, and more than one means the literal "all".
                final int groupSize = groupIds.size();
                if (groupSize == 0) {
                    // With no groups, no request is sent, and the subscriber gets an error at
                    // once.
                    subscriber.onError(new Exception("group ids is empty"));
                    return;
                } else if (groupSize == 1) {
                    path.append(groupIds.get(0));
                } else {
                    // For several groups, the individual ids are not sent; the server receives
                    // "all" in their place.
                    path.append("all");
                }
                String url = "/task_instances?group_id={group_id}";
                url = url.replaceAll(regular, path.toString());
                // The builder is cleared and reused to hold the full URL, so the optional
                // parameters below are appended after the filled group_id.
                path.delete(0, path.length());
                path.append(url);

                // Only a positive executor id narrows the termination to one person; zero or
                // negative leaves it at group scope.
                if (executorId > 0) {
                    path.append("&executor_id=").append(executorId);
                }
                if (!TextUtils.isEmpty(reason)) {
                    // The reason is free text, so it is encoded. An empty or null reason omits the
                    // parameter entirely.
                    path.append("&reason=").append(Uri.encode(reason));
                }
                // The date is the device's current day in yyyy-MM-dd form, computed at
                // subscription time and not when the Observable was created.
                path.append("&date=").append(TimeUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
                path.append("&recur=").append(true);
                try {
                    // The DELETE reply holds one envelope per affected instance, read as a
                    // ServerListModel of DailyTaskResponse.
                    ServerListModel<DailyTaskResponse> taskResponseListModel = parseObj(build(path.toString())
                            .delete(), new TypeToken<ServerListModel<DailyTaskResponse>>() {}.getType());
                    int successSize = 0;
                    // Only envelopes whose code is OK are counted. Three returned items with two
                    // OK codes emit 2. A missing list emits 0, not an error.
                    if (taskResponseListModel != null && taskResponseListModel.getItems() != null) {
                        for (DailyTaskResponse response : taskResponseListModel.getItems()) {
                            if (SERVER_OK_CODE.equals(response.getCode())) {
                                successSize++;
                            }
                        }
                    }
                    subscriber.onNext(successSize);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();


            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消终止
     *
     * @param task
     * @param mode
     * @param reason
     * @return
     */
    public static Observable<String> deleteTermination(final DailyTask task, final String mode, final String reason) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = "/task_instances/{task_instance_id}";
                url = url.replaceAll(regular, task.getId());
                // mode is appended as given, while reason is encoded. Task "t1", mode "a" and
                // reason "x y" give "/task_instances/t1?mode=a&reason=x%20y".
                url += "?mode=" + mode + "&reason=" + Uri.encode(reason);

                try {
                    DailyTaskResponse result = parseObj(build(url).addField(getGson().toJson(task)).delete(), DailyTaskResponse.class);

                    // Emits only the envelope's code string, such as OK, leaving callers to judge
                    // success from it.
                    subscriber.onNext(result.getCode());

                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取session 里面的ｉｄ信息
     */
    public static Observable<Session> getSession() {
        return Observable.create(new Observable.OnSubscribe<Session>() {
            @Override
            public void call(Subscriber<? super Session> subscriber) {
                // This Observable sets no schedulers, so the request runs on whatever thread
                // subscribes. onCompleted is sent only after a successful emission, not after
                // onError.
                String url = "/session";

                try {
                    Session result = parseObj(build(url).get(), Session.class);

                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Blocking form of getSession that runs on the calling thread. A ResourceException is printed
     * and null is returned, so callers must not run it on the main thread and must handle null.
     */
    public static Session getSessionBySync() {
        String url = "/session";

        Session result = null;
        try {
            result = parseObj(build(url).get(), Session.class);
        } catch (ResourceException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取任务实例信息
     */
    public static Observable<DailyTask> getDailyTask(final String taskId) {
        return RxUtil.toObservable(new Func0<DailyTask>() {
            @Override
            public DailyTask call() {
                String url = "/task_instances/{id}";
                // The task id fills the single placeholder; a failed request is logged and emitted
                // as null.
                url = url.replaceAll(regular, taskId);

                DailyTask result = null;
                try {
                    result = parseObj(build(url).get(), DailyTask.class);
                } catch (ResourceException e) {
                    Log.e(TAG, "getDailyTask: ", e);
                }
                return result;
            }
        });

    }

    /**
     * 根据用户ＩＤ获取一段时间的消息提醒
     */
    public static Observable<ServerListModel<MessageModel>> getAllMessages(final long version) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<MessageModel>>() {
            @Override
            public ServerListModel<MessageModel> call() {
                String url = "/messages/{user_id}/warn_instances/create_time_after/";
                // The current user's id from CommonUtil fills the placeholder, and version is
                // appended after the trailing slash. User 42 and version 100 give
                // "/messages/42/warn_instances/create_time_after/100".
                url = url.replaceAll(regular, String.valueOf(CommonUtil.getCurrentUserId())) + String.valueOf(version);
                ServerListModel<MessageModel> result = null;
                try {
                    result = parseObj(build(url).get(), new TypeToken<ServerListModel<MessageModel>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "getAllMessages: ", e);
                }

                return result;
            }

        });
    }

    /**
     * 已读消息
     *
     * @param id
     * @return
     */
    public static Observable<Integer> putMessageRead(final String id) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String url = "/messages/{user_id}/warn_instances/{id}/read";
                // The user id goes into the first placeholder and the message id into the second.
                // Swapping these two lines would swap their positions in the path.
                url = url.replaceFirst(regular, String.valueOf(CommonUtil.getCurrentUserId()));
                url = url.replaceFirst(regular, id);
                try {
                    Integer result = parseObj(build(url).put(), Integer.class);
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(result);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 已读消息
     *
     * @param taskId
     * @return
     */
    public static Observable<Integer> putMessageReadByTaskId(final String taskId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String url = "/messages/{user_id}/task_instances/{task_instance_id}/read";
                // Same two-step fill as putMessageRead, but the second value is a task instance
                // id, marking all of that task's messages as read.
                url = url.replaceFirst(regular, String.valueOf(CommonUtil.getCurrentUserId()));
                url = url.replaceFirst(regular, taskId);
                try {
                    Integer result = parseObj(build(url).put(), Integer.class);
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(result);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 全部已读
     *
     * @return result
     */
    public static Observable<Integer> putReadAllMsg() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Marks every message as read; the reply body is parsed as a plain Integer.
                String url = "/messages/warn_instances/read";
                try {
                    Integer result = parseObj(build(url).put(), Integer.class);
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(result);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取当前登录用户所属的小组列表
     *
     * @return
     */
    public static Observable<ServerListModel<Group>> getGroupsBelong() {
        return Observable.create(new Observable.OnSubscribe<ServerListModel<Group>>() {
            @Override
            public void call(Subscriber<? super ServerListModel<Group>> subscriber) {
                try {
                    // Lists the groups the signed-in user belongs to; the user is identified by
                    // the session, not by a parameter.
                    ServerListModel<Group> response = parseObj(build("/groups/belong").get(),
                            new TypeToken<ServerListModel<Group>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询任务管理员所管理的小组列表
     *
     * @return
     */
    public static Observable<ServerListModel<Group>> getGroupsManagement() {
        return Observable.create(new Observable.OnSubscribe<ServerListModel<Group>>() {
            @Override
            public void call(Subscriber<? super ServerListModel<Group>> subscriber) {
                try {
                    // Same shape as getGroupsBelong, but for the groups the user manages.
                    ServerListModel<Group> response = parseObj(build("/groups/management").get(),
                            new TypeToken<ServerListModel<Group>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取一个小组群的用户列表
     */
    public static Observable<ServerListModel<User>> getGroupsUsers(final GroupIds groupIds) {
        return Observable.create(new Observable.OnSubscribe<ServerListModel<User>>() {
            @Override
            public void call(Subscriber<? super ServerListModel<User>> subscriber) {
                try {
                    // The GroupIds bean is posted as the body through build(url, obj), so only its
                    // @Expose fields are sent.
                    ServerListModel<User> response = parseObj(build("/groups/users",groupIds).post(),
                            new TypeToken<ServerListModel<User>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询执行人
     * 选择推送通知接受人，可以根据此接口查询
     *
     * @param groupId
     * @return
     */
    public static Observable<ServerListModel<User>> getGroupsPerformers(final String groupId) {
        return Observable.create(new Observable.OnSubscribe<ServerListModel<User>>() {
            @Override
            public void call(Subscriber<? super ServerListModel<User>> subscriber) {

                try {
                    String url = "/groups/{id}/performers";
                    // The group id fills the placeholder; the reply lists the users who can
                    // execute that group's tasks.
                    url = url.replaceAll(regular, groupId);
                    ServerListModel<User> response = parseObj(build(url).get(),
                            new TypeToken<ServerListModel<User>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分组轨迹查询 用于根据小组，查询.任务追踪界面
     * 查询小组轨迹数据或者个人轨迹数据
     *
     * @param groupIdList
     * @param executorId
     * @param from
     * @param to
     * @param customized
     * @param state
     * @return
     */
    public static Observable<ServerListModel<DailyTask>> getGroupTask(@NonNull final List<String> groupIdList, final long executorId, final long from, final long to,
                                                                      final boolean customized, final ApproveState state, final String priority, final int sort, final int page, final String sortField, final String sortType) {
        return Observable.create(new Observable.OnSubscribe<ServerListModel<DailyTask>>() {
            @Override
            public void call(Subscriber<? super ServerListModel<DailyTask>> subscriber) {
                try {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append("/task_instances?recur=true");
                    // An empty list fails before any request. A single group adds group_id, and
                    // several groups add no group filter at all, leaving the scope to the server.
                    int groupSize = groupIdList.size();
                    if (groupSize == 0) {
                        subscriber.onError(new Exception("group ids is empty"));
                        return;
                    } else if (groupSize == 1) {
                        urlBuilder.append("&group_id=").append(groupIdList.get(0));
                    }
                    if (executorId > 0) {
                        urlBuilder.append("&executor_id=").append(executorId);
                    }
                    // The int named sort is sent as the state parameter, while the string sortType
                    // is what becomes sort. A negative value leaves the state filter out.
                    if (sort >= 0) {
                        urlBuilder.append("&state=").append(sort);
                    }
                    // customized is always sent, as either true or false, unlike the optional
                    // filters around it.
                    urlBuilder.append("&customized=").append(customized);

                    if (state != null) {
                        urlBuilder.append("&approve_state=").append(state.getValue());
                    }

                    if (!TextUtils.isEmpty(priority)) {
                        urlBuilder.append("&priority_level=").append(priority);
                    }
                    // recur=true already starts the query, so the URL carries it twice.
                    urlBuilder.append("&recur=").append(true);
                    if (!TextUtils.isEmpty(sortField)) {
                        urlBuilder.append("&order_by=").append(sortField);
                    }
                    if (!TextUtils.isEmpty(sortType)) {
                        urlBuilder.append("&sort=").append(sortType);
                    }
                    // A zero bound means no bound, so from 0 and to 0 fetch without a time window.
                    // A single group "g1", executor 0, sort -1, no state or strings, page 1 gives
                    // "/task_instances?recur=true&group_id=g1&customized=false&recur=true&page=1&size="
                    // followed by DEFAULT_PAGE_SIZE.
                    if (from != 0L) {
                        urlBuilder.append("&from=").append(from);
                    }
                    if (to != 0L) {
                        urlBuilder.append("&to=").append(to);
                    }
                    urlBuilder.append("&page=").append(page);
                    // The page size here is DEFAULT_PAGE_SIZE (10), not PAGE_SIZE.
                    urlBuilder.append("&size=").append(Constants.DEFAULT_PAGE_SIZE);
                    ServerListModel<DailyTask> response = parseObj(build(urlBuilder.toString()).get(), new TypeToken<ServerListModel<DailyTask>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 查询所有选中轨迹数据
     *
     * @param groupIdList
     * @param executorId
     * @param from
     * @param to
     * @param page
     * @return
     */
    public static Observable<SpotCheckResult> getSelectiveCheckRecords(@NonNull final List<String> groupIdList, final long executorId, final long from, final long to,
                                                                        final int page, final String sortField,
                                                                        final String sortType, final String pattern) {
        return Observable.create(new Observable.OnSubscribe<SpotCheckResult>() {
            @Override
            public void call(Subscriber<? super SpotCheckResult> subscriber) {
                try {
                    StringBuilder urlBuilder = new StringBuilder();
                    // The base ends in "?" and every parameter is added with a leading "&", so the
                    // query begins "?&". When the list is empty, only page and size follow.
                    urlBuilder.append("/selective_check/records?");
                    int groupSize = groupIdList.size();
                    if (groupSize > 0) {
                        // Only the first group id is sent, even when the list holds several.
                        urlBuilder.append("&group_id=").append(groupIdList.get(0));
                    }
                    if (executorId > 0) {
                        urlBuilder.append("&executor_id=").append(executorId);
                    }
                    if (!TextUtils.isEmpty(sortField)) {
                        urlBuilder.append("&order_by=").append(sortField);
                    }
                    if (!TextUtils.isEmpty(sortType)) {
                        urlBuilder.append("&sort=").append(sortType);
                    }
                    if (from != 0L) {
                        urlBuilder.append("&from=").append(from);
                    }
                    if (to != 0L) {
                        urlBuilder.append("&to=").append(to);
                    }

                    if (!TextUtils.isEmpty(pattern)) {
                        // pattern is appended as given, without encoding.
                        urlBuilder.append("&pattern=").append(pattern);
                    }

                    urlBuilder.append("&page=").append(page);
                    urlBuilder.append("&size=").append(Constants.DEFAULT_PAGE_SIZE);

                    SpotCheckResult response = parseObj(build(urlBuilder.toString()).get(),
                            new TypeToken<SpotCheckResult>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取异常
     *
     * @return
     */
    public static Observable<ServerListModel<ExceptionModel>> getMyException(final List<String> state, final int page) {
        return Observable.create(new Observable.OnSubscribe<ServerListModel<ExceptionModel>>() {
            @Override
            public void call(Subscriber<? super ServerListModel<ExceptionModel>> subscriber) {
                try {
                    StringBuilder stateBuild = new StringBuilder();
                    // The states are joined with commas and no trailing comma: ["0","2"] becomes
                    // "0,2". An empty list sends "state=" with no value.
                    for (int i = 0; i < state.size(); i++) {
                        stateBuild.append(state.get(i));
                        if (i != state.size() - 1) {
                            stateBuild.append(",");
                        }
                    }
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append("/task_exception/feedback/list");
                    urlBuilder.append("?state=").append(stateBuild);
                    urlBuilder.append("&page=").append(page);
                    urlBuilder.append("&size=").append(Constants.DEFAULT_PAGE_SIZE);
                    ServerListModel<ExceptionModel> response = parseObj(build(urlBuilder.toString()).get(),
                            new TypeToken<ServerListModel<ExceptionModel>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 根据异常 查询异常详情
     */
    public static Observable<ExceptionModel> getExceptionDetail(final String taskInstanceId) {
        return Observable.create(new Observable.OnSubscribe<ExceptionModel>() {
            @Override
            public void call(Subscriber<? super ExceptionModel> subscriber) {
                try {
                    // The argument is sent as exception_id, with is_admin fixed to false for the
                    // non-admin view.
                    ExceptionModel response = parseObj(build("/task_exception/detail?exception_id=" + taskInstanceId + "&is_admin=false").get(),
                            new TypeToken<ExceptionModel>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提交异常反馈
     *
     * @param feedback
     * @param exceptionId
     * @return
     */
    public static Observable<ExceptionModel> putTaskExceptionFeedback(final TaskExceptionFeedback feedback, final String exceptionId) {
        return RxUtil.toObservable(new Func0<ExceptionModel>() {
            @Override
            public ExceptionModel call() {
                String url = "/task_exception/{exception_id}/feedback";
                // The exception id fills the placeholder and the feedback bean becomes the PUT
                // body. A failure is logged and emitted as null.
                url = url.replaceAll(regular, exceptionId);
                ExceptionModel responseList = null;
                try {
                    responseList = parseObj(build(url).addField(getGson().toJson(feedback)).put(), ExceptionModel.class);
                } catch (ResourceException e) {
                    Log.e(TAG, "postTaskTop: " + e);
                }
                return responseList;

            }
        });
    }


    /**
     * 获取登录用户的未领取的任务
     */
    public static Observable<Unclaimed> getTaskUnClaimed() throws ResourceException {
        // The request runs immediately when this method is called, not on subscription.
        // Observable.just then wraps the already-parsed result, which may be null, and a
        // ResourceException is thrown to the caller directly.
        String url = "/task_instances/unclaimed";
        Unclaimed unclaimed = parseObj(build(url).get(), new TypeToken<Unclaimed>() {}.getType());
        return Observable.just(unclaimed);

    }

    /**
     * 订制界面获取地址对应的任务
     */
    public static Observable<Unclaimed> getTaskListByAddressId(final String addressID) {
        return Observable.create(new Observable.OnSubscribe<Unclaimed>() {
            @Override
            public void call(Subscriber<? super Unclaimed> subscriber) {
                String url = "/task_instances/addresses/{addressId}";
                // The address id fills the placeholder; unlike getTaskUnClaimed, the request waits
                // until subscription and runs on a new thread.
                url = url.replaceAll(regular, addressID);
                try {
                    Unclaimed response = parseObj(build(url).get(),
                            Unclaimed.class);
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取用户未领取任务电话
     *
     * @return
     */
    public static Observable<Unclaimed> getTaskUnClaimedByCall() {
        return Observable.create(new Observable.OnSubscribe<Unclaimed>() {
            @Override
            public void call(Subscriber<? super Unclaimed> subscriber) {
                // Same endpoint as getTaskUnClaimed, but deferred to subscription and with
                // failures routed to onError.
                String url = "/task_instances/unclaimed";
                try {
                    Unclaimed response = parseObj(build(url).get(),
                            Unclaimed.class);
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Fills seven placeholders from left to right with replaceFirst, so the replacement order must
     * match the template order: group, time_from, time_to, type, user, page, size. Group "g1",
     * from "1", to "2", type "0", user "u", page 0 and size 20 give
     * "/groups/g1/tasks/detail?time_from=1&time_to=2&type=0&user_id=u&page=0&size=20". None of the
     * values are encoded.
     */
    public static StatisticsTaskResponse getStatisticsTaskDetail(String from, String to, String groupId, String type, String userId, int page, int size) throws ResourceException {
        String url = "/groups/{groupId}/tasks/detail?time_from={time_from}&time_to={time_to}&type={type}&user_id={userId}&page={page}&size={size}";
        url = url.replaceFirst(regular, groupId);
        url = url.replaceFirst(regular, from);
        url = url.replaceFirst(regular, to);
        url = url.replaceFirst(regular, type);
        url = url.replaceFirst(regular, userId);
        url = url.replaceFirst(regular, page + "");
        url = url.replaceFirst(regular, size + "");
        return parseObj(build(url).get(), StatisticsTaskResponse.class);
    }

    /**
     * 获取追踪页面的顶部统计界面
     * 查询小组轨迹数据
     *
     * @param groupIdList
     * @param executorId
     * @return 统计结果
     */
    public static Observable<TraceStatistic> getTraceStatistics(@NonNull final List<String> groupIdList, final long executorId) {
        return Observable.create(new Observable.OnSubscribe<TraceStatistic>() {
            @Override
            public void call(Subscriber<? super TraceStatistic> subscriber) {
                try {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append("/task_instances/statistics?recur=true");
                    int groupSize = groupIdList.size();
                    // The group rules match getGroupTask: no groups means an error, and several
                    // groups send no group filter.
                    if (groupSize == 0) {
                        subscriber.onError(new Exception("group ids is empty"));
                        return;
                    } else if (groupSize == 1) {
                        urlBuilder.append("&group_id=").append(groupIdList.get(0));
                    }
                    if (executorId > 0) {
                        urlBuilder.append("&executor_id=").append(executorId);
                    }
                    // The window is always the current day, from its first millisecond to its
                    // last, as computed by TimeUtil at subscription time.
                    long now = System.currentTimeMillis();
                    long from = TimeUtil.getFirstMilliSecendOfDay(now);
                    long to = TimeUtil.getDayMaxMillis(now);
                    urlBuilder.append("&from=").append(from);
                    urlBuilder.append("&to=").append(to);
                    TraceStatistic response = parseObj(build(urlBuilder.toString()).get(), TraceStatistic.class);
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分组审核查询 用于根据小组，查询.任务追踪界面
     * 查询小组轨迹数据
     *
     * @param groupIdList
     * @param executorId
     * @param from
     * @param to
     * @return
     */
    public static Observable<ServerListModel<DailyTask>> getAuditTasks(@NonNull final List<String> groupIdList, final long executorId, final long from, final long to,
                                                                       final ApproveState state, final String priority, final int page, final String sortField, final String sortType) {
        return Observable.create(new Observable.OnSubscribe<ServerListModel<DailyTask>>() {
            @Override
            public void call(Subscriber<? super ServerListModel<DailyTask>> subscriber) {
                try {
                    StringBuilder urlBuilder = new StringBuilder();
                    String url = "/task_instances/customized?recur=true";
                    urlBuilder.append(url);
                    // Only a single-group list adds group_id. Unlike getGroupTask, an empty list
                    // is not rejected here; the request goes out with no group filter.
                    if (groupIdList.size() == 1) {
                        urlBuilder.append("&group_id=").append(groupIdList.get(0));
                    }
                    if (executorId > 0) {
                        urlBuilder.append("&executor_id=").append(executorId);
                    }
                    if (state != null) {
                        urlBuilder.append("&approve_state=").append(state.getValue());
                    }
                    if (!TextUtils.isEmpty(priority)) {
                        urlBuilder.append("&priority_level=").append(priority);
                    }
                    if (!TextUtils.isEmpty(sortField)) {
                        urlBuilder.append("&order_by=").append(sortField);
                    }
                    if (!TextUtils.isEmpty(sortType)) {
                        urlBuilder.append("&sort=").append(sortType);
                    }
                    if (from != 0L) {
                        urlBuilder.append("&from=").append(from);
                    }
                    if (to != 0L) {
                        urlBuilder.append("&to=").append(to);
                    }
                    // -1 means "no page": the parameter is left out while size is still sent.
                    if (page != -1) {
                        urlBuilder.append("&page=").append(page);
                    }
                    urlBuilder.append("&size=").append(Constants.DEFAULT_PAGE_SIZE);
                    ServerListModel<DailyTask> response = parseObj(build(urlBuilder.toString()).get(), new TypeToken<ServerListModel<DailyTask>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 拉取公告提醒模板
     */
    public static Observable<ServerListModel<TaskTemplate>> getSyncTemplates(final long version) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<TaskTemplate>>() {
            @Override
            public ServerListModel<TaskTemplate> call() {
                String url = "/template/sync/{version}?size=200";
                // version fills the placeholder, and size=200 caps each sync batch at 200
                // templates.
                url = url.replaceAll(regular, String.valueOf(version));
                ServerListModel<TaskTemplate> result = null;
                try {
                    result = parseObj(build(url).get(), new TypeToken<ServerListModel<TaskTemplate>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "getSyncTemplates: " + e);
                }
                return result;
            }

        });
    }

    /**
     * 公告模板汇报
     */
    public static Observable<ServerListModel<SyncPutResultObj<TaskTemplate>>> putSyncTemplates(final ServerListModel<TaskTemplate> data) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<SyncPutResultObj<TaskTemplate>>>() {
            @Override
            public ServerListModel<SyncPutResultObj<TaskTemplate>> call() {
                ServerListModel<SyncPutResultObj<TaskTemplate>> result = null;
                try {
                    // The local batch is serialised as the PUT body; the reply holds one
                    // SyncPutResultObj per submitted template.
                    result = parseObj(build("/template/sync", data).put(), new TypeToken<ServerListModel<SyncPutResultObj<TaskTemplate>>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "putSyncTemplates: ", e);
                }
                return result;
            }

        });
    }

    /**
     * 拉取任务
     */
    public static Observable<ServerListModel<DailyTask>> getSyncDailyTask(final long version) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<DailyTask>>() {
            @Override
            public ServerListModel<DailyTask> call() {
                String url = "/task_instances/sync/{version}?size=200";
                url = url.replaceAll(regular, String.valueOf(version));
                // When the caller gives no explicit window, the current window is read from the
                // TaskVersionTime singleton at subscription time.
                long startTime = TaskVersionTime.getInstance().getStartTime();
                long endTime = TaskVersionTime.getInstance().getEndTime();
                // The window is added only when both ends are nonzero. A start with a zero end, or
                // the reverse, sends no window at all.
                if (startTime != 0 && endTime != 0) {
                    StringBuilder stringBuilder = new StringBuilder(url);
                    stringBuilder.append("&");
                    stringBuilder.append("start_time=");
                    stringBuilder.append(startTime);
                    stringBuilder.append("&");
                    stringBuilder.append("end_time=");
                    stringBuilder.append(endTime);
                    url = stringBuilder.toString();
                }
                ServerListModel<DailyTask> result = null;
                try {
                    result = parseObj(build(url).get(), new TypeToken<ServerListModel<DailyTask>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "getSyncDailyTask: ", e);
                }
                return result;
            }

        });
    }

    /**
     * 增量拉取任务从一个区间开始增量，到结束
     */
    public static Observable<ServerListModel<DailyTask>> getSyncDailyTaskByTime(final long version, final long startTime, final long endTime) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<DailyTask>>() {
            @Override
            public ServerListModel<DailyTask> call() {
                String url = "/task_instances/sync/{version}?size=200";
                url = url.replaceAll(regular, String.valueOf(version));
                // Same rule as getSyncDailyTask, but the window comes from the arguments instead
                // of TaskVersionTime.
                if (startTime != 0 && endTime != 0) {
                    StringBuilder stringBuilder = new StringBuilder(url);
                    stringBuilder.append("&");
                    stringBuilder.append("start_time=");
                    stringBuilder.append(startTime);
                    stringBuilder.append("&");
                    stringBuilder.append("end_time=");
                    stringBuilder.append(endTime);
                    url = stringBuilder.toString();
                }
                ServerListModel<DailyTask> result = null;
                try {
                    result = parseObj(build(url).get(), new TypeToken<ServerListModel<DailyTask>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "getSyncDailyTask: ", e);
                }
                return result;
            }

        });
    }

    /**
     * 拉取小组信息
     */
    public static Observable<ServerListModel<Group>> getSyncGroup(final long version) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<Group>>() {
            @Override
            public ServerListModel<Group> call() {
                String url = "/groups/sync/{version}?size=200";
                // Same versioned sync shape as the other pulls, capped at 200 groups per batch.
                url = url.replaceAll(regular, String.valueOf(version));
                ServerListModel<Group> result = null;
                try {
                    result = parseObj(build(url).get(), new TypeToken<ServerListModel<Group>>() {}.getType());
                    if (result != null) {
                        List<Group> superGroups = result.getItems();
                        result.setItems(superGroups);
                    }
                } catch (ResourceException e) {
                    Log.e(TAG, "getSyncGroup: ", e);
                }

                return result;
            }

        });
    }

    /**
     * 公告任务汇报
     */
    public static Observable<ServerListModel<SyncPutResultObj<DailyTask>>> putSyncTasks(final ServerListModel<DailyTask> data) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<SyncPutResultObj<DailyTask>>>() {
            @Override
            public ServerListModel<SyncPutResultObj<DailyTask>> call() {
                ServerListModel<SyncPutResultObj<DailyTask>> result = null;
                try {
                    // The batch goes to "/task/sync", a different path from the
                    // "/task_instances/sync" used for pulling tasks.
                    result = parseObj(build("/task/sync", data).put(), new TypeToken<ServerListModel<SyncPutResultObj<DailyTask>>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "putSyncTasks: ", e);
                }
                return result;
            }

        });
    }

    /**
     * 拉取提醒数据
     */
    public static Observable<ServerListModel<TaskRemind>> getSyncRemind(final long version) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<TaskRemind>>() {
            @Override
            public ServerListModel<TaskRemind> call() {
                String url = "/task_instances/warn/sync/{version}?size=200";
                // Reminders sync through their own versioned endpoint, with the same 200-item cap.
                url = url.replaceAll(regular, String.valueOf(version));
                ServerListModel<TaskRemind> result = null;
                try {
                    result = parseObj(build(url).get(), new TypeToken<ServerListModel<TaskRemind>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "getSyncRemind: ", e);
                }
                return result;
            }

        });
    }

    /**
     * 提醒任务汇报
     */
    public static Observable<ServerListModel<SyncPutResultObj<TaskRemind>>> putSyncReminds(final ServerListModel<TaskRemind> data) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<SyncPutResultObj<TaskRemind>>>() {
            @Override
            public ServerListModel<SyncPutResultObj<TaskRemind>> call() {
                ServerListModel<SyncPutResultObj<TaskRemind>> result = null;
                try {
                    // Reports local reminders; the reply pairs each submitted reminder with its
                    // result.
                    result = parseObj(build("/remind/sync", data).put(), new TypeToken<ServerListModel<SyncPutResultObj<TaskRemind>>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "putSyncReminds: ", e);
                }
                return result;
            }

        });
    }

    /**
     * 获取日志
     */
    public static Observable<ServerListModel<TaskLog>> getSyncTaskLog(final long version) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<TaskLog>>() {
            @Override
            public ServerListModel<TaskLog> call() {
                String url = "/task_log/sync/{version}?size=200";
                // Task logs use the same version-plus-size pull as the other sync types.
                url = url.replaceAll(regular, String.valueOf(version));
                ServerListModel<TaskLog> result = null;
                try {
                    result = parseObj(build(url).get(), new TypeToken<ServerListModel<TaskLog>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "getSyncTaskLog: ", e);
                }
                return result;
            }

        });
    }

    /**
     * 日志汇报
     */
    public static Observable<ServerListModel<SyncPutResultObj<TaskLog>>> putSyncTaskLogs(final ServerListModel<TaskLog> data) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<SyncPutResultObj<TaskLog>>>() {
            @Override
            public ServerListModel<SyncPutResultObj<TaskLog>> call() {
                ServerListModel<SyncPutResultObj<TaskLog>> result = null;
                try {
                    // Local task logs are sent as the PUT body through build(url, obj).
                    result = parseObj(build("/task_log/sync", data).put(), new TypeToken<ServerListModel<SyncPutResultObj<TaskLog>>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "putSyncTaskLogs: ", e);
                }
                return result;
            }

        });
    }

    /**
     * 拉取优先级数据
     */
    public static Observable<ServerListModel<PriorityLevel>> getSyncPriorityLevels(final long version) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<PriorityLevel>>() {
            @Override
            public ServerListModel<PriorityLevel> call() {
                String url = "/priority_levels/sync/{version}?size=200";
                // Pulls priority levels from the given version, at most 200 per batch.
                url = url.replaceAll(regular, String.valueOf(version));
                ServerListModel<PriorityLevel> result = null;
                try {
                    result = parseObj(build(url).get(), new TypeToken<ServerListModel<PriorityLevel>>() {}.getType());
                    if (result != null) {
                        List<PriorityLevel> superPriority = result.getItems();
                        result.setItems(superPriority);
                    }
                } catch (ResourceException e) {
                    Log.e(TAG, "getSyncPriorityLevels: ", e);
                }
                return result;
            }

        });
    }

    /**
     * 优先级数据汇报
     */
    public static Observable<ServerListModel<SyncPutResultObj<PriorityLevel>>> putSyncPriorityLevels(final ServerListModel<PriorityLevel> data) {
        return RxUtil.toObservableNoSchedulers(new Func0<ServerListModel<SyncPutResultObj<PriorityLevel>>>() {
            @Override
            public ServerListModel<SyncPutResultObj<PriorityLevel>> call() {
                ServerListModel<SyncPutResultObj<PriorityLevel>> result = null;
                try {
                    // The report goes to the singular "/priority_level/sync", while the pull uses
                    // "/priority_levels/sync".
                    result = parseObj(build("/priority_level/sync", data).put(), new TypeToken<ServerListModel<SyncPutResultObj<PriorityLevel>>>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "putSyncPriorityLevels: ", e);
                }
                return result;
            }

        });
    }


    /**
     * Blocking lookup of one address. All spaces are stripped from the id before it is put into
     * the path, and the typed get lets ClientResource map the reply instead of the shared Gson.
     */
    public static TaskLocation getAddressDetail(String addressId) throws ResourceException {
        String url = "/addresses/{id}".replaceAll("\\{id\\}", addressId.replaceAll(" ", ""));
        ClientResource cr = build(url);
        TaskLocation location;
        location = cr.get(TaskLocation.class);
        return location;
    }

    public static TaskLocation getAddressDetailRx(String addressId) throws ResourceException {
        String url = "/addresses/{id}".replaceAll("\\{id\\}", addressId.replaceAll(" ", ""));
        ClientResource cr = build(url);
        TaskLocation location;
        String result = cr.get();
        location = fromGson(result, TaskLocation.class);
        return location;
    }

    /**
     * 拉取优先级数据
     */
    public static ServerListModel<PriorityLevel> getPriorityLevel() throws ResourceException {
        String url = "/priority_levels/sync/{version}?size=200";
        // Version 0 asks for the priority levels from the start. The call blocks and throws on
        // failure, unlike getSyncPriorityLevels.
        url = url.replaceAll(regular, String.valueOf(0));
        return parseObj(build(url).get(), new TypeToken<ServerListModel<PriorityLevel>>() {}.getType());
    }

    /**
     * 删除订制任务
     *
     * @param taskInstanceId
     */
    public static void deleteCustomTask(String taskInstanceId) throws ResourceException {
        // replaceAll binds to the path literal before the concatenation, so only the path is
        // searched for {id}, never the base URL. The DELETE reply is ignored.
        String url = TransationConfig.INSTANCE.getBaseUrl() + "/task_instances/{id}/customized".replaceAll("\\{id\\}", taskInstanceId);
        ClientResource cr = ClientResourceFactory.build(url);
        cr.delete();
    }

    /**
     * 申请工分
     *
     * @param taskInstanceId
     */
    public static void postWorkloadApply(String taskInstanceId) throws ResourceException {
        // Same URL building as deleteCustomTask; a POST with no body files the application, and
        // any reply body is discarded.
        String url = TransationConfig.INSTANCE.getBaseUrl() + "/task_instances/{id}/applications".replaceAll("\\{id\\}", taskInstanceId);
        ClientResource cr = ClientResourceFactory.build(url);
        cr.post();
    }

    /**
     * 取消工分申请
     *
     * @param taskInstanceId
     */
    public static void deleteWorkloadApply(String taskInstanceId) throws ResourceException {
        // Same path as postWorkloadApply, but DELETE withdraws the application.
        String url = TransationConfig.INSTANCE.getBaseUrl() + "/task_instances/{id}/applications".replaceAll("\\{id\\}", taskInstanceId);
        ClientResource cr = ClientResourceFactory.build(url);
        cr.delete();
    }

    /**
     * 审阅任务的网络操作
     *
     * @param taskInstanceId 任务实例id
     * @param data           提交的数据
     * @return 网络操作 成功返回任务实例
     */
    public static Observable<DailyTaskResponse> postWorkloadAudit(final String taskInstanceId, final WorkloadAuditRequest data) {
        return RxUtil.toObservable(new Func0<DailyTaskResponse>() {
            @Override
            public DailyTaskResponse call() {
                // The id replaces the literal {id}, and the WorkloadAuditRequest becomes the POST
                // body. A failure is logged and null is emitted.
                String url = "/task_instances/{id}/approvals".replaceAll("\\{id\\}", taskInstanceId);
                DailyTaskResponse responseList = null;
                try {
                    responseList = parseObj(build(url).addField(getGson().toJson(data)).post(), DailyTaskResponse.class);
                } catch (ResourceException e) {
                    Log.e(TAG, "postWorkloadAudit: ", e);
                }
                return responseList;
            }
        });
    }

    /**
     * Fetches tasks for spot checks from one of two endpoints. The random one gets no page
     * parameter; the intelligent one always does. A negative size, a zero or negative time bound,
     * and an empty group id each leave their parameter out, so the server's defaults apply.
     */
    public static Observable<CountListModel<SpotCheckInfo>> getSpotCheckTask(
            final boolean isRandomType, final int size, final int page, final long timeFrom, final long timeTo, final String groupId) {
        return Observable.create(new Observable.OnSubscribe<CountListModel<SpotCheckInfo>>() {
            @Override
            public void call(Subscriber<? super CountListModel<SpotCheckInfo>> subscriber) {
                try {
                    StringBuilder urlBuilder = new StringBuilder();
                    // The flag picks the endpoint, and only the intelligent variant is paged.
                    if (isRandomType) {
                        urlBuilder.append("/task_instances/random_selective?recur=true");
                    } else {
                        urlBuilder.append("/task_instances/intelligent_selective?recur=true");
                        urlBuilder.append("&page=").append(page);
                    }
                    if (size >= 0) {
                        urlBuilder.append("&size=").append(size);
                    }
                    if (timeFrom > 0) {
                        urlBuilder.append("&time_from=").append(timeFrom);
                    }
                    if (timeTo > 0) {
                        urlBuilder.append("&time_to=").append(timeTo);
                    }
                    // Only the empty string skips the group filter; any other value is appended
                    // unencoded.
                    if (!"".equals(groupId)) {
                        urlBuilder.append("&group_id=").append(groupId);
                    }

                    CountListModel<SpotCheckInfo> response = parseObj(build(urlBuilder.toString()).get(), new TypeToken<CountListModel<SpotCheckInfo>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提交或者不提交此任务的验收结果
     *
     * @param taskId
     * @param star
     * @param redo
     * @param realEndTime
     * @param desc
     * @param imgs
     * @param videos
     * @param audio
     * @return
     * @throws ResourceException
     */
    public static DailyTaskResponse putSelectiveCheck(String taskId, int star,
                                                      boolean redo, Long realEndTime,
                                                      String desc, List<ImageInfo> imgs,
                                                      List<VideoInfo> videos, AudioInfo audio) throws ResourceException {
        String url = "/task_instances/{id}/selective_check";
        // Same placeholder pattern as regular, written inline; the body has the same shape as
        // putTaskAcceptance.
        url = url.replaceAll("\\{[^}]*\\}", taskId);
        AcceptanceFeedbackInfo feedbackInfo = new AcceptanceFeedbackInfo(star, redo, realEndTime, desc, imgs, videos, audio);
        ClientResource cr = build(url).addField(getGson().toJson(feedbackInfo));
        return parseObj(cr.put(), DailyTaskResponse.class);
    }

    /**
     * 提交工分审核的结果
     *
     * @param auditModel
     * @return
     */
    public static Observable<DailyTaskResponse> putTaskAudit(final AuditModel auditModel) {
        return Observable.create(new Observable.OnSubscribe<DailyTaskResponse>() {
            @Override
            public void call(Subscriber<? super DailyTaskResponse> subscriber) {
                String url = "/task_instances/{task_instance_id}/audit";
                // The task id is taken from the audit model, which is also sent whole as the body.
                url = url.replaceAll("\\{[^}]*\\}", auditModel.getTaskId());
                try {
                    DailyTaskResponse responseList = parseObj(build(url).addField(getGson().toJson(auditModel)).put(), DailyTaskResponse.class);
                    // The parsed response is emitted whatever its code, so callers must inspect
                    // the envelope themselves, and it can be null for an empty body.
                    subscriber.onNext(responseList);
                } catch (ResourceException e) {
                    Log.e(TAG, "postWorkloadAudit: ", e);
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());


    }

    /**
     * Revokes a task with a bodyless PUT. The raw DailyTaskResponse is emitted, and failures are
     * logged and routed to onError.
     */
    public static Observable<DailyTaskResponse> putRevokeTask(final String taskId) {
        return Observable.create(new Observable.OnSubscribe<DailyTaskResponse>() {
            @Override
            public void call(Subscriber<? super DailyTaskResponse> subscriber) {
                String url = "/task_instances/{task_instance_id}/revoke";
                url = url.replaceAll("\\{[^}]*\\}", taskId);
                try {
                    DailyTaskResponse responseList = parseObj(build(url).put(), DailyTaskResponse.class);
                    subscriber.onNext(responseList);
                } catch (ResourceException e) {
                    Log.e(TAG, "postWorkloadAudit: ", e);
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pulls tasks by version, optionally within a time window, and emits only the inner item list.
     * A reply without items completes with no emission; a failure reaches onError.
     */
    public static Observable<List<DailyTask>> getTaskSyncBetween(final long version, final long startTime, final long endTime) {
        return Observable.create(new Observable.OnSubscribe<List<DailyTask>>() {
            @Override
            public void call(Subscriber<? super List<DailyTask>> subscriber) {
                // Here the version is a query parameter, not a path segment, so the optional
                // window joins it with "&".
                String url = "/task_instances/sync_between?version={version}".
                        replaceAll("\\{[^}]*\\}", String.valueOf(version));

                // As in the other sync pulls, the window is sent only when both ends are nonzero.
                if (startTime != 0 && endTime != 0) {
                    StringBuilder urlBuilder = new StringBuilder(url);
                    urlBuilder.append("&");
                    urlBuilder.append("start_time=");
                    urlBuilder.append(startTime);
                    urlBuilder.append("&");
                    urlBuilder.append("end_time=");
                    urlBuilder.append(endTime);
                    url = urlBuilder.toString();
                }
                try {
                    ServerListModel<DailyTask> taskServerListModel = parseObj(build(url).get(), new TypeToken<ServerListModel<DailyTask>>() {}.getType());
                    if (taskServerListModel != null && taskServerListModel.getItems() != null) {
                        subscriber.onNext(taskServerListModel.getItems());
                    }
                } catch (ResourceException e) {
                    Log.e(TAG, "getTaskSyncBetween: ", e);
                    subscriber.onError(e);
                }
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the signed-in user's appeal counts; the endpoint takes no parameters.
     */
    public static Observable<AppealStatistics> getMyComplainCount() {
        return Observable.create(new Observable.OnSubscribe<AppealStatistics>() {
            @Override
            public void call(Subscriber<? super AppealStatistics> subscriber) {
                try {
                    AppealStatistics response = parseObj(build("/tasks/my/appeals/counts").get(), new TypeToken<AppealStatistics>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * flag is sent as state, and the page size is fixed at 10 rather than DEFAULT_PAGE_SIZE. Flag
     * 1 and page 2 give "/tasks/appeals?state=1&page=2&size=10".
     */
    public static Observable<CountListModel<TaskAppeal>> getComplainAuditList(int flag, int page) {
        return Observable.create(new Observable.OnSubscribe<CountListModel<TaskAppeal>>() {
            @Override
            public void call(Subscriber<? super CountListModel<TaskAppeal>> subscriber) {
                try {
                    CountListModel<TaskAppeal> response = parseObj(build("/tasks/appeals?state=" + flag + "&page=" + page + "&size=10")
                            .get(), new TypeToken<CountListModel<TaskAppeal>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike getComplainAuditList, the filter goes out as status, also with a fixed size of 10.
     */
    public static Observable<ServerListModel<TaskAppeal>> getMyComplainList(int state, int page) {
        return Observable.create(new Observable.OnSubscribe<ServerListModel<TaskAppeal>>() {
            @Override
            public void call(Subscriber<? super ServerListModel<TaskAppeal>> subscriber) {
                try {
                    ServerListModel<TaskAppeal> response = parseObj(build("/tasks/my/appeals?status=" + state + "&page=" + page + "&size=10")
                            .get(), new TypeToken<ServerListModel<TaskAppeal>>() {}.getType());
                    if (RxUtil.isUnSubscribed(subscriber)) {
                        return;
                    }
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Cancels an appeal by sending a bodyless PUT to its cancel sub-path and emits the updated
     * appeal.
     */
    public static Observable<TaskAppeal> complainCancel(String id) {
        return Observable.create(new Observable.OnSubscribe<TaskAppeal>() {
            @Override
            public void call(Subscriber<? super TaskAppeal> subscriber) {
                String url = "/tasks/appeals/{id}/cancel".replaceAll("\\{[^}]*\\}", id);
                try {
                    TaskAppeal response = parseObj(build(url).put(), TaskAppeal.class);
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    Log.e(TAG, "complainCancel: ", e);
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes the appeal at the same base path that complainCancel extends, and emits whatever
     * appeal the reply holds.
     */
    public static Observable<TaskAppeal> complainDelete(String id) {
        return Observable.create(new Observable.OnSubscribe<TaskAppeal>() {
            @Override
            public void call(Subscriber<? super TaskAppeal> subscriber) {
                String url = "/tasks/appeals/{id}".replaceAll("\\{[^}]*\\}", id);
                try {
                    TaskAppeal response = parseObj(build(url).delete(), TaskAppeal.class);
                    subscriber.onNext(response);
                } catch (ResourceException e) {
                    Log.e(TAG, "complainCancel: ", e);
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the learning record of a transaction; a failure is logged and emitted as null.
     */
    public static Observable<TransactionCourse> getTransactionsLearn(final String id) {
        return RxUtil.toObservable(new Func0<TransactionCourse>() {
            @Override
            public TransactionCourse call() {
                TransactionCourse responseList = null;
                String url = "/transactions/{id}/learn".replaceAll("\\{[^}]*\\}", id);
                try {
                    responseList = parseObj(build(url).get(), new TypeToken<TransactionCourse>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "getTransactionsLearn: ", e);
                }
                return responseList;
            }
        });
    }

    /**
     * Same path as getTransactionsLearn, but a bodyless POST that records the learning and returns
     * the updated course.
     */
    public static Observable<TransactionCourse> postTransactionsLearn(final String id) {
        return RxUtil.toObservable(new Func0<TransactionCourse>() {
            @Override
            public TransactionCourse call() {
                TransactionCourse responseList = null;
                String url = "/transactions/{id}/learn".replaceAll("\\{[^}]*\\}", id);
                try {
                    responseList = parseObj(build(url).post(), new TypeToken<TransactionCourse>() {}.getType());
                } catch (ResourceException e) {
                    Log.e(TAG, "postTransactionsLearn: ", e);
                }
                return responseList;
            }
        });
    }

    /**
     * Every relative path in this class is joined to the base URL here, so paths must start with
     * "/" and the base URL must not end with one.
     */
    private static ClientResource build(String url) {
        return ClientResourceFactory.build(TransationConfig.INSTANCE.getBaseUrl() + url);
    }

    /**
     * Builds the resource and attaches the object, serialised by the shared Gson, as the request
     * body for a later post or put.
     */
    private static ClientResource build(String url, Object obj) {
        return build(url).addField(getGson().toJson(obj));
    }

    private static <T> T parseObj(String json, Class<T> clz) {
        return TextUtils.isEmpty(json) ? null : getGson().fromJson(json, clz);
    }

    /**
     * Type overload used with TypeToken for generic targets such as ServerListModel<Group>. Empty
     * input gives null, as in the Class version.
     */
    private static <T> T parseObj(String json, Type types) {
        return TextUtils.isEmpty(json) ? null : getGson().fromJson(json, types);
    }

    private static <T> T fromGson(String gsonStr, Class<T> tClass) {
        Gson gson = new Gson();
        return gson.fromJson(gsonStr, tClass);
    }

}
