/*
 * A ViewPager adapter for full-screen, zoomable photos. Each page is inflated when needed and
 * shows the photo's time, its location when present, and the picture. The picture is loaded from
 * the local file if it exists, otherwise from a download URL for the stored id. Download and
 * rotate buttons on each page act on that same picture. Rotation angles are kept per PhotoView in
 * a weak map. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
 * page with new views, and those views have no stored angle.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.sdp.transaction.utils.DownloadImgUtil;
import com.nd.sdp.transaction.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.ImageUtil;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.nd.smartcan.content.CsManager;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片可缩放ViewPager Adapter
 */
public class ZoomableViewPagerAdapter extends PagerAdapter implements
        PhotoViewAttacher.OnPhotoTapListener {

    private List<ImageInfo> mPaths;
    private Activity mContext;
    private OnPicClickListener mOnClickListener;
    /**
     * Each page's picture keeps its own angle; a rebuilt page starts at 0.
     */
    private final Map<View, Float> mDegrees = new WeakHashMap<View, Float>();


    public ZoomableViewPagerAdapter(Activity activity, List<ImageInfo> paths, OnPicClickListener onClickListener) {
        this.mContext = activity;
        this.mPaths = paths;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero pages.
        return mPaths != null ? mPaths.size():0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as gone on each data change, so the pager destroys and re-creates them
        // all instead of reusing stale views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are
        // compared by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; it is attached to the container explicitly before being
        // returned.
        View view = LayoutInflater.from(mContext).inflate(R.layout.transaction_zoomable_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvLocation = (TextView) view.findViewById(R.id.tv_location);
        ImageView ivDownload = (ImageView) view.findViewById(R.id.iv_download);
        final ImageView ivRotate = (ImageView) view.findViewById(R.id.iv_rotate);
        // 显示图片时间
        tvTime.setText(TimeUtil.formatDate(mPaths.get(position).getTime(), "MM月dd日 HH:mm"));

        // 显示图片位置
        if (TextUtils.isEmpty(mPaths.get(position).getLocation())) {
            tvLocation.setVisibility(View.GONE);
        }else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(mPaths.get(position).getLocation());
        }


        final PhotoView photoView = (PhotoView) view.findViewById(R.id.zoomable_image);
        photoView.setOnPhotoTapListener(this);

        String url;
        // Prefers the local file only when the path is non-empty and the file exists; otherwise it
        // asks CsManager for a download URL built from the stored id.
        if ((!TextUtils.isEmpty(mPaths.get(position).getLocalPath())) && (FileUtil.isFileExists(mPaths.get(position).getLocalPath()))) {
            url = mPaths.get(position).getLocalPath();
        } else {
            url = CsManager.getDownCsUrlByRangeDen(mPaths.get(position).getUrl());
        }
        ImageUtil.loadImg(mContext, url, photoView, 160);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick();
            }
        });

        // Captured as final for the listener, so the download uses the same source the page
        // displayed, either the local path or the remote URL.
        final String downloadUrl = url;
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadImgUtil.downloadImg(mContext, downloadUrl);
            }
        });

        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotatePic(photoView);
            }
        });

        container.addView(view);
        view.requestLayout();
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view drops the pager's use of it; its angle entry in the weak map can then
        // be cleared once nothing else refers to the view.
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * Registered as the tap listener for every PhotoView, but taps on the photo itself trigger no
     * action here.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {

    }

    /**
     * 旋转照片
     */
    private void rotatePic(PhotoView photoView) {
        // Starts from the stored angle modulo 360 and adds 90. For example, after five taps
        // degree is 450, so the next tap turns from 90 to 180. Zero duration with fillAfter makes
        // the turn instant and keeps the end angle. The pivot is the view's centre.
        Float savedDegree = mDegrees.get(photoView);
        float degree = savedDegree != null ? savedDegree : 0f;
        Animation rotateAnimation = new RotateAnimation(degree%360, degree%360+90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(0);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDetachWallpaper(true);
        photoView.startAnimation(rotateAnimation);

        // Stores the running total without reducing it; the modulo on the next call keeps the
        // animation's start angle between 0 and 270.
        mDegrees.put(photoView, degree + 90);
    }

    /**
     * Raised with no arguments when a page is tapped; the receiver decides what the tap means.
     */
    public interface OnPicClickListener {
        void onClick();
    }
}
