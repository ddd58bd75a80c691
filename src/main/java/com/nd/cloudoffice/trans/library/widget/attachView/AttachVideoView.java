package com.nd.cloudoffice.trans.library.widget.attachView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.MultiMediaAttachInfo;
import com.nd.cloudoffice.trans.library.utils.ImageUtil;

class AttachVideoView extends SquareRelativeLayout implements AttachViewFactory.AttachView, View.OnClickListener {

    private ImageView mIvContent;
    private ImageView mIvPlay;
    private ImageButton mIbDelete;
    private MultiMediaAttachInfo mAttachInfo;
    private AttachViewFactory.AttachViewConfig mAttachViewConfig;
    private AttachViewFactory.onAttachActionListener mAttachActionListener;
    private Context mContext;

    public AttachVideoView(Context context) {
        this(context, null);
    }

    public AttachVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // mContext is set after init, which is safe because init uses getContext() and showThumb
        // only runs later, from setData.
        mContext = context;
    }

    private void init() {
        inflate(getContext(), R.layout.trans_library_view_attch_video, this);
        mIvContent = (ImageView) findViewById(R.id.ivContent);
        mIbDelete = (ImageButton) findViewById(R.id.ibDelete);
        mIvPlay = (ImageView) findViewById(R.id.ivPlay);
        setOnClickListener(this);
        mIbDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the delete button goes only to the listener, if there is one.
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
        if (this.mAttachViewConfig.isEditMode) {
            mIbDelete.setVisibility(View.VISIBLE);
        } else {
            mIbDelete.setVisibility(View.GONE);
        }
        resetView();
    }

    @Override
    public void setAttachActionListener(AttachViewFactory.onAttachActionListener onAttachDeleteListener) {
        this.mAttachActionListener = onAttachDeleteListener;
    }

    @Override
    public void onAttachItemClick() {

    }

    private void resetView() {
        // The play icon is forced visible on every bind.
        mIvPlay.setVisibility(VISIBLE);
        showThumb();
    }

    private void showThumb() {
        String img = "";
        // videoThumbUri must be non-null here, or startsWith throws NullPointerException.
        if (mAttachInfo.videoThumbUri.startsWith("dentryId://")) {
            img = mAttachInfo.getVideoImageThumbUrl();
        } else {
            img = mAttachInfo.videoThumbUri;
        }
        ImageUtil.loadFragmentImg(mContext, img, mIvContent, 160);
    }
}
