package com.nd.sdp.transaction.ui.fragment.adapter;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.StandardImgUrls;
import com.nd.sdp.transaction.ui.widget.SquareImageView;
import com.nd.sdp.transaction.utils.CsUtil;
import com.nd.sdp.transaction.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.ImageUtil;
import com.nd.sdp.transaction.utils.TimeUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 标准照操作图片Adapter
 */

public class DetailStandardPhotoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Size bounds used by getZoomScale when downscaling local photos.
     */
    private static final int IMAGE_MAX_WIDTH = 600;
    private static final int IMAGE_MAX_HEIGHT = 400;
    /**
     * Gates only the add-photo callback; viewing and deleting ignore it.
     */
    private boolean mEnabled;
    /**
     * Captured photos, where index i belongs to standard row i; the list may be shorter than
     * standardImgList.
     */
    private ArrayList<ImageInfo> todos;
    private ArrayList<StandardImgUrls> standardImgList;
    /**
     * Defaults mean the delete icon shows until the setters say otherwise.
     */
    private boolean isExecutor = true;
    private boolean isFeedbackHistory = false;
    private OnItemViewClickListener mOnItemViewClickListener;
    private Activity activity;
    private DailyTask mDailyTask;

    public DetailStandardPhotoRecyclerAdapter(Activity activity, DailyTask mDailyTask) {
        this.activity = activity;
        this.mDailyTask = mDailyTask;
        todos = new ArrayList<>();
        standardImgList = new ArrayList<>();
        mEnabled = true;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored, so every row uses the same layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_stand_image_item, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ViewHolderItem viewHolderItem = (ViewHolderItem) viewHolder;
        viewHolderItem.bindView(position);
    }

    @Override
    public int getItemCount() {
        // Rows follow the standard images; any photos beyond that count are never shown.
        return standardImgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        // Rebinds every row; the add callback itself reads the flag when the tap happens.
        notifyDataSetChanged();
    }

    public void addItem(ImageInfo todo) {
        // Appends, which fills the next free slot; for example, with 2 photos the new one appears
        // in row 2.
        todos.add(todo);
        this.notifyDataSetChanged();
    }

    public void remove(int index) {
        // Indices at or past the end are ignored; later photos shift up one row.
        if (index < todos.size()) {
            todos.remove(index);
            this.notifyDataSetChanged();
        }
    }

    public void setItems(List<ImageInfo> todoList) {
        todos.clear();
        if (todoList != null) {
            todos.addAll(todoList);
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<ImageInfo> getItems() {
        // Returns the backing list itself, so changes made through it appear after the next
        // notify.
        return todos;
    }

    public void setStandardImgList(ArrayList<StandardImgUrls> standardImgList) {
        // Does not notify, so a new row count shows only after the caller refreshes the adapter.
        this.standardImgList = standardImgList;
    }

    public ArrayList<StandardImgUrls> getStandardImgList() {
        return standardImgList;
    }

    public boolean isExecutor() {
        return isExecutor;
    }

    public void setExecutor(boolean executor) {
        isExecutor = executor;
    }

    public boolean isFeedbackHistory() {
        return isFeedbackHistory;
    }

    public void setFeedbackHistory(boolean feedbackHistory) {
        isFeedbackHistory = feedbackHistory;
    }

    /**
     * Reads only the image bounds, then doubles the scale while either side is at or above its
     * limit. For example, a 2400x1600 file goes 1, 2, 4 (600 is not below 600), then stops at 8
     * with 300x200.
     */
    private int getZoomScale(String strImgPath, File imageFile) {
        int zoomScale = 1;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strImgPath, options);
        while (options.outWidth / zoomScale >= IMAGE_MAX_WIDTH
                || options.outHeight / zoomScale >= IMAGE_MAX_HEIGHT) {
            zoomScale *= 2;
        }
        return zoomScale;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        public SquareImageView ivPhoto;
        private SquareImageView ivStandardPhoto;
        public TextView tvTime;
        public TextView tvLocation;
        public ImageView ivDelete;
        public RelativeLayout rlPhotoBg;

        public ViewHolderItem(View v) {
            super(v);
            ivPhoto = (SquareImageView) v.findViewById(R.id.iv_photo);
            ivStandardPhoto = (SquareImageView) v.findViewById(R.id.iv_standard_photo);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvLocation = (TextView) v.findViewById(R.id.tv_location);
            ivDelete = (ImageView) v.findViewById(R.id.iv_delete);
            rlPhotoBg = (RelativeLayout) v.findViewById(R.id.rl_photo_bg);
        }

        public void bindView(final int position) {
            // Listeners are recreated on every bind so they capture this row's current position.
            ivStandardPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onBigStandardImgClick(position);
                    }
                }
            });

            // get(position) cannot go out of range here, because position is below getItemCount,
            // which is this list's size.
            if (standardImgList != null
                    && standardImgList.size() > 0
                    && !TextUtils.isEmpty(standardImgList.get(position).getStandardImgUrl())) {
                String url = CsUtil.convertCsHostUrl(standardImgList.get(position).getStandardImgUrl());
                ImageUtil.loadFragmentImg(ivStandardPhoto.getContext(), url, ivStandardPhoto, 160);
            }

            // A photo exists for this row.
            if (todos != null && todos.size() > position) {
                ivDelete.setVisibility(View.VISIBLE);

                if (FileUtil.isFileExists(todos.get(position).getLocalPath())) {
                    // The local file is decoded only after storage permission; the result arrives
                    // later in call. On denial a toast shows and the image is left unchanged.
                    RxPermissions.getInstance(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        try {
                                            File imageFile = new File(todos.get(position).getLocalPath());
                                            int scale = getZoomScale(todos.get(position).getLocalPath(), imageFile);
                                            Log.e("photo_result", "scale = " + scale);
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            // Decodes at 1/scale per side, which keeps a large
                                            // photo's memory use bounded.
                                            options.inSampleSize = scale;
                                            ivPhoto.setImageBitmap(BitmapFactory.decodeFile(todos.get(position).getLocalPath(), options));
                                        } catch (Exception e) {
                                            // A decode failure is only printed, and the ImageView
                                            // keeps its previous content.
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(activity, R.string.transaction_picker_no_external_storage_permission, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                } else if (!TextUtils.isEmpty(todos.get(position).getUrl())) {
                    String url = CsUtil.convertCsHostUrl(todos.get(position).getUrl());
                    ImageUtil.loadFragmentImg(ivPhoto.getContext(), url, ivPhoto, 160);
                } else {
                    // With neither a local file nor a URL, the row shows an empty slot with no
                    // delete icon.
                    ivDelete.setVisibility(View.GONE);
                    ivPhoto.setImageDrawable(null);
                }
                // Overrides the visibility set above: non-executors, feedback history and task
                // state 1 never get delete.
                if (!isExecutor
                        || mDailyTask.getState() == 1
                        || isFeedbackHistory) {
                    ivDelete.setVisibility(View.GONE);
                }

                // The location line is hidden when empty, but its text is still set so a recycled
                // view shows no stale value.
                if (TextUtils.isEmpty(todos.get(position).getLocation())) {
                    tvLocation.setVisibility(View.GONE);
                } else {
                    tvLocation.setVisibility(View.VISIBLE);
                }
                tvLocation.setText(todos.get(position).getLocation());

                // Formats the time as month/day hour:minute and hides the line when formatting
                // yields empty text.
                if (TextUtils.isEmpty(TimeUtil.formatDate(todos.get(position).getTime(), "MM月dd日 HH:mm"))) {
                    tvTime.setVisibility(View.GONE);
                } else {
                    tvTime.setVisibility(View.VISIBLE);
                }
                tvTime.setText(TimeUtil.formatDate(todos.get(position).getTime(), "MM月dd日 HH:mm"));
            } else {
                // No photo for this row, so content left from an earlier bind is cleared.
                ivDelete.setVisibility(View.GONE);
                ivPhoto.setImageDrawable(null);
                tvLocation.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
            }

            ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mOnItemViewClickListener != null) {
                        // Only reports the position; removing the photo, for example through
                        // remove, is up to the listener.
                        mOnItemViewClickListener.delete(position);
                    }
                }
            });

            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A photo counts as present if its local file exists or it has a URL, even if
                    // storage permission was denied. A present photo opens large; otherwise an add
                    // is requested, but only while enabled.
                    if (todos != null
                            && todos.size() > position
                            && (FileUtil.isFileExists(todos.get(position).getLocalPath()) || !TextUtils.isEmpty(todos.get(position).getUrl()))) {
                        if (mOnItemViewClickListener != null) {
                            mOnItemViewClickListener.onBigImgClick(position);
                        }
                    } else {
                        if (mOnItemViewClickListener != null && mEnabled) {
                            mOnItemViewClickListener.onAddPhotoClick(position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemViewClickListener {
        void onAddPhotoClick(int position);

        void delete(int position);

        void onBigImgClick(int position);

        void onBigStandardImgClick(int position);
    }
}
