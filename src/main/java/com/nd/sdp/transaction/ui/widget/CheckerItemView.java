/*
 * Shows one user row with an avatar, a name, a check icon and a divider, inflated from
 * transaction_checker_item_view. The constructors inflate the layout and cache the child views;
 * bindData then fills them from a User.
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
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.bean.User;
import com.nd.smartcan.content.CsManager;

public class CheckerItemView extends LinearLayout {

    private ImageView mAvatarIv;
    private ImageView mCheckIv;
    private TextView mNameTv;
    private View divider;

    public CheckerItemView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CheckerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.transaction_checker_item_view, this);
        mAvatarIv = (ImageView) findViewById(R.id.iv_avatar);
        mCheckIv = (ImageView) findViewById(R.id.iv_check);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        divider = findViewById(R.id.v_divider);
    }

    /**
     * A null user leaves the views as they were, so a reused row keeps its earlier content.
     */
    public void bindData(User user,boolean isLastItem) {
        if (user != null) {
            // getUserId() must hold a decimal number, because Long.parseLong throws
            // NumberFormatException otherwise.
            ContentServiceAvatarManager.displayAvatar(Long.parseLong(user.getUserId()), mAvatarIv, true,
                    CsManager.CS_FILE_SIZE.SIZE_160);
            mNameTv.setText(user.getUserName());
            // The check icon's background reflects the user's isSelect() flag.
            mCheckIv.setBackgroundResource(user.isSelect() ? R.drawable.transaction_member_check : R
                    .drawable.transaction_member_uncheck);
            // INVISIBLE hides the last row's divider but keeps its space, so every row keeps the
            // same height.
            if (isLastItem){
                divider.setVisibility(INVISIBLE);
            }else {
                divider.setVisibility(VISIBLE);
            }
        }
    }
}
