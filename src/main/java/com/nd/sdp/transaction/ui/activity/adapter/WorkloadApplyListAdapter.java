/*
 * Drives a two-level expandable list of workload approval tasks. Each group is a TaskState whose
 * header shows its label, its child count and a colour chosen by state name. Each child is a
 * DailyTask row with a title, a time range and one operate button. setData swaps in both lists by
 * reference, with child list i belonging to group i, and then refreshes. Tapping the button asks
 * the registered listener to apply or cancel, depending on the task's approve state.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskState;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.List;

public class WorkloadApplyListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<TaskState> mGroupList;
    private List<List<DailyTask>> mChildList;
    private OnWorkloadApplyItemClickListener mOnWorkloadApplyItemClickListener;

    public WorkloadApplyListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Both lists are held, not copied. groupList and childList are expected to line up by index,
     * and a missing or null child entry counts as zero children.
     */
    public void setData(List<TaskState> groupList, List<List<DailyTask>> childList) {
        mGroupList = groupList;
        mChildList = childList;
        notifyDataSetChanged();
    }

    public OnWorkloadApplyItemClickListener getmOnWorkloadApplyItemClickListener() {
        return mOnWorkloadApplyItemClickListener;
    }

    public void setOnWorkloadApplyItemClickListener(
            OnWorkloadApplyItemClickListener mOnWorkloadApplyItemClickListener) {
        this.mOnWorkloadApplyItemClickListener = mOnWorkloadApplyItemClickListener;
    }

    @Override
    public int getGroupCount() {
        return mGroupList == null ? 0 : mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group past the end of the child list, or one with a null entry, reports zero. For
        // example, three groups with only two child lists give 0 for group 2.
        return (mChildList == null || groupPosition >= mChildList.size() || mChildList.get(groupPosition) == null)
                ? 0 : mChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public DailyTask getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing for any negative or out-of-range index, or for a
        // missing child list.
        return (groupPosition < 0
                || childPosition < 0
                || mChildList == null
                || groupPosition >= mChildList.size()
                || mChildList.get(groupPosition) == null
                || childPosition >= mChildList.get(groupPosition).size())
                ? null : mChildList.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are positions only, and getChildId repeats across groups: the first child of every group
     * has id 0. hasStableIds reports false, so these ids are not promised to follow an item across
     * data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Holder pattern: a new view stores its TextView in the tag, so a recycled convertView
        // skips findViewById.
        if (convertView == null) {
            holder = new GroupHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.transaction_listitem_group_workload_apply, parent, false);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The header is built from the group's label resource plus getChildrenCount, so the count
        // shown follows the current child list.
        String state = mContext.getResources().getString(R.string.transaction_task_count,
                mContext.getResources().getString(mGroupList.get(groupPosition).getResId()), getChildrenCount(groupPosition));

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(state);
        int colorSpan;
        // State names are compared with ApproveState values, the same constants the child rows
        // switch on. An empty name and any unmatched name both fall back to the 666666 colour.
        if (TextUtils.isEmpty(mGroupList.get(groupPosition).getStateName())) {
            colorSpan = R.color.transaction_color_666666;
        } else if (mGroupList.get(groupPosition).getStateName().equals(ApproveState.WAIT_APPLY.getValue())
                || mGroupList.get(groupPosition).getStateName().equals(ApproveState.WAIT_APPROVE.getValue())) {
            colorSpan = R.color.transaction_color_38adff;
        } else if (mGroupList.get(groupPosition).getStateName().equals(ApproveState.FAIL.getValue())) {
            colorSpan = R.color.transaction_color_fd5740;
        } else {
            colorSpan = R.color.transaction_color_666666;
        }
        // Only the text between the first '(' and the first ')' is coloured. For a formatted
        // header like 'Waiting (3)', the span covers just '3', so the count format needs that pair
        // of brackets.
        stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(colorSpan)),
                state.indexOf("(") + 1,
                state.indexOf(")"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvState.setText(stringBuilder);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_listitem_workload_apply, parent, false);
            holder.tvTaskTitle = (TextView) convertView.findViewById(R.id.tv_task_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvOperate = (TextView) convertView.findViewById(R.id.btn_operate);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Unlike getChild, this reads the lists without bounds checks. It relies on the list view
        // asking only for positions below getChildrenCount.
        final DailyTask taskBean = mChildList.get(groupPosition).get(childPosition);

        holder.tvTaskTitle.setText(taskBean.getTaskName());
        holder.tvTime.setText(TimeUtil.getFormatTime(taskBean.getStartTime(), taskBean.getEndTime()));

        // Set on every bind because convertView is reused. The PASS case below clears it again.
        holder.tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWorkloadApplyItemClickListener != null) {
                    // The state is read at tap time from the task bound to this row. WAIT_APPLY
                    // and FAIL both lead to an apply request, which FAIL's re-apply label
                    // reflects. WAIT_APPROVE leads to a cancel, and other states do nothing.
                    if (taskBean.getApproveState() == ApproveState.WAIT_APPLY
                            || taskBean.getApproveState() == ApproveState.FAIL) {
                        mOnWorkloadApplyItemClickListener.onWorkloadApply(taskBean.getId());
                    } else if (taskBean.getApproveState() == ApproveState.WAIT_APPROVE) {
                        mOnWorkloadApplyItemClickListener.onWorkloadApplyCancel(taskBean.getId());
                    }
                }
            }
        });

        // The button label and colour follow the same states the click handler checks, and FAIL
        // uses the same fd5740 colour as a FAIL group header.
        switch (taskBean.getApproveState()) {
            case WAIT_APPLY:
                holder.tvOperate.setText(R.string.transaction_workload_apply);
                holder.tvOperate.setTextColor(mContext.getResources().getColor(R.color.transaction_color_38adff));
                break;
            case WAIT_APPROVE:
                holder.tvOperate.setText(R.string.transaction_workload_apply_cancel);
                holder.tvOperate.setTextColor(mContext.getResources().getColor(R.color.transaction_color_38adff));
                break;
            case FAIL:
                holder.tvOperate.setText(R.string.transaction_workload_re_apply);
                holder.tvOperate.setTextColor(mContext.getResources().getColor(R.color.transaction_color_fd5740));
                break;
            case PASS:
                holder.tvOperate.setText(R.string.transaction_workload_apply_passed);
                holder.tvOperate.setTextColor(mContext.getResources().getColor(R.color.transaction_color_999999));
                // Must stay after the setOnClickListener above, otherwise a reused view in the
                // PASS state would keep an active click.
                holder.tvOperate.setOnClickListener(null);
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView tvState;
    }

    class ChildHolder {
        TextView tvTaskTitle;
        TextView tvTime;
        TextView tvOperate;
    }

    /**
     * Callbacks receive only the task id string. The adapter changes no state itself, so the
     * caller must reload and call setData to show a new approve state.
     */
    public interface OnWorkloadApplyItemClickListener {
        void onWorkloadApply(String taskId);

        void onWorkloadApplyCancel(String taskId);
    }
}
