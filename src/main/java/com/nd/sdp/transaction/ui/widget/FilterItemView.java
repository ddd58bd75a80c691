/*
 * Styles a TextView as a single-line filter chip of fixed size, and setItemSelect switches between
 * its selected and normal looks. The style is applied once in the constructor, and the selection
 * look is changed only by callers.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.utils.ScreenUtil;

public class FilterItemView extends TextView {

    private int tbPadding;
    private int lrPadding;

    public FilterItemView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FilterItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sets 5dp horizontal and 4dp vertical padding, a 25dp minimum height and 13dip centred text.
     * Text longer than one line is cut off with an ellipsis at the end.
     */
    private void initView() {
        if (tbPadding == 0){
            tbPadding = (int) ScreenUtil.dp2px(getContext(), 4);
        }
        if (lrPadding == 0){
            lrPadding = (int) ScreenUtil.dp2px(getContext(), 5);
        }
        setMinHeight((int) ScreenUtil.dp2px(getContext(), 25));
        setPadding(lrPadding, tbPadding, lrPadding, tbPadding);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Selected chips get white text on the select border; others get the normal border with colour
     * 333.
     */
    public void setItemSelect(boolean isSelect){
        if (isSelect){
            setTextColor(getContext().getResources().getColor(R.color.transaction_white));
            setBackgroundResource(R.drawable.transaction_group_border_select);
        } else {

            setBackgroundResource(R.drawable.transaction_group_border_normal);
            setTextColor(getContext().getResources().getColor(R.color.transaction_color_333));
        }
    }
}
