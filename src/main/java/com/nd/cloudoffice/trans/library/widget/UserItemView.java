/*
 * Compound row that inflates a user-item layout and fills it from an Executor: avatar, name, id,
 * two flag labels and a workload number. initView looks the child views up once, and bindData can
 * be called again and again to rebind the same row.
 */
package com.nd.cloudoffice.trans.library.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.Executor;
import com.nd.contentService.ContentServiceAvatarManager;
import com.nd.smartcan.content.CsManager;

public class UserItemView extends LinearLayout {

    private Context context;
    private ImageView mAvatarIv;
    private AutoFitTextView mNameTv;
    private TextView mIdTv;
    private TextView mExpTv;
    private TextView mFreeTv;
    private TextView mWorkfloadTv;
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
        // The context field is set after initView, which is safe because initView uses
        // getContext() instead.
        this.context = context;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.trans_library_user_item_view, this);
        mAvatarIv = (ImageView) findViewById(R.id.iv_avatar);
        mNameTv = (AutoFitTextView) findViewById(R.id.tv_name);
        mIdTv = (TextView) findViewById(R.id.tv_userid);
        mExpTv = (TextView) findViewById(R.id.iv_exp);
        mFreeTv = (TextView) findViewById(R.id.iv_free);
        mWorkfloadTv = (TextView) findViewById(R.id.iv_workload);
        divider  = findViewById(R.id.v_divider);
    }

    public void bindData(Executor user) {

        // A null user leaves the row showing whatever was bound before.
        if (user != null) {
            // Without a user id the avatar is hidden and the divider shown in its place; with an
            // id, the avatar is shown and the divider hidden.
            if(TextUtils.isEmpty(user.getUserId())){
                mAvatarIv.setVisibility(GONE);
                divider.setVisibility(VISIBLE);
            }else {
                mAvatarIv.setVisibility(VISIBLE);
                divider.setVisibility(GONE);
                // The user id must be a numeric string; Long.parseLong throws
                // NumberFormatException otherwise.
                ContentServiceAvatarManager.displayAvatar(Long.parseLong(user.getUserId()), mAvatarIv, true, CsManager.CS_FILE_SIZE.SIZE_160);
            }
            mNameTv.setText(user.getUserName());
            mIdTv.setText(user.getUserId());
            // Free and exp act as flags: zero hides the label, and any other value shows it.
            mFreeTv.setVisibility(user.getFree() == 0 ? GONE : VISIBLE);
            mExpTv.setVisibility(user.getExp() == 0 ? GONE : VISIBLE);
            // The workload is cast to int before being turned into text, so a fractional value
            // such as 3.7 would show as "3".
            mWorkfloadTv.setText((int) user.getWorkload() + "");
        }
    }

}
