/*
 * Shows subordinates as checkable rows, keeps the checked ones (flag 1) at the top, and sends the
 * net change in that selection to the server. The constructor and addList copy flag-1 entries into
 * oftenlist, the live selection, and into oldoftenlist, the baseline. Checkbox toggles update the
 * entry's flag and oftenlist, re-sort, and refresh the count button; reset restores the baseline.
 * submitChange compares the two lists to get added and removed codes, posts them on a background
 * thread, and on success runs the callback on the main thread.
 */
package com.nd.erp.todo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.erp.android.utils.HeadImageLoader;
import com.erp.service.common.CloudPersonInfoBz;
import com.nd.app.factory.yawy.R;
import com.nd.cloud.base.util.GlobalToast;
import com.nd.cloud.base.util.ImagesLoader;
import com.nd.cloud.base.util.ThreadUtil;
import com.nd.cloud.org.dao.PeopleDao;
import com.nd.erp.todo.TodoContext;
import com.nd.erp.todo.common.CloudBizJSONRequest;
import com.nd.erp.todo.common.HttpParams;
import com.nd.erp.todo.common.SysContext;
import com.nd.erp.todo.entity.EnSubordinate;
import com.nd.erp.todo.entity.EnSubordinateOperation;
import com.nd.erp.todo.view.UserWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllSubordinateAdapter extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Bound to the main looper, so the callback given to submitChange runs on the UI thread even
     * though the request itself runs in the background.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<EnSubordinate> list;
    private List<EnSubordinate> oftenlist = new ArrayList<EnSubordinate>();
    /**
     * Baseline selection; it grows only through addOftenlist, and reset and submitChange compare
     * oftenlist against it.
     */
    private List<EnSubordinate> oldoftenlist = new ArrayList<EnSubordinate>();
    /**
     * Written from the background thread in submitChange; it starts as true.
     */
    private boolean mOperationResult = true;

    private Button mCountButton;

    private Context context;

    public AllSubordinateAdapter(Context context, List<EnSubordinate> list) {
        this.context = context;
        this.list = list;
        addOftenlist(list);
    }

    /**
     * Adds the same objects to both lists, so the later contains checks match entries by equals on
     * EnSubordinate.
     */
    private void addOftenlist(List<EnSubordinate> list) {
        for (EnSubordinate e : list) {
            if (e.getFlag() == 1) {
                oftenlist.add(e);
                oldoftenlist.add(e);
            }
        }
        sort();
    }

    public void reset() {
        oftenlist.clear();
        oftenlist.addAll(oldoftenlist);
        for (EnSubordinate e : list) {
            // Rewrites every flag from the baseline, so a row checked since then returns to 0 and
            // a row unchecked since then returns to 1.
            e.setFlag(oldoftenlist.contains(e) ? 1 : 0);
        }
        sort();
    }

    @SuppressWarnings("unchecked")
    private void sort() {
        // 将常用的排在前面
        Collections.sort(list, new Comparator<EnSubordinate>() {

            @Override
            public int compare(EnSubordinate lhs, EnSubordinate rhs) {

                // Flag-1 entries sort before all others, and ties return 0. Collections.sort is
                // stable, so order inside each group is kept; flags A0, B1, C0, D1 become B, D, A,
                // C.
                if (rhs.getFlag() == 1 && lhs.getFlag() == 1) {
                    return 0;
                } else if (rhs.getFlag() == 1) {
                    return 1;
                } else if (lhs.getFlag() == 1) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // Every caller of sort therefore also redraws the list.
        notifyDataSetChanged();
    }

    public void addList(List<EnSubordinate> list) {
        // Appends to the list given to the constructor, which sort reorders in place.
        this.list.addAll(list);
        addOftenlist(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EnSubordinate getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHondle viewHondle;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.erp_todo_select_subordinate_all_item, null);
            viewHondle = new ViewHondle();
            viewHondle.checkbox = (CheckBox) convertView
                    .findViewById(R.id.check);
            viewHondle.txtName = (TextView) convertView
                    .findViewById(R.id.txtName);
            viewHondle.imgHead = (ImageView) convertView
                    .findViewById(R.id.imgHead);
            convertView.setTag(viewHondle);
        } else {
            viewHondle = (ViewHondle) convertView.getTag();
        }

        EnSubordinate item = list.get(position);

        viewHondle.checkbox.setTag(item);
        // The listener is detached before setChecked, so binding a recycled row does not fire
        // onCheckedChanged, which would add the item to oftenlist again and re-sort.
        viewHondle.checkbox.setOnCheckedChangeListener(null);
        viewHondle.checkbox.setChecked(item.getFlag() == 1);
        viewHondle.checkbox.setOnCheckedChangeListener(this);
        viewHondle.txtName.setText(item.getName());

        // In cloud mode the company id and the item code are parsed as longs and mapped to an
        // avatar id; a non-numeric code makes Long.parseLong throw here.
        if (TodoContext.isCloudServerUrl()) {
            ImagesLoader.getInstance(viewHondle.imgHead.getContext())
                    .displayAvatar(
                            PeopleDao.getUcIdByPId(
                                    Long.parseLong(CloudPersonInfoBz.getComId()),
                                    Long.parseLong(item.getCode())),
                            viewHondle.imgHead);
        } else {
            HeadImageLoader.displayHead(item.getCode(),
                    R.drawable.cloudoffice_default_portrait, viewHondle.imgHead);
        }

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EnSubordinate item = (EnSubordinate) buttonView.getTag();
        item.setFlag(isChecked ? 1 : 0);
        if (isChecked) {
            // No duplicate check; the listener detachment in getView is what keeps an item from
            // being added twice.
            oftenlist.add(item);
        } else {
            oftenlist.remove(item);
        }
        // The toggled row moves to its group, so rows may shift position after each click.
        sort();
        if (mCountButton != null) {
            mCountButton.setText("确定(" + oftenlist.size() + ")");
        }
    }

    public void setCountButton(Button count) {
        mCountButton = count;
        // oftenlist is initialised at its declaration, so this shows the current selection count
        // at once.
        if (oftenlist != null) {
            mCountButton.setText("确定(" + oftenlist.size() + ")");
        }
    }

    private class ViewHondle {
        private CheckBox checkbox;
        private TextView txtName;
        private ImageView imgHead;
    }

    public void submitChange(final Runnable run) {
        final ArrayList<String> delete = new ArrayList<String>();
        final ArrayList<String> add = new ArrayList<String>();
        // Entries in the baseline but no longer selected are deleted, and newly selected ones are
        // added; baseline {A, B} with selection {B, C} gives delete [A] and add [C].
        for (EnSubordinate e : oldoftenlist) {
            if (!oftenlist.contains(e)) {
                delete.add(e.getCode());
            }
        }

        for (EnSubordinate e : oftenlist) {
            if (!oldoftenlist.contains(e)) {
                add.add(e.getCode());
            }
        }

        final EnSubordinateOperation ops = new EnSubordinateOperation();
        ops.setUid(UserWrapper.getCurrentUserId());
        ops.setAdd_ids(add);
        ops.setDel_ids(delete);
        ThreadUtil.runBackground(new Runnable() {

            @Override
            public void run() {
                String url = SysContext.getServerUrl("ToDoList",
                        "MySubordinatesOpr");

                // No query parameters are set; the change travels as the ops entity.
                HttpParams httpParams = new HttpParams();

                try {
                    // Stores the result of the last submit.
                    mOperationResult = CloudBizJSONRequest.sendForEntity(url,
                            httpParams, ops, boolean.class);
                    // The callback is posted only when the server returns true.
                    if (mOperationResult) {
                        GlobalToast.showToast(context, "操作成功", Toast.LENGTH_SHORT);
                        handler.post(run);
                    } else {
                        GlobalToast.showToast(context, "操作失败", Toast.LENGTH_SHORT);
                    }

                    System.out.println(mOperationResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showToast(context, "操作失败", Toast.LENGTH_SHORT);
                }
            }
        });

    }

}
