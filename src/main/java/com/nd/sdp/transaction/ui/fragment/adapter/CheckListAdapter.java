/*
 * Lists a checklist feedback's items as checkboxes in a RecyclerView. setData shows a template
 * list. On the first editable tap, answers() copies that template into the feedback at
 * mFeedbackPosition of the task's feedbacks, and from then on the adapter shows and changes that
 * stored answer list instead of the template. Each tap flips one item's checked flag, updates the
 * checkbox and reports the row to the listener.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.CheckContent;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * One checkbox per item of a checklist feedback. A tap (when the list may be edited, that is
 * enabled and neither for audit nor for the admin) turns the item's checked flag over in the
 * feedback's answer list, which the list then shows, and tells the listener which item it was.
 */
public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.ViewHolder> {

    private final Activity mActivity;
    private final boolean mEnabled;
    private final boolean mIsAudit;
    private final boolean mIsAdmin;
    private final int mFeedbackPosition;
    private final DailyTask mDailyTask;
    /**
     * The list on screen: the template from setData until the first tap, then the feedback's own
     * answer list.
     */
    private List<CheckContent> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public CheckListAdapter(Activity activity, boolean enabled, boolean isAudit, boolean isAdmin, int feedbackPosition, DailyTask dailyTask) {
        mActivity = activity;
        mEnabled = enabled;
        mIsAudit = isAudit;
        mIsAdmin = isAdmin;
        mFeedbackPosition = feedbackPosition;
        mDailyTask = dailyTask;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setData(List<CheckContent> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.transaction_item_check_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CheckContent item = mData.get(position);
        holder.mCbCheck.setText(item.getContent());
        holder.mCbCheck.setChecked(item.isChecked());
        // Editing needs the adapter enabled and neither audit nor admin mode; otherwise the
        // checkbox is disabled and gets no click listener.
        boolean editable = mEnabled && !mIsAudit && !mIsAdmin;
        holder.mCbCheck.setEnabled(editable);
        holder.mCbCheck.setOnClickListener(!editable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read when the tap happens, not the position it
                // was bound at.
                int clicked = holder.getAdapterPosition();
                // Once mData points at the stored answers, later binds show the answers rather
                // than the template.
                mData = answers();
                CheckContent answer = mData.get(clicked);
                answer.setChecked(!answer.isChecked());
                // The checkbox is set from the answer, so it shows the stored flag rather than
                // just its own toggle.
                holder.mCbCheck.setChecked(answer.isChecked());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(clicked);
                }
            }
        });
    }

    /**
     * The feedback's answer list (its data's checklist); made on the first tap as a copy of the
     * list shown (the template: content and checked flag).
     */
    private List<CheckContent> answers() {
        Feedback feedback = mDailyTask.getFeedbacks().get(mFeedbackPosition);
        if (feedback.getData() == null) {
            feedback.setData(new Attachment());
        }
        // Example: a template of three unchecked items and a feedback with no data. The first tap
        // on row 1 makes an Attachment, stores new items [off, off, off], and the click then flips
        // row 1 to give [off, on, off]. A later tap finds the list non-empty and reuses it. The
        // copies are new objects, so the template items stay unchanged.
        if (feedback.getData().getChecklist() == null || feedback.getData().getChecklist().isEmpty()) {
            List<CheckContent> answers = new ArrayList<>();
            for (CheckContent item : mData) {
                CheckContent answer = new CheckContent();
                answer.setContent(item.getContent());
                answer.setChecked(item.isChecked());
                answers.add(answer);
            }
            feedback.getData().setChecklist(answers);
        }
        return feedback.getData().getChecklist();
    }

    @Override
    public int getItemCount() {
        // setData may pass null, which counts as no rows.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox mCbCheck;

        ViewHolder(View itemView) {
            super(itemView);
            mCbCheck = (CheckBox) itemView.findViewById(R.id.cb_check);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
