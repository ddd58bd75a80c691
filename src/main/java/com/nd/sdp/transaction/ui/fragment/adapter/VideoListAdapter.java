/*
 * A RecyclerView adapter that shows one row per video. Each row has a thumbnail, an optional
 * download progress bar and a delete icon. The row count comes from the video list filled by
 * setData. Thumbnails come first from the image-info list at the same index: a local file is
 * decoded at a reduced size, and otherwise a remote address is built from the stored id. When
 * there is no image info, the thumbnail comes from the video's own thumbnail id. setProgress
 * stores one progress value and one download URL for the whole adapter and rebinds every row. Only
 * the row whose video id occurs in that URL shows the bar. Taps and deletes go to the registered
 * OnItemClickListener.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.utils.CsUtil;
import com.nd.sdp.transaction.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表Adapter
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListViewHolder> {

    /**
     * Optional; every forwarding site checks it for null, so taps do nothing until
     * setOnItemClickListener is called.
     */
    private OnItemClickListener mOnItemClickListener;
    private List<VideoInfo> mVideoList;
    private Activity mActivity;
    /**
     * Read by index in step with mVideoList: entry n supplies the thumbnail for video n when it
     * exists.
     */
    private List<ImageInfo> mImageInfos;
    private DailyTask mDailyTask;
    private int mMaxVideo;
    private int mVideoListPos = -1;
    private boolean isFeedbackHistory = false; // 是否是查看反馈历史
    private boolean isExecutor = true;
    /**
     * A value of -1 hides the progress bar on every row that has a video id while mDownLoadUrl is
     * non-empty.
     */
    private int progress = -1;
    /**
     * Matched by substring against each video's id; while it is empty, bindView leaves the bars as
     * they were.
     */
    private String mDownLoadUrl = "";

    public VideoListAdapter(Activity activity, DailyTask dailyTask, int max, int pos) {
        this.mActivity = activity;
        this.mDailyTask = dailyTask;
        this.mMaxVideo = max;
        this.mVideoListPos = pos;
        mVideoList = new ArrayList<>();
        mImageInfos = new ArrayList<>();
    }

    /**
     * Keeps the given list itself rather than a copy and does not notify, so new thumbnails appear
     * only when rows are next bound.
     */
    public void setImageInfos(List<ImageInfo> list){
        this.mImageInfos = list;
    }

    public boolean isFeedbackHistory() {
        return isFeedbackHistory;
    }

    public void setFeedbackHistory(boolean feedbackHistory) {
        isFeedbackHistory = feedbackHistory;
    }

    public boolean isExecutor() {
        return isExecutor;
    }

    public void setExecutor(boolean executor) {
        isExecutor = executor;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. A null argument throws from addAll. An empty one leaves zero rows.
     */
    public void setData(List<VideoInfo> list) {



        if ((mVideoList != null) && (mVideoList.size() > 0)) {
            mVideoList.clear();
        }
        mVideoList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.transaction_video_item_view, parent, false);
        VideoListViewHolder holder = new VideoListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * One progress value and URL serve all rows. A full rebind lets each row decide for itself
     * whether the bar belongs to it.
     */
    public void setProgress(int progress, String downLoadUrl) {
        this.progress = progress;
        this.mDownLoadUrl = downLoadUrl;
        notifyDataSetChanged();
    }

    class VideoListViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvVideoRecordPlay;
        RelativeLayout mRlVideoRecordPlay;
        LinearLayout mLlVideoRecordPlay;
        ImageView mIvVideoBg;
        ProgressBar mPbVideoDownload;
        ImageView mIvDelete;

        public VideoListViewHolder(View itemView) {
            super(itemView);
            mIvVideoRecordPlay = (ImageView) itemView.findViewById(R.id.iv_video_record_play);
            mIvVideoBg = (ImageView) itemView.findViewById(R.id.iv_video_bg);
            mRlVideoRecordPlay = (RelativeLayout) itemView.findViewById(R.id.rl_video_record_play);
            mLlVideoRecordPlay = (LinearLayout) itemView.findViewById(R.id.ll_video_record_play);
            mPbVideoDownload = (ProgressBar) itemView.findViewById(R.id.pb_video_download);
            mIvDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        /**
         * Chooses the thumbnail source in order. First, image info with an existing local file.
         * Second, image info whose file is missing, which falls back to its URL. Third, no image
         * info, so the video's thumbnail id is used. Last, no video at this index, so the play
         * area is hidden.
         */
        public void bindView(final int position) {
            if (mImageInfos != null && mImageInfos.size() > position && FileUtil.isFileExists(mImageInfos.get(position).getLocalPath())){
                mRlVideoRecordPlay.setVisibility(View.VISIBLE);
                if (null != mImageInfos.get(position) && FileUtil.isFileExists(mImageInfos.get(position).getLocalPath())) {
                    String thumbnailDentryId = mImageInfos.get(position).getUrl();
                    String thumbnailPath = mImageInfos.get(position).getLocalPath();

                    if (FileUtil.isFileExists(thumbnailPath)) {
                        File file = new File(thumbnailPath);
                        // getZoomScale supplies inSampleSize, and BitmapFactory shrinks each side
                        // by about that factor. With a scale of 4, a 4000×3000 file decodes as
                        // about 1000×750, which keeps the memory used per row small.
                        int scale = ImageUtil.getZoomScale(thumbnailPath, file);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = scale;
                        mIvVideoBg.setImageBitmap(BitmapFactory.decodeFile(thumbnailPath, options));
                    } else if (!TextUtils.isEmpty(thumbnailDentryId)) {
                        // The stored value is an id, not an address; convertCsHostUrl turns it
                        // into a loadable URL before the image library fetches it.
                        String urlP = CsUtil.convertCsHostUrl(thumbnailDentryId);
                        ImageUtil.loadFragmentImg(mIvVideoBg.getContext(), urlP, mIvVideoBg, 160);
                    }
                }
            }else if (mImageInfos != null && mImageInfos.size() > position){
                mRlVideoRecordPlay.setVisibility(View.VISIBLE);
                // Clears the recycled holder's old picture first, so a row whose URL is null or
                // empty shows a blank rather than another video's thumbnail.
                mIvVideoBg.setImageDrawable(null);
                if (null != mImageInfos.get(position).getUrl()) {
                    String thumbnailDentryId = mImageInfos.get(position).getUrl();
                    String thumbnailPath = mImageInfos.get(position).getLocalPath();

                    if (FileUtil.isFileExists(thumbnailPath)) {
                        File file1 = new File(thumbnailPath);
                        int scale1 = ImageUtil.getZoomScale(thumbnailPath, file1);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = scale1;
                        mIvVideoBg.setImageBitmap(BitmapFactory.decodeFile(thumbnailPath, options));
                    } else if (!TextUtils.isEmpty(thumbnailDentryId)) {
                        String urlPath = CsUtil.convertCsHostUrl(thumbnailDentryId);
                        ImageUtil.loadFragmentImg(mIvVideoBg.getContext(), urlPath, mIvVideoBg, 160);
                    }
                }
            }else if(mVideoList != null && mVideoList.size() > position) {
                mRlVideoRecordPlay.setVisibility(View.VISIBLE);
                // Only the thumbnail id is used here; when it is empty the picture is cleared for
                // the same recycling reason as above.
                String imgDentryId = mVideoList.get(position).getThumbnailDentryId();
                if (!TextUtils.isEmpty(imgDentryId)) {
                    String url = CsUtil.convertCsHostUrl(imgDentryId);
                    ImageUtil.loadFragmentImg(mIvVideoBg.getContext(), url, mIvVideoBg, 160);
                } else {
                    mIvVideoBg.setImageDrawable(null);
                }
            } else {
                mRlVideoRecordPlay.setVisibility(View.GONE);
            }

            // The bar is shown only when a download is in progress and its URL contains this row's
            // video id. For example, with progress 40 and a URL containing "abc", the row whose id
            // is "abc" shows 40 and the others hide the bar.
            if (mVideoList != null && mVideoList.size() > position) {
                String videoDentryId = mVideoList.get(position).getDentryId();

                if (!TextUtils.isEmpty(mDownLoadUrl) && !TextUtils.isEmpty(videoDentryId)) {
                    if (progress == -1)
                        mPbVideoDownload.setVisibility(View.GONE);
                    else if (mDownLoadUrl.contains(videoDentryId)) {
                        mPbVideoDownload.setProgress(progress);
                        mPbVideoDownload.setVisibility(View.VISIBLE);
                    } else{
                        mPbVideoDownload.setVisibility(View.GONE);
                    }

                }
            }

            // Passes both the holder's current layout position and the position captured at bind
            // time. These differ if rows moved after the last bind.
            mRlVideoRecordPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int pos = getLayoutPosition();
                        mOnItemClickListener.onPlayClick(pos,position);
                    }
                }
            });
            // The inner play area forwards the same pair of positions, so a tap anywhere on the
            // item starts playback.
            mLlVideoRecordPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int pos = getLayoutPosition();
                        mOnItemClickListener.onPlayClick(pos,position);
                    }
                }
            });
            mRlVideoRecordPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int pos = getLayoutPosition();
                        mOnItemClickListener.onPlayClick(pos,position);
                    }
                }
            });

            // Hides the delete icon when viewing feedback history, when the user is not the
            // executor, or when the task state is 1.
            if (isFeedbackHistory || !isExecutor || mDailyTask.getState() == 1) {
                mIvDelete.setVisibility(View.GONE);
            }
            // Reports the bind-time position, which the listener uses to remove the matching
            // entry.
            mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.delete(position);
                    }
                }
            });

            View.OnLongClickListener listener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Confirmation is offered only while the task state is 0. Returning false
                    // leaves the long press unconsumed.
                    if ( mDailyTask.getState() == 0) {
                        MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity)
                                .content(R.string.transaction_feedback_confim_to_delete_video)
                                .positiveText(android.R.string.ok)
                                .negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // Hides this row's play area at once. The owning list is
                                        // told through onChanged rather than being changed here.
                                        mRlVideoRecordPlay.setVisibility(View.GONE);
                                        if (mOnItemClickListener != null) {
                                            mOnItemClickListener.onChanged();
                                        }
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        materialDialog.show();
                    }
                    return false;
                }
            };
        }
    }

    /**
     * Callbacks for the owning screen. delete gets the bind-time index, onPlayClick gets the
     * layout position and then the bind-time index, and onChanged follows a confirmed removal.
     */
    public interface OnItemClickListener {
        void delete(int position);

        void onPlayClick(int pos,int position);

        void onChanged();
    }

}
