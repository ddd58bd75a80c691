package com.nd.sdp.transaction.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.TaskAppeal;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a ListView of TaskAppeal entries, one row per entry, with the list replaced by setTaskList
 * or extended through appendTaskList. The mode number given at construction decides which controls
 * each row shows: a revoke button, an audit-result label, or a reapply/delete bar. Each getView
 * binds one appeal and wires its buttons to the OnItemOperateListener, which receives that row's
 * appeal. The adapter never removes or edits entries itself, so the listener's owner must update
 * the list and call setTaskList.
 */
public class MyComplainListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TaskAppeal> mTaskList;
    /**
     * Mode from the constructor: 0 shows the revoke button, 1 the audit result, 3 the reapply bar;
     * other values show none of them. The list-only constructor leaves it 0.
     */
    private int mState;
    private OnItemOperateListener mItemOperateListener;

    public OnItemOperateListener getItemOperateListener() {
        return mItemOperateListener;
    }

    public void setItemOperateListener(OnItemOperateListener itemOperateListener) {
        mItemOperateListener = itemOperateListener;
    }

    public MyComplainListAdapter(Context context, int state) {
        mContext = context;
        mState = state;
    }

    /**
     * Leaves mContext null; getView then takes the context from the parent view on first use.
     */
    public MyComplainListAdapter(List<TaskAppeal> mTaskList) {
        this.mTaskList = mTaskList;
    }

    /**
     * Holds the given list itself, so a later appendTaskList adds into that same list; null is
     * allowed and counts as empty.
     */
    public void setTaskList(List<TaskAppeal> taskList) {
        mTaskList = taskList;
        notifyDataSetChanged();
    }

    /**
     * Empty or null pages are ignored without a refresh; the first non-empty page creates the list
     * if none was set.
     */
    public void appendTaskList(List<TaskAppeal> taskList) {
        if (taskList == null || taskList.size() == 0) {
            return;
        }

        if (mTaskList == null) {
            mTaskList = new ArrayList<TaskAppeal>();
        }
        mTaskList.addAll(taskList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTaskList == null ? 0 : mTaskList.size();
    }

    /**
     * Callers must only ask for positions below getCount; there is no null check here.
     */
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
        ViewHolder viewHolder;
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // A new row is inflated and its views looked up once; recycled rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_view_my_complain_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvRevoke = (TextView) convertView.findViewById(R.id.tv_revoke);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.llReapply = (LinearLayout) convertView.findViewById(R.id.ll_reapply);
            viewHolder.tvReapply = (TextView) convertView.findViewById(R.id.tv_reapply);
            viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TaskAppeal taskAppeal = mTaskList.get(position);

        long time;
        // A resubmit time of 0 falls back to the creation time: create 1000 with resubmit 0 shows
        // 1000, resubmit 2000 shows 2000.
        if (taskAppeal.getResubmitTime() == 0L) {
            time = taskAppeal.getCreateTime();
        } else {
            time = taskAppeal.getResubmitTime();
        }

        viewHolder.tvName.setText(taskAppeal.getTaskName());
        viewHolder.tvTime.setText(String.format("%s   %s", taskAppeal.getCreatorName(), TimeUtil.formatDate(time, "yyyy-M-d H:mm")));
        viewHolder.tvRevoke.setVisibility(mState == 0 ? View.VISIBLE : View.GONE);
        viewHolder.tvState.setVisibility(mState == 1 ? View.VISIBLE : View.GONE);
        // Audit status 1 gives the ok text and colour; every other value gives the other pair. The
        // text is set even when mode hides the label.
        viewHolder.tvState.setText(taskAppeal.getAuditStatus() == 1 ? mContext.getString(R.string.transaction_feedback_ok) : mContext.getString(R.string.transaction_feedback_not_ok));
        viewHolder.tvState.setTextColor(taskAppeal.getAuditStatus() == 1 ? mContext.getResources().getColor(R.color.transaction_checked_ok) : mContext.getResources().getColor(R.color.transaction_color_f43531));
        viewHolder.llReapply.setVisibility(mState == 3 ? View.VISIBLE : View.GONE);
        // Listeners are set anew on every bind so a recycled row reports the appeal now at its
        // position, not the one it first showed.
        viewHolder.tvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemOperateListener != null) {
                    mItemOperateListener.onCancelApply(taskAppeal);
                }
            }
        });
        viewHolder.tvReapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemOperateListener != null) {
                    mItemOperateListener.onReapply(taskAppeal);
                }
            }
        });
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemOperateListener != null) {
                    mItemOperateListener.onDeleteApply(taskAppeal);
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        private TextView tvName;
        private TextView tvTime;
        private TextView tvRevoke;
        private TextView tvState;
        private LinearLayout llReapply;
        private TextView tvReapply;
        private TextView tvDelete;
    }

    /**
     * Callbacks for the three row buttons; each gets the appeal of the row that was tapped.
     */
    public interface OnItemOperateListener {
        void onCancelApply(TaskAppeal taskAppeal);

        void onReapply(TaskAppeal taskAppeal);

        void onDeleteApply(TaskAppeal taskAppeal);
    }

}
