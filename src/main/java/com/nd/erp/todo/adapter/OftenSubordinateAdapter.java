package com.nd.erp.todo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.erp.android.utils.HeadImageLoader;
import com.erp.service.common.CloudPersonInfoBz;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.util.ImagesLoader;
import com.nd.cloud.org.dao.PeopleDao;
import com.nd.erp.todo.TodoContext;
import com.nd.erp.todo.entity.EnSubordinate;

import java.util.List;

/**
 * @Desc 常用下属获取下属List布局适配器
 */
public class OftenSubordinateAdapter extends BaseAdapter {

    private List<EnSubordinate> list;
    private Context context;

    /**
     * The list is held by reference and must be non-null, since getCount and getItem use it
     * directly.
     */
    public OftenSubordinateAdapter(Context context, List<EnSubordinate> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated, and its views cached in a ViewHolder set as the tag, only when view
     * is null. Otherwise the cached holder is reused. Text color, name and avatar are set on every
     * call, because a reused row may have shown another subordinate.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.erp_todo_select_subordinate_item, parent, false);
            viewHolder.txtMyName = (TextView) view.findViewById(R.id.txtName);
            viewHolder.imgMyHead = (ImageView) view.findViewById(R.id.imgHead);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.txtMyName.setTextColor(context.getResources().getColor(R.color.erp_todo_gray_txt));
        viewHolder.txtMyName.setText(list.get(position).getName());
        // In cloud mode the company id and subordinate code, both parsed as longs, map to a UC id
        // for the avatar. Otherwise the code loads it directly with a default portrait.
        if (TodoContext.isCloudServerUrl()) {
            ImagesLoader.getInstance(context)
                    .displayAvatar(PeopleDao.getUcIdByPId(Long.parseLong(CloudPersonInfoBz.getComId()),
                            Long.parseLong(list.get(position).getCode())), viewHolder.imgMyHead);
        } else {
            HeadImageLoader.displayHead(list.get(position).getCode(), R.drawable.cloudoffice_default_portrait, viewHolder.imgMyHead);
        }

        return view;
    }

    class ViewHolder {
        TextView txtMyName;
        ImageView imgMyHead;
    }
}
