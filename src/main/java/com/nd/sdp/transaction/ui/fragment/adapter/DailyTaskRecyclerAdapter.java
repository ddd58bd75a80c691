/*
 * Flattens unclaimed, waiting and finished tasks, in that order, into one list for a RecyclerView
 * with sticky section headers. It also drives a separate pinned title for the finished section
 * that sits outside the list. init rebuilds the list, the header beans and a scroll listener.
 * getHeaderId maps each row to a section; header binding and the pinned title's visibility rule
 * both use it. The pinned title hides while the last visible row is already a finished one, and
 * tapping it scrolls to the first finished task. With no tasks the adapter still reports one row,
 * shown as an animated empty view.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.TaskTitle;
import com.nd.sdp.transaction.ui.widget.DailyTakTitleView;
import com.nd.sdp.transaction.ui.widget.DailyTaskItemView;
import com.nd.sdp.transaction.ui.widget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.nd.sdp.transaction.utils.ContextUtil;
import com.nd.sdp.transaction.utils.StaticUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * 任务Adapter
 */
public class DailyTaskRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    private static final String TAG = DailyTaskRecyclerAdapter.class.getName();
    /**
     * Single backing list: the first unClaimedSize rows are unclaimed, the next waitSize rows are
     * waiting, and the rest are finished.
     */
    private List<DailyTask> mTaskList = new ArrayList<>();//源数据

    /**
     * Last scroll deltas, kept so onGlobalLayout can replay the visibility check without a real
     * scroll.
     */
    private int mDx;
    private int mDy;

    /**
     * 列表RecyclerView滚动监听 用于控制吸顶视图的隐藏显示
     */
    private RecyclerView.OnScrollListener onScrollListener;

    /**
     * Header beans built in init and bound by onBindHeaderViewHolder; the finished bean is also
     * shown by the pinned title view.
     */
    private TaskTitle mFinishTitleBean;
    private TaskTitle mUnClaimedTitleBean;
    private TaskTitle mWaitDoTitleBean;
    private TaskTitle mEmptyTitleBean;

    /**
     * Passed unchanged to every item view on bind.
     */
    private String mSelectDateStr;
    private DailyTakTitleView topTitleView;

    private RecyclerView recyclerView;
    /**
     * unClaimedSize + waitSize is the index of the first finished task, which is where onClick
     * scrolls to.
     */
    private int unClaimedSize = 0;
    private int waitSize = 0;

    public DailyTaskRecyclerAdapter(RecyclerView recyclerView, List<DailyTask> unClaimedTaskList, List<DailyTask> waitDoTaskList,
                                    List<DailyTask> finishTaskList, String selectDateStr, DailyTakTitleView topTitleView) {
        // Delegates to init, so the first load and later reloads take the same path.
        init(recyclerView, unClaimedTaskList, waitDoTaskList, finishTaskList, selectDateStr, topTitleView);
    }

    /**
     * May be called again to reload: it first detaches the listener from the previously bound
     * RecyclerView so listeners do not pile up, then resets and rebuilds everything. Null lists
     * count as empty. The RecyclerView must use a LinearLayoutManager, because both the listener
     * and the final check cast to it.
     */
    public void init(RecyclerView recyclerView, List<DailyTask> unClaimedTaskList, List<DailyTask> waitDoTaskList,
                           List<DailyTask> finishTaskList, String selectDateStr, DailyTakTitleView topTitleView) {

        if (this.recyclerView != null && onScrollListener != null) {
            this.recyclerView.removeOnScrollListener(onScrollListener);
        }
        this.recyclerView = recyclerView;
        // size stays 0, so the check further down compares sums of section sizes against zero.
        int size = 0;
        int size1 = unClaimedTaskList != null ? unClaimedTaskList.size() : 0;
        int size2 = waitDoTaskList != null ? waitDoTaskList.size() : 0;
        int size3 = finishTaskList != null ? finishTaskList.size() : 0;

        Log.i(TAG, "init: 待领取size1=" + size1 + ", 待执行size2=" + size2 + ", 已完成size3=" + size3);
        // Captures the finished count for the listener; it keeps this init call's value until init
        // runs again.
        final int finalSize = size3;
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mDx = dx;
                mDy = dy;
                LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findLastVisibleItemPosition();
                // findLastVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when nothing is
                // laid out, and then the visibility is left as is.
                if(position >= 0){
                    int lastPositionID = (int) DailyTaskRecyclerAdapter.this.getHeaderId(position);
                    // Hides the pinned title when the last visible row is finished (section id 2),
                    // when StaticUtil.isAll is false, or when there are no finished tasks;
                    // otherwise shows it.
                    if(lastPositionID == 2 || (!StaticUtil.isAll) || finalSize <= 0){
                        topTitleView.setVisibility(View.GONE);
                    }else {
                        topTitleView.setVisibility(View.VISIBLE);
                    }
                }
            }

        };

        recyclerView.addOnScrollListener(onScrollListener);

        mTaskList.clear();
        // Counts are reset so a section that is empty on reload contributes 0 to the scroll target
        // in onClick.
        waitSize = 0;
        unClaimedSize = 0;
        Resources resources = ContextUtil.INSTANCE.getPluginContext().getResources();
        this.mSelectDateStr = selectDateStr;
        this.topTitleView = topTitleView;
        // The adapter is the click handler, so a tap on the pinned title runs onClick.
        this.topTitleView.setOnClickListener(this);

        mEmptyTitleBean = new TaskTitle();

        if (unClaimedTaskList != null && unClaimedTaskList.size() > 0) {
            mTaskList.addAll(unClaimedTaskList);
            unClaimedSize = unClaimedTaskList.size();
            mUnClaimedTitleBean = new TaskTitle(resources.getString(R.string.transaction_un_claimed),
                    unClaimedSize,
                    resources.getColor(R.color.transaction_color_38adff),
                    -1.0F);
        }

        if (waitDoTaskList != null && waitDoTaskList.size() > 0) {
            mTaskList.addAll(waitDoTaskList);
            waitSize = waitDoTaskList.size();
            Log.i(TAG, "init: waitSize" + waitSize);
            mWaitDoTitleBean = new TaskTitle(resources.getString(R.string.transaction_wait_do),
                    waitSize,
                    resources.getColor(R.color.transaction_color_38adff),
                    -1.0F);
        }



        if (finishTaskList != null && finishTaskList.size() > 0) {
            mTaskList.addAll(finishTaskList);
            topTitleView.setVisibility(View.VISIBLE);
            // Sums workload only over finished tasks that are not for a checker, have a state
            // other than 4, are not overdue and are not flagged as an exception. For example,
            // workloads 2, 1.5 and 3 where the 3 is overdue give 3.5.
            float totalWorkload = 0;
            for (DailyTask dailyTask : finishTaskList) {
                if (!dailyTask.isForChecker()
                        && dailyTask.getState() != 4
                        && dailyTask.getIsOverdue() == 0
                        && dailyTask.getIsException() != 1) {
                    totalWorkload += dailyTask.getWorkload();
                }
            }
            mFinishTitleBean = new TaskTitle(resources.getString(R.string.transaction_finished),
                    finishTaskList.size(),
                    resources.getColor(R.color.transaction_color_666666),
                    totalWorkload);
            topTitleView.bindData(mFinishTitleBean);
        } else {
            topTitleView.setVisibility(View.GONE);
        }

        // Because size is 0, this hides the title when the finished list is empty, when any two
        // lists are empty, or when isAll is false. For example, 0 unclaimed, 0 waiting and 5
        // finished hit size1 + size2 == 0. The title survives only with finished tasks plus at
        // least one other section.
        if(size1 + size2 + size3 == size  || size1 + size2 == size
                || size1 + size3 == size || size2 + size3 == size || size3 == 0 || (!StaticUtil.isAll) ){
            topTitleView.setVisibility(View.GONE);
        }

        // Applies the scroll rule once now, because no scroll event has arrived yet for the new
        // data.
        if(StaticUtil.isAll){
            LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findLastVisibleItemPosition();
            int lastPositionID = 0;
            if(position >= 0){
                lastPositionID = (int) DailyTaskRecyclerAdapter.this.getHeaderId(position);
            }
            if(lastPositionID == 2){
                topTitleView.setVisibility(View.GONE);
            }

        }
        // Full refresh, since the whole list was replaced.
        notifyDataSetChanged();
    }

    public DailyTask getItem(int position) {
        // Returns a placeholder task instead of throwing; the single empty row reaches here at
        // position 0.
        if (mTaskList.size() == 0 || position >= mTaskList.size()) {
            return new DailyTask();
        }
        return mTaskList.get(position);
    }

    @Override
    public int getItemCount() {
        // Reports one row when empty so the empty view has a slot.
        return mTaskList.size() == 0 ? 1 : mTaskList.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Section ids are 8 for a task with an empty id, 2 for finished, 0 for unclaimed and 1
        // otherwise. isShowFinish is tested before isShowUnClaimed, so a task with both flags
        // counts as finished. Rows with the same id share one sticky header.
        return TextUtils.isEmpty(getItem(position).getId()) ? 8 : (getItem(position).isShowFinish() ? 2 : (getItem(position).isShowUnClaimed() ? 0 : 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        DailyTakTitleView takTitleView = new DailyTakTitleView(parent.getContext());
        return new RecyclerView.ViewHolder(takTitleView) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        DailyTakTitleView takTitleView = (DailyTakTitleView) holder.itemView;
        // Tags -3, -2 and -1 mark the unclaimed, waiting and finished headers; the id-8 header
        // gets no tag.
        if (getHeaderId(position) == 0) {
            takTitleView.bindData(mUnClaimedTitleBean);
            takTitleView.setTag(-3);
        }
        if (getHeaderId(position) == 1) {
            takTitleView.bindData(mWaitDoTitleBean);
            takTitleView.setTag(-2);
        } else if (getHeaderId(position) == 2) {
            takTitleView.bindData(mFinishTitleBean);
            takTitleView.setTag(-1);
        }else if(getHeaderId(position) == 8)
        {
            takTitleView.bindData(mEmptyTitleBean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 only occurs for the single row of an empty list; every real task row is type 1.
        return mTaskList.size() == 0 ? 0 : 1;
    }

    /**
     * Matches the type returned for an empty list; every other type creates a DailyTaskItemView.
     */
    public static final int VIEW_TYPE_EMPTY = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view_layout, parent, false);
            viewHolder = new EmptyViewHolder(view) {
            };
        } else {
            final DailyTaskItemView itemView = new DailyTaskItemView(parent.getContext());
            viewHolder = new RecyclerView.ViewHolder(itemView) {
            };
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row has nothing to bind, because its GIF is set once when the holder is
        // created.
        if (!(holder instanceof EmptyViewHolder)) {
            Log.i(TAG, "onBindViewHolder: ");
            DailyTaskItemView itemView = (DailyTaskItemView) holder.itemView;
            itemView.setTag(position);
            itemView.bindData(getItem(position), mSelectDateStr);
        }
    }

    @Override
    public void onGlobalLayout() {
        if(null != recyclerView){
            onScrollListener.onScrolled(recyclerView, mDx, mDy);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivEmpty;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            ivEmpty = (ImageView) itemView.findViewById(R.id.iv_empty);

            try {
                // Reads the GIF from the plugin context's resources; if it cannot be read, the
                // error is logged and the ImageView keeps its layout content.
                GifDrawable gifDrawable = new GifDrawableBuilder().from(ContextUtil.INSTANCE.getPluginContext().getResources(),
                        R.drawable.transaction_empty_task).build();
                ivEmpty.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                Log.e(TAG, "EmptyViewHolder: " + e.getMessage());
            }

        }
    }


    @Override
    public void onClick(View v) {
        // For example, 2 unclaimed and 3 waiting tasks give target position 5, the first finished
        // row.
        if(null != recyclerView){
            // The pinned title shows the finished section: jumps first, then smooth-scrolls, to its
            // first task.
            recyclerView.scrollToPosition(unClaimedSize + waitSize);
            recyclerView.smoothScrollToPosition(unClaimedSize + waitSize);
        }

    }
}
