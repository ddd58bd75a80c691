package com.nd.cloudoffice.trans.library.widget.attachView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.cloudoffice.trans.library.utils.ImageUtil;

class AttachImageView extends SquareRelativeLayout implements AttachViewFactory.AttachView, View.OnClickListener {
    private ImageView mIvContent;
    private ImageButton mIbDelete;
    private MultiMediaAttachInfo mAttachInfo;
    private AttachViewFactory.AttachViewConfig mAttachViewConfig;
    private AttachViewFactory.onAttachActionListener mAttachActionListener;
    private Context mContext;


    public AttachImageView(Context context) {
        this(context, null);
    }

    public AttachImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trans_library_view_attch_image, this);
        mIvContent = (ImageView) findViewById(R.id.ivContent);
        mIbDelete = (ImageButton) findViewById(R.id.ibDelete);

        setOnClickListener(this);
        mIbDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the delete button goes only to the listener; without one, nothing happens.
        if (v.getId() == R.id.ibDelete) { //delete Event
            if (mAttachActionListener != null) {
                mAttachActionListener.onAttachDelete(mAttachInfo);
            }
        } else if (v.equals(this)) {  //容器 触发点击事件
            // A listener returning true takes over the tap; otherwise the empty default handler
            // runs.
            if (mAttachActionListener == null || !mAttachActionListener.onAttachItemClick(this, mAttachInfo)) {
                onAttachItemClick();
            }
        }
    }

    @Override
    public void setData(MultiMediaAttachInfo attachInfo, AttachViewFactory.AttachViewConfig attachViewConfig) {
        // Null inputs are ignored and the previous binding stays.
        if (attachInfo == null || attachViewConfig == null) return;
        this.mAttachInfo = attachInfo;
        this.mAttachViewConfig = attachViewConfig;
        // The delete button is shown only while editing.
        if (this.mAttachViewConfig.isEditMode) {
            mIbDelete.setVisibility(View.VISIBLE);
        } else {
            mIbDelete.setVisibility(View.GONE);
        }

        String img = "";
        // A remote attachment shows its thumbnail URL rather than the original, while a local URI
        // is loaded as it stands.
        if (attachInfo.getUri().startsWith("dentryId://")) {
            img = attachInfo.getImageThumbUrl();
        } else {
            img = attachInfo.getUri();

        }
        ImageUtil.loadFragmentImg(mContext, img, mIvContent, 160);
    }

    @Override
    public void setAttachActionListener(AttachViewFactory.onAttachActionListener onAttachDeleteListener) {
        this.mAttachActionListener = onAttachDeleteListener;
    }

    @Override
    public void onAttachItemClick() {

    }

}
