/*
 * Shows attachments in a RecyclerView, uploads newly added files, and opens or downloads existing
 * ones when tapped. addAttachment checks the combined local size, starts an upload on an io
 * thread, then inserts or refreshes the row. Upload and download callbacks write a progress value
 * into the Attachment and call notifyItemChanged, and onBindViewHolder redraws the progress circle
 * from that stored value. Row positions always come from indexOf on the shared mAttachments list.
 * Running upload subscribers stay in mSubscriberList until they finish, and destroy unsubscribes
 * the ones left.
 */
package com.nd.erp.todo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.library.ui.utils.ToastUtils;
import com.nd.erp.recyclerview.swipe.SwipeItemLayout;
import com.nd.erp.todo.common.TodoUtil;
import com.nd.erp.todo.entity.EnUploadResult;
import com.nd.erp.todo.service.ApiWrapper;
import com.nd.erp.todo.view.AttachmentManager;
import com.nd.erp.todo.view.AttachmentManager.Attachment;
import com.nd.erp.todo.view.DownloadWrapper;
import com.nd.sdp.android.progress.NDProgressCircleView;
import com.nd.sdp.android.progress.NDProgressState;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter .AttachmentHolder> implements AttachmentManager
        .AttachmentUploadListener, DownloadWrapper.DownloadListener {
    /**
     * Folder under the external storage root. getDownloadDir creates it at construction, and files
     * that finish uploading are copied into it.
     */
    private static final String DIR = "cloud_office/todo";
    /**
     * Upper bound in bytes on the combined local size of all attachments plus a new one: 20 * 1024
     * * 1024 = 20,971,520.
     */
    private static final long MAX_LENGTH = 20 * 1024 * 1024;
    /**
     * Progress value that marks a failed upload or download. It is also passed as the
     * notifyItemChanged payload.
     */
    private static final int FAIL_PROGRESS = -1;
    /**
     * Formats upload dates for the time column to minute precision in the default locale.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * The adapter's data, held by reference. Every notify call takes its position from indexOf on
     * this list, so code that changes the list directly must notify the adapter itself.
     */
    private List<AttachmentManager.Attachment> mAttachments;
    /**
     * Edit mode. When true, rows can be swiped to delete, failed items retry on click, and bind
     * shows upload state instead of whether the file is on the device.
     */
    private boolean mSwipeAble;

    /**
     * Upload subscribers still running. Each removes itself on completion or error, and destroy
     * unsubscribes whatever remains.
     */
    private List<Subscriber<EnUploadResult>> mSubscriberList = new ArrayList<>();
    /**
     * Maps a lower-case file extension to a drawable id; bindFileIcon fills it.
     */
    private final HashMap<String, Integer> mResMap = new HashMap<>();

    /**
     * Keeps the given list as the data without copying it. With stable ids off, getItemId does not
     * tie a row to an item.
     */
    public AttachmentAdapter(List<AttachmentManager.Attachment> attachments) {
        mAttachments = attachments;
        setHasStableIds(false);
        bindFileIcon();

        //init 下载目录，免得下载文件不存在
        getDownloadDir(AppFactory.instance().getCurrentActivityContext());
    }

    /**
     * Several extensions share one icon: png, jpg and jpeg all map to the picture drawable, and
     * zip and rar both map to the zip drawable.
     */
    private void bindFileIcon() {
        mResMap.put("apk", R.drawable.erp_todo_list_icon_small_apk);
        mResMap.put("mp3", R.drawable.erp_todo_list_icon_small_mp3);
        mResMap.put("mp4", R.drawable.erp_todo_list_icon_small_mp4);
        mResMap.put("pdf", R.drawable.erp_todo_list_icon_small_pdf);
        mResMap.put("png", R.drawable.erp_todo_list_icon_small_pic);
        mResMap.put("jpg", R.drawable.erp_todo_list_icon_small_pic);
        mResMap.put("jpeg", R.drawable.erp_todo_list_icon_small_pic);
        mResMap.put("ppt", R.drawable.erp_todo_list_icon_small_ppt);
        mResMap.put("pptx", R.drawable.erp_todo_list_icon_small_ppt);
        mResMap.put("psd", R.drawable.erp_todo_list_icon_small_psd);
        mResMap.put("txt", R.drawable.erp_todo_list_icon_small_txt);
        mResMap.put("doc", R.drawable.erp_todo_list_icon_small_word);
        mResMap.put("docx", R.drawable.erp_todo_list_icon_small_word);
        mResMap.put("xls", R.drawable.erp_todo_list_icon_small_xls);
        mResMap.put("xlsx", R.drawable.erp_todo_list_icon_small_xls);
        mResMap.put("zip", R.drawable.erp_todo_list_icon_small_zip);
        mResMap.put("rar", R.drawable.erp_todo_list_icon_small_zip);
    }

    /**
     * The extension is lowercased before lookup, so "PDF" finds the pdf icon, and unknown
     * extensions get the folder drawable. extName must be non-null because toLowerCase is called
     * on it.
     */
    private int getIconRes(String extName) {
        Integer resId = mResMap.get(extName.toLowerCase());
        if (resId == null) {
            resId = R.drawable.erp_todo_list_icon_small_folder;
        }
        return resId;
    }


    /**
     * Only stores the flag. Rows pick it up on their next bind, so the adapter must be notified
     * for visible rows to change.
     */
    public void setSwipeAble(boolean editAble) {
        mSwipeAble = editAble;
    }

    /**
     * An attachment already in the list passes without a check; this is the retry path from
     * clickItem. Otherwise it sums the local file lengths of existing items, skipping items
     * without a local file, and adds the new file's length. If the total exceeds MAX_LENGTH it
     * shows a toast and returns false. Example: 15 MiB already attached plus a 6 MiB file gives
     * 22,020,096 bytes, which is more than 20,971,520, so the file is rejected. A new attachment
     * must have a local file.
     */
    private boolean verifyAttachmentSize(Attachment attachment) {
        if (!mAttachments.contains(attachment)) {
            long length = 0;
            for (Attachment item : mAttachments) {
                if (item.getLocalFile() != null) {
                    length += item.getLocalFile().length();
                }
            }
            if (length + attachment.getLocalFile().length() > MAX_LENGTH) {
                ToastUtils.showShortSafe(AppFactory.instance().getApplicationContext(), R.string.erp_todo_attachment_upload_too_large);
                return false;
            }
        }
        return true;
    }

    /**
     * Used for both new files and retries. The order is: size check, register the subscriber,
     * start the upload, then insert or refresh the row. When this runs on the main thread, results
     * are posted there only after it returns, so the row is already in the list when the
     * subscriber calls indexOf.
     */
    public void addAttachment(final Attachment attachment) {
        if (!verifyAttachmentSize(attachment)) {
            return;
        }
        Subscriber<EnUploadResult> uploadResultSubscriber = new Subscriber<EnUploadResult>() {

            @Override
            public void onCompleted() {
                // Removes itself so destroy no longer holds it.
                mSubscriberList.remove(this);
            }

            @Override
            public void onError(Throwable e) {
                // The stored FAIL_PROGRESS makes the next bind show the failed state, and lets a
                // click in edit mode retry the upload.
                attachment.setProgress(AttachmentAdapter.FAIL_PROGRESS);
                notifyItemChanged(mAttachments.indexOf(attachment), AttachmentAdapter.FAIL_PROGRESS);
                mSubscriberList.remove(this);
            }

            @Override
            public void onNext(EnUploadResult enUploadResult) {
                // A null result from ApiWrapper.fileUpload is handled the same way as an error.
                if (enUploadResult == null) {
                    attachment.setProgress(AttachmentAdapter.FAIL_PROGRESS);
                    notifyItemChanged(mAttachments.indexOf(attachment), AttachmentAdapter.FAIL_PROGRESS);
                } else {
                    // After a successful upload the local file is copied into the download
                    // directory unless it already lies there. Once that copy finishes, the
                    // attachment points at it.
                    String newPath = Environment.getExternalStorageDirectory() + "/" + DIR + "/" + attachment.getLocalFile().getName();
                    // Opening a FileOutputStream on the source path would truncate the file before
                    // it is read. The path comparison keeps the copy from running onto itself.
                    if (!new File(newPath).getAbsolutePath().equals(attachment.getLocalFile().getAbsolutePath())) {
                        AttachmentAdapter.this.copyToFile(attachment.getLocalFile(), newPath, attachment);
                    }

                    // Progress is set to 100 at once. The copy runs asynchronously and only swaps
                    // the local file later.
                    attachment.setProgress(100);
                    notifyItemChanged(mAttachments.indexOf(attachment), 100);
                }
            }
        };
        // Added before subscribing so destroy can reach it while the upload is still running.
        mSubscriberList.add(uploadResultSubscriber);
        Observable.create(new Observable.OnSubscribe<EnUploadResult>() {
            @Override
            public void call(Subscriber<? super EnUploadResult> subscriber) {
                // Blocking upload on the io thread. The adapter is passed as the
                // AttachmentUploadListener, so onUploadProgressUpdate is called back during the
                // upload.
                EnUploadResult res = ApiWrapper.fileUpload(attachment, AttachmentAdapter.this);
                subscriber.onNext(res);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadResultSubscriber);

        // A retried attachment is already present, so only its row is refreshed. The payload bind
        // ignores the 0 and rebinds from the attachment's stored progress.
        if (!mAttachments.contains(attachment)) {
            mAttachments.add(attachment);
            notifyItemInserted(mAttachments.size() - 1);
        } else {
            notifyItemChanged(mAttachments.indexOf(attachment), 0);
        }
    }

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so layout params come from the
        // RecyclerView. The layout's root must be a SwipeItemLayout, because bind casts itemView
        // to it.
        return new AttachmentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.erp_todo_item_attachment, parent, false));
    }

    /**
     * Redraws the whole row from the Attachment's state. The payload overload delegates here, so
     * every notifyItemChanged rebinds everything.
     */
    @Override
    public void onBindViewHolder(final AttachmentHolder holder, int position) {
        ((SwipeItemLayout) holder.itemView).setSwipeEnable(mSwipeAble);

        final Attachment item = mAttachments.get(position);
        holder.icon.setImageResource(getIconRes(TodoUtil.getFileExt(item)));
        // Before upload the name comes from the local file. After upload it comes from the server
        // result's original path, so a path ending in report.pdf shows report.pdf.
        if (item.getUploadResult() == null) {
            holder.name.setText(item.getLocalFile().getName());
        } else {
            holder.name.setText(new File(item.getUploadResult().getOldFilePath()).getName());
        }

        holder.size.setText(getSize(item));
        holder.time.setText(getTime(item));

        // The listener reads the item back from the tag and looks up its index at click time,
        // because positions shift after removals. A negative index means the item is already gone.
        holder.delete.setTag(item);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Attachment item = (Attachment) v.getTag();
                int index = mAttachments.indexOf(item);
                if (index < 0) {
                    return;
                }
                // Only the list and the view change here. mSubscriberList is not touched.
                mAttachments.remove(index);
                notifyItemRemoved(index);
            }
        });
        // The first matching state wins. The row shows complete when viewing and the file is on
        // the device, or when editing and the upload has a result. It shows failed at
        // FAIL_PROGRESS. At 0 it shows waiting in edit mode, and otherwise resets unless already
        // waiting. Any other value resumes at the stored percentage. Because && binds tighter than
        // ||, the condition is two separate cases.
        if (!mSwipeAble && TodoUtil.existAttachment(holder.itemView.getContext(), item) ||
                mSwipeAble && item.getUploadResult() != null) {
            holder.progress.compile();
        } else if (FAIL_PROGRESS == item.getProgress()) {
            holder.progress.fail();
        } else if (item.getProgress() == 0) {
            if (mSwipeAble) {
                holder.progress.waitLoad();
            } else if (holder.progress.getProgressState() != NDProgressState.WAIT) {
                holder.progress.reset();
            }
        } else {
            holder.progress.resume();
            holder.progress.setProgress(item.getProgress());
        }

        // Runs after every branch, so the circle always gets the current value, including -1 or 0.
        holder.progress.setProgress(item.getProgress());
        // The listener captures this bind's holder and item. A recycled holder gets a fresh
        // listener on its next bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachmentAdapter.this.clickItem(v.getContext(), holder, item);
            }
        });
    }

    /**
     * Payloads such as progress values are ignored, and the row is fully rebound.
     */
    @Override
    public void onBindViewHolder(AttachmentHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void clickItem(Context ctx, AttachmentHolder holder, Attachment item) {
        if (mSwipeAble && item.getProgress() == FAIL_PROGRESS) {
            addAttachment(item);
        } else if (TodoUtil.existAttachment(ctx, item)) {
            File file = item.getLocalFile();
            if (file == null) {
                file = DownloadWrapper.INSTANCE.getDownloadFile(ctx, item);
            }
            viewAttachment(ctx, file);
        } else {
            holder.progress.waitLoad();
            DownloadWrapper.INSTANCE.download(ctx, item, this);
        }
    }

    private void viewAttachment(Context ctx, File file) {
        if (file != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(AppFactory.instance().getCurrentActivityContext(),
                            AppFactory.instance().getIApfApplication().getApplicationContext()
                                    .getPackageName() + ".erptodoFileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, TodoUtil.getMimeMap(TodoUtil.ext(file.getName())));
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                ctx.startActivity(intent);
            } catch (Exception e) {
                //打开失败，提示用户
                ToastUtils.showShortSafe(ctx, R.string.erp_todo_attachment_open_failure);
            }
        }
    }

    /**
     * Once uploaded, shows the server's size string. Before that it shows the local length in KB
     * with one decimal: 1536 bytes gives 1.5KB.
     */
    private String getSize(Attachment item) {
        return item.getUploadResult() != null ? item.getUploadResult().getUploadSizeStr() : String.format
                (Locale.getDefault(), "%.1fKB", item
                        .getLocalFile().length() / (float) 1024);
    }

    /**
     * Returns null when there is no upload result or formatting throws, which leaves the time view
     * empty.
     */
    private String getTime(Attachment item) {
        String s = null;
        if (item.getUploadResult() != null) {
            try {
                s = mFormat.format(item.getUploadResult().getUploadDate());
            } catch (Exception ignore) {
            }
        }
        return s;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mAttachments == null ? 0 : mAttachments.size();
    }

    /**
     * Loops over a copy because subscribers remove themselves from mSubscriberList when they
     * finish.
     */
    public void destroy() {
        List<Subscriber<EnUploadResult>> subscriberList = new ArrayList<>(mSubscriberList);
        for (final Subscriber<EnUploadResult> subscriber : subscriberList) {
            subscriber.unsubscribe();
        }
    }

    /**
     * Refreshes the row from the progress already held by the attachment rather than computing it
     * from current.
     */
    @Override
    public void onUploadProgressUpdate(Attachment attachment, long current, File file) {
        int index = mAttachments.indexOf(attachment);
        notifyItemChanged(index, attachment.getProgress());
    }

    /**
     * Each DownloadWrapper callback stores a progress value in the attachment and refreshes its
     * row by indexOf.
     */
    @Override
    public void onComplete(Attachment attachment) {
        attachment.setProgress(100);
        int index = mAttachments.indexOf(attachment);
        notifyItemChanged(index, attachment.getProgress());
    }

    /**
     * 100 * current is computed in long before the int cast, so it cannot overflow int. For
     * example, current 5,000,000 of total 20,000,000 gives 25. A zero total stores 0 without
     * refreshing, which avoids division by zero.
     */
    @Override
    public void onProgress(Attachment attachment, long current, long total) {
        if (total != 0) {
            attachment.setProgress((int) (100 * current / total));
            int index = mAttachments.indexOf(attachment);
            notifyItemChanged(index, attachment.getProgress());
        } else {
            attachment.setProgress(0);
        }
    }

    /**
     * Going back to 0 makes bind show waiting in edit mode, or a reset circle otherwise.
     */
    @Override
    public void onCancel(Attachment attachment) {
        attachment.setProgress(0);
        int index = mAttachments.indexOf(attachment);
        notifyItemChanged(index, attachment.getProgress());
    }

    /**
     * Any error code leads to the same failed state.
     */
    @Override
    public void onError(Attachment attachment, int errorCode) {
        attachment.setProgress(FAIL_PROGRESS);
        int index = mAttachments.indexOf(attachment);
        notifyItemChanged(index, FAIL_PROGRESS);
    }

    /**
     * Streams oldPath into newPath through a 5120-byte buffer, overwriting newPath. Returns 0 on
     * success, and -1 on any exception, which is logged. The finally block closes both streams
     * whether or not the copy threw.
     */
    private int copyFile(String oldPath, String newPath) {
        int i = 0;
        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            File newFile = new File(newPath);
            fosfrom = new FileInputStream(oldPath);
            fosto = new FileOutputStream(newPath);
            byte bt[] = new byte[1024 * 5];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
        } catch (Exception ex) {
            Log.i(AttachmentAdapter.class.getSimpleName(), "复制：" + ex.getMessage());
            i = -1;
        } finally {
            try {
                if (fosfrom != null) fosfrom.close();
            } catch (Exception ignore) {
            }
            try {
                if (fosto != null) fosto.close();
            } catch (Exception ignore) {
            }
        }
        return i;
    }

    /**
     * Runs copyFile on an io thread. On success it points the attachment at the copy on the main
     * thread. On failure it only logs, and the attachment keeps its original file. The row is not
     * refreshed here.
     */
    private void copyToFile(final File oldFile, final String newPath, final Attachment attachment) {
        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                int flag = copyFile(oldFile.getAbsolutePath(), newPath);

                if (flag == 0) {
                    subscriber.onNext("");
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable(""));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        File file = new File(newPath);
                        attachment.setLocalFile(file);
                        Log.i(AttachmentAdapter.class.getSimpleName(), "onCompleted");
                        Logger.i(AttachmentAdapter.class.getSimpleName(), "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(AttachmentAdapter.class.getSimpleName(), "复制文件出错：" + e.getMessage());
                        Logger.e(AttachmentAdapter.class.getSimpleName(), "复制文件出错：" + e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * Creates DIR under external storage if it is missing and logs any exception. The File is
     * returned whether or not the folder exists.
     */
    private File getDownloadDir(Context ctx) {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR);
        try {
            if (!(dir.exists()))
                dir.mkdirs();

        } catch (Exception e) {
            Log.i(AttachmentAdapter.class.getSimpleName(), "创建目录：" + e.getMessage());
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * Caches the row's views. delete is the swipe menu item that removes the attachment.
     */
    public static class AttachmentHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        TextView time;
        NDProgressCircleView progress;
        TextView delete;

        public AttachmentHolder(View itemView) {
            super(itemView);
            delete = (TextView) itemView.findViewById(R.id.right_menu);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            size = (TextView) itemView.findViewById(R.id.tv_size);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            progress = (NDProgressCircleView) itemView.findViewById(R.id.pb_progress);
        }
    }
}
