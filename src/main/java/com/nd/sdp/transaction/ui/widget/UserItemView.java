/*
 * Shows one selectable user row with an avatar, a name and a check icon, filled from a User bean
 * by bindData. closeCheckIv hides the check icon.
 */
package com.nd.sdp.transaction.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.contentService.ContentServiceAvatarManager;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.smartcan.content.CsManager;

public class UserItemView extends LinearLayout {

    private ImageView mAvatarIv;

    private ImageView mCheckIv;

    private TextView mNameTv;

    private View divider;

    public UserItemView(Context context) {
        this(context, null);
    }

    public UserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

        inflate(getContext(), R.layout.transaction_user_item_view, this);
        mAvatarIv = (ImageView) findViewById(R.id.iv_avatar);
        mCheckIv = (ImageView) findViewById(R.id.iv_check);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        divider = findViewById(R.id.v_divider);
    }

    public void bindData(User user) {
        // A null user leaves every widget as it was.
        if (user != null) {
            // User id "-1" hides the avatar and shows the divider instead; every other id shows
            // the avatar and hides the divider.
            if (user.getUserId().equals("-1")) {
                mAvatarIv.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            } else {
                mAvatarIv.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            }
            // The avatar is still requested for "-1". getUserId must parse as a long, or
            // Long.parseLong throws NumberFormatException.
            ContentServiceAvatarManager.displayAvatar(Long.parseLong(user.getUserId()), mAvatarIv, true, CsManager.CS_FILE_SIZE.SIZE_160);
            mNameTv.setText(user.getUserName());
            // The check state is drawn as mCheckIv's background, switching between the checked and
            // unchecked drawables.
            mCheckIv.setBackgroundResource(user.isSelect() ? R.drawable.transaction_member_check : R.drawable.transaction_member_uncheck);
        }

    }

    /**
     * bindData never makes the check icon visible again, so once it is hidden it stays hidden for
     * this view.
     */
    public void closeCheckIv() {
        mCheckIv.setVisibility(GONE);
    }
}
