/*
 * Binds a list of frequently used people to RecyclerView rows that show an avatar and a name. The
 * constructor shows or hides a given empty-hint view from the initial list only. Each row carries
 * its OftenPerson as the tag of both itemView and the name view. One shared click listener handles
 * every row and can read that tag.
 */
package com.nd.erp.todo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.erp.android.utils.HeadImageLoader;
import com.erp.service.common.CloudPersonInfoBz;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.util.BaseUtil;
import com.nd.cloud.base.util.ImagesLoader;
import com.nd.cloud.org.dao.PeopleDao;
import com.nd.erp.todo.TodoContext;
import com.nd.erp.todo.entity.OftenPerson;

import java.util.List;

public class OftenPersonAdapter extends RecyclerView.Adapter {
    private List<OftenPerson> mDataSource;
    private View.OnClickListener mItemClickListener;

    /**
     * The hint becomes INVISIBLE rather than GONE, so it keeps its space. It is not updated if the
     * list changes later, and emptyHint must be non-null.
     */
    public OftenPersonAdapter(List<OftenPerson> data, View.OnClickListener l, View emptyHint) {
        mDataSource = data;
        mItemClickListener = l;

        if (data != null && data.size() > 0) {
            emptyHint.setVisibility(View.INVISIBLE);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        // With a null parent the XML root's layout params are dropped, so the holder sets the
        // row's padding itself.
        View v = LayoutInflater.from(ctx).inflate(R.layout.erp_todo_item_often_person, null);
        return new OftenHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OftenHolder oftenHolder = (OftenHolder) holder;
        OftenPerson p= mDataSource.get(position);
        // In cloud mode the company id and person code are parsed as longs and mapped to a UC id
        // for the avatar, so both must be numeric or parseLong throws NumberFormatException.
        // Otherwise the avatar loads by person code with a default portrait.
        if (TodoContext.isCloudServerUrl()){
            ImagesLoader.getInstance(oftenHolder.avatar.getContext())
                    .displayAvatar(PeopleDao.getUcIdByPId(Long.parseLong(CloudPersonInfoBz.getComId()),
                            Long.parseLong(p.getsPersonCode())),oftenHolder.avatar);
        }else {
            HeadImageLoader.displayHead( p.getsPersonCode(), R.drawable.cloudoffice_default_portrait,oftenHolder.avatar);
        }
        oftenHolder.name.setText(p.getsPersonName());
        oftenHolder.name.setTag(p);
        oftenHolder.itemView.setTag(p);
        oftenHolder.itemView.setOnClickListener(mItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    public static class OftenHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;

        public OftenHolder(View itemView) {
            super(itemView);
            Context ctx = itemView.getContext();
            int padding = (int) BaseUtil.dp2px(ctx, 5);
            // Horizontal padding is 5dp converted to pixels, while the top padding is 5 raw
            // pixels.
            itemView.setPadding(padding, 5, padding, 0);

            avatar = (ImageView) itemView.findViewById(R.id.imgHead);
            name = (TextView) itemView.findViewById(R.id.txtName);

        }
    }


}
