/*
 * Adapter for a vertical list of single-line text rows that marks one row as checked and sends row
 * clicks to one listener. Each item is cast to IModel for its text, so every element must
 * implement it. setData replaces both the list and the checked item. When the list holds a single
 * entry, setData may check that entry itself and report it. The checked row is matched by
 * reference when drawing and by equals when finding its index.
 */
package com.nd.sdp.android.common.ui.picker.common.tree;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.hy.android.commons.util.device.ResourceUtils;
import com.nd.sdp.android.common.ui.picker.common.IModel;

import java.util.List;

public class RecAdatper<T> extends RecyclerView.Adapter<RecAdatper.TextViewHolder>{

    public void setData(List<T> data, T checkedUnit) {
        mData = data;
        mCheckedUnit = checkedUnit;
        // Auto-selects only when nothing is checked and the list has exactly one item. A tree node
        // qualifies only if it has no children. Any other item qualifies only if
        // setIsLastPage(true) was called before this method. The click listener then runs
        // synchronously, inside setData.
        if (mCheckedUnit == null && mData != null && mData.size() == 1) {
            boolean doIt = true;
            if (mData.get(0) instanceof ITreeModel) {
                List<ITreeModel> nextPage = ((ITreeModel)mData.get(0)).getChildren();
                if (nextPage != null && nextPage.size() != 0) {
                    doIt = false;
                }
            }
            else {
                doIt = mIsLastPage;
            }
            if (doIt) {
                mCheckedUnit = mData.get(0);
                if (mListener != null) {
                    mListener.onClick(mData.get(0));
                }
            }
        }
    }

    public void setCheckedUnit(T checkedUnit) {
        mCheckedUnit = checkedUnit;
    }

    public int getCheckedIndex() {
        // indexOf compares with equals, so this returns -1 when no element matches the checked
        // unit or when there is no list.
        return mData != null ? mData.indexOf(mCheckedUnit) : -1;
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView mTv;
        public ImageView mIv;
        public View mItemView;

        public TextViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mTv = (TextView) itemView.findViewById(R.id.text);
            mIv = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    private IOnItemClickListener<T> mListener;
    private List<T> mData;
    private T mCheckedUnit;
    private boolean mIsLastPage;

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so layout params are set by hand: full width and
        // 44dp high.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_nd_cmn_ui_picker_addr_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(parent.getContext(), 44.0f)));
        TextViewHolder viewHolder = new TextViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        final T item = getDataItem(position);
        if (item != null) {
            holder.mTv.setText(((IModel)item).getText());
            // A reference comparison picks the highlight colour and shows the tick icon only for
            // the checked row.
            holder.mTv.setTextColor(holder.mTv.getResources().getColor(mCheckedUnit == item ? R.color.general_button_text_color_blue : R.color.color1));
            holder.mIv.setVisibility(mCheckedUnit == item ? View.VISIBLE : View.INVISIBLE);
        }
        else {
            holder.mTv.setText(null);
        }
        // A new click handler is attached on every bind and captures this position's item, which
        // can be null.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(item);
                }
            }
        });
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private T getDataItem(int pos) {
        // Returns null for any position outside the list.
        return pos >= 0 && pos < getItemCount() ? mData.get(pos) : null;
    }

    public void setIsLastPage(boolean value) {
        mIsLastPage = value;
    }
}
