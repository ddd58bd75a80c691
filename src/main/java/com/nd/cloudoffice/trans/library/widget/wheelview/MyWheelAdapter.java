/*
 * BaseWheelAdapter calls bindView only for item rows, with the data position, so position always
 * indexes mList.
 */
package com.nd.cloudoffice.trans.library.widget.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel rows that show the item's text, centred.
 */
public class MyWheelAdapter extends BaseWheelAdapter<String> {
    private final Context mContext;

    public MyWheelAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; any other recycled view is replaced with a new TextView.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setText(mList.get(position));
        return textView;
    }
}
