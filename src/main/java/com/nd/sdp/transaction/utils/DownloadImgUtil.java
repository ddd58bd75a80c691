/*
 * Saves an image, fetched from an http or https URL or read from a local path, as a JPEG under
 * DCIM/Camera on external storage, doing the slow work on a background thread. downloadImg stores
 * the context and path in static fields, shows a modal progress dialog and starts a thread that
 * runs saveFileRunnable. That runnable decodes the bitmap, calls saveFile, records a success or
 * failure string in mSaveMessage, and then posts a message to messageHandler. The handler
 * dismisses the dialog and shows that string as a toast. All state lives in static fields that
 * every call shares.
 */
package com.nd.sdp.transaction.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * 下载图片并保存
 */
public class DownloadImgUtil {
    /**
     * Shown by downloadImg and dismissed in messageHandler, so it must outlive the call that
     * created it.
     */
    private static ProgressDialog mSaveDialog = null;
    private static Context context;
    private static String filePath;
    private static Bitmap mBitmap;
    /**
     * Written on the worker thread before the message is posted, and read by handleMessage
     * afterwards.
     */
    private static String mSaveMessage;
    private static final String TAG = "PictureActivity";

    public DownloadImgUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void downloadImg(Context context, String filePath) {
        DownloadImgUtil.context = context;
        DownloadImgUtil.filePath = filePath;
        mSaveDialog = ProgressDialog.show(context, context.getString(R.string.transaction_pic_save_image), context.getString(R.string.transaction_pic_saving),
                true);
        // The decode and save run off the calling thread, because the URL branch does network
        // input/output.
        new Thread(saveFileRunnable).start();
    }

    private static Runnable saveFileRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            try {
                // An empty or null path skips decoding, so saveFile receives whatever mBitmap
                // already holds; if that is null, compress throws, and the generic catch below
                // sets the failure text.
                if (!TextUtils.isEmpty(filePath)) {
                    if (filePath.toLowerCase().startsWith("http") || filePath.toLowerCase().startsWith("https")) {
                        URL imgUrl = new URL(filePath);
                        InputStream imgStream = imgUrl.openStream();
                        mBitmap = BitmapFactory.decodeStream(imgStream);
                        imgStream.close();
                    } else {
                        mBitmap = BitmapFactory.decodeFile(filePath);
                    }
                }
                saveFile(mBitmap);
                mSaveMessage = context.getString(R.string.transaction_pic_save_success);
            } catch (IOException e) {
                mSaveMessage = context.getString(R.string.transaction_pic_save_fail);
                e.printStackTrace();
            } catch (Exception e) {
                mSaveMessage = context.getString(R.string.transaction_pic_save_fail);
                e.printStackTrace();
            } finally {
                // Runs on every outcome, so the dialog is dismissed and a toast appears whichever
                // branch set the message.
                messageHandler.sendMessage(messageHandler.obtainMessage());
            }
        }
    };

    /**
     * 保存文件
     */
    public static void saveFile(Bitmap bitmap) throws IOException {
        // Uses the static context, so downloadImg must have set it first. The
        // DCIM/Camera folder is created if it is missing.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random UUID name stops a new save from overwriting an earlier file in the same folder.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // If compress or flush throws, the stream is closed, the partly written file is deleted,
        // and the exception goes on to the caller.
        boolean saved = false;
        try {
            // Quality 80 on JPEG's 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            saved = true;
        } finally {
            bos.close();
            if (!saved) {
                myCaptureFile.delete();
            }
        }
        // 发广播通知媒体库扫描新保存的图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * The no-argument Handler is created during class initialization, so it binds to the looper of
     * the thread that first loads this class, and handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private static Handler messageHandler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            Log.d(TAG, mSaveMessage);
            Toast.makeText(context, mSaveMessage, Toast.LENGTH_SHORT).show();
        }
    };
}
