/*
 * Fills a ListView with task appeals, where mState selects how each row ends. With mState 0, every
 * row shows the audit label. With mState 1, rows whose audit status is nonzero show the audit
 * result, with text and colour chosen by that status. Each inflated row carries a tagged
 * ViewHolder, so its findViewById lookups run only once. The list can be replaced with setTaskList
 * or extended with appendTaskList, and both refresh the view. A listener for delete, reapply and
 * cancel actions can be stored on the adapter.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.ExecutionRecord;
import com.nd.sdp.transaction.sdk.bean.TaskAppeal;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 申诉审理列表适配器
 */
public class ComplainAuditListAdapter extends BaseAdapter {

    private List<TaskAppeal> mTaskList;

    private Context mContext;

    private int mState;

    private OnItemOperateListener mItemOperateListener;

    public OnItemOperateListener getItemOperateListener() {
        return mItemOperateListener;
    }

    public void setItemOperateListener(OnItemOperateListener itemOperateListener) {
        mItemOperateListener = itemOperateListener;
    }

    /**
     * mState is read in getView: 0 shows the audit label, and 1 shows the result label for audited
     * rows.
     */
    public ComplainAuditListAdapter(Context context, int state) {
        mContext = context;
        mState = state;
    }

    /**
     * This constructor leaves mContext null and mState 0. getView then takes the Context from the
     * parent view on first use.
     */
    public ComplainAuditListAdapter(List<TaskAppeal> taskList) {
        this.mTaskList = taskList;
    }

    public void setTaskList(List<TaskAppeal> taskList) {
        this.mTaskList = taskList;
        notifyDataSetChanged();
    }

    public void appendTaskList(List<TaskAppeal> taskList){
        // Null or empty input returns without a refresh. Appending onto a null list starts a new
        // list.
        if(null == taskList || taskList.size() == 0){
            return;
        }
        if(mTaskList == null){
            mTaskList = new ArrayList<>();
        }
        // Appends onto the list given to setTaskList or the constructor, so that caller's list
        // grows too.
        mTaskList.addAll(taskList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTaskList == null ? 0 : mTaskList.size();
    }

    @Override
    public TaskAppeal getItem(int position) {
        return mTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the inflater applies no layout parameters from the
            // parent to the row root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_view_audit_item, null);
            viewHolder = new ViewHolder() ;
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvComplain = (TextView) convertView.findViewById(R.id.tv_complain);
            viewHolder.tvAudit = (TextView) convertView.findViewById(R.id.tv_audit);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder= (ViewHolder) convertView.getTag();
        }

        TaskAppeal taskAppeal = mTaskList.get(position);
        // A zero resubmit time is treated as no resubmission, and the creation time is shown
        // instead.
        long time = taskAppeal.getResubmitTime() == 0 ? taskAppeal.getCreateTime()
                : taskAppeal.getResubmitTime();
        // Only the exact status "qualified" gets the qualified label. Any other value, including
        // null, gets the time label.
        String applyStatus = "qualified".equals(taskAppeal
                .getAppealForStatus()) ? mContext.getString(R.string.transaction_complain_for_qualified)
                : mContext.getString(R.string.transaction_complain_for_time);

        viewHolder.tvAudit.setVisibility((mState == 0) ? View.VISIBLE : View.GONE);
        // In mode 1, the result stays hidden while the audit status is 0. Status 1 reads as
        // passed, and any other value as not passed, each with its own colour.
        viewHolder.tvState.setVisibility((mState == 1) && (taskAppeal.getAuditStatus() != 0) ? View.VISIBLE : View.GONE);
        viewHolder.tvState.setText(taskAppeal.getAuditStatus() == 1 ? mContext.getString(R.string.transaction_feedback_ok)
                : mContext.getString(R.string.transaction_feedback_not_ok));
        viewHolder.tvState.setTextColor(
                taskAppeal.getAuditStatus() == 1 ? mContext.getResources().getColor(R.color.transaction_checked_ok)
                : mContext.getResources().getColor(R.color.transaction_color_f43531));
        viewHolder.tvName.setText(taskAppeal.getTaskName());
        viewHolder.tvComplain.setText(applyStatus);
        // Creator name and formatted time are separated by three spaces.
        viewHolder.tvTime.setText(String.format("%s   %s", taskAppeal.getCreatorName(), TimeUtil.formatDate(time, "yyyy-M-d H:mm")));
        return convertView;
    }

    public static class ViewHolder {
        private TextView tvName;
        private TextView tvComplain;
        private TextView tvTime;
        private TextView tvAudit;
        private TextView tvState;

    }

    /**
     * 判断当前用户的审核状态是否为审核通过
     */
    private boolean isAuditPass(List<ExecutionRecord> dataList) {
        // Returns true at the first non-null record whose user id equals the current user's id and
        // whose audit status is 1. A null or empty list gives false without looping.
        boolean result = false;
        if(dataList == null || dataList.size() <= 0) {
            return result;
        }

        ExecutionRecord executionRecord;
        Iterator<ExecutionRecord> it = dataList.iterator();
        while (it.hasNext()) {
            executionRecord = it.next();
            if(executionRecord != null
                    && executionRecord.getUserId() == CommonUtil.getCurrentUserId()
                    && executionRecord.getAuditStatus() == 1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Callbacks for deleting, reapplying and cancelling an appeal, stored through
     * setItemOperateListener.
     */
    public interface OnItemOperateListener {
        void onDeleteApply(TaskAppeal model);
        void onReapply(TaskAppeal model);
        void onCancelApply(TaskAppeal model);
    }

}
