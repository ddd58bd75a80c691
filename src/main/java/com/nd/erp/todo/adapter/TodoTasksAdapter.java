/*
 * Feeds a RecyclerView of task orders with sticky day headers. setItemData, addItemData and filter
 * each change the full list or the filter and then call apply, which rebuilds the visible list
 * from the orders that pass the filter and notifies the view. Every position passed to getItem,
 * row binding and the header methods indexes that visible list, not the full data. Row views are
 * inflated here but filled by the caller's ItemViewHolderBinder, while headers are filled here
 * from each order's demand date.
 */
package com.nd.erp.todo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.erp.recyclerview.sticky.StickyRecyclerHeadersAdapter;
import com.nd.erp.todo.entity.EnPeopleOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 任务单列表：行由 ItemViewHolderBinder 绑定；按要求完成日分组显示粘性日期头；
 * filter 只改变显示的行，不改变数据。
 */
public class TodoTasksAdapter extends RecyclerView.Adapter<TodoTasksAdapter.TodoOrderHolder>
        implements StickyRecyclerHeadersAdapter<TodoTasksAdapter.HeaderHolder> {
    private final ItemViewHolderBinder mBinder;
    /**
     * Every order that was set or appended, in arrival order; filtering never removes anything
     * from it.
     */
    private final List<EnPeopleOrder> mData = new ArrayList<>();
    /**
     * Orders from mData that pass mFilter, in the same order. This is the list the RecyclerView
     * sees, and only apply rebuilds it.
     */
    private final List<EnPeopleOrder> mShown = new ArrayList<>();
    /**
     * Null shows every order.
     */
    private Filter mFilter;

    public TodoTasksAdapter(ItemViewHolderBinder binder) {
        mBinder = binder;
    }

    /**
     * 替换全部数据(清除筛选)，返回数据列表
     */
    public List<EnPeopleOrder> setItemData(List<EnPeopleOrder> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Replacing the data drops any filter, so a new list always starts fully shown.
        mFilter = null;
        apply();
        // The returned list is the adapter's own mData, not a copy.
        return mData;
    }

    /**
     * 追加数据，返回全部数据
     */
    public List<EnPeopleOrder> addItemData(List<EnPeopleOrder> data) {
        if (data != null) {
            mData.addAll(data);
        }
        // The current filter is kept, so appended orders appear only if they pass it.
        apply();
        return mData;
    }

    /**
     * 只显示筛选通过的任务单，null 显示全部
     */
    public void filter(Filter filter) {
        mFilter = filter;
        apply();
    }

    /**
     * Rebuilds mShown from scratch in one pass, then calls notifyDataSetChanged so every row and
     * header is rebound. Null or empty data leaves the view with no rows.
     */
    private void apply() {
        mShown.clear();
        for (EnPeopleOrder order : mData) {
            if (mFilter == null || mFilter.accept(order)) {
                mShown.add(order);
            }
        }
        notifyDataSetChanged();
    }

    public EnPeopleOrder getItem(int position) {
        // Indexes the filtered list, so positions match what the view shows.
        return mShown.get(position);
    }

    @Override
    public TodoOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodoOrderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erp_todo_item_task, parent, false));
    }

    @Override
    public void onBindViewHolder(TodoOrderHolder holder, int position) {
        mBinder.onBindViewHolder(holder, position, mShown.get(position));
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    /**
     * 同一天要求完成的任务单同组，组号为 yyyyMMdd
     */
    @Override
    public long getHeaderId(int position) {
        Date date = mShown.get(position).getDemDate();
        if (date == null) {
            // An order without a demand date gets header id 0, which every undated order shares.
            return 0;
        }
        // Uses Calendar's default time zone, the same one used for today in
        // onBindHeaderViewHolder.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return dayId(c);
    }

    private static long dayId(Calendar c) {
        // Packs the day into a decimal yyyyMMdd number. MONTH is zero-based, hence the +1, so
        // month index 0 with day 7 ends in 0107.
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erp_todo_item_task_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // The header layout's root must be a TextView, because the text is set directly on
        // itemView; an undated order gets empty header text.
        Date date = mShown.get(position).getDemDate();
        String text = "";
        if (date != null) {
            // If the day id equals today's, the localized today string is shown; any other day is
            // formatted as yyyy-MM-dd with a new formatter on each bind.
            text = getHeaderId(position) == dayId(Calendar.getInstance()) ? holder.itemView.getContext().getString(R.string.erp_todo_p_today)
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        }
        ((TextView) holder.itemView).setText(text);
    }

    /**
     * Fills a row's views from its order; position is the index in the filtered list.
     */
    public interface ItemViewHolderBinder {
        void onBindViewHolder(TodoOrderHolder holder, int position, EnPeopleOrder order);
    }

    /**
     * Decides which orders are visible; apply calls it once per order.
     */
    public interface Filter {
        boolean accept(EnPeopleOrder order);
    }

    public static class TodoOrderHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView project;
        public final TextView time;
        public final TextView placer;
        public final TextView progress;
        public final TextView menuFeedback;
        public final TextView menuDelay;

        /**
         * Looks up the row views by id in the erp_todo_item_task layout inflated in
         * onCreateViewHolder.
         */
        public TodoOrderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            project = (TextView) itemView.findViewById(R.id.tv_project);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            placer = (TextView) itemView.findViewById(R.id.tv_placer);
            progress = (TextView) itemView.findViewById(R.id.tv_progress);
            menuFeedback = (TextView) itemView.findViewById(R.id.tv_menu_feedback);
            menuDelay = (TextView) itemView.findViewById(R.id.tv_menu_delay);
        }
    }

    /**
     * Wraps the erp_todo_item_task_header view, whose root is cast to TextView when it is bound.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
