/*
 * Holds analytics event constants, grouped into static final nested classes by screen or feature:
 * home tab, more page, message centre, filters, custom-task creation, task detail, workload
 * applications and audits, appeals, voice playback, task tracing, spot checks, courses and rework.
 * Most entries come as a pair of a Chinese label string and an event ID string prefixed EVENT_ID_.
 * The label is usually prefixed PARAM_, though some groups use a group-specific prefix instead.
 * The classes have no methods and no mutable state, so nothing depends on call order. Each value
 * is a compile-time constant String, which Java inlines into any class that reads it, so a changed
 * value reaches only callers that are recompiled.
 */
package com.nd.sdp.transaction.ui.widget.cloudAtlas;

/**
 * 定义打点常量
 */

final public class EventConstant {
    /**
     * TFCHomeTab 事务通首页事件打点常量
     */
    public static final class TFC_HOME_TAB {
        /**
         * 进入事务通首页
         */
        public static final String PARAM_TAB_HOME_ENTER = "进入事务通首页";
        /**
         * Pairs with the label above; unlike the other IDs in this group it lacks the home_tab
         * segment, so a search for that prefix will miss it.
         */
        public static final String EVENT_ID_HOME_ENTER = "TFC_home_enter";

        /**
         * 单击任务
         */
        public static final String PARAM_TAB_CLICK_TASK = "单击任务";
        /**
         * The label 单击任务 differs from the 点击任务 text used for task clicks in several other groups,
         * so the two cannot be matched by label alone.
         */
        public static final String EVENT_ID_CLICK_TASK = "TFC_home_tab_click_task";

        /**
         * 列表类型选择
         */
        public static final String PARAM_TAB_LIST_TYPE = "列表类型选择";
        /**
         * The home_tab_ prefix keeps this list-type choice apart from the type_select IDs of the
         * workload apply and audit pages.
         */
        public static final String EVENT_ID_LIST_TYPE = "TFC_home_tab_list_type";

        /**
         * 筛选
         */
        public static final String PARAM_TAB_FILTER = "筛选";
        /**
         * The label 筛选 recurs in the workload apply, workload audit and task trace groups; only
         * the event ID, here ending home_tab_filter, keeps them apart.
         */
        public static final String EVENT_ID_FILTER = "TFC_home_tab_filter";

        /**
         * 今
         */
        public static final String PARAM_TAB_TODAY = "今";
        /**
         * ID for the single-character 今 label, which the constant names call TODAY.
         */
        public static final String EVENT_ID_TODAY = "TFC_home_tab_today";

        /**
         * 日历滚动
         */
        public static final String PARAM_TAB_CALENDAR = "日历滚动";
        public static final String EVENT_ID_CALENDAR = "TFC_home_tab_calendar_scroll";

        /**
         * 时间切换
         */
        public static final String PARAM_TAB_TIME = "时间切换";
        /**
         * Time switching uses time_change in the ID, although the constant name ends in TIME.
         */
        public static final String EVENT_ID_TIME = "TFC_home_tab_time_change";


        /**
         * 开始时间
         */
        public static final String PARAM_TAB_START_TIME = "排序_开始";
        /**
         * The constant names say START_TIME, but the label is the sort option 排序_开始, the same text
         * the workload apply and audit groups use for their own sort_start IDs.
         */
        public static final String EVENT_ID_START_TIME = "TFC_home_tab_start_time";

        /**
         * 结束时间
         */
        public static final String PARAM_TAB_END_TIME = "排序_截止";
        /**
         * Pairs with the 排序_截止 sort label; the ID ends end_time here but sort_end in the workload
         * groups.
         */
        public static final String EVENT_ID_END_TIME = "TFC_home_tab_end_time";

        /**
         * 优先级
         */
        public static final String PARAM_TAB_PRIORITY_LEVEL = "排序_优先级";
        /**
         * Third sort option; 排序_优先级 is shared with workload apply and audit, whose IDs end
         * sort_priority instead of priority_level.
         */
        public static final String EVENT_ID_PRIORITY_LEVEL = "TFC_home_tab_priority_level";

        /**
         * 管理置顶任务
         */
        public static final String PARAM_TAB_TOP = "置顶";
        /**
         * The ID says stick rather than top, so search for the literal value rather than the
         * constant name when tracing this event.
         */
        public static final String EVENT_ID_TOP = "TFC_home_tab_stick";

        /**
         * 管理取消置顶任务
         */
        public static final String PARAM_TAB_CANCEL_TOP = "取消置顶";
        /**
         * Counterpart of the pin event; its ID ends cancel_up, not cancel_stick.
         */
        public static final String EVENT_ID_CANCEL_TOP = "TFC_home_tab_cancel_up";

        /**
         * 进入消息中心
         */
        public static final String PARAM_TAB_NEWS = "消息中心";
        /**
         * Closes the home tab group, which holds thirteen label/ID pairs from HOME_ENTER to NEWS.
         */
        public static final String EVENT_ID_NEWS = "TFC_home_tab_news";

    }

    /**
     * TFCHomeMore 更多页事件打点常量
     */
    public static final class TFC_HOME_MORE {

        /**
         * 进入创建任务
         */
        public static final String PARAM_TAB_CREATE_TASK = "创建任务";
        /**
         * The ID segment new_task names the create-task entry; labels in this group are short menu
         * titles.
         */
        public static final String EVENT_ID_CREATE_TASK = "TFC_home_more_new_task";

        /**
         * 进入我的任务
         */
        public static final String PARAM_TAB_MY_TASK = "我的任务";
        public static final String EVENT_ID_MY_TASK = "TFC_home_more_my_task";

        /**
         * 进入申报我的工作量
         */
        public static final String PARAM_TAB_APPLY_WORKLOAD = "工作量申请";
        public static final String EVENT_ID_APPLY_WORKLOAD = "TFC_home_more_apply_workload";

        /**
         * 进入申报我的审批
         */
        public static final String PARAM_TAB_MY_AUDIT = "我的审批";
        public static final String EVENT_ID_MY_AUDIT = "TFC_home_more_my_audit";

        /**
         * 进入申报我的报修
         */
        public static final String PARAM_TAB_MY_REPAIR = "我的申报";
        /**
         * The label is 我的申报 but the ID ends my_repair; the pair is matched by its position in the
         * class, not by shared wording.
         */
        public static final String EVENT_ID_MY_REPAIR = "TFC_home_more_my_repair";

        /**
         * 进入工作量审核
         */
        public static final String PARAM_TAB_AUDIT_WORKLOAD = "工作量审核";
        /**
         * Workload audit entry; its ID uses review rather than audit, unlike the my_audit ID two
         * entries above.
         */
        public static final String EVENT_ID_AUDIT_WORKLOAD = "TFC_home_more_workload_review";

        /**
         * 扫一扫
         */
        public static final String PARAM_TAB_QR_SCAN = "扫一扫";
        public static final String EVENT_ID_QR_SCAN = "TFC_home_more_qr_scan";

        /**
         * 进入任务追踪
         */
        public static final String PARAM_TAB_TASK_TRACE = "任务追踪";
        /**
         * Task trace entry; the ID uses follow, while the task trace page's own group uses
         * TFC_task_trace_ prefixes.
         */
        public static final String EVENT_ID_TASK_TRACE = "TFC_home_more_task_follow";


        /**
         * 进入个人信息设置
         */
        public static final String PARAM_TAB_SETTING = "设置";
        public static final String EVENT_ID_SETTING = "TFC_home_more_setting";

        /**
         * 进入任务统计
         */
        public static final String PARAM_TAB_TASK_STATISTICS = "任务统计";
        /**
         * The ID ends my_statistics, although the constant is named TASK_STATISTICS.
         */
        public static final String EVENT_ID_TASK_STATISTICS = "TFC_home_more_my_statistics";

        /**
         * 进入任务抽查
         */
        public static final String PARAM_TAB_CHECK_TASK = "任务抽查";
        public static final String EVENT_ID_CHECK_TASK = "TFC_home_more_check_task";

        /**
         * 退出事务通应用程序
         */
        public static final String PARAM_TAB_QUIT = "退出";
        /**
         * Last of the twelve more-page pairs; the ID uses exit for the 退出 label.
         */
        public static final String EVENT_ID_QUIT = "TFC_home_more_exit";


    }

    /**
     * TFC_HOME_NEWS 消息中心事件打点常量
     */
    public static final class TFC_HOME_NEWS {

        /**
         * 打开/关闭分类
         */
        public static final String PARAM_TAB_OPEN = "打开/关闭分类";
        /**
         * A single ID is shared by opening and closing a category, matching the slash in the
         * label, so this constant does not tell the two directions apart.
         */
        public static final String EVENT_ID_OPEN = "TFC_home_news_open_close_class";

        /**
         * 单击任务
         */
        public static final String PARAM_TAB_CLICK = "点击任务";
        /**
         * The label 点击任务 also appears in three other groups; this ID carries the home_news prefix.
         */
        public static final String EVENT_ID_CLICK = "TFC_home_news_click_task";

        /**
         * 已阅
         */
        public static final String PARAM_TAB_READ = "已阅";
        public static final String EVENT_ID_READ = "TFC_home_news_read";
    }

    /**
     * TFCHomeListSelect 首页列表选择事件打点常量
     */
    public static final class TFC_HOME_LIST_SELECT {

        /**
         * 待领取
         */
        public static final String PARAM_TAB_UN_CLAIMED = "待领取";

        /**
         * 待执行
         */
        public static final String PARAM_TAB_WAIT_DO = "待执行";
        /**
         * Pending-execution list; the ID spells it no_execute.
         */
        public static final String EVENT_ID_WAIT_DO = "TFC_home_list_select_no_execute";

        /**
         * 已完成
         */
        public static final String PARAM_TAB_FINISH = "已完成";
        /**
         * The finished list maps to the done suffix.
         */
        public static final String EVENT_ID_FINISH = "TFC_home_list_select_done";

        /**
         * 取消
         */
        public static final String PARAM_TAB_CANCEL = "取消";
        public static final String EVENT_ID_CANCEL = "TFC_home_list_select_cancel";

        public static final String EVENT_ID_PENDING = "TFC_home_list_select_pending";

        /**
         * 全部
         **/
        public static final String PARAM_TAB_ALL = "全部";
        /**
         * All-list ID, last of the list-select choices in this group.
         */
        public static final String EVENT_ID_ALL = "TFC_home_list_select_all";
    }

    /**
     * HOMEFILTER 事务通首页筛选下拉框事件打点常量
     */
    public static final class TFC_HOME_FILTER {

        /**
         * 分组_全部
         */
        public static final String PARAM_TAB_GROUP_ALL = "分组_全部";
        /**
         * Group and priority IDs in this group end in _all or _detail; this one is the all-groups
         * choice.
         */
        public static final String EVENT_ID_GROUP_ALL = "TFC_home_filter_group_all";

        /**
         * 分组_具体小组
         */
        public static final String PARAM_TAB_GROUP_SPECIFIC = "分组_具体小组";
        /**
         * The specific-group choice ends group_detail; the 分组_具体小组 label is reused by both
         * workload filter groups under different IDs.
         */
        public static final String EVENT_ID_GROUP_SPECIFIC = "TFC_home_filter_group_detail";

        /**
         * 优先级_全部
         */
        public static final String PARAM_TAB_LEVEL_ALL = "优先级_全部";
        public static final String EVENT_ID_LEVEL_ALL = "TFC_home_filter_priority_all";

        /**
         * 优先级_具体优先级
         */
        public static final String PARAM_TAB_LEVEL_SPECIFIC = "优先级_具体优先级";
        /**
         * Specific priority choice, paired with the 优先级_具体优先级 label.
         */
        public static final String EVENT_ID_LEVEL_SPECIFIC = "TFC_home_filter_priority_detail";

        /**
         * 任务类型_全部
         */
        public static final String PARAM_TAB_STATE_ALL = "任务类型_全部";
        /**
         * Task-type filter IDs end task_type_ followed by all, system, custom or rotation, four
         * choices in total.
         */
        public static final String EVENT_ID_STATE_ALL = "TFC_home_filter_task_type_all";

        /**
         * 任务类型_系统任务
         */
        public static final String PARAM_TAB_STATE_SYSTEM = "任务类型_系统任务";
        public static final String EVENT_ID_STATE_SYSTEM = "TFC_home_filter_task_type_system";

        /**
         * 任务类型_自建任务
         */
        public static final String PARAM_TAB_STATE_CUSTOM = "任务类型_自建任务";
        public static final String EVENT_ID_STATE_CUSTOM = "TFC_home_filter_task_type_custom";

        /**
         * 任务类型_轮岗任务
         */
        public static final String PARAM_TAB_STATE_ROTATION = "任务类型_轮岗任务";
        /**
         * Rotation task type, the last of the four task-type choices.
         */
        public static final String EVENT_ID_STATE_ROTATION = "TFC_home_filter_task_type_rotation";

        /**
         * 重置
         */
        public static final String PARAM_TAB_RESET = "重置";
        /**
         * 重置 and 确定 also close both workload filter groups; this reset ID is specific to the home
         * filter.
         */
        public static final String EVENT_ID_RESET = "TFC_home_filter_reset";

        /**
         * 确定
         */
        public static final String PARAM_TAB_OK = "确定";
        /**
         * The confirm ID ends confirm here; the workload filter groups end theirs with their own
         * suffixes, so compare exact literals.
         */
        public static final String EVENT_ID_OK = "TFC_home_filter_confirm";

    }

    /**
     * TFC_CUSTOMIZED_ADD_ADDRESS 创建自定义地点中"添加地址"事件打点常量
     */
    public static final class TFC_CUSTOMIZED_ADD_ADDRESS {

        /**
         * 搜索
         */
        public static final String PARAM_TAB_SEARCH = "搜索";
        /**
         * 搜索 also labels search in the transaction, task and workload apply groups; the
         * add_address segment distinguishes this one.
         */
        public static final String EVENT_ID_SEARCH = "TFC_customized_add_address_search";

        /**
         * 添加
         */
        public static final String PARAM_TAB_ADD = "添加";
        public static final String EVENT_ID_ADD = "TFC_customized_add_address_add";

        /**
         * 搜索结果-选择常用地址
         */
        public static final String PARAM_TAB_COMMON_RESULT = "选择常用地址";
        /**
         * Choosing a saved address from the results; its ID ends position, like the search-result
         * choice below.
         */
        public static final String EVENT_ID_COMMON_RESULT = "TFC_customized_add_address_nomal_position";

        /**
         * 搜索结果-选择搜索到的地址
         */
        public static final String PARAM_TAB_SEARCH_RESULT = "选择搜索地址";
        public static final String EVENT_ID_SEARCH_RESULT = "TFC_customized_add_address_search_position";

        /**
         * 保存
         */
        public static final String PARAM_TAB_SUBMIT = "保存";
        /**
         * 保存 is shared by the custom-task and system-task creation groups, which carry their own
         * save IDs.
         */
        public static final String EVENT_ID_SUBMIT = "TFC_customized_add_address_save";

    }

    /**
     * TFC_CUSTOMIZED_SELECT_TRANSACTION 创建自定义地点中"选择事务"事件打点常量
     */
    public static final class TFC_CUSTOMIZED_SELECT_TRANSACTION {

        /**
         * 搜索
         */
        public static final String PARAM_TAB_SEARCH = "搜索";
        /**
         * All three entries of this group share the prefix TFC_customized_select_transaction_.
         */
        public static final String EVENT_ID_SEARCH = "TFC_customized_select_transaction_search";

        /**
         * 选择常用事务
         */
        public static final String PARAM_TAB_COMMON_RESULT = "选择常用事务";
        public static final String EVENT_ID_COMMON_RESULT = "TFC_customized_select_transaction_nomral_transaction";

        /**
         * 选择搜索到的事务
         */
        public static final String PARAM_TAB_SEARCH_RESULT = "选择搜索事务";
        public static final String EVENT_ID_SEARCH_RESULT = "TFC_customized_select_transaction_select_search_transation";
    }

    /**
     * TFC_CUSTOMIZED_CREATE_CUSTOM_TASK 自定义任务主页面"创建自定义任务 "事件打点常量
     */
    public static final class TFC_CUSTOMIZED_CREATE_CUSTOM_TASK {

        /**
         * 选择组织
         */
        public static final String PARAM_TAB_CHOOSE_ORG = "选择组织";
        /**
         * Custom-task creation IDs share TFC_customized_create_custom_task_; this first one,
         * choosing an organization, ends in group.
         */
        public static final String EVENT_ID_CHOOSE_ORG = "TFC_customized_create_custom_task_group";

        /**
         * 需要自动申请任务工作量
         */
        public static final String PARAM_TAB_NEED = "需要自动申请任务工作量";
        /**
         * The need and no-need pair recurs in the system-task group with identical labels and IDs
         * that differ only in custom versus system.
         */
        public static final String EVENT_ID_NEED = "TFC_customized_create_custom_task_need_approve";

        /**
         * 不需要自动申请任务工作量
         */
        public static final String PARAM_TAB_NO_NEED = "不需要自动申请任务工作量";
        public static final String EVENT_ID_NO_NEED = "TFC_customized_create_custom_task_no_need_approve";

        /**
         * 选择候选地点
         */
        public static final String PARAM_TAB_ADDRESS = "选择地点";
        /**
         * The label shortens the candidate-location wording to 选择地点; the ID ends position.
         */
        public static final String EVENT_ID_ADDRESS = "TFC_customized_create_custom_task_position";

        /**
         * 调用事务
         */
        public static final String PARAM_TAB_TRANSACTION_INVOKE = "调用事务";
        public static final String EVENT_ID_TRANSACTION_INVOKE = "TFC_customized_create_custom_task_transaction";

        /**
         * 保存
         */
        public static final String PARAM_TAB_SUBMIT = "保存";
        /**
         * Save of a custom task; the system-task group records its save under a separate ID.
         */
        public static final String EVENT_ID_SUBMIT = "TFC_customized_create_custom_task_save";

        /**
         * 查看全部SOP
         */
        public static final String PARAM_TAB_SOP = "查看全部SOP";
        /**
         * 查看全部SOP is shared by four groups: custom task, system task, task detail and overdue
         * feedback, each with its own show_sop ID.
         */
        public static final String EVENT_ID_SOP = "TFC_customized_create_custom_task_show_sop";


    }

    /**
     * TFC_CUSTOMIZED_CREATE_SYSTEM_TASK 自定义任务主页面 "创建系统任务"事件打点常量
     */
    public static final class TFC_CUSTOMIZED_CREATE_SYSTEM_TASK {

        /**
         * 需要自动申请任务工作量
         */
        public static final String PARAM_TAB_NEED = "需要自动申请任务工作量";
        /**
         * System-task creation mirrors the custom-task group without the organization, location
         * and transaction entries, leaving four pairs.
         */
        public static final String EVENT_ID_NEED = "TFC_customized_create_system_task_need_approve";

        /**
         * 不需要自动申请任务工作量
         */
        public static final String PARAM_TAB_NO_NEED = "不需要自动申请任务工作量";
        public static final String EVENT_ID_NO_NEED = "TFC_customized_create_system_task_no_need_approve";

        /**
         * 保存
         */
        public static final String PARAM_TAB_SUBMIT = "保存";
        public static final String EVENT_ID_SUBMIT = "TFC_customized_create_system_task_save";

        /**
         * 查看全部SOP
         */
        public static final String PARAM_TAB_SOP = "查看全部SOP";
        public static final String EVENT_ID_SOP = "TFC_customized_create_system_task_task_show_sop";

    }

    /**
     * 任务详情中常量，d打点常量
     */
    public static final class TFC_TASK_DETAIL {
        /**
         * 进入日志SOP
         */
        public static final String PARAM_TAB_GOTO_SOP = "查看全部SOP";
        /**
         * Task detail IDs begin TFC_task_detail_; this one is the SOP view.
         */
        public static final String EVENT_ID_GOTO_SOP = "TFC_task_detail_show_sop";

        /**
         * 完成任务
         */
        public static final String PARAM_TAB_FEEDBACK_FINISH = "完成任务";
        public static final String EVENT_ID_FEEDBACK_FINISH = "TFC_task_detail_finish_task";

        /**
         * 添加日志信息
         */
        public static final String PARAM_TAB_FEEDBACK_TEXT = "执行文本反馈";
        /**
         * Feedback actions share the do_<kind>_feedback shape: text here, then video, audio,
         * photo, check and scan.
         */
        public static final String EVENT_ID_FEEDBACK_TEXT = "TFC_task_detail_do_text_feedback";

        /**
         * 录制视频
         */
        public static final String PARAM_TAB_FEEDBACK_VIDEO = "执行视频反馈";
        public static final String EVENT_ID_FEEDBACK_VIDEO = "TFC_task_detail_do_video_feedback";


        /**
         * 录制音频
         */
        public static final String PARAM_TAB_FEEDBACK_AUDIO = "执行音频反馈";
        public static final String EVENT_ID_FEEDBACK_AUDIO = "TFC_task_detail_do_audio_feedback";

        /**
         * 上传照片
         */
        public static final String PARAM_TAB_FEEDBACK_PHOTO = "执行照片反馈";
        public static final String EVENT_ID_FEEDBACK_PHOTO = "TFC_task_detail_do_photo_feedback";

        /**
         * 执行check反馈
         */
        public static final String PARAM_TAB_FEEDBACK_CHECK = "执行check反馈";
        /**
         * Check-type feedback in the same do_..._feedback series.
         */
        public static final String EVENT_ID_FEEDBACK_CHECK = "TFC_task_detail_do_check_feedback";

        /**
         * 执行扫一扫反馈
         */
        public static final String PARAM_TAB_FEEDBACK_SCAN = "执行扫一扫反馈";
        /**
         * Scan feedback closes the six do_..._feedback IDs.
         */
        public static final String EVENT_ID_FEEDBACK_SCAN = "TFC_task_detail_do_scan_feedback";

        /**
         * 增加任务提醒
         */
        public static final String PARAM_TAB_FEEDBACK_SETTING_REMIND = "设置提醒";
        /**
         * Reminder setting; the ID ends set_remind.
         */
        public static final String EVENT_ID_FEEDBACK_SETTING_REMIND = "TFC_task_detail_set_remind";

        /**
         * 申请工作量
         */
        public static final String PARAM_TAB_FEEDBACK_APPLY_WORKLOAD = "申请工作量";
        /**
         * Workload application from the detail page; the ID uses approve, as do the reapply and
         * withdraw IDs below.
         */
        public static final String EVENT_ID_FEEDBACK_APPLY_WORKLOAD = "TFC_task_detail_workload_approve";

        /**
         * 催办
         */
        public static final String PARAM_TAB_FEEDBACK_HASTEN = "催办";
        /**
         * Hasten uses press in the ID; the task trace group's own 催办 event is
         * TFC_task_trace_press.
         */
        public static final String EVENT_ID_FEEDBACK_HASTEN = "TFC_task_detail_press";

        /**
         * 终止任务
         */
        public static final String PARAM_TAB_FEEDBACK_TERMINATE = "终止";
        /**
         * Terminate maps to end; 终止 also labels the task trace group's single-task end event.
         */
        public static final String EVENT_ID_FEEDBACK_TERMINATE = "TFC_task_detail_end";

        /**
         * 重发任务
         */
        public static final String PARAM_TAB_FEEDBACK_RESEND = "重发";
        /**
         * 重发 is shared with the task trace group, which has its own resend ID.
         */
        public static final String EVENT_ID_FEEDBACK_RESEND = "TFC_task_detail_resend";

        /**
         * 删除任务
         */
        public static final String PARAM_TAB_FEEDBACK_DELETE = "删除";
        public static final String EVENT_ID_FEEDBACK_DELETE = "TFC_task_detail_delete";

        /**
         * 查看任务执行反馈照片
         */
        public static final String PARAM_TAB_FEEDBACK_LOOK_PHOTO = "查看反馈照片";
        /**
         * Viewing feedback photos; the ID ends show_feedback_photo, distinct from the photo
         * feedback upload ID above.
         */
        public static final String EVENT_ID_FEEDBACK_LOOK_PHOTO = "TFC_task_detail_show_feedback_photo";

        /**
         * 重新申请任务工作量
         */
        public static final String PARAM_TAB_FEEDBACK_REAPPLY = "重新申请";
        /**
         * Reapplying ends reapprove in the ID.
         */
        public static final String EVENT_ID_FEEDBACK_REAPPLY = "TFC_task_detail_reapprove";

        /**
         * 播放任务执行反馈视频
         */
        public static final String PARAM_TAB_FEEDBACK_PLAY_VIDEO = "播放反馈视频";
        public static final String EVENT_ID_FEEDBACK_PLAY_VIDEO = "TFC_task_detail_play_video";

        /**
         * 播放任务执行反馈音频
         */
        public static final String PARAM_TAB_FEEDBACK_PLAY_AUDIO = "播放反馈音频";
        /**
         * Plays feedback audio; playing audio from the execution history is the separate event
         * below.
         */
        public static final String EVENT_ID_FEEDBACK_PLAY_AUDIO = "TFC_task_detail_play_audio";

        /**
         * 播放任务执行记录中的音频
         */
        public static final String PARAM_TAB_PLAY_LOG_AUDIO = "播放执行记录中的音频";
        /**
         * Paired with PARAM_TAB_PLAY_LOG_AUDIO even though this ID constant carries FEEDBACK_ in
         * its name; the value holds a history segment.
         */
        public static final String EVENT_ID_FEEDBACK_PLAY_LOG_AUDIO = "TFC_task_detail_history_paly_audio";

        /**
         * 撤销申请任务工作量
         */
        public static final String PARAM_TAB_FEEDBACK_WITHDRAW_APPLICATION = "撤销申请";
        /**
         * Withdrawal ends cancel_approve, the same suffix the workload apply group uses for its
         * cancel.
         */
        public static final String EVENT_ID_FEEDBACK_WITHDRAW_APPLICATION = "TFC_task_detail_cancel_approve";

        /**
         * 任务反馈记录与执行记录切换
         */
        public static final String PARAM_TAB_FEEDBACK_LOG_SWITCH = "任务反馈与执行记录切换";
        /**
         * One ID covers switching in either direction between feedback and execution records.
         */
        public static final String EVENT_ID_FEEDBACK_LOG_SWITCH = "TFC_task_detail_feedback_histroy_change";
    }

    /**
     * 超期反馈记录常量，d打点常量
     */
    public static final class TFC_OVERDUE_FEEDBACK {
        /**
         * 进入日志SOP
         */
        public static final String PARAM_TAB_GOTO_SOP = "查看全部SOP";
        /**
         * Overdue feedback shares the SOP label with task detail but uses the overdue_feedback
         * segment.
         */
        public static final String EVENT_ID_GOTO_SOP = "TFC_overdue_feedback_show_sop";

        /**
         * 提交反馈
         */
        public static final String PARAM_TAB_SUBMIT = "提交";
        public static final String EVENT_ID_SUBMIT = "TFC_overdue_feedback_submit";
    }

    /**
     * 事务通首页任务创建进入自定义任务创建页面，选择任务常量
     */
    public static final class TFC_CUSTOMIZED_SELECT_TASK {
        /**
         * 选择常用任务
         */
        public static final String PARAM_TAB_COMMON_TASKS = "常用任务选择";
        /**
         * Pairs with PARAM_TAB_COMMON_TASKS above; the value ends nomal_task_select.
         */
        public static final String EVENT_ID_SCOMMON_TASKS = "TFC_customized_select_task_nomal_task_select";

        /**
         * 创建自定义任务
         */
        public static final String PARAM_TAB_CREATE_CUSTOM_TASK = "创建自定义任务";
        public static final String EVENT_ID_CREATE_CUSTOM_TASK = "TFC_customized_select_task_new_custom_task";

        /**
         * 查看帮助
         */
        public static final String PARAM_TAB_HELP = "帮助";
        public static final String EVENT_ID_HELP = "TFC_customized_select_task_help";

        /**
         * 进入搜索
         */
        public static final String PARAM_TAB_SEARCH = "搜索";
        /**
         * Search entry in task selection; TFC_CUSTOMIZED_SEARCH_TASK below holds the event for
         * picking a search result.
         */
        public static final String EVENT_ID_SEARCH = "TFC_customized_select_task_search";

        /**
         * 选择自定义任务提示框_添加
         */
        public static final String PARAM_TAB_CUSTOM_ADD = "选择自定义提示_添加";
        /**
         * The prompt's add and OK buttons get separate IDs ending add and ok.
         */
        public static final String EVENT_ID_CUSTOM_ADD = "TFC_customized_select_task_add";

        /**
         * 选择自定义任务提示框_好
         */
        public static final String PARAM_TAB_CUSTOM_OK = "选择自定义提示_好";
        public static final String EVENT_ID_CUSTOM_OK = "TFC_customized_select_task_ok";
    }

    /**
     * 在搜索任务页面中事件打点常量
     */
    public static final class TFC_CUSTOMIZED_SEARCH_TASK {
        /**
         * 选择搜索的任务
         */
        public static final String PARAM_TAB_SELECT_TASK = "选择搜索的任务";
        /**
         * Sole pair of its group, so the constant is simply EVENT_ID and the value carries no
         * action suffix.
         */
        public static final String EVENT_ID = "TFC_customized_search_task";
    }

    /**
     * 在我的申请单页面中事件打点常量
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_APPLY {
        /**
         * 任务状态选择
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_STATE_SELECT = "类型选择";
        /**
         * Workload apply IDs share TFC_customized_workload_apply_; the 类型选择 label is also used by
         * the audit group's type_select.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_STATE_SELECT = "TFC_customized_workload_apply_type_select";
        /**
         * 点击任务
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_TASK = "点击任务";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_TASK = "TFC_customized_workload_apply_click_task";
        /**
         * 筛选
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_FILTER = "筛选";
        /**
         * List filter entry; the filter sheet's own choices live in
         * TFC_CUSTOMIZED_WORKLOAD_APPLY_FILTER.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_FILTER = "TFC_customized_workload_apply_list_filter";
        /**
         * 搜索
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SEARCH = "搜索";
        /**
         * List search; distinct from the apply_search_ IDs of the search-results group.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_SEARCH = "TFC_customized_workload_apply_list_search";
        /**
         * 排序 - 优先级
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SORT_PRIORITY = "排序_优先级";
        /**
         * The three sort IDs end sort_priority, sort_start and sort_end; the home tab records the
         * same labels under different IDs.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_SORT_PRIORITY = "TFC_customized_workload_apply_sort_priority";
        /**
         * 排序 - 开始
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SORT_START = "排序_开始";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_SORT_START = "TFC_customized_workload_apply_sort_start";
        /**
         * 排序 - 截止
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SORT_END = "排序_截止";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_SORT_END = "TFC_customized_workload_apply_sort_end";
        /**
         * 在这里申请工作量
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY = "申请";
        /**
         * 申请 ends approve in the ID; the search-results group has a matching pair.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY = "TFC_customized_workload_apply_approve";
        /**
         * 在这里撤销申请工作量
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_CANCEL = "撤消申请";
        /**
         * This label writes 撤消申请, while task detail's withdraw label is 撤销申请.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_CANCEL = "TFC_customized_workload_apply_cancel_approve";
    }

    /**
     * 在我的申请单页面中事件打点常量
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_APPLY_SEARCH {
        /**
         * 点击任务
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SEARCH_TASK = "点击任务";
        /**
         * Search-result actions share TFC_customized_workload_apply_search_; their labels repeat
         * those of the apply list group.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_SEARCH_TASK = "TFC_customized_workload_apply_search_click_task";
        /**
         * 申请
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_SEARCH_APPLY = "申请";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_SEARCH_APPLY = "TFC_customized_workload_apply_search_approve";
        /**
         * 撤销申请
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SEARCH_CANCEL = "撤消申请";
        /**
         * Cancel from search results; the list group's cancel ID lacks the search segment.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_APPLY_SEARCH_CANCEL = "TFC_customized_workload_apply_search_cancel_approve";
    }

    /**
     * 在我的申请单页面筛选中事件打点常量
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_APPLY_FILTER {

        /**
         * 时间_本周
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_WEEK = "时间_本周";
        /**
         * Time options end time_week, time_month, time_2week, time_3week, time_2month, time_3month
         * and time_all, seven in total.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_ALL_TWEEK = "TFC_customized_workload_apply_filter_time_week";
        /**
         * 时间_本月
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_MONTH = "时间_本月";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_MONTH = "TFC_customized_workload_apply_filter_time_month";
        /**
         * 时间_近两周
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_TWO_WEEK = "时间_近两周";
        /**
         * Two-week option; the ID writes the count as a digit.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_TWO_TWEEK = "TFC_customized_workload_apply_filter_time_2week";
        /**
         * 时间_近三周
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_THREE_WEEK = "时间_近三周";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_THREE_TWEEK = "TFC_customized_workload_apply_filter_time_3week";
        /**
         * 时间_近二月
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_TWO_MONTH = "时间_近两月";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_TWO_MONTH = "TFC_customized_workload_apply_filter_time_2month";
        /**
         * 时间_近三月
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_THREE_MONTH = "时间_近三月";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_THREE_MONTH = "TFC_customized_workload_apply_filter_time_3month";
        /**
         * 时间_全部
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_ALL_TIME = "时间_全部";
        /**
         * All-time option, last of the seven time choices.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_ALL_TIME = "TFC_customized_workload_apply_filter_time_all";
        /**
         * 分组_具体小组
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_GROUP = "分组_具体小组";
        /**
         * Group choices in this filter use a sort segment, filter_sort_group and filter_sort_all,
         * unlike the audit filter's group_detail and group_all.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_GROUP = "TFC_customized_workload_apply_filter_sort_group";
        /**
         * 分组_全部
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_ALL_GROUP = "分组_全部";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_ALL_GROUP = "TFC_customized_workload_apply_filter_sort_all";
        /**
         * 优先级_具体优先级
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_PRIORITY = "优先级_具体优先级";
        /**
         * Priority choices end priority_detail and priority_all, the same suffixes as the home
         * filter.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_PRIORITY = "TFC_customized_workload_apply_filter_priority_detail";
        /**
         * 优先级_全部
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_ALL_PRIORITY = "优先级_全部";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_ALL_PRIORITY = "TFC_customized_workload_apply_filter_priority_all";
        /**
         * 重置
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_RESET = "重置";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_RESET = "TFC_customized_workload_apply_filter_reset";
        /**
         * 确定
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_OK = "确定";
        /**
         * Last of the thirteen pairs of the apply filter; compare exact literals with the audit
         * and home filter confirm IDs.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_FILTER_OK = "TFC_customized_workload_apply_filter_conmfirm";
    }

    /**
     * 在我的工作量审核页面中事件打点常量
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_ADUIT {
        /**
         * 任务审核页面审核状态选择
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_STATE_SELECT = "类型选择";
        /**
         * Audit IDs spell audit in the value while class and constant names use ADUIT; search by
         * value to find uses.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_STATE_SELECT = "TFC_customized_workload_audit_type_select";
        /**
         * 选择任务
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_TASK = "选择任务";
        /**
         * Selecting a task ends select_task here, whereas the apply group records click_task.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_TASK = "TFC_customized_workload_audit_select_task";
        /**
         * 任务审核页面快速筛选
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER = "筛选";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER = "TFC_customized_workload_audit_list_filter";
        /**
         * 任务审批页面排序_优先级
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_SORT_PRIORITY = "排序_优先级";
        /**
         * Sort IDs mirror the apply group with audit in place of apply.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_SORT_PRIORITY = "TFC_customized_workload_audit_sort_priority";
        /**
         * 任务审批页面排序_开始
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_SORT_START = "排序_开始";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_SORT_START = "TFC_customized_workload_audit_sort_start";
        /**
         * 任务审批页面排序_截止
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_SORT_END = "排序_截止";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_SORT_END = "TFC_customized_workload_audit_sort_end";
    }

    /**
     * 任务审核页面筛选下拉框事件打点常量
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_ADUIT_FILTER {

        /**
         * 时间_本周
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_WEEK = "时间_本周";
        /**
         * Audit filter time IDs mirror the apply filter's seven choices with audit in place of
         * apply.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_WEEK = "TFC_customized_workload_audit_filter_time_week";
        /**
         * 时间_本月
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_MONTH = "时间_本月";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_MONTH = "TFC_customized_workload_audit_filter_time_month";
        /**
         * 时间_近两周
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_TWO_WEEK = "时间_近两周";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_TWO_WEEK = "TFC_customized_workload_audit_filter_time_2week";
        /**
         * 时间_近三周
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_THREE_WEEK = "时间_近三周";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_THREE_WEEK = "TFC_customized_workload_audit_filter_time_3week";
        /**
         * 时间_近二月
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_TWO_MONTH = "时间_近两月";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_TWO_MONTH = "TFC_customized_workload_audit_filter_time_2month";
        /**
         * 时间_近三月
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_THREE_MONTH = "时间_近三月";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_THREE_MONTH = "TFC_customized_workload_audit_filter_time_3month";
        /**
         * 时间_全部
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_ALL_TIME = "时间_全部";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_ALL_TIME = "TFC_customized_workload_audit_filter_time_all";
        /**
         * 分组_具体小组
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_GROUP = "分组_具体小组";
        /**
         * Group choices end group_detail and group_all here.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_GROUP = "TFC_customized_workload_audit_filter_group_detail";
        /**
         * 分组_全部
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_ALL_GROUP = "分组_全部";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_ALL_GROUP = "TFC_customized_workload_audit_filter_group_all";
        /**
         * 成员_具体人员
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_MEMBER = "成员_具体人员";
        /**
         * Member choices exist only in this audit filter; detail is a specific person and all is
         * everyone.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_MEMBER = "TFC_customized_workload_audit_filter_member_detail";
        /**
         * 成员_全部
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_ALL_MEMBER = "成员_全部";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_ALL_MEMBER = "TFC_customized_workload_audit_filter_member_all";
        /**
         * 重置
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_RESET = "重置";
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_RESET = "TFC_customized_workload_audit_filter_reset";
        /**
         * 确定
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_OK = "确定";
        /**
         * Last of the audit filter's thirteen pairs.
         */
        public static final String EVENT_ID_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_OK = "TFC_customized_workload_audit_filter_comfirm";
    }

    /**
     * 在我待审批工作量页面中事件打点常量
     */
    public static final class TFC_APPEAL_ADUIT {

        /**
         * 查看待审批申诉详情
         */
        public static final String TFC_APPEAL_ADUIT_SCAN_PENDING = "查看待审批申诉详情";
        /**
         * Labels in this group are prefixed TFC_APPEAL_ADUIT_ rather than PARAM_, and the IDs keep
         * aduit in the value, unlike the workload audit IDs.
         */
        public static final String EVENT_ID_APPEAL_ADUIT_SCAN_PENDING = "TFC_appeal_aduit_scan_pending";

        /**
         * 查看已审批申诉详情
         */
        public static final String TFC_APPEAL_ADUIT_SCAN_DONE = "查看已审批申诉详情";
        public static final String EVENT_ID_APPEAL_ADUIT_SCAN_DONE = "TFC_appeal_aduit_scan_done";

        /**
         * 待审批列表
         */
        public static final String TFC_APPEAL_ADUIT_PENDING = "待审批列表";
        /**
         * The list IDs have no scan segment, which separates them from the detail views above.
         */
        public static final String EVENT_ID_APPEAL_ADUIT_PENDING = "TFC_appeal_aduit_pending";

        /**
         * 已审批列表
         */
        public static final String TFC_APPEAL_ADUIT_DONE = "已审批列表";
        public static final String EVENT_ID_APPEAL_ADUIT_DONE = "TFC_appeal_aduit_done";

    }

    /**
     * 工作量申诉部分,我的审核页面的点击动作事件打点常量
     */
    public static final class TFC_MINE_APPEAL {
        /**
         * 进行中列表
         */
        public static final String TFC_MINE_APPEAL_TYPE_GOING = "进行中列表";
        /**
         * Appeal list IDs end type_going, type_done and type_cancel; the detail views use scan_
         * with the same three states.
         */
        public static final String EVENT_ID_MINE_APPEAL_TYPE_GOING = "TFC_mine_appeal_type_going";

        /**
         * 已完成列表
         */
        public static final String TFC_MINE_APPEAL_TYPE_DONE = "已完成列表";
        public static final String EVENT_ID_MINE_APPEAL_TYPE_DONE = "TFC_mine_appeal_type_done";

        /**
         * 已撤销列表
         */
        public static final String TFC_MINE_APPEAL_TYPE_CANCNEL = "已撤销列表";
        /**
         * The constant names use CANCNEL while the value ends cancel.
         */
        public static final String EVENT_ID_MINE_APPEAL_TYPE_CANCNEL = "TFC_mine_appeal_type_cancel";

        /**
         * 查看进行中申诉详情
         */
        public static final String TFC_MINE_APPEAL_SCAN_GOING = "查看进行中申诉详情";
        public static final String EVENT_ID_MINE_APPEAL_SCAN_GOING = "TFC_mine_appeal_scan_going";

        /**
         * 查看已完成申诉详情
         */
        public static final String TFC_MINE_APPEAL_SCAN_DONE = "查看已完成申诉详情";
        public static final String EVENT_ID_MINE_APPEAL_SCAN_DONE = "TFC_mine_appeal_scan_done";

        /**
         * 查看已撤销申诉详情
         */
        public static final String TFC_MINE_APPEAL_SCAN_CANCEL = "查看已撤销申诉详情";
        public static final String EVENT_ID_MINE_APPEAL_SCAN_CANCEL = "TFC_mine_appeal_scan_cancel";

        /**
         * 重新申诉
         */
        public static final String TFC_MINE_APPEAL_RESUBMIT = "重新申诉";
        /**
         * Resubmit, cancel and delete act on an existing appeal; the two submit_ IDs below are
         * split by appeal reason, overdue or check failure.
         */
        public static final String EVENT_ID_MINE_APPEAL_RESUBMIT = "TFC_mine_appeal_resubmit";

        /**
         * 撤销申诉
         */
        public static final String TFC_MINE_APPEAL_CANCEL = "撤销申诉";
        /**
         * Pairs with TFC_MINE_APPEAL_CANCEL, not with the cancelled-list constants above.
         */
        public static final String EVENT_ID_MINE_APPEAL_CANCNEL = "TFC_mine_appeal_cancel";

        /**
         * 删除申诉
         */
        public static final String TFC_MINE_APPEAL_DELETE = "删除申诉";
        public static final String EVENT_ID_MINE_APPEAL_DELETE = "TFC_mine_appeal_delete";

        /**
         * 超期申诉
         */
        public static final String TFC_MINE_APPEAL_SUBMIT_OVERDUE = "超期申诉";
        public static final String EVENT_ID_MINE_APPEAL_SUBMIT_OVERDUE = "TFC_mine_appeal_submit_overdue";

        /**
         * 不合格申诉
         */
        public static final String TFC_MINE_APPEAL_SUBMIT_CHECKFAIL = "不合格申诉";
        public static final String EVENT_ID_MINE_APPEAL_SUBMIT_CHECKFAIL = "TFC_mine_appeal_submit_checkfail";
    }

    /**
     * 工作量申诉部分-我的报修页面的点击动作事件打点常量
     */
    public static final class TFC_MINE_PAGE {

        /**
         * 我的报修单
         */
        public static final String TCP_MINE_PAGE_ABNORMAL = "我的报修单";
        /**
         * Labels here are prefixed TCP_MINE_PAGE_; the repair-form entry ends abnormal in the ID.
         */
        public static final String EVENT_ID_MINE_PAGE_ABNORMAL = "TFC_mine_page_abnormal";

        /**
         * 我的申诉单
         */
        public static final String TCP_MINE_PAGE_APPEAL = "我的申诉单";
        public static final String EVENT_ID_MINE_PAGE_APPEAL = "TFC_mine_page_appeal";


    }

    /**
     * TFC语音推送常量
     */
    public static final class TFC_TTS_PALY {

        /**
         * 执行者_语音推送_标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_FEEDBACK = "执行者_语音播放_标题";
        /**
         * Voice playback IDs follow TFC_tts_play_ then title or step; the executor role has no
         * role word, while checker and admin add audit and admin before feedback.
         */
        public static final String EVENT_ID_PLAY_TTS_TTILE_FEEDBACK = "TFC_tts_play_title_feedback";

        /**
         * 检查者_语音推送_标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_AUDIT_FEEDBACK = "检查者_语音播放_标题";
        public static final String EVENT_ID_PLAY_TTS_TTILE_AUDIT_FEEDBACK = "TFC_tts_play_title_audit_feedback";

        /**
         * 管理者_语音推送_标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_ADMIN_FEEDBACK = "管理员_语音播放_标题";
        public static final String EVENT_ID_PLAY_TTS_TTILE_ADMIN_FEEDBACK = "TFC_tts_play_title_admin_feedback";

        /**
         * 执行者_语音推送步骤
         */
        public static final String PARAM_PLAY_TTS_STEP_FEEDBACK = "执行者_语音播放_步骤";
        /**
         * Step playback for the executor; the step IDs repeat the role pattern of the title IDs.
         */
        public static final String EVENT_ID_PLAY_TTS_STEP_FEEDBACK = "TFC_tts_play_step_feedback";

        /**
         * 检查者_语音推送步骤
         */
        public static final String PARAM_PLAY_TTS_STEP_AUDIT_FEEDBACK = "检查者_语音播放_步骤";
        public static final String EVENT_ID_PLAY_TTS_STEP_AUDIT_FEEDBACK = "TFC_tts_play_step_audit_feedback";

        /**
         * 管理者_语音推送步骤
         */
        public static final String PARAM_PLAY_TTS_STEP_ADMIN_FEEDBACK = "管理员_语音播放_步骤";
        public static final String EVENT_ID_PLAY_TTS_STEP_ADMIN_FEEDBACK = "TFC_tts_play_step_admin_feedback";

        /**
         * 任务超期_语音推送标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_OVERDUE = "任务超期_语音播放_标题";
        /**
         * From here on the title IDs name a message kind, such as overdue or exception, instead of
         * a role.
         */
        public static final String EVENT_ID_PLAY_TTS_TTILE_OVERDUE_FEEDBACK = "TFC_tts_play_title_overdue_feedback";
        /**
         * 任务异常_语音推送标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_EXCEPTION = "任务异常_语音播放_标题";
        public static final String EVENT_ID_PLAY_TTS_TTILE_EXCEPTION_FEEDBACK = "TFC_tts_play_title_exception_feedback";

        /**
         * 工作量审核意见_语音推送标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_WORK_AUDIT_SUGGESTION = "工作量审核意见_语音播放_标题";
        /**
         * Workload audit opinion title; the value ends work_audit_suggestion, with no feedback
         * suffix.
         */
        public static final String EVENT_ID_PLAY_TTS_TTILE_WORK_AUDIT_SUGGESTION = "TFC_tts_play_title_work_audit_suggestion";

        /**
         * 任务检查_语音推送标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_TASK_ACCEPTANCE = "任务检查_语音播放_标题";
        public static final String EVENT_ID_PLAY_TTS_TTILE_TASK_ACCEPTANCE = "TFC_tts_play_title_task_acceptance";

        /**
         * 任务信息配置_语音推送标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_TASK_CONFIGURE = "任务信息配置_语音播放_标题";
        public static final String EVENT_ID_PLAY_TTS_TTILE_TASK_CONFIGURE = "TFC_tts_play_title_task_configure";

        /**
         * 任务审核_语音推送标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_TASK_AUDIT = "任务审核_语音播放_标题";
        public static final String EVENT_ID_PLAY_TTS_TTILE_TASK_AUDIT = "TFC_tts_play_title_task_audit";

        /**
         * 任务终止_语音推送标题
         */
        public static final String PARAM_PLAY_TTS_TTILE_TASK_TERRMINATION = "任务终止_语音播放_标题";
        /**
         * Termination title, last of the thirteen voice playback pairs.
         */
        public static final String EVENT_ID_PLAY_TTS_TTILE_TASK_TERRMINATION = "TFC_tts_play_title_task_terrmination";


    }

    /**
     * 任务追踪页面打点
     */
    public static final class TFC_TASK_TRACE {
        /**
         * 片段切换
         */
        public static final String PARAM_TAB_TASK_TRACE_FRAGMENT_SWITCH = "待执行/已完成/异常/超期切换";
        /**
         * One ID covers switching among the four lists named in the label.
         */
        public static final String EVENT_ID_TASK_TRACE_FRAGMENT_SWITCH = "TFC_task_trace_list_change";
        /**
         * 重发
         */
        public static final String PARAM_TAB_TASK_TRACE_RESEND = "重发";
        public static final String EVENT_ID_TASK_TRACE_RESEND = "TFC_task_trace_resend";
        /**
         * 催办
         */
        public static final String PARAM_TAB_TASK_TRACE_TASK_HASTEN = "催办";
        public static final String EVENT_ID_TASK_TRACE_TASK_HASTEN = "TFC_task_trace_press";
        /**
         * 点击任务
         */
        public static final String PARAM_TAB_TASK_TRACE_TASK_CLICK = "点击任务";
        public static final String EVENT_ID_TASK_TRACE_TASK_CLICK = "TFC_task_trace_click_task";

        /**
         * 单任务终止
         */
        public static final String PARAM_TAB_TASK_TRACE_TERMINATE = "终止";
        /**
         * Single-task end; the batch one-key version below ends all_end.
         */
        public static final String EVENT_ID_TASK_TRACE_TERMINATE = "TFC_task_trace_end";

        /**
         * 一键终止
         */
        public static final String PARAM_TAB_TASK_TRACE_A_KEY_TERMINATE = "一键终止";
        public static final String EVENT_ID_TASK_TRACE_A_KEY_TERMINATE = "TFC_task_trace_all_end";
        /**
         * 筛选
         */
        public static final String PARAM_TAB_TASK_TRACE_FILTER = "筛选";
        /**
         * Task trace filter; the label 筛选 is shared with other groups, so only this ID identifies
         * it.
         */
        public static final String EVENT_ID_TASK_TRACE_FILTER = "TFC_task_trace_filter";
    }

    /**
     * 质检手机采集相关
     */
    public static final class TFC_QUALITY_COLLECT {
        /**
         * 点击进入质检收集舱入口
         */
        public static final String TFC_QUALITY_COLLECT_CLICK = "点击进入质检收集舱";
        /**
         * Only pair in its group; the label constant takes the TFC_QUALITY_COLLECT_ prefix instead
         * of PARAM_.
         */
        public static final String EVENT_ID_QUALITY_COLLECT_CLICK = "TFC_quality_collect_click";
    }

    /**
     * 抽查相关
     */
    public static final class TFC_SPOT_CHECK {
        /**
         * 抽查_筛选
         */
        public static final String PARAM_TAB_TFC_SPOT_CHECK_FILTER = "抽查_筛选";
        /**
         * Filtering and history filtering are separate events; the label constants carry a
         * PARAM_TAB_TFC_ prefix.
         */
        public static final String EVENT_ID_SPOT_CHECK_FILTER = "TFC_spot_check_filter";
        /**
         * 抽查记录筛选
         */
        public static final String PARAM_TAB_TFC_SPOT_CHECK_HISTORY = "抽查记录筛选";
        public static final String EVENT_ID_SPOT_CHECK_HISTORY_FILTER = "TFC_spot_check_history_filter";
    }

    /**
     * 课程相关
     */
    public static final class TFC_TRANSACTION_COURSE {

        /**
         * 点击进入"应知应会"课程
         */
        public static final String PARAM_TAB_TFC_TRANSACTION_COURSE_ENTER = "点击进入应知应会课程";
        /**
         * Entering and finishing the course are two separate IDs, ending enter and finish.
         */
        public static final String EVENT_ID_TRANSACTION_COURSE_ENTER = "TFC_transaction_course_enter";
        /**
         * 完成"应知应会"课程学习
         */
        public static final String PARAM_TAB_TFC_TRANSACTION_COURSE_FINISH = "完成应知应会课程学习";
        public static final String EVENT_ID_TRANSACTION_COURSE_FINISH = "TFC_transaction_course_finish";
    }


    /**
     * Groups task check and operation log events; its IDs start with lowercase tfc_, and Java
     * string comparison is case-sensitive, so none of them equals a TFC_ form.
     */
    public static final class TFC_TASK_REWORK {
        /**
         * 进入任务检查页面
         */
        public static final String PARAM_TAB_TFC_TASK_SCORE_ENTER_TASK_CHECK_PAGE = "进入任务检查页面";
        /**
         * The value's middle segment is task_score, not rework, and it marks entering the check
         * page.
         */
        public static final String EVENT_ID_TFC_TASK_SCORE_ID_ENTER_TASK_CHECK_PAGE = "tfc_task_score_enter_task_check_page";

        /**
         * 操作日志_查看返工任务
         */
        public static final String PARAM_TAB_TFC_OPERATE_LOG_LOOK_UP_REWORK_TASK = "操作日志_查看返工任务";
        /**
         * Operation log IDs share tfc_operate_log_look_up_; this one opens a rework task.
         */
        public static final String EVENT_ID_TFC_OPERATE_LOG_ID_LOOK_UP_REWORK_TASK = "tfc_operate_log_look_up_rework_task";

        /**
         * 操作日志_查看历史反馈
         */
        public static final String PARAM_TAB_TFC_OPERATE_LOG_LOOK_UP_HISTORY_FEEDBACK = "操作日志_查看历史反馈任务";
        /**
         * The label text reads 操作日志_查看历史反馈任务, and the ID ends history_feedback.
         */
        public static final String EVENT_ID_TFC_OPERATE_LOG_ID_LOOK_UP_HISTORY_FEEDBACK = "tfc_operate_log_look_up_history_feedback";

        /**
         * 操作日志_查看历史任务
         */
        public static final String PARAM_TAB_TFC_OPERATE_LOG_LOOK_UP_HISTORY_TASK = "操作日志_查看历史任务";
        /**
         * Last pair, a history task view under the same operate_log prefix.
         */
        public static final String EVENT_ID_TFC_OPERATE_LOG_ID_LOOK_UP_HISTORY_TASK = "tfc_operate_log_look_up_history_task";
    }


}
