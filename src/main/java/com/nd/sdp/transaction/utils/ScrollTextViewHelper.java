/*
 * Lets a fixed-height TextView scroll its text by finger drags inside a CoordinatorLayout whose
 * AppBarLayout would otherwise take the drag. A hidden assist TextView holding the same text gives
 * the full text height, and the target's own height gives the visible part. Their difference is
 * the scroll range. Touching the target turns app bar scrolling off until the finger lifts, and
 * touching the parent outside the target turns it back on. One shared instance holds all this
 * state, so setUp must run before text or touches are handled.
 */
package com.nd.sdp.transaction.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

@SuppressLint("ClickableViewAccessibility")
public class ScrollTextViewHelper implements View.OnTouchListener {

    private static ScrollTextViewHelper mInstance = new ScrollTextViewHelper();
    private TextView mTargetView, mAssistView;
    private AppBarLayout mAppBarLayout;
    private CoordinatorLayout mParent;
    private int[] mMotionData = new int[4];//0:辅助view高度 1:目标view高度 2:按下时的y 3:当前滚动偏移
    private boolean isEnableScroll;
    private static Context mContext;

    public static ScrollTextViewHelper getInstance(Context context) {
        mContext = context;
        return mInstance;
    }

    private ScrollTextViewHelper() {
    }

    /**
     * Every argument must be non-null or a NullPointerException is thrown; this helper becomes the
     * touch listener of both the target and the parent.
     */
    public void setUp(TextView targetTv, TextView assistTv, AppBarLayout appBarLayout,
                      CoordinatorLayout parent) {
        if (targetTv == null)
            throw new NullPointerException();
        mTargetView = targetTv;
        mTargetView.setOnTouchListener(this);

        if (assistTv == null)
            throw new NullPointerException();
        mAssistView = assistTv;

        if (appBarLayout == null)
            throw new NullPointerException();
        mAppBarLayout = appBarLayout;

        if (parent == null)
            throw new NullPointerException();
        mParent = parent;
        mParent.setOnTouchListener(this);
    }

    public void setAppBarEnableScroll(boolean enableScroll) {
        if (mAppBarLayout != null) {
            isEnableScroll = enableScroll;
            View child = mAppBarLayout.getChildAt(0);
            // Only the app bar's first child is changed, and the cast requires it to use
            // AppBarLayout.LayoutParams.
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
            if (enableScroll) {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            } else {
                // With no flags the bar stays put, so it does not collapse while the text is being
                // dragged.
                params.setScrollFlags(0);
            }
            child.setLayoutParams(params);
        }
    }

    public void setTargetText(String text) {
        mAssistView.setText(text);
        // Invisible rather than gone keeps it in layout, so its measured height is the full text
        // height used as the scroll range.
        mAssistView.setVisibility(View.INVISIBLE);//不显示辅助用TextView
        mTargetView.setText(text);
        mAssistView.getMeasuredHeight();
    }

    public void setTargetTint(String text) {
        mAssistView.setText(null);
        mAssistView.setVisibility(View.GONE);//不显示辅助用TextView
        mTargetView.setText(text);
    }

    public boolean isEnableScroll() {
        return isEnableScroll;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int viewId = view.getId();

        // The parent and the target are told apart by id, so they need different ids.
        if (viewId == mParent.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !isEnableScroll) {
                int[] position = new int[2];
                mTargetView.getLocationOnScreen(position);
                int topY = position[1];
                int scrollH = mTargetView.getMeasuredHeight();
                int statusH = ScreenUtil.getStatusBarHeight(ContextUtil.INSTANCE.getPluginContext());
                int y = (int) event.getY();
                // Event y is relative to the parent, so the status bar height is added before
                // comparing with the screen position. With top 300, height 200 and status bar 60,
                // y 100 lies outside and turns scrolling back on, while y 300 does not.
                if (y + statusH < topY || y + statusH > topY + scrollH) {
                    setAppBarEnableScroll(true);
                }
            }
        } else if (viewId == mTargetView.getId()) {
            handlerMotion(event);
        }
        return false;
    }

    private void handlerMotion(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            //获取初始数据
            mMotionData[0] = mAssistView.getMeasuredHeight();
            mMotionData[1] = mTargetView.getMeasuredHeight();
            mMotionData[2] = (int) event.getY();
            // The app bar stays disabled for the whole gesture, so the drag moves the text;
            // ACTION_UP restores it.
            setAppBarEnableScroll(false);
        }else if(action == MotionEvent.ACTION_UP){
            setAppBarEnableScroll(true);
        }else if(action == MotionEvent.ACTION_MOVE){
            int moveY = (int) event.getY();
            // At offset 0 a downward drag has nothing more to reveal, so the move is ignored.
            if (mMotionData[3] <= 0 && moveY - mMotionData[2] > 0
                    ||mMotionData[3] >= mMotionData[0] && moveY - mMotionData[2] < 0 ){
                return;
            }

            // Equal heights mean the whole text fits, so there is nothing to scroll.
            if (mMotionData[0] == mMotionData[1]) {
                return;
            }

            // The drag is measured from the previous move. With down at y=100,
            // moves to 110 and then 120 subtract 50 and then 50.
            mMotionData[3] -= (moveY - mMotionData[2]) * 5;
            mMotionData[2] = moveY;

            if (mMotionData[3] <= 0) {
                mMotionData[3] = 0;
            }

            // The largest offset is full height minus visible height: heights of 800 and 300 allow
            // scrolling by at most 500.
            if (mMotionData[3] >= (mMotionData[0]- mMotionData[1])) {
                mMotionData[3] = mMotionData[0] - mMotionData[1];
            }


            mTargetView.scrollTo(0,mMotionData[3]);
        }
    }


}
