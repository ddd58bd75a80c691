/*
 * Binds one task log entry into a row of an execution history list. The row shows a timeline
 * circle and line, the author's avatar, name and time, a type label, an optional star rating and a
 * grid of media attachments, plus buttons for appeals, history feedback and rework or history
 * navigation. The adapter builds the holder once, sets the feedback listener, then calls bindView
 * for each position. bindView stores the log and task in fields that displayType, showRedoMsg, the
 * click listeners and viewPictureOrVideo read later, so the order of steps inside bindView
 * matters. Tapping an image or video in the grid opens a pager over the images and videos of the
 * same log.
 */
package com.nd.sdp.transaction.ui.widget.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.commons.bus.EventBus;
import com.nd.android.sdp.common.photoviewpager.PhotoViewOptions;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerManager;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;
import com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo;
import com.nd.app.factory.yawy.R;
import com.nd.contentService.ContentServiceAvatarManager;
import com.nd.sdp.android.common.res.widget.CommonSdpNoScrollGridView;
import com.nd.sdp.transaction.constant.Constants;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.sdp.transaction.ui.activity.TransactionDetailActivity;
import com.nd.cloudoffice.trans.library.widget.RichTextFeedback.MultiMediaAdapter;
import com.nd.sdp.transaction.ui.fragment.adapter.ExecutionLogRecyclerAdapter;
import com.nd.cloudoffice.trans.library.widget.attachView.AttachViewFactory;
import com.nd.sdp.transaction.ui.widget.attachView.MultiMediaDisplayProcess;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.ContextUtil;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.content.CsManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 任务执行记录ViewHolder
 */
public class ExecutionLogViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = ExecutionLogViewHolder.class.getName();
    /**
     * Indexed directly by star count from 1 to 5, so star 3 picks transaction_star_three; slot 0
     * holds -1 and is never read because bindStar only accepts 1 to 5.
     */
    private final static int[] STAR_IMGS = new int[]{
            -1, R.drawable.transaction_star_one,
            R.drawable.transaction_star_two,
            R.drawable.transaction_star_three,
            R.drawable.transaction_star_four,
            R.drawable.transaction_star_five
    };
    private final Context mContext;
    private final MultiMediaAdapter mAdapter;
    private TextView tvUName;
    private TextView tvDateTime;
    private TextView tvContent;
    private RelativeLayout container;
    private ImageView avatar;
    private View circle;
    private View line;
    private TextView tvType;
    private TextView tvComplain;

    private View ivStar;
    private TextView tvHistoryFeedback;
    private TextView tvTaskRework;
    private CommonSdpNoScrollGridView mGridView;
    /**
     * Updated only when the bound log's type shows the history feedback link; the click handler
     * reads this field when it is clicked instead of capturing a value at bind time.
     */
    private long mCreateTime = 0;
    private TaskLog mTaskLog;
    private DailyTask mDailyTask;

    /**
     * Formats the workload with at most one decimal digit and no trailing zero, so 3.0 becomes "3"
     * and 0.5 stays "0.5".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.#");
    /**
     * Attachments of the currently bound log; the same list is handed to the grid adapter and
     * later walked by viewPictureOrVideo to build the pager items.
     */
    private ArrayList<MultiMediaAttachInfo> mAttachInfoList;
    private ExecutionLogRecyclerAdapter.FeedbackOnClickListener mFeedbackOnClickListener;
    /**
     * Cleared on every bind and filled only for type 39 logs; displayType appends them to the type
     * label, so they must be set before it runs.
     */
    private String mReworkUserId;
    private String mReworkUserName;
    /**
     * Default text colours captured in the constructor, so bindView can restore them before it may
     * whiten the text at position 0; without the restore a recycled holder would keep white text
     * on a later row.
     */
    private ColorStateList mTypeColors;
    private ColorStateList mContentColors;
    private ColorStateList mHistoryFeedbackColors;


    /**
     * Looks up every child view once and wires the media grid to an adapter that reports taps to
     * mDisplayListener.
     */
    public ExecutionLogViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        tvUName = (TextView) itemView.findViewById(R.id.u_name);
        tvDateTime = (TextView) itemView.findViewById(R.id.date_time);
        tvContent = (TextView) itemView.findViewById(R.id.content);
        container = (RelativeLayout) itemView.findViewById(R.id.container);
        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        circle = itemView.findViewById(R.id.circle);
        line = itemView.findViewById(R.id.line);

        tvType = (TextView) itemView.findViewById(R.id.type);
        tvComplain = (TextView) itemView.findViewById(R.id.tv_complain);
        ivStar = itemView.findViewById(R.id.iv_star);
        tvHistoryFeedback = (TextView) itemView.findViewById(R.id.tv_check_history);
        tvTaskRework = (TextView) itemView.findViewById(R.id.tv_task_rework);
        // Read before any bind changes the colours, so they hold the layout's own values.
        mTypeColors = tvType.getTextColors();
        mContentColors = tvContent.getTextColors();
        mHistoryFeedbackColors = tvHistoryFeedback.getTextColors();

        mGridView = (CommonSdpNoScrollGridView) itemView.findViewById(R.id.gv_multi_media_content);
        // mDisplayListener is declared further down but, as a field initializer, it runs before
        // this constructor body, so it is already non-null here.
        mAdapter = new MultiMediaAdapter(mContext, mGridView, false, mDisplayListener);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 初始化Shape
     *
     * @param top               是否最上面的
     * @param curCircleSize     circle最上的宽高
     * @param circleSize        circle宽高
     * @param marginLeft        circle距离左边
     * @param marginTop         circle距离顶部
     * @param curMarginLeft     circle最上方距离左边
     * @param lineMarginTop     line距离top
     */
    public void bindView(Context context,boolean top, DailyTask dailyTask,final TaskLog taskLog, int curCircleSize, int circleSize, int marginLeft, int marginTop, int curMarginLeft, int lineMarginTop ,int postion,String executorName) {
        // Kept in fields because showRedoMsg and the click listeners read them after this method
        // returns.
        mTaskLog = taskLog;
        mDailyTask=dailyTask;
        // Marks these views as selected only for the top entry, so any state-list resources they
        // use can render it differently.
        container.setSelected(top);
        tvUName.setSelected(top);
        tvContent.setSelected(top);
        tvDateTime.setSelected(top);
        circle.setSelected(top);
        // The top entry uses curCircleSize and curMarginLeft for its circle, the others use
        // circleSize and marginLeft; resetLine receives marginTop as its left margin and
        // lineMarginTop for its vertical margins.
        resetCircle(top, curCircleSize, circleSize, marginLeft, marginTop, curMarginLeft);
        resetLine(top, marginTop, lineMarginTop);
        tvUName.setText(taskLog.getUserName());
        tvDateTime.setText(TimeUtil.formatDate(taskLog.getCreateTime(), "MM-dd   HH:mm"));
        String content = taskLog.getContent();
        // A null or empty content hides the text view entirely; showRedoMsg may later replace the
        // text, but only the text, not this visibility.
        boolean hideContent = TextUtils.isEmpty(content);
        tvContent.setText(content);
        tvContent.setVisibility(hideContent ? View.GONE : View.VISIBLE);

        // The appeal button appears only when the current user id, turned into a string, equals
        // the task's executor id, the task state is neither -1 nor 0, and the log type is 5 or 18.
        if (String.valueOf(CommonUtil.getCurrentUserId()).equals(dailyTask.getExecutorId())
                && mDailyTask.getState() != -1 && mDailyTask.getState() != 0){
            if (taskLog.getType() == 5 || taskLog.getType() == 18) {
                tvComplain.setVisibility(View.VISIBLE);
                if (taskLog.getType() == 5) {
                    // For type 5 the button is enabled only when the task state is 3 and the audit
                    // state is not 1; when disabled it gets the grey colour.
                    tvComplain.setEnabled(mDailyTask.getState() == 3 && (mDailyTask.getAuditState() != 1));
                    tvComplain.setTextColor((mDailyTask.getState() == 3 && (mDailyTask.getAuditState() != 1)) ? mContext.getResources().getColor(R.color.transaction_select_circle_color) : mContext.getResources().getColor(R.color.transaction_color_999999));
                } else {
                    // For type 18 the enabled rule instead uses the overdue flag being 1, again
                    // with audit state not 1.
                    tvComplain.setEnabled(mDailyTask.getIsOverdue() == 1 && (mDailyTask.getAuditState() != 1));
                    tvComplain.setTextColor((mDailyTask.getIsOverdue() == 1 && (mDailyTask.getAuditState() != 1)) ? mContext.getResources().getColor(R.color.transaction_select_circle_color) : mContext.getResources().getColor(R.color.transaction_color_999999));
                }
                // At position 0 the text is forced white after the enabled or disabled colour was
                // chosen, overriding it in both cases; the colour comes from the plugin context's
                // resources.
                if (postion == 0){
                    tvComplain.setTextColor(ContextUtil.INSTANCE.getPluginContext().getResources().getColor(R.color.transaction_white));
                }
            } else {
                 tvComplain.setVisibility(View.GONE);
            }
        }else {
             tvComplain.setVisibility(View.GONE);
        }


        //头像
        ContentServiceAvatarManager.displayAvatar(taskLog.getUserId(), avatar, true, CsManager.CS_FILE_SIZE.SIZE_160);
        // The attachment may be null, in which case workload and star both fall back to 0.
        Attachment attachment = taskLog.getData();
        boolean hasAttachment = attachment != null;
        float workLoad = hasAttachment ? attachment.getWorkLoad() : 0f;
        mReworkUserId = null;
        mReworkUserName = null;
        // Only the first executor is used; an empty list leaves both rework fields null, so
        // displayType adds nothing to the label.
        if (taskLog.getType() == 39) {
            ArrayList<User> executors = (ArrayList<User>) taskLog.getData().getExecutors();
            if (!executors.isEmpty()) {
                mReworkUserId = executors.get(0).getUserId() + "";
                mReworkUserName = executors.get(0).getUserName() + "";
            }
        }
        //类型
        displayType(taskLog.getType(), context, tvType, workLoad, mDecimalFormat,executorName,taskLog.isSelectiveChecked());
        //星
        int star = hasAttachment ? attachment.getStar() : 0;
        // A star count outside 1 to 5, including the default 0, hides the star view.
        bindStar(star);

        // The result may be null or empty; both cases hide the grid.
        mAttachInfoList = MultiMediaDisplayProcess.generateAttachListForLog(attachment);
        if (mAttachInfoList != null && !mAttachInfoList.isEmpty()) {
            mGridView.setVisibility(View.VISIBLE);
            // The adapter receives the same list instance that viewPictureOrVideo later iterates,
            // so positions in both stay aligned.
            mAdapter.setUploadAttachInfos(mAttachInfoList);
            mAdapter.notifyDataSetChanged();
        } else {
            mGridView.setVisibility(View.GONE);
        }

        // Reset on every bind because recycled holders keep the last state; only types 39 and 40
        // show it again below.
        tvTaskRework.setVisibility(View.GONE);

        final int taskLogType = taskLog.getType();
        // Visibility and colours are reset here before the type check, so a row bound earlier at
        // position 0 loses its white text.
        tvHistoryFeedback.setVisibility(View.GONE);
        tvType.setTextColor(mTypeColors);
        tvContent.setTextColor(mContentColors);
        tvHistoryFeedback.setTextColor(mHistoryFeedbackColors);
        // These seven types show the history feedback link and record the log's creation time for
        // its click handler.
        if (taskLogType == 4 || taskLogType == 21 || taskLogType == 23 || taskLogType == 25 || taskLogType == 27 || taskLogType == 28 || taskLogType == 29) {
            tvHistoryFeedback.setVisibility(View.VISIBLE);
            tvTaskRework.setVisibility(View.GONE);
            if (postion == 0){
                tvType.setTextColor(ContextUtil.INSTANCE.getPluginContext().getResources().getColor(R.color.transaction_white));
                tvContent.setTextColor(ContextUtil.INSTANCE.getPluginContext().getResources().getColor(R.color.transaction_white));
                tvHistoryFeedback.setTextColor(ContextUtil.INSTANCE.getPluginContext().getResources().getColor(R.color.transaction_white));
            }
            mCreateTime = taskLog.getCreateTime();
        }
        // The listener is set on every bind, whether the link is shown or not; it passes the
        // stored creation time as a string, and setFeedbackOnClickListener must have been called
        // before a click because the listener is called directly.
        tvHistoryFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String createTime = mCreateTime + "";
                EventAspect.triggerEvent("tfc_operate_log_look_up_history_feedback","操作日志_查看历史反馈任务");
                mFeedbackOnClickListener.feeckbackOnClickListener(createTime);
            }
        });
        // Type 39 and type 40 share one button and differ only in its text and in the analytics
        // event fired on click.
        if (taskLogType == 39) {
            tvTaskRework.setVisibility(View.VISIBLE);
            tvTaskRework.setText(R.string.transaction_task_rework);
        }
        if (taskLogType == 40) {
            tvTaskRework.setVisibility(View.VISIBLE);
            tvTaskRework.setText(R.string.transaction_task_history);
        }
        // On click, fires the analytics event for the type, then either posts event_finish_detail
        // when the shared detail-activity counter is above 1, or opens the detail screen for this
        // log.
        tvTaskRework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taskLog != null) {
                    if (taskLogType == 39) {
                        EventAspect.triggerEvent("tfc_operate_log_look_up_rework_task","操作日志_查看返工任务");
                    }
                    if (taskLogType == 40) {
                        EventAspect.triggerEvent("tfc_operate_log_look_up_history_task","操作日志_查看历史任务");
                    }
                    if (Constants.DetailActivityInstanceCul > 1){
                        EventBus.postEvent("event_finish_detail");
                    }else {
                        TransactionDetailActivity.start(mContext, taskLog);
                    }
                }
            }
        });

        tvComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a bound task with a non-empty id, because the id becomes part of the
                // appeal page address.
                if (mDailyTask != null && !TextUtils.isEmpty(mDailyTask.getId())) {
                    // Only types 5 and 18 show this button, so the else branch covers type 18
                    // logs.
                    if (taskLog.getType() == 5) {
                        EventAspect.triggerEvent("TFC_mine_appeal_submit_checkfail", "不合格申诉");
                    }else {
                        EventAspect.triggerEvent("TFC_mine_appeal_submit_overdue", "超期申诉");
                    }
                    // Opens the local H5 appeal page for this task, and the result comes back to
                    // the hosting activity under REQUEST_CODE_H5_COMPLAIN.
                    PageUri pageUri = new PageUri("local://com.nd.cloudoffice.tasktracking/index.html#/appeal/" + mDailyTask.getId());
                    AppFactory.instance().getIApfPage().goPageForResult(pageUri, new ICallBackListener(){

                        @Override
                        public int getRequestCode(){
                            return Constants.REQUEST_CODE_H5_COMPLAIN;
                        }

                        @Override
                        public Activity getActivityContext(){
                            // The holder's context is cast to Activity here, so the holder must be
                            // built with an Activity context or this throws ClassCastException.
                            return (Activity) mContext;
                        }
                    });

                }
            }
        });
    }

    /**
     * Maps the star count to a background drawable; for example star 4 shows
     * transaction_star_four, while 0 or 6 hides the view.
     */
    private void bindStar(int star) {
        if (star > 0 && star <= 5) {
            ivStar.setBackgroundResource(STAR_IMGS[star]);
            ivStar.setVisibility(View.VISIBLE);
        } else {
            ivStar.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the type label by log type; types 30, 31 and 32 hide the view and leave its old
     * text, and unknown types stay visible with empty text.
     */
    private void displayType(int type, Context context, TextView view, float workload, DecimalFormat format,String executorName,boolean selectiveChecked) {
        //类型30、31、32不显示
        view.setVisibility((type == 30 || type == 31 || type == 32) ? View.GONE : View.VISIBLE);
        switch (type) {
            case 0:
                view.setText(context.getString(R.string.transaction_task_log_0));
                break;
            case 1:
                view.setText(Html.fromHtml(context.getString(R.string.transaction_task_log_1)));
                break;
            case 2:
                view.setText(R.string.transaction_task_log_2);
                break;
            case 3:
                view.setText(R.string.transaction_task_log_3);
                break;
            case 4://提交评分 // 星级不合格
                if (selectiveChecked){
                    view.setText(Html.fromHtml(context.getString(R.string.transaction_task_check_log_4)));
                }else {
                    view.setText(Html.fromHtml(context.getString(R.string.transaction_task_log_4)));
                }
                break;
            case 5://提交不合格，合格超期
                if (selectiveChecked){
                    view.setText(Html.fromHtml(context.getString(R.string.transaction_task_check_log_5)));
                }else {
                    view.setText(Html.fromHtml(context.getString(R.string.transaction_task_log_5)));
                }
                break;
            case 6://团队接单
                if (selectiveChecked){
                    view.setText(R.string.transaction_task_check_log_6);
                }else {
                    view.setText(R.string.transaction_task_log_6);
                }
                break;
            case 7://转发任务
                view.setText(Html.fromHtml(context.getString(R.string.transaction_task_log_7)));
                break;
            case 8:
                view.setText(R.string.transaction_task_log_8);
                break;
            case 9:
                view.setText(R.string.transaction_task_log_9);
                break;
            case 10://提交申诉
                view.setText(R.string.transaction_task_log_10);
                break;
            case 11:
                view.setText(R.string.transaction_task_log_11);
                break;
            case 12:
                view.setText(R.string.transaction_task_log_12);
                break;
            case 13:
                view.setText(R.string.transaction_task_log_13);
                break;
            case 14:
                view.setText(R.string.transaction_task_log_14);
                break;
            case 15:
                view.setText(R.string.transaction_task_log_15);
                break;
            case 16:
                view.setText(R.string.transaction_task_log_16);
                break;
            case 17:
                // Puts the formatted workload into the label string, so a workload of 2.0 appears
                // as "2".
                view.setText(context.getString(R.string.transaction_task_log_17, format.format(workload)));
                break;
            case 18://添加执行人
                view.setText(R.string.transaction_task_log_18);
                break;
            case 20:
            case 24://被抽查，通过
                view.setText(Html.fromHtml(context.getString(R.string.transaction_task_log_20)));
                break;
            case 21://反馈重做
            case 25://被抽查，不通过，重做
                view.setText(Html.fromHtml(context.getString(R.string.transaction_task_log_21)));
                // Replaces the content text with the redo details built from the bound log, which
                // is why bindView sets mTaskLog before calling displayType.
                showRedoMsg(context);
                break;
            case 22://反馈完成
            case 26:
                view.setText(Html.fromHtml(context.getString(R.string.transaction_task_log_22)));
                break;
            case 23://定时关闭
            case 27://重复任务定时重置
            case 28://重复任务手动重启
            case 29://被抽查，不通过
                view.setText(Html.fromHtml(context.getString(R.string.transaction_task_log_23)));
                showRedoMsg(context);
                break;
            case 30://合格
            case 31://一般
            case 32://不合格
                break;
            case 33://待执行
                view.setText(R.string.transaction_task_log_33);
                break;
            case 34://执行中
                view.setText(R.string.transaction_task_log_34);
                break;
            case 35://被抽查
                view.setText(R.string.transaction_task_log_35);
                break;
            case 36://验收通过
                view.setText(R.string.transaction_task_log_36);
                break;
            case 37://不合格
                view.setText(R.string.transaction_task_log_37);
                break;
            case 38://处理中
                // Type 38 uses the same label string as type 34.
                view.setText(R.string.transaction_task_log_34);
                break;
            case 39://返工
                // Appends the rework user's name, then the id in brackets when each is non-empty;
                // a name N and id 7 give the label text followed by "N(7)".
                String tempTaskLog = context.getString(R.string.transaction_task_log_39);
                if (!TextUtils.isEmpty(mReworkUserName)){
                    tempTaskLog += mReworkUserName;
                }
                if (!TextUtils.isEmpty(mReworkUserId)){
                    tempTaskLog += "(" + mReworkUserId + ")";
                }
                view.setText(tempTaskLog);
                break;
            case 40://查看历史任务
                view.setText(R.string.transaction_task_log_40);
                break;
            default:
                // Clears text left over from a previous bind when the type has no label.
                view.setText("");
                break;
        }
    }

    /**
     * 重做内容
     *
     * @param context
     */
    private void showRedoMsg(Context context) {
        // Starts from the log content and adds a blank line, the redo label, the task name and a
        // start-to-end time line, but only when the attachment has a task name and non-zero start
        // and end times.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mTaskLog.getContent())) {
            builder.append(mTaskLog.getContent());
        }
        Attachment attachment = mTaskLog.getData();
        if (attachment != null
                && !TextUtils.isEmpty(attachment.getTask_name())
                && attachment.getEndTime() != 0
                && attachment.getStartTime() != 0) {
            builder.append("\n\n");
            builder.append(context.getString(R.string.transaction_redo_task));
            builder.append(attachment.getTask_name());
            builder.append("\n");
            builder.append(buildTime(context, attachment));
        }
        tvContent.setText(builder.toString());
    }

    /**
     * Changes margins only when the line sits in a RelativeLayout; the top entry gets no top
     * margin, the others get topBottom as both top and bottom margin.
     */
    private void resetLine(boolean top, int left, int topBottom) {
        ViewGroup.LayoutParams tmp = line.getLayoutParams();
        RelativeLayout.LayoutParams lineParams = null;
        if (tmp instanceof RelativeLayout.LayoutParams) {
            lineParams = (RelativeLayout.LayoutParams) tmp;
        }
        if (lineParams != null && top) {
            lineParams.setMargins(left, 0, 0, topBottom);
            line.setLayoutParams(lineParams);
        } else if (lineParams != null) {
            lineParams.setMargins(left, topBottom, 0, topBottom);
            line.setLayoutParams(lineParams);
        }
    }

    /**
     * Changes size and margins only when the circle has margin layout params; the top entry gets
     * the larger current size and its own left margin, and both share marginTop.
     */
    private void resetCircle(boolean top, int curCircleSize, int circleSize, int marginLeft, int marginTop, int curMarginLeft) {
        ViewGroup.LayoutParams tmp = circle.getLayoutParams();
        ViewGroup.MarginLayoutParams params = null;
        if (tmp instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) tmp;
        }
        if (params != null && top) {
            params.width = curCircleSize;
            params.height = curCircleSize;
            params.setMargins(curMarginLeft, marginTop, 0, 0);
            circle.setLayoutParams(params);
        } else if (params != null) {
            params.width = circleSize;
            params.height = circleSize;
            params.setMargins(marginLeft, marginTop, 0, 0);
            circle.setLayoutParams(params);
        }

    }

    /**
     * The grid only displays attachments, so the delete callback does nothing.
     */
    private AttachViewFactory.onAttachActionListener mDisplayListener = new AttachViewFactory.onAttachActionListener() {

        @Override
        public void onAttachDelete(MultiMediaAttachInfo attachInfo) {
        }

        @Override
        public boolean onAttachItemClick(View view, MultiMediaAttachInfo attachInfo) {
            boolean handle = false;
            // 0: 图片, 2: 视频
            if (attachInfo.attachType == 0 || attachInfo.attachType == 2) {
                viewPictureOrVideo(attachInfo);
                handle = true;
            } else {
                EventAspect.triggerEvent("TFC_task_detail_history_paly_audio", "播放执行记录中的音频");
            }
            return handle;
        }
    };

    /**
     * Builds pager items from the bound log's attachments, skipping type 1, and opens the pager at
     * the tapped item.
     */
    private void viewPictureOrVideo(MultiMediaAttachInfo targetAttach) {
        int select = 0;
        ArrayList<Info> infos = new ArrayList<>();
        int size = mAttachInfoList.size();
        for (int i = 0; i < size; i++) {
            MultiMediaAttachInfo attach = mAttachInfoList.get(i);
            int attachType = attach.attachType;
            if (attachType == 2) {
                infos.add(VideoInfo.newBuilder().videoUrl(attach.getVideoUri()).thumb(attach.getVideoImageThumbUrl()).bigthumb(attach.getVideoImageOriginal()).build());
            } else if (attachType == 0) {
                infos.add(PicInfo.newBuilder().previewUrl(attach.getImageThumbUrl()).url(attach.getImageOriginal()).build());
            } else if (attachType == 1) {
                continue;
            }
            // select is the position in infos, not in mAttachInfoList.
            if (attach.getUri().equals(targetAttach.getUri())) {
                // For example, with an image, an audio clip and a video, tapping the video gives
                // infos of size 2, so select is 1; when several attachments share the tapped URI,
                // the last match wins.
                select = infos.size() - 1;
            }
        }
        PhotoViewOptions options = new PhotoViewOptions.Builder().defaultPosition(select).build();

        // Needs mContext to be an Activity, as the cast shows.
        PhotoViewPagerManager.startView((Activity) mContext, infos, options);

    }

    /**
     * Joins the start and end times, each as "MM-dd HH:mm", with the transaction_to string between
     * them; a null attachment gives an empty string.
     */
    private String buildTime(Context context, Attachment attachment) {
        return attachment != null ? TimeUtil.formatDate(attachment.getStartTime(), "MM-dd HH:mm")
                + context.getString(R.string.transaction_to)
                + TimeUtil.formatDate(attachment.getEndTime(), "MM-dd HH:mm")
                : "";
    }

    /**
     * Must be called before the history feedback link can be clicked, since its handler calls this
     * listener without a check.
     */
    public void setFeedbackOnClickListener(ExecutionLogRecyclerAdapter.FeedbackOnClickListener feedbackOnClickListener) {
        mFeedbackOnClickListener = feedbackOnClickListener;
    }
}
