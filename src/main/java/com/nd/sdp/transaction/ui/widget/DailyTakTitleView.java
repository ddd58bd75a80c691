/*
 * Shows a group title row: the title with a count, plus an optional workload figure, both partly
 * coloured with ForegroundColorSpan. The constructors inflate transaction_view_title_item and
 * cache the title container and two text views. bindData fills them from a TaskTitle and controls
 * what is visible.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.TaskFilter;
import com.nd.sdp.transaction.sdk.bean.TaskTitle;
import com.nd.sdp.transaction.ui.presenter.impl.MainFragmentPresenterImpl;
import com.nd.sdp.transaction.ui.widget.dialog.TaskFilterDialog;

public class DailyTakTitleView extends RelativeLayout implements View.OnClickListener,
        TaskFilterDialog.OnFilterItemClickListener {

    private TextView mTitleTv;
    private TextView mWorkloadTv;
    private RelativeLayout relativeLayoutTitle;
    private TaskTitle mTitleBean;

    private MainFragmentPresenterImpl mPresenter;

    public void setPresenter(MainFragmentPresenterImpl mPresenter) {
        this.mPresenter = mPresenter;
    }

    public DailyTakTitleView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DailyTakTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyTakTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.transaction_view_title_item, this);
        relativeLayoutTitle = (RelativeLayout) view.findViewById(R.id.rl_group_title);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mWorkloadTv = (TextView) view.findViewById(R.id.tv_workload);
    }

    /**
     * The title container is shown only when the title text is non-empty; the workload and title
     * text are set either way.
     */
    public void bindData(TaskTitle titleBean) {
        mTitleBean = titleBean;
        if (titleBean != null && !TextUtils.isEmpty(titleBean.getTitle())) {
            relativeLayoutTitle.setVisibility(VISIBLE);
        } else {
            relativeLayoutTitle.setVisibility(GONE);
        }
        // A negative workload hides the workload text, and zero or more shows it.
        if (mTitleBean.getWorkload() < 0) {
            mWorkloadTv.setVisibility(View.GONE);
        } else {
            mWorkloadTv.setVisibility(View.VISIBLE);
            String text = String.valueOf(titleBean.getWorkload());
            SpannableStringBuilder builder = new SpannableStringBuilder(String.format(getContext()
                    .getString(R.string.transaction_workload_all), text));
            ForegroundColorSpan span = new ForegroundColorSpan(
                    getContext().getResources().getColor(R.color.transaction_color_38adff));
            // Colours the last text.length() characters, so the number is highlighted only if the
            // format string ends with it. Example: workload 12 colours the final 2 characters.
            builder.setSpan(span, builder.length() - text.length(), builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            mWorkloadTv.setText(builder);
        }
        String titleStr = getContext().getResources()
                .getString(R.string.transaction_task_count, titleBean.getTitle(), titleBean.getCount());
        SpannableStringBuilder builder = new SpannableStringBuilder(titleStr);
        ForegroundColorSpan span = new ForegroundColorSpan(titleBean.getCountColor());
        // highlight the count between the parentheses
        builder.setSpan(span, titleStr.indexOf("(") + 1, titleStr.indexOf(")"), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleTv.setText(builder);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(TaskFilter taskFilterBean) {
    }
}
