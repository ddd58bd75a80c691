/*
 * Shows exception log entries as a vertical timeline in a RecyclerView, with BaseListAdapter
 * holding the item list. Rows are bound in reverse order, so the entry at the end of the list
 * appears at the top. The top row gets the highlighted circle and the selected text state. The
 * bottom row drops its connecting line. The Context passed in is used only to look up strings.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.ExceptionLogModel;
import com.nd.sdp.transaction.utils.TimeUtil;

import java.util.List;

public class AbnormalLogAdapter extends BaseListAdapter<AbnormalLogAdapter.AbnormalLogViewHolder, ExceptionLogModel> {

    private Context mContext;

    public AbnormalLogAdapter(@NonNull List<ExceptionLogModel> data, Context context) {
        super(data);
        mContext = context;
    }

    @Override
    public AbnormalLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AbnormalLogViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item_abnormal_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(AbnormalLogViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The top and end flags refer to screen positions, not list indexes, so the timeline
        // decorations stay at the visual ends whatever order the data has.
        boolean isTop = position == 0;
        boolean isEnd = position == getItemCount() - 1;
        // Mirrors the position. With three items, position 0 binds index 2 and position 2 binds
        // index 0.
        int index = getItemCount() - position - 1;
        holder.circleCur.setVisibility(isTop ? View.VISIBLE : View.GONE);
        holder.circle.setVisibility(isTop ? View.GONE : View.VISIBLE);
        holder.endLine.setVisibility(isEnd ? View.GONE : View.VISIBLE);

        ExceptionLogModel model = getItem(index);
        // Type 0 is titled as the user's own feedback. Every other type, including 2, is titled as
        // the principal's feedback.
        if (model.getType() == 0) {
            holder.tvTitle.setText(mContext.getString(R.string.transaction_my_feedback));
        } else {
            holder.tvTitle.setText(mContext.getString(R.string.transaction_principal_feedback));
        }

        // Type 2 shows a fixed message string instead of the stored content.
        if (model.getType() == 2) {
            holder.tvContent.setText(mContext.getString(R.string.transaction_principal_feedback_msg));
        } else {
            holder.tvContent.setText(model.getContent());
        }
        holder.tvDateTime.setText(TimeUtil.formatDate(model.getCreateTime(), "yyyy-M-d H:mm"));
        // Only the top row's texts are selected, so any state-dependent styling in the layout
        // marks the current entry.
        holder.tvTitle.setSelected(isTop);
        holder.tvContent.setSelected(isTop);
        holder.tvDateTime.setSelected(isTop);
    }

    static class AbnormalLogViewHolder extends RecyclerView.ViewHolder{
        View endLine;
        View circle;
        View circleCur;
        TextView tvTitle;
        TextView tvContent;
        TextView tvDateTime;
        public AbnormalLogViewHolder(View itemView) {
            super(itemView);
            endLine = itemView.findViewById(R.id.end_line);
            circle = itemView.findViewById(R.id.circle);
            circleCur = itemView.findViewById(R.id.circle_cur);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            tvContent = (TextView)itemView.findViewById(R.id.tv_content);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
        }
    }
}
