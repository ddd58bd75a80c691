/*
 * A vertical LinearLayout that shows a row-wrapping tag area folded to a configured number of
 * lines, with a right-aligned arrow and text toggle underneath that expands or collapses it.
 * initSearchHistoryData fills the tag area with short text chips and then calls
 * refreshViewAfterSetData. That method posts a step that reads per-line heights from the
 * FlowLayout, limits its height to the first mShowLines lines and records the folded and total
 * heights. onClick animates the tag area's height between those two stored values and rotates the
 * arrow to match.
 */
package com.nd.cloudoffice.selectlist.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.erp.common.util.BaseHelper;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.selectlist.utils.Utils;

import java.util.List;

public class AutoChangeTagLayout extends LinearLayout implements View.OnClickListener {
    private LinearLayout mExpandBtnLayout;
    private ImageView mExpandImage;
    private TextView mExpandText;
    private int mExpandTextSize;
    private int mExpandTextColor;
    public FlowLayout mFlowLayout;
    /**
     * Number of lines visible while folded; attribute index 0, default 2.
     */
    private int mShowLines;
    /**
     * Sum of every line height, and sum of the first mShowLines lines; both are set by
     * refreshViewAfterSetData and serve as the two ends of the height animation.
     */
    private int mTotalHeight;
    private int mFoldingHeight;
    /**
     * True while all lines are shown; flipped at the start of each click and reset to false
     * whenever new data is measured.
     */
    private boolean isExpand;
    private Context mContext;

    /**
     * Attributes are read before initViews because it applies the text size and color to the
     * toggle text, and initEvents needs the toggle layout that initViews creates.
     */
    public AutoChangeTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获得属性
        getAttrs(context, attrs);
        initParams();
        initViews();
        initEvents();
    }

    private void initParams() {
        mContext = getContext();
        mTotalHeight = 0;
        mFoldingHeight = 0;
        isExpand = false;
    }

    private void initViews() {
        // 父LinearLayout设置
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.RIGHT);
        // Flow标签列表
        mFlowLayout = new FlowLayout(mContext);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; refreshViewAfterSetData later
        // replaces the height.
        addView(mFlowLayout, -1, -2);
        // 收起和展开按钮
        mExpandBtnLayout = new LinearLayout(mContext);
        mExpandBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
        mExpandBtnLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // 图片上箭头、下箭头
        mExpandImage = new ImageView(mContext);
        mExpandBtnLayout.addView(mExpandImage);
        // 文字收起、展开
        mExpandText = new TextView(mContext);
        // Pixel unit because getAttrs already converted the size with getDimensionPixelSize or
        // dip2px.
        mExpandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mExpandTextSize);
        mExpandText.setTextColor(mExpandTextColor);
        mExpandText.setPadding(Utils.dip2px(mContext, 6), 0, 0, 0);
        mExpandBtnLayout.addView(mExpandText);
        addView(mExpandBtnLayout);
        // Stays hidden until refreshViewAfterSetData finds more lines than mShowLines.
        mExpandBtnLayout.setVisibility(View.GONE);
    }


    private void initEvents() {
        mExpandBtnLayout.setOnClickListener(this);
    }

    /**
     * Attributes are read by position (0 fold lines, 1 text size, 2 text color), so these indices
     * depend on the order of the ExpandableTagLayout declaration; the defaults are 2 lines, 16 dp
     * and black.
     */
    protected void getAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTagLayout);
        // 折叠行数
        mShowLines = array.getInteger(0, 2);
        // 按钮文字大小
        mExpandTextSize = array.getDimensionPixelSize(1, Utils.dip2px(
                        context, 16));
        // 按钮文字颜色
        mExpandTextColor = array.getColor(2,
                Color.rgb(0, 0, 0));
        array.recycle();
    }

    /**
     * 使用搜索历史数据 初始化控件
     *
     * @param datas
     */
    public void initSearchHistoryData(Object[] datas) {
        // Old chips are cleared even when datas is null, so null empties the view, but no refresh
        // is posted then and the toggle and stored heights keep their previous state.
        mFlowLayout.removeAllViews();
        if (datas != null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            for (int i = 0; i < datas.length; i++) {
                final TextView tv = (TextView) mInflater.inflate(R.layout.item_crm_search_word, null, false);
                String mWord = null;
                // Null entries become empty chips instead of being skipped.
                if (datas[i] == null) {
                    mWord = "";
                } else {
                    mWord = datas[i].toString();
                }
                // Words longer than four characters are cut to four plus an ellipsis, so "abcdefg"
                // becomes "abcd...".
                if (mWord.length() > 4) {
                    mWord = mWord.substring(0, 4) + "...";
                }
                tv.setText(mWord);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 6 dp gaps to the right of and above each chip.
                mLayoutParams.rightMargin = (int) BaseHelper.dip2px(getContext(), 6);
                mLayoutParams.topMargin = (int) BaseHelper.dip2px(getContext(), 6);
                tv.setLayoutParams(mLayoutParams);

                mFlowLayout.addView(tv);
            }
            //刷新layout位置
            refreshViewAfterSetData();
        }
    }

    /**
     * 每次设置搜索历史数据后自动调用, 自动计算折叠后的高度
     */
    public void refreshViewAfterSetData() {
        // Posted to run later on the UI thread, after the newly added chips have had a chance to
        // be laid out, since the line heights are read from them.
        post(new Runnable() {
            @Override
            public void run() {
                // 获得mFlowLayout的布局参数
                final ViewGroup.LayoutParams params = mFlowLayout
                        .getLayoutParams();
                // 设置params的高度
                params.height = 0;
                // New data always starts folded, with the arrow back in its initial position
                isExpand = false;
                // Clears the fill-after rotation so an arrow left flipped by an expansion returns
                // to its starting angle.
                mExpandImage.clearAnimation();
                // 获得mFlowLayout的每行对应高度
                List<Integer> lineHeightList = mFlowLayout.getLineHeight();
                // 判断总行数是否大于折叠行数
                if (lineHeightList.size() > mShowLines) {
                    // 显示"展开"和"收起"按钮
                    mExpandBtnLayout.setVisibility(View.VISIBLE);
                    // 初始化折叠高度值
                    mFoldingHeight = 0;
                    // 根据折叠行数确定mFlowLayout的高度
                    for (int i = 0; i < mShowLines; i++) {
                        // Example: line heights [40, 40, 40] with mShowLines 2 give a height and
                        // mFoldingHeight of 80, while the loop below makes mTotalHeight 120.
                        params.height += lineHeightList.get(i);
                        // 获得mFlowLayout折叠后的高度
                        mFoldingHeight += lineHeightList.get(i);
                    }
                } else {
                    // 不显示
                    mExpandBtnLayout.setVisibility(View.GONE);
                    // 恢复params的高度
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // 设置mFlowLayout的高度属性
                mFlowLayout.setLayoutParams(params);
                // 初始化totalHeight
                mTotalHeight = 0;
                // 遍历赋值
                for (int i = 0; i < lineHeightList.size(); i++) {
                    // The total covers every line even when the content fits unfolded; it only
                    // matters when the toggle is visible.
                    mTotalHeight += lineHeightList.get(i);
                }
            }
        });
    }


    // 通过flag的值控制收起、展开
    @Override
    public void onClick(final View v) {
        // 是否展开标志
        isExpand = !isExpand;
        // 清除动画
        mFlowLayout.clearAnimation();
        // 获得mFlowLayout的布局参数
        final ViewGroup.LayoutParams params = mFlowLayout
                .getLayoutParams();
        // 得到之前的布局高度参数
        final int startValue = params.height;
        // startValue is the current height, so each animation assumes the previous one ended at
        // the folded or full height.
        int delta = 0;
        final RotateAnimation rotateAnimation;
        // With total 120 and folded 80, expanding gives delta 40 and collapsing gives -40, so the
        // height moves between 80 and 120 either way.
        if (isExpand) {
            // isExpand为true, 需要增加标签布局高度, 直到全显示
            delta = mTotalHeight - mFoldingHeight;
            rotateAnimation = new RotateAnimation(0, 180,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            // isExpand为false, 需要折叠标签布局高度
            delta = mFoldingHeight - mTotalHeight;
            rotateAnimation = new RotateAnimation(180, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        // 增加/折叠高度, 根据布局高度的像素长度设定动画时长, 每像素1.25毫秒
        final int time = (int) (Math.abs(delta) * 1.25);
        // 为图片设置动画
        rotateAnimation.setDuration(time);
        // Keeps the arrow at its end angle after the rotation, so it stays flipped while the tags
        // are expanded.
        rotateAnimation.setFillAfter(true);
        mExpandImage.startAnimation(rotateAnimation);

        // The duration above is 1.25 ms per pixel of change, so a 40 px change takes 50 ms.
        final int targetValue = delta;
        // 传入起始height值和增加的height高度值, 创建高度动画
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // 根据interpolatedTime值设置params的高度, 从startValue到startValue + targetValue
                params.height = (int) (startValue + targetValue
                        * interpolatedTime);
                mFlowLayout.setLayoutParams(params);
            }
        };
        // 设置动画时长
        animation.setDuration(time);
        // 给mFlowLayout设置动画
        mFlowLayout.startAnimation(animation);
        // Disabling the toggle while the height animates prevents a second click from starting at
        // a mid-animation height and ending at the wrong size.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始时，禁止点击
                mExpandBtnLayout.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束，恢复点击
                mExpandBtnLayout.setEnabled(true);
            }
        });
    }
}
