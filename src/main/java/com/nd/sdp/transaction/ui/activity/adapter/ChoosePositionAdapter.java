/*
 * Drives one RecyclerView through up to three levels of Position choices, showing one level's list
 * at a time. setData records the level in mMode, keeps that level's list in its own field and
 * makes it the displayed list. Each click reports that mode together with the row position, so the
 * caller knows which level was tapped. Selected positions get a check icon and a highlight colour,
 * and the others a plain colour.
 */
package com.nd.sdp.transaction.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.Position;

import java.util.ArrayList;
import java.util.List;

public class ChoosePositionAdapter extends RecyclerView.Adapter<ChoosePositionAdapter.MyViewHolder> {

    private List<Position> mData = new ArrayList<>();
    private List<Position> mFirstData = new ArrayList<>();
    private List<Position> mSecondData = new ArrayList<>();
    private List<Position> mThirdData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * The level of the list now displayed, as passed to setData, and echoed back in every click.
     */
    private int mMode;

    /**
     * Mode values 1, 2 and 3 pick which per-level field setData fills. Any other mode still
     * displays the data but stores it in no level field.
     */
    private int first=1;
    private int second=2;
    private int third=3;

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvName;
        ImageView ivCheck;
        public MyViewHolder(View view) {
            super(view);
            tvName = (TextView)view.findViewById(R.id.tv_position_name);
            ivCheck = (ImageView)view.findViewById(R.id.iv_position_check);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int mode, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public ChoosePositionAdapter(Context context){
        mContext = context;
    }

    public void setData(List<Position> data, int mode){
        mMode = mode;
        if (mode == first){
            mFirstData = data;
        }else if (mode == second){
            mSecondData = data;
        }else if (mode == third){
            mThirdData = data;
        }
        // The displayed list is the caller's own list object, so changes the caller makes to it
        // show after the next refresh.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.transaction_view_item_position, parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvName.setText(mData.get(position).getValue());
        if (mData.get(position).isSelected()){
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.transaction_color_38adff));
        }else{
            holder.ivCheck.setVisibility(View.INVISIBLE);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.transaction_color_666666));
        }
        // The click listener is attached only at bind time, so a listener set after rows are bound
        // takes effect once they are rebound.
        if (mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's layout position at click time, not the bound position, so
                    // the index matches the row as it currently sits.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mMode,pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData counts as empty.
        return mData == null ? 0 : mData.size();
    }

}
