/*
 * Holds the string constants for a statistics SDK, as the class comment says: event IDs and the
 * tag values that go with them. Each nested class groups one event ID with the tags for one screen
 * or feature, for example TFC_HOME_FILTER.EVENT_ID with TFC_HOME_FILTER.PARAM_TAB_OK. There are no
 * methods other than constructors, and no state is kept. Every field is a static final String set
 * from a literal, so it is a compile-time constant that callers inline; a changed value reaches
 * callers only after they are recompiled. Tag texts such as 筛选, 重置 and 确定 repeat across groups, so
 * only the event ID they are paired with tells them apart.
 */
package com.nd.cloudoffice.trans.library.widget.cloudAtlas;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 统计sdk常量类，用于事件id及tag值
 */

public final class EventConstant {

    /*
    事件ID的格式（第一级标识产品英文名称，第二级按模块归类，关键词之间用下划线分割）
     */

    public EventConstant() {
        // Boolean.FALSE is a non-null Boolean that unboxes to false, so the print never runs and
        // the unboxing cannot throw. The reference to Hack still has to resolve for this file to
        // compile, so the import above cannot be dropped while this branch stays.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 任务追踪
     */
    public static final class TFC_TASK_TRACE {

        /**
         * TFC is the first-level segment and task_trace holds the module keywords, split by
         * underscores in the format the comment above the outer constructor gives.
         */
        public static final String EVENT_ID = "TFC_task_trace";

        //筛选
        public static final String PARAM_TAB_TASK_TRACE_FILTER = "筛选";

        //待执行/已完成/异常/超期切换
        public static final String PARAM_TAB_TASK_TRACE_FRAGMENT_SWITCH = "待执行/已完成/异常/超期切换";

        //单击任务
        public static final String PARAM_TAB_TASK_TRACE_TASK_CLICK = "点击任务";

        //重发
        public static final String PARAM_TAB_TASK_TRACE_RESEND = "重发";

        //催办
        public static final String PARAM_TAB_TASK_TRACE_TASK_HASTEN = "催办";

        //已抽查
        public static final String PARAM_TAB_TASK_TRACE_SPOT_CHECK = "已抽查";

        //终止
        public static final String PARAM_TAB_TASK_TRACE_TERMINATE = "终止";

        //一键终止
        public static final String PARAM_TAB_TASK_TRACE_A_KEY_TERMINATE = "一键终止";

        /**
         * Same false-guarded print as the outer constructor. Reading the constants never needs an
         * instance, because every field is static.
         */
        public TFC_TASK_TRACE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 选择要搜索的任务
     */
    public static final class TFC_CUSTOMIZED_SEARCH_TASK {

        //事件ID
        public static final String EVENT_ID = "TFC_customized_search_task";

        //选择要搜索的任务
        public static final String PARAM_TAB_SELECT_TASK = "选择搜索的任务";

        /**
         * This group has a single tag, so every event under TFC_customized_search_task carries the
         * value 选择搜索的任务.
         */
        public TFC_CUSTOMIZED_SEARCH_TASK() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 选择任务分类 from新建任务
     */
    public static final class TFC_CUSTOMIZED_SELECT_TASK {
        //事件ID
        public static final String EVENT_ID = "TFC_customized_select_task";

        //常用任务选择
        public static final String PARAM_TAB_COMMON_TASKS = "常用任务选择";
        //选择自定义提示_好
        public static final String PARAM_TAB_CUSTOM_OK = "选择自定义提示_好";
        //选择自定义提示_添加
        public static final String PARAM_TAB_CUSTOM_ADD = "选择自定义提示_添加";
        //创建自定义任务
        public static final String PARAM_TAB_CREATE_CUSTOM_TASK = "创建自定义任务";
        //帮助
        public static final String PARAM_TAB_HELP = "帮助";
        //搜索
        public static final String PARAM_TAB_SEARCH = "搜索";

        /**
         * 搜索 in this group has the same text as the 搜索 tags in TFC_CUSTOMIZED_ADD_ADDRESS and
         * TFC_CUSTOMIZED_SELECT_TRANSACTION. Only EVENT_ID separates them.
         */
        public TFC_CUSTOMIZED_SELECT_TASK() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


    /**
     * 任务详情
     */
    public static final class TFC_TASK_DETAIL {
        //事件ID
        public static final String EVENT_ID = "TFC_task_detail";

        //任务反馈与执行记录切换
        public static final String PARAM_TAB_FEEDBACK_LOG_SWITCH = "任务反馈与执行记录切换";

        //终止 点击
        public static final String PARAM_TAB_FEEDBACK_TERMINATE = "终止";

        //重发 点击
        public static final String PARAM_TAB_FEEDBACK_RESEND = "重发";

        //播放执行记录中的音频
        public static final String PARAM_TAB_PLAY_LOG_AUDIO = "播放执行记录中的音频";

        //执行文本反馈
        public static final String PARAM_TAB_FEEDBACK_TEXT = "执行文本反馈";

        //执行音频反馈
        public static final String PARAM_TAB_FEEDBACK_AUDIO = "执行音频反馈";

        //播放反馈音频
        public static final String PARAM_TAB_FEEDBACK_PLAY_AUDIO = "播放反馈音频";

        //执行照片反馈
        public static final String PARAM_TAB_FEEDBACK_PHOTO = "执行照片反馈";

        //执行视频反馈
        public static final String PARAM_TAB_FEEDBACK_VIDEO = "执行视频反馈";

        //播放反馈视频
        public static final String PARAM_TAB_FEEDBACK_PLAY_VIDEO = "播放反馈视频";

        //查看反馈照片
        public static final String PARAM_TAB_FEEDBACK_LOOK_PHOTO = "查看反馈照片";

        //执行check反馈
        public static final String PARAM_TAB_FEEDBACK_CHECK = "执行check反馈";

        //执行扫一扫反馈
        public static final String PARAM_TAB_FEEDBACK_SCAN = "执行扫一扫反馈";

        //点击催办
        public static final String PARAM_TAB_FEEDBACK_HASTEN = "催办";

        //撤销申请
        public static final String PARAM_TAB_FEEDBACK_WITHDRAW_APPLICATION = "撤销申请";

        //完成任务
        public static final String PARAM_TAB_FEEDBACK_FINISH = "完成任务";

        //重新申请
        public static final String PARAM_TAB_FEEDBACK_REAPPLY = "重新申请";

        //删除
        public static final String PARAM_TAB_FEEDBACK_DELETE = "删除";

        //查看全部SOP
        public static final String PARAM_TAB_GOTO_SOP = "查看全部SOP";

        //设置提醒
        public static final String PARAM_TAB_FEEDBACK_SETTING_REMIND = "设置提醒";

        //申请工作量
        public static final String PARAM_TAB_FEEDBACK_APPLY_WORKLOAD = "申请工作量";

        /**
         * 终止, 重发 and 催办 here are the same strings as in TFC_TASK_TRACE. A report has to read
         * EVENT_ID to tell a detail-screen action from a trace-list action.
         */
        public TFC_TASK_DETAIL() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 消息中心
     */
    public static final class TFC_HOME_NEWS {
        //事件ID
        public static final String EVENT_ID = "TFC_home_news";

        //已阅
        public static final String PARAM_TAB_READ = "已阅";

        //打开/关闭分类
        public static final String PARAM_TAB_OPEN = "打开/关闭分类";

        //点击任务
        public static final String PARAM_TAB_CLICK = "点击任务";

        /**
         * 点击任务 here equals the task-click tag of TFC_TASK_TRACE. TFC_HOME_TAB uses 单击任务 for its
         * task click, so the two wordings are separate values.
         */
        public TFC_HOME_NEWS() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Event ID and four tags for the home 更多 menu. The four tags match the four actions in the
     * comment block inside the class.
     */
    public static final class TFC_HOME_MORE {
        //    更多 home_more:
//    退出
//    创建任务
//    任务追踪
//    工作量审核
        //事件ID
        public static final String EVENT_ID = "TFC_home_more";

        //退出
        public static final String PARAM_TAB_QUIT = "退出";

        //创建任务
        public static final String PARAM_TAB_CREATE_TASK = "创建任务";

        //任务追踪
        public static final String PARAM_TAB_TASK_TRACE = "任务追踪";

        //工作量审核
        public static final String PARAM_TAB_AUDIT_WORKLOAD = "工作量审核";

        /**
         * No state to set up; the only statement is the false-guarded print.
         */
        public TFC_HOME_MORE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Event ID and tags for the home tab. The inner comment block lists eleven actions, and the
     * twelve fields cover all of them plus 单击任务, which the list leaves out.
     */
    public static final class TFC_HOME_TAB {
        //    首页 home_tab：
//    列表类型选择
//    时间切换
//    今
//    日历滚动
//    筛选
//    排序_开始
//    排序_截止
//    排序_优先级
//    置顶
//    取消置顶
//    消息中心
        //事件ID
        public static final String EVENT_ID = "TFC_home_tab";

        //时间切换 今
        public static final String PARAM_TAB_TODAY = "今";

        //时间切换
        public static final String PARAM_TAB_TIME = "时间切换";

        //列表类型选择
        public static final String PARAM_TAB_LIST_TYPE = "列表类型选择";

        //消息中心
        public static final String PARAM_TAB_NEWS = "消息中心";

        //置顶
        public static final String PARAM_TAB_TOP = "置顶";

        //取消置顶
        public static final String PARAM_TAB_CANCEL_TOP = "取消置顶";

        //筛选
        public static final String PARAM_TAB_FILTER = "筛选";

        //排序_开始
        public static final String PARAM_TAB_START_TIME = "排序_开始";

        //排序_截止
        public static final String PARAM_TAB_END_TIME = "排序_截止";

        //排序_优先级
        public static final String PARAM_TAB_PRIORITY_LEVEL = "排序_优先级";

        //日历滚动
        public static final String PARAM_TAB_CALENDAR = "日历滚动";

        //单击任务
        public static final String PARAM_TAB_CLICK_TASK = "单击任务";

        /**
         * Only the false-guarded print, as in every constructor in this file.
         */
        public TFC_HOME_TAB() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


    /**
     * 筛选
     */
    public static final class TFC_HOME_FILTER {
        //筛选：home_filter(onClick 相应tag)
//    分组_全部
//    分组_具体小组
//    任务类型_全部
//    任务类型_系统任务
//    任务类型_自建任务
//    优先级_全部
//    优先级_具体优先级
//    重置
//    确定
        //事件ID
        public static final String EVENT_ID = "TFC_home_filter";

        //优先级_全部
        public static final String PARAM_TAB_LEVEL_ALL = "优先级_全部";

        //优先级_具体优先级
        public static final String PARAM_TAB_LEVEL_SPECIFIC = "优先级_具体优先级";

        //任务类型_全部
        public static final String PARAM_TAB_STATE_ALL = "任务类型_全部";

        //任务类型_系统任务
        public static final String PARAM_TAB_STATE_SYSTEM = "任务类型_系统任务";

        //任务类型_自建任务
        public static final String PARAM_TAB_STATE_CUSTOM = "任务类型_自建任务";

        //分组_全部
        public static final String PARAM_TAB_GROUP_ALL = "分组_全部";

        //分组_具体小组
        public static final String PARAM_TAB_GROUP_SPECIFIC = "分组_具体小组";

        //重置
        public static final String PARAM_TAB_RESET = "重置";

        //确定
        public static final String PARAM_TAB_OK = "确定";

        /**
         * Each tag joins a dimension and a choice with an underscore, such as 优先级_全部. The fields
         * named STATE hold 任务类型 texts, so the field name and the text prefix differ.
         */
        public TFC_HOME_FILTER() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


    /**
     * 首页列表切换
     */
    public static final class TFC_HOME_LIST_SELECT {
        //事件ID
        public static final String EVENT_ID = "TFC_home_list_select";

        //已完成
        public static final String PARAM_TAB_FINISH = "已完成";

        //取消
        public static final String PARAM_TAB_CANCEL = "取消";

        //全部
        public static final String PARAM_TAB_ALL = "全部";

        //待领取
        public static final String PARAM_TAB_UN_CLAIMED = "待领取";

        //待执行
        public static final String PARAM_TAB_WAIT_DO = "待执行";

        /**
         * Five list-switch tags: 已完成, 取消, 全部, 待领取 and 待执行, all under TFC_home_list_select.
         */
        public TFC_HOME_LIST_SELECT() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 添加地址
     */
    public static final class TFC_CUSTOMIZED_ADD_ADDRESS {
        //事件ID
        public static final String EVENT_ID = "TFC_customized_add_address";

        //保存
        public static final String PARAM_TAB_SUBMIT = "保存";

        //添加
        public static final String PARAM_TAB_ADD = "添加";

        //搜索
        public static final String PARAM_TAB_SEARCH = "搜索";

        //选择搜索结果
        public static final String PARAM_TAB_SEARCH_RESULT = "选择搜索地址";

        //选择常用结果
        public static final String PARAM_TAB_COMMON_RESULT = "选择常用地址";

        /**
         * SEARCH_RESULT and COMMON_RESULT hold 选择搜索地址 and 选择常用地址, not the 选择搜索结果 and 选择常用结果
         * wording of their line comments. Code that matches on text must use the field values.
         */
        public TFC_CUSTOMIZED_ADD_ADDRESS() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 选择事务
     */
    public static final class TFC_CUSTOMIZED_SELECT_TRANSACTION {
        //事件ID
        public static final String EVENT_ID = "TFC_customized_select_transaction";

        //选择搜索结果
        public static final String PARAM_TAB_SEARCH_RESULT = "选择搜索事务";

        //搜索
        public static final String PARAM_TAB_SEARCH = "搜索";

        //选择常用结果
        public static final String PARAM_TAB_COMMON_RESULT = "选择常用事务";

        /**
         * The field names here repeat those of TFC_CUSTOMIZED_ADD_ADDRESS, but the values end in
         * 事务 instead of 地址. Matching field names do not mean shared values.
         */
        public TFC_CUSTOMIZED_SELECT_TRANSACTION() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 新建自定义任务
     */
    public static final class TFC_CUSTOMIZED_CREATE_CUSTOM_TASK {
        //事件ID
        public static final String EVENT_ID = "TFC_customized_create_custom_task";

        //需要自动申请任务工作量
        public static final String PARAM_TAB_NEED = "需要自动申请任务工作量";

        //不需要自动申请任务工作量
        public static final String PARAM_TAB_NO_NEED = "不需要自动申请任务工作量";

        //保存
        public static final String PARAM_TAB_SUBMIT = "保存";

        //查看全部sop
        public static final String PARAM_TAB_SOP = "查看全部SOP";

        //调用事务
        public static final String PARAM_TAB_TRANSACTION_INVOKE = "调用事务";

        //选择地点
        public static final String PARAM_TAB_ADDRESS = "选择地点";

        //选择组织
        public static final String PARAM_TAB_CHOOSE_ORG = "选择组织";

        /**
         * The first four tags equal those of TFC_CUSTOMIZED_CREATE_SYSTEM_TASK string for string.
         * This group adds three more: 调用事务, 选择地点 and 选择组织.
         */
        public TFC_CUSTOMIZED_CREATE_CUSTOM_TASK() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 新建系统任务
     */
    public static final class TFC_CUSTOMIZED_CREATE_SYSTEM_TASK {
        //事件ID
        public static final String EVENT_ID = "TFC_customized_create_system_task";

        //需要自动申请任务工作量
        public static final String PARAM_TAB_NEED = "需要自动申请任务工作量";

        //不需要自动申请任务工作量
        public static final String PARAM_TAB_NO_NEED = "不需要自动申请任务工作量";

        //保存
        public static final String PARAM_TAB_SUBMIT = "保存";

        //查看全部sop
        public static final String PARAM_TAB_SOP = "查看全部SOP";

        /**
         * Only the false-guarded print. This group's four tags are a subset of the custom-task
         * group's tags.
         */
        public TFC_CUSTOMIZED_CREATE_SYSTEM_TASK() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /*******************
     * 任务超期反馈
     ********************/
    public static final class TFC_OVERDUE_FEEDBACK {
        /**
         * The 查看全部SOP tag below has the same text as in TFC_TASK_DETAIL and in both create-task
         * groups.
         */
        public static final String EVENT_ID = "TFC_overdue_feedback";

        //查看全部SOP
        public static final String PARAM_TAB_GOTO_SOP = "查看全部SOP";

        //提交
        public static final String PARAM_TAB_SUBMIT = "提交";

        /**
         * Only the false-guarded print, so constructing this class has no effect.
         */
        public TFC_OVERDUE_FEEDBACK() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /********************
     * 任务返工选择
     ********************/

    public static final class TFC_TASK_REWORK {
        /**
         * Unlike the groups with an EVENT_ID field, this class holds two event IDs, both in lower
         * case. Each tag below pairs with the event ID whose name shares its ORIGINAL or OTHER
         * suffix.
         */
        public static final String EVENT_ID_TFC_TASK_SCORE_ID_SELECT_REWORK_ORIGINAL = "tfc_task_score_select_rework_original";
        public static final String EVENT_ID_TFC_TASK_SCORE_ID_SELECT_REWORK_OTHER = "tfc_task_score_select_rework_other";

        /**
         * Tag for the ORIGINAL event ID above; the OTHER tag on the next line pairs with the OTHER
         * event ID in the same way.
         */
        public static final String PARAM_TAB_TFC_TASK_SCORE_SELECT_REWORK_ORIGINAL = "选择返工给原执行人员";
        public static final String PARAM_TAB_TFC_TASK_SCORE_SELECT_REWORK_OTHER = "选择任务返工给他人";

        /**
         * Only the false-guarded print.
         */
        public TFC_TASK_REWORK() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 质检收集舱
     */
    public static final class TFC_QUALITY_COLLECT {
        /**
         * One event ID with one tag, for entering 质检收集舱. The tag field is named after the class
         * rather than with the PARAM_TAB_ prefix, so search for it by that name.
         */
        public static final String EVENT_ID = "TFC_quality_collect";
        /**
         * Single tag text for this event ID.
         */
        public static final String TFC_QUALITY_COLLECT_CLICK = "点击进入质检收集舱";

        /**
         * Only the false-guarded print.
         */
        public TFC_QUALITY_COLLECT() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


    /**
     * 抽查
     */
    public static final class TFC_SPOT_CHECK {
        /**
         * The 筛选 tag below has the same text as the filter tags of TFC_TASK_TRACE and
         * TFC_HOME_TAB.
         */
        public static final String EVENT_ID = "TFC_spot_check";
        public static final String PARAM_TAB_TFC_SPOT_CHECK = "筛选";
        /**
         * 抽查记录筛选 separates filtering of the spot-check history from the plain 筛选 tag, under the
         * same event ID.
         */
        public static final String PARAM_TAB_TFC_SPOT_CHECK_HISTORY = "抽查记录筛选";

        /**
         * Only the false-guarded print.
         */
        public TFC_SPOT_CHECK() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 审批申诉
     */
    public static final class TFC_APPEAL_ADUIT {
        /**
         * Used as written. Tags in this group keep the class-name prefix instead of PARAM_TAB_.
         */
        public static final String EVENT_ID = "TFC_appeal_aduit";


        /**
         * The two list tags name which approval tab is shown. The two SCAN tags below name opening
         * an appeal's detail from each of those tabs.
         */
        public static final String TFC_APPEAL_ADUIT_PENDING = "待审批列表";
        public static final String TFC_APPEAL_ADUIT_DONE = "已审批列表";
        public static final String TFC_APPEAL_ADUIT_SCAN_PENDING = "查看待审批申诉详情";
        public static final String TFC_APPEAL_ADUIT_SCAN_DONE = "查看已审批申诉详情";

        /**
         * Only the false-guarded print.
         */
        public TFC_APPEAL_ADUIT() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 申诉列表展示
     */
    public static final class TFC_MINE_APPEAL {
        /**
         * Eleven tags in four kinds: three actions on one appeal, three detail views by state,
         * three list tabs by state, and two tags naming the kind of appeal raised.
         */
        public static final String EVENT_ID = "TFC_mine_appeal";

        public static final String TFC_MINE_APPEAL_CANCEL = "撤销申诉";
        public static final String TFC_MINE_APPEAL_DELETE = "删除申诉";
        public static final String TFC_MINE_APPEAL_RESUBMIT = "重新申诉";
        public static final String TFC_MINE_APPEAL_SCAN_GOING = "查看进行中申诉详情";
        public static final String TFC_MINE_APPEAL_SCAN_DONE = "查看已完成申诉详情";
        public static final String TFC_MINE_APPEAL_SCAN_CANCEL = "查看已撤销申诉详情";
        /**
         * Each TYPE tag names a list tab and matches a SCAN tag above for the same state: 进行中, 已完成
         * or 已撤销.
         */
        public static final String TFC_MINE_APPEAL_TYPE_GOING = "进行中列表";
        public static final String TFC_MINE_APPEAL_TYPE_DONE = "已完成列表";
        public static final String TFC_MINE_APPEAL_TYPE_CACNEL = "已撤销列表";
        /**
         * The two SUBMIT tags name the kind of appeal raised: one for an overdue task and one for
         * a failed check.
         */
        public static final String TFC_MINE_APPEAL_SUBMIT_OVERDUE = "超期申诉";
        public static final String TFC_MINE_APPEAL_SUBMIT_CHECKFAIL = "不合格申诉";

        /**
         * Only the false-guarded print.
         */
        public TFC_MINE_APPEAL() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 我的页面
     */
    public static final class TFC_MINE_PAGE {
        /**
         * Two entries on the mine page, 我的报修单 and 我的申诉单, both reported under this one event ID.
         * Their fields carry the TCP_ prefix.
         */
        public static final String EVENT_ID = "TFC_mine_page";

        public static final String TCP_MINE_PAGE_ABNORMAL = "我的报修单";
        public static final String TCP_MINE_PAGE_APPEAL = "我的申诉单";

        /**
         * Only the false-guarded print.
         */
        public TFC_MINE_PAGE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * TTS语音播放页签
     */
    public static final class TFC_TTS_PALY {
        /**
         * Each tag names the screen or role, then 语音播放, then 标题 or 步骤, joined by underscores.
         * Example: 执行者_语音播放_步骤 means the executor's step text was played.
         */
        public static final String EVENT_ID = "TFC_tts_play";
        public static final String PARAM_PLAY_TTS_TTILE_TASK_CONFIGURE = "任务信息配置_语音播放_标题";
        public static final String PARAM_PLAY_TTS_TTILE_FEEDBACK = "执行者_语音播放_标题";
        public static final String PARAM_PLAY_TTS_STEP_FEEDBACK = "执行者_语音播放_步骤";
        public static final String PARAM_PLAY_TTS_TTILE_TASK_AUDIT = "任务审核_语音播放_标题";
        /**
         * Screen-based title tags: each names a task state or stage whose title can be played
         * aloud.
         */
        public static final String PARAM_PLAY_TTS_TTILE_TASK_ACCEPTANCE = "任务检查_语音播放_标题";
        public static final String PARAM_PLAY_TTS_TTILE_WORK_AUDIT_SUGGESTION = "工作量审核意见_语音播放_标题";
        public static final String PARAM_PLAY_TTS_TTILE_OVERDUE = "任务超期_语音播放_标题";
        public static final String PARAM_PLAY_TTS_TTILE_EXCEPTION = "任务异常_语音播放_标题";
        public static final String PARAM_PLAY_TTS_TTILE_TASK_TERRMINATION = "任务终止_语音播放_标题";

        /**
         * Role-based tags: 检查者 and 管理员 each get a 标题 and a 步骤 tag, like the 执行者 pair above.
         */
        public static final String PARAM_PLAY_TTS_TTILE_AUDIT_FEEDBACK = "检查者_语音播放_标题";
        public static final String PARAM_PLAY_TTS_STEP_AUDIT_FEEDBACK = "检查者_语音播放_步骤";
        public static final String PARAM_PLAY_TTS_TTILE_ADMIN_FEEDBACK = "管理员_语音播放_标题";
        public static final String PARAM_PLAY_TTS_STEP_ADMIN_FEEDBACK = "管理员_语音播放_步骤";

        /**
         * Only the false-guarded print.
         */
        public TFC_TTS_PALY() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 工作量审核-筛选
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_ADUIT_FILTER {
        /**
         * Tags use the same dimension_choice form as TFC_HOME_FILTER, joined by an underscore.
         */
        public static final String EVENT_ID = "TFC_customized_workload_audit_filter";

        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_GROUP = "分组_具体小组";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_ALL_GROUP = "分组_全部";
        /**
         * The 成员 tags fill the slot that the apply filter gives to 优先级, so this filter narrows by
         * member instead of by priority.
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_MEMBER = "成员_具体人员";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_ALL_MEMBER = "成员_全部";
        /**
         * Seven time choices: 近两周, 近三周, 本周, 本月, 近三月, 近两月 and 全部. The apply filter holds the same
         * seven texts.
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_TWO_WEEK = "时间_近两周";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_THREE_WEEK = "时间_近三周";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_WEEK = "时间_本周";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_MONTH = "时间_本月";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_THREE_MONTH = "时间_近三月";

        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_TWO_MONTH = "时间_近两月";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_ALL_TIME = "时间_全部";

        /**
         * 重置 and 确定 have the same text as in TFC_HOME_FILTER and the apply filter. Only the event
         * ID separates them.
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_RESET = "重置";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER_OK = "确定";

        /**
         * Only the false-guarded print.
         */
        public TFC_CUSTOMIZED_WORKLOAD_ADUIT_FILTER() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 工作量审核-排序
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_ADUIT {

        /**
         * 筛选 is a tag of this list group. The filter's own choices sit in a separate group whose
         * event ID ends in _filter.
         */
        public static final String EVENT_ID = "TFC_customized_workload_audit";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_FILTER = "筛选";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_SORT_PRIORITY = "排序_优先级";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_SORT_START = "排序_开始";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_SORT_END = "排序_截止";
        /**
         * This list uses 类型选择 and 选择任务. The apply list uses 点击任务 for its task tap.
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_STATE_SELECT = "类型选择";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_ADUIT_TASK = "选择任务";

        /**
         * Only the false-guarded print.
         */
        public TFC_CUSTOMIZED_WORKLOAD_ADUIT() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 工作量申请-筛选
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_APPLY_FILTER {
        /**
         * The apply-side counterpart of the audit filter group: same dimension_choice form and
         * same reset and confirm texts.
         */
        public static final String EVENT_ID = "TFC_customized_workload_apply_filter";

        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_GROUP = "分组_具体小组";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_ALL_GROUP = "分组_全部";
        /**
         * The priority choices take the slot that the audit filter gives to member choices.
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_PRIORITY = "优先级_具体优先级";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_ALL_PRIORITY = "优先级_全部";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_TWO_WEEK = "时间_近两周";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_THREE_WEEK = "时间_近三周";

        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_WEEK = "时间_本周";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_MONTH = "时间_本月";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_THREE_MONTH = "时间_近三月";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_TWO_MONTH = "时间_近两月";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_ALL_TIME = "时间_全部";

        /**
         * Same texts as the audit filter's reset and confirm tags, separated only by event ID.
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_RESET = "重置";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_FILTER_OK = "确定";

        /**
         * Only the false-guarded print.
         */
        public TFC_CUSTOMIZED_WORKLOAD_APPLY_FILTER() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 工作量申请-排序
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_APPLY {

        /**
         * Nine tags for the apply list: apply, search, filter, three sort orders, type select,
         * task tap and cancel.
         */
        public static final String EVENT_ID = "TFC_customized_workload_apply";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY = "申请";
        /**
         * The search group below repeats 申请, 点击任务 and 撤消申请 under its own event ID. The same action
         * has the same text in both groups, and only the ID shows where it came from.
         */
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SEARCH = "搜索";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_FILTER = "筛选";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SORT_PRIORITY = "排序_优先级";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SORT_START = "排序_开始";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SORT_END = "排序_截止";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_STATE_SELECT = "类型选择";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_TASK = "点击任务";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_CANCEL = "撤消申请";

        /**
         * Only the false-guarded print.
         */
        public TFC_CUSTOMIZED_WORKLOAD_APPLY() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * 工作量申请-搜索提交
     */
    public static final class TFC_CUSTOMIZED_WORKLOAD_APPLY_SEARCH {

        /**
         * Event ID for actions taken in the apply search results. Its three tags reuse the apply
         * list's texts.
         */
        public static final String EVENT_ID = "TFC_customized_workload_apply_search";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_SEARCH_APPLY = "申请";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SEARCH_TASK = "点击任务";
        public static final String PARAM_CUSTOMIZED_WORKLOAD_APPLY_SEARCH_CANCEL = "撤消申请";

        /**
         * Only the false-guarded print, like every other constructor in this file.
         */
        public TFC_CUSTOMIZED_WORKLOAD_APPLY_SEARCH() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
