/*
 * Resolves storage locations and inspects files for the transaction module. Paths are rooted on
 * external storage when it is mounted, or otherwise on the app's internal directories, taken from
 * ContextUtil or the given context. getAmrDuration walks an AMR file frame by frame to estimate
 * its playing time.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件工具类,不可继承
 */
public final class FileUtil {

    private static final String INDIVIDUAL_DIR_NAME = "AudioRecorder";
    private static final String AUDIO_DISC_MAIN_CACHE_DIR = "audio";
    /**
     * Resolves to "AudioRecorder", a separator and "audio", under the cache directory chosen by
     * getAudioFileDir.
     */
    private static final String AUDIO_DIR = INDIVIDUAL_DIR_NAME + File.separator + AUDIO_DISC_MAIN_CACHE_DIR;
    private static final String TAG = "FileUtil";
    public static final String LOCAL_FILE_PREFIX = "file://";
    public static final String DENTRY_FILE_PREFIX = "dentryId://";

    private FileUtil() {
    if (Boolean.FALSE) {
	    System.out.println(Hack.class);
    }
    }

    /**
     * 判断sdcard是否可用
     *
     * @return boolean
     */
    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断SD卡是否存在
    }

    /**
     * 获取Sdcard的路径
     *
     * @return String 当前路径
     */
    public static String getSdCardPath() {
        boolean exist = isSdCardExist();
        String sdDir = "";
        // When external storage is not mounted, the app's internal files directory is used, so the
        // returned path is never empty.
        if (exist) {
            sdDir = Environment.getExternalStorageDirectory().toString();// 获取跟目录
        } else {
            sdDir = ContextUtil.INSTANCE.getAppContext().getFilesDir().getAbsolutePath();
        }
        return sdDir.toString();
    }

    /**
     * 2.有办法可以读取amr音频的文件信息，但是测试强转为MediaMetadataRetriever，发现类型转换有问题，以后要支持在优化 3.现在用的方法是根据文件的大小，来计算出文件的时长，amr默认是单声道的，那么一秒钟的情况下文件的字节数
     * 单位是：byte。
     *
     * @throws IOException
     */
    public static long getAmrDuration(File file) throws IOException {
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        int frameCount = 0;
        int packedPos = -1;
        /** 读取amr文件的开始字节起点 */
        long startOffset;
        // Frames start after the 6-byte AMR file header.
        startOffset = 6;

        long length = file.length();
        /** 起始字节跳过amr文件的文件头信息 */
        long pos = startOffset;
        boolean bContinue = true;

        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            byte[] datas = new byte[1];// 读一个byte;
            // Each pass reads one frame header byte and jumps over the frame. A file of length 0
            // never enters the loop, because pos 6 already exceeds the length, and yields 0.
            while (bContinue && pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    if (length > 0) {
                        /** 20毫秒,机算==>时长，可以这样计算:(length - 6) // 650 单位是秒 */
                        duration = (length - startOffset) / 650;
                    } else {
                        duration = 0;
                    }
                    bContinue = false;
                } else {
                    // Bits 3 to 6 of the header byte pick an entry of packedSize, and the frame
                    // takes that many bytes plus the header byte. A header byte 0x3C gives (0x3C
                    // >> 3) & 0x0F = 7, so pos advances by packedSize[7] + 1.
                    packedPos = (datas[0] >> 3) & 0x0F;
                    pos += packedSize[packedPos] + 1;
                    frameCount++;
                }
            }

            // The value returned is the frame count times 20, in milliseconds, since each AMR
            // frame lasts 20 ms: 150 frames give 3000.
            duration = frameCount * 20;
        } finally {
            if (randomAccessFile != null) {
                // Closed in finally so the file handle is released even when a read throws
                // IOException.
                randomAccessFile.close();
            }
        }
        return duration;
    }

    public static String getFileType(String fileName) {
        // Returns the text after the last dot: "a.tar.gz" gives "gz", "readme" gives null and "a."
        // gives an empty string. A null name throws.
        int typeIndex = fileName.lastIndexOf(".");
        if (typeIndex < 0) {
            return null;
        }
        return fileName.substring(typeIndex + 1);

    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean isFileExists(String filePath) {
        boolean isSuccess = false;
        // Empty or null paths give false, and an exception while checking is logged and also gives
        // false.
        if(!TextUtils.isEmpty(filePath)){
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "isFileExists: ", e);
            }
        }
        return isSuccess;
    }


    /**
     * 获取事务在SDcard下的图片文件路径
     *
     * @param transactionId 当前选的代办的id
     */
    public static String getCurrentUserSDCardPath(String transactionId) {

        String path = FileUtil.getSdCardPath()
                + File.separator + "transaction";

        File dirFile = new File(path);
        // A failed mkdirs is only logged; the path <root>/transaction/<transactionId>.jpeg is
        // returned either way.
        if (!dirFile.isDirectory()) {
            boolean result = dirFile.mkdirs();
            if (!result) {
                Log.e("file_error", "mk dirs failed: " + path);
            }
        }
        return path + File.separator + transactionId + ".jpeg";
    }


    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return 是否可用
     */
    public static boolean exists(String filePath) {
        // Unlike isFileExists, this method does no empty check and handles no exceptions.
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 获取app当前的缓存路径.
     */
    public static File getAudioFileDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead. The result of mkdirs is not checked.
        if (externalCacheDir == null) {
            externalCacheDir = context.getCacheDir();
        }
        File dir = new File(externalCacheDir, AUDIO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
