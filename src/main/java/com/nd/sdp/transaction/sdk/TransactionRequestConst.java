/*
 * Collects the relative REST paths the task module requests, grouped by feature: task lists and
 * details, statistics, spot-check filtering, messages, feedback, workload appeals and data sync.
 * Segments in braces such as {id} or {task_instance_id} are tokens the caller replaces before
 * sending. Several paths already carry a query string or end in '=', '?' or '/', so a value can be
 * appended directly; for example GET_SEARCH_TASK + 10 gives
 * "/tasks?$count=true&in_my_group=true&$limit=10". TASK_FEEDBACK_REMOULD is built from
 * TASK_FEEDBACK and equals "/task_instances/{id}/feedback/simple". Some paths are identical
 * strings told apart only by HTTP method.
 */
package com.nd.sdp.transaction.sdk;

import com.nd.sdp.imapp.fix.Hack;

/**
 * Holds only constants; being final with a private constructor, it can't be subclassed or
 * instantiated from outside.
 */
public final class TransactionRequestConst {

    /**
     * The branch never runs because Boolean.FALSE unboxes to false; it only references Hack.class.
     */
    private TransactionRequestConst() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //获取配置中心详情
    public static final String SESSION = "/session";
    //-------------------------------------------------------------------------
    //执行人业务事务首页
    //获取事务列表
    public static final String GET_SEARCH_TASK = "/tasks?$count=true&in_my_group=true&$limit=";

    /**移动端公用事务*/
    public static final String GET_COMMON_TASKS = "/tasks/common_use";

    //有无团队管理权限
    public static final String GET_GROUPS_MANAGEMENT = "/groups/management";
    //获取我所在的团队
    public static final String GET_GROUPS_BELONG = "/groups/belong";
    //事务详情
    //获取任务详情
    public static final String GET_TASK = "/task_instances/{id}";
    //跟新已读状态
    public static final String PUT_HAVE_READ = "/messages/{user_id}/warn_instances/{id}/read";

    //获取指定事务执行人列表（组成员中略过领导）
    public static final String GET_GROUPS_PERFORMERS = "/groups/{id}/performers";
    //驳回
    public static final String PUT_TASK_AUDIT = "/task_instances/{task_instance_id}/audit";
    //任务重新指派
    public static final String REDISTRIBUTION = "/task_instances/{task_instance_id}/redistribution";
    /**
     * Targets one task instance through {id}, whereas the bulk reminder paths TASK_REMIND and
     * TASK_GLOBAL_REMIND take no token.
     */
    public static final String TASK_REMINDER = "/task_instances/{id}/reminder";
    //中止任务
    public static final String TASK_TERMINATION = "/task_instances/{task_instance_id}";
    //End 事务详情
    //End 执行人业务事务首
    //---------------------------------------------------------------------------
    //---------------统计接口---------------
    public static final String GET_GROUPS_USERS = "/groups/users";
    //按团队或执行人统计各类事务的数量
    public static final String GET_GROUP_STATISTICS = "/task_instances/statistics?recur=true";
    // 统计人员或团队事务详细信息
    public static final String GET_STATISTICS_TASK_DETAIL = "/groups/{groupId}/tasks/detail?time_from={time_from}&time_to={time_to}&type={type}&user_id={userId}&page={page}&size={size}";

    //直接获取或按团队查询事务列表
    public static final String GET_GROUP = "/groups/{id}";
    /**
     * Already carries ?recur=true, so extra query parameters must be joined with '&'. For example,
     * GET_GROUP_TASK + "&page=1" gives "/task_instances?recur=true&page=1". The same holds for the
     * statistics and selective paths that end in recur=true.
     */
    public static final String GET_GROUP_TASK = "/task_instances?recur=true";
    //---------过滤框接口------------------------
    //查询地址
    public static final String GET_SEARCH_ADDRESS = "/addresses";
    // 获取新增地点详情
    public static final String GET_ADDRESS_DETAIL = "/addresses/{id}";

    //---------定时器提醒----------------
    public static final String TASK_REMIND = "/task_instances/warn";
    //全团体的提醒
    public static final String TASK_GLOBAL_REMIND = "/task_instances/global/warn";

    //-------------事务筛选-----------------------
    //固定筛选
    public static final String GET_INTELLIGENT_SELECTIVE = "/task_instances/intelligent_selective?recur=true";
    //随机筛选
    public static final String GET_RANDOM_SELECTIVE = "/task_instances/random_selective?recur=true";
    // 筛选记录
    public static final String GET_SELECTIVE_CHECK_RECORDS = "/selective_check/records?";
    //筛选规则
    public static final String GET_CHECK_RULES = "/selective_check/rules";
    //执行筛选
    public static final String PUT_SELECTIVE_CHECK  = "/task_instances/{id}/selective_check";
    //end-----------事务筛选--------------------

    //*-------------事务未领取-----------------------*
    //获取未领取的事务，语音播报的用的
    public static final String GET_TASK_INSTACCES_UNCLAIMED = "/task_instances/unclaimed";
    //end*-------------事务未领取-----------------------*
    //------------------------历史浏览文档---------------------
    //获取学习文档，这个特别的接口，是/transactions/创建时声明的接口，由于文档地址存储在下面
    public static final String GET_TASK_INSTACCES_LEARN = "/transactions/{id}/learn";
    //添加学习文档浏览历史
    public static final String POST_TASK_INSTACCES_LEARN = "/transactions/{id}/learn";
    //------获取指定事务（是否领取，事务SOP--------------
    //终止所有任务
    public static final String TERMINATION_ALL = "/task_instances?group_id={group_id}";
    //获取反馈历史
    public static final String GET_TRANSACTION_FEEDBACK_HISTORY = "/task_instances/{id}/feedback_history/";
    //撤销任务
    public static final String PUT_REVOKE_TASK= "/task_instances/{task_instance_id}/revoke";

    /**
     * The only path here that starts with /api, so it does not share the layout of the other
     * paths.
     */
    public static final String GET_VIP_USERS = "/api/vip_users";
    //--------消息接口---------------
    //指定浏览消息
    public static final String PUT_READ_ALL_MSG = "/messages/warn_instances/read";
    //-----以下为新的消息接口---
    public static final String GET_ALL_MESSAGE = "/messages/{user_id}/warn_instances";
    //指定用户的所有事务已读
    public static final String PUT_ALL_MESSAGE_READ = "/messages/{user_id}/task_instances/{task_instance_id}/read";
    //获取用户创建时间后的消息
    public static final String GET_MESSAGE = "/messages/{user_id}/warn_instances/create_time_after/";
    /**
     * The user token is spelled {uid} here but {user_id} in the message paths, so token
     * replacement must use the exact text each path contains.
     */
    public static final String GET_PERMISSIONS = "/users/{uid}/permissions";

    //---------提交事务------
    public static final String POST_CREATE_TASK = "/task_instances";
    //提交审核事务
    public static final String GET_AUDIT_TASK = "/task_instances/customized?recur=true";
    //审核事务
    public static final String TASK_ACCEPTANCE_ADMIN = "/task_instances/{id}/check/admin";
    //提交or修改事务反馈
    public static final String TASK_FEEDBACK = "/task_instances/{id}/feedback";
    //编辑/修改事务反馈
    public static final String TASK_FEEDBACK_REMOULD = TASK_FEEDBACK + "/simple";
    //-------工作量审核-----------
    public static final String GET_TRANSACTION_COMMON_USE = "/transactions/common_use";
    //工单商城接口
    public static final String POST_SEARCH_TRANSACTION = "/transactions/list/base";
    //异常反馈（现名为abnormalFeedback）
    public static final String ABNORMAL_FEEDBACK = "/task_instances/{id}/abnormal_feedback";
    /**
     * Shares its prefix with the learn paths, where GET_TASK_INSTACCES_LEARN and
     * POST_TASK_INSTACCES_LEARN are the same string and differ only by HTTP method.
     */
    public static final String GET_TRANSACTION = "/transactions/{id}";
    //删除自定义任务
    public static final String DELETE_CUSTOM_TASK = "/task_instances/{id}/customized";
    //task事务置顶
    public static final String TASK_TOP = "/task_instances/{id}/top";
    //离线反馈
    public static final String TASK_FEEDBACK_OFFLINE = "/task_instances/{id}/feedback/offline";
    //================task-flow错误反馈我的相关接口 start==================
    //上报异常
    public static final String TASK_EXCEPTION_FEEDBACK = "/task_exception/{exception_id}/feedback";
    //我的异常--任务异常列表
    public static final String GET_MY_ABNORMAL = "/task_exception/feedback/list";
    //我的异常 --- 任务异常详情
    public static final String TASK_EXCEPTION_DETAIL = "/task_exception/detail";
    //================task-flow错误反馈我的相关接口 end==================
    //工作量校正的请求
    public static final String POST_TRANSACTION_WORKLOAD_AUDIT =  "/task_instances/{id}/approvals";
    // 我的工作量校正
    public static final String POST_WORKLOAD_APPLY =  "/task_instances/{id}/applications";

    /**
     * 同步接口Start
     */
    //获取同步数据接口
    public static final String GET_SYNC_TASK = "/task_instances/sync/{version}?size=200";
    //传递同步数据接口
    public static final String PUT_SYNC_TASK = "/task/sync";
    /**
     * Task-log pull path: like the other sync pulls it takes a {version} token in the path plus a
     * fixed size=200 query, while the matching push path has neither.
     */
    public static final String GET_SYNC_TASK_LOG = "/task_log/sync/{version}?size=200";
    /**
     * The push path has no token, so nothing is substituted into it.
     */
    public static final String PUT_SYNC_TASK_LOG = "/task_log/sync";
    //获取优先级同步数据接口
    public static final String GET_SYNC_PRIORITY_LEVEL = "/priority_levels/sync/{version}?size=200";
    /**
     * The push paths are singular (/priority_level/sync, /task/sync) while the pulls are plural,
     * so neither can be derived from the other by swapping the HTTP method.
     */
    public static final String PUT_SYNC_PRIORITY_LEVEL = "/priority_level/sync";

    /**
     * Groups have a pull path only; this class defines no push counterpart for them.
     */
    public static final String GET_SYNC_GROUPS="/groups/sync/{version}?size=200";

    //获取提醒同步数据接口
    public static final String GET_SYNC_REMIND = "/task_instances/warn/sync/{version}?size=200";
    /**
     * Reminder pulls live under /task_instances/warn/sync, but pushes go to /remind/sync, a
     * separate root.
     */
    public static final String PUT_SYNC_REMIND = "/remind/sync";

    //获取模板同步数据接口
    public static final String GET_SYNC_TEMPLATE = "/template/sync/{version}?size=200";
    /**
     * Like task logs, templates pull and push under the same /template/sync root, differing by the
     * {version} segment and the size query.
     */
    public static final String PUT_SYNC_TEMPLATE = "/template/sync";

    /**
     * Uses a camel-case {addressId} token; GET_TASK_INSTACCES_SYNC_BETWEEN below passes its
     * version as a query value instead of a path segment.
     */
    public static final String GET_TASK_INSTACCES_ADDRESSS = "/task_instances/addresses/{addressId}";
    //end
    //同步事务长整版本号
    public static final String GET_TASK_INSTACCES_SYNC_BETWEEN = "/task_instances/sync_between?version={version}";
    //获取上级信息
    public static final String GET_POSITION_LIST = "/positions";
    //领取驳回的事务
    public static final String PUT_TASK_ACCEPTANCE = "/task_instances/{id}/check";

    //申请领取事务
    public static final String PUT_TASK_UNCLAIMED_TAKE = "/task_instances/{id}/take";

    //转派事务
    public static final String PUT_TASK_UNCLAIMED_TRANSFORM = "/task_instances/transform/{taskInstanceId}/{executorId}";

    /**
     * ---------------工作量申诉接口-------------------
     */
    //我的工作量申诉
    public static final String GET_MY_COMPLAIN = "/tasks/my/appeals";
    //我的工作量申诉计数
    public static final String GET_MY_COMPLAIN_COUNT = "/tasks/my/appeals/counts";
    //工作量申诉不带权限的列表
    public static final String GET_COMPLAIN_LIST = "/tasks/appeals";
    //申诉取消
    public static final String COMPLAIN_CANCEL = "/tasks/appeals/{id}/cancel";
    //工作量申诉对象
    public static final String COMPLAIN_DELETE = "/tasks/appeals/{id}";

}
