package com.nd.sdp.transaction.ui.fragment.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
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

public class TransactionDetailPhotoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private ArrayList<ImageInfo> todos;
    /**
     * When false the add tile disappears and delete icons hide; starts true.
     */
    private boolean mEnabled;
    /**
     * Hides delete icons regardless of mEnabled, and hides the add tile's background layout when a
     * tile is created.
     */
    private boolean hideDeleteIv = false;

    private final int IMAGE_MAX_WIDTH = 540;  //最大宽度
    private final int IMAGE_MAX_HEIGHT = 960; //最大高度




    private OnItemViewClickListener mOnItemViewClickListener;
    private Activity activity;

    public TransactionDetailPhotoRecyclerAdapter(Activity activity) {
        this.activity = activity;
        todos = new ArrayList<>();
        mEnabled = true;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    public interface OnItemViewClickListener{
        void onAddPhotoClick();
        void delete(int position);
        void onBigImgClick(int position);
    }
    private static final int ITEM_VIEW_TYPE_ITEM = 0;
    private static final int ITEM_VIEW_TYPE_ADD = 1;



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_image_item, parent, false);
                holder = new ViewHolderItem(v);
                break;
            case ITEM_VIEW_TYPE_ADD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_image_add_item, parent, false);
                holder = new ViewHolderAdd(v);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_VIEW_TYPE_ITEM:
                ViewHolderItem viewHolderItem=(ViewHolderItem)viewHolder;
                viewHolderItem.bindView(position);
                break;
            case ITEM_VIEW_TYPE_ADD:
                ViewHolderAdd viewHolderAdd=(ViewHolderAdd)viewHolder;
                viewHolderAdd.bindView();
                break;
        }
    }



    /**
     * Example: 3 photos while enabled give 4 items with the add tile at position 3; 9 photos, or
     * any count when disabled, give just the photos.
     */
    @Override
    public int getItemCount() {
        //当todo的总数量小于最大数 9 并且mEnabled为true时，getItemCount +1
        return todos.size() < 9 && mEnabled ? todos.size() + 1 : todos.size();
    }

    @Override
    public int getItemViewType(int position) {
        //当todo总数等于当前位置时设置为ITEM_VIEW_TYPE_ADD
        return (position == todos.size()) ? ITEM_VIEW_TYPE_ADD : ITEM_VIEW_TYPE_ITEM;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * No limit is enforced here; once nine photos are held the add tile stops showing.
     */
    public void addItem(ImageInfo todo) {
        todos.add(todo);
        notifyDataSetChanged();
    }

    /**
     * Indices at or past the end are ignored.
     */
    public void remove(int index) {
        if (index < todos.size()) {
            todos.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<ImageInfo> todoList) {
        todos.clear();
        if (todoList != null) {
            todos.addAll(todoList);
        }
        notifyDataSetChanged();
    }

    /**
     * 返回当前图片data list
     */
    public ArrayList<ImageInfo> getItems(){
        // Returns the live list, so changes made through it show only after the next notify.
        return todos;
    }

    /**
     * Does not redraw; photo rows bound afterwards use the new value, and the add tile reads it
     * only when its holder is created.
     */
    public void setHideDeleteIv(boolean hideIv){
        hideDeleteIv = hideIv;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder{
        private ImageView ivDelete;
        public SquareImageView ivPhoto;
        public TextView tvTime;
        public TextView tvLocation;

        public ViewHolderItem(View v) {
            super(v);

            ivPhoto  = (SquareImageView) v.findViewById(R.id.iv_photo);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvLocation = (TextView) v.findViewById(R.id.tv_location);
            ivDelete = (ImageView) v.findViewById(R.id.iv_delete);
        }

        /**
         * The click listeners keep the position passed here, so taps report the index from this
         * bind.
         */
        public void bindView(final int position) {
            //点击条目
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != mOnItemViewClickListener){
                        mOnItemViewClickListener.onBigImgClick(position);
                    }
                }
            });

            // A local file takes priority over the URL; an entry with both is shown from disk.
            if(FileUtil.isFileExists(todos.get(position).getLocalPath())){
                // The request is asynchronous: the bitmap is set in the callback, and a refusal
                // only shows a toast, leaving whatever image the view already had.
                RxPermissions.getInstance(activity).request(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                ).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            try{
                                File imageFile = new File(todos.get(position).getLocalPath());
                                // Samples the file down by a power of two before decoding;
                                // decoding errors are caught and printed.
                                int scale=getZoomScale(
                                        todos.get(position).getLocalPath(),imageFile);
                                BitmapFactory.Options options=new BitmapFactory.Options();
                                options.inSampleSize=scale;
                                ivPhoto.setImageBitmap(BitmapFactory.
                                        decodeFile(todos.get(position).getLocalPath(),options));
                            }  catch (Exception e) {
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
            } else if(!TextUtils.isEmpty(todos.get(position).getUrl())){
                String url = CsUtil.convertCsHostUrl(todos.get(position).getUrl());
                ImageUtil.loadFragmentImg(ivPhoto.getContext(),url,ivPhoto,160);
            } else {
                // Clears any image left from a recycled row when the entry has neither file nor
                // URL.
                ivPhoto.setImageDrawable(null);
            }

            tvLocation.setText(todos.get(position).getLocation());
            tvTime.setText(TimeUtil.formatDate(todos.get(position).getTime(),"MM月dd日 HH:mm"));


            // hideDeleteIv wins over mEnabled; otherwise the icon follows mEnabled.
            if(hideDeleteIv){
                ivDelete.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(mEnabled ? View.VISIBLE : View.GONE);
            }
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != mOnItemViewClickListener){
                        mOnItemViewClickListener.delete(position);
                    }
                }
            });
        }
    }

    /**
     * Reads only the image bounds, then doubles the scale until width/scale is below 540 and
     * height/scale below 960. Example: 2000x1500 gives 1000 at scale 2, still at least 540, so
     * scale 4 with 500 and 375 is returned.
     */
    private int getZoomScale(String strImgPath,File imageFile){
        int zoomScale=1;
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(strImgPath,options);
        while (options.outWidth / zoomScale >= IMAGE_MAX_WIDTH ||
                options.outHeight / zoomScale >= IMAGE_MAX_HEIGHT){
            zoomScale *=2;
        }
        return zoomScale;
    }

    public class ViewHolderAdd extends RecyclerView.ViewHolder{
        public RelativeLayout rlPhotoBg;
        public SquareImageView ivPhotoBg;

        public ViewHolderAdd(View v) {
            super(v);
            ivPhotoBg =(SquareImageView)v.findViewById(R.id.iv_photo_bg);
            rlPhotoBg =(RelativeLayout)v.findViewById(R.id.rl_photo_bg);

            // Read once here, so changing hideDeleteIv later does not affect add tiles already
            // created.
            if(hideDeleteIv){
                rlPhotoBg.setVisibility(View.GONE);
            } else {
                rlPhotoBg.setVisibility(View.VISIBLE);
            }
        }

        public void bindView(){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mEnabled is checked at tap time, so a tile still on screen after disabling
                    // does nothing.
                    if(null != mOnItemViewClickListener && mEnabled){
                        mOnItemViewClickListener.onAddPhotoClick();
                    }
                }
            });
        }

    }
}
