/*
 * Lists searched TaskAddress results through RecyclerArrayAdapter, whose holders inflate an
 * address row and fill its single text view in setData.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.TaskAddress;
import com.nd.sdp.transaction.ui.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.nd.sdp.transaction.ui.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 搜索地址Adapter
 */

public class ChooseAddressAdapter extends RecyclerArrayAdapter<TaskAddress> {

    public ChooseAddressAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    static class ViewHolder extends BaseViewHolder<TaskAddress>{
        TextView tvName;
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.transaction_item_address);
            tvName = (TextView) $(R.id.tv_name);
        }

        @Override
        public void setData(TaskAddress data) {
            super.setData(data);
            // Address and location are joined by one space. A null field prints as the text "null"
            // through string concatenation.
            tvName.setText(data.getAddress() + " " + data.getLocation());
        }
    }
}
