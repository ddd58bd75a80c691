/*
 * Provides file helpers for picking a storage root, checking whether files exist, building paths,
 * reading extensions and measuring AMR audio length. getSdCardPath falls back to the app's
 * internal files directory when external storage is not mounted. getCurrentUserSDCardPath builds
 * on that root and creates a transaction folder if it is missing. Apart from the directories they
 * create, the methods keep no state between calls.
 */
package com.nd.sdp.transaction.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件工具类
 */
public final class FileUtil {
    public static final String DENTRY_FILE_PREFIX = "dentryId://";
    public static final String LOCAL_FILE_PREFIX = "file://";
    private static final String TAG = "FileUtil";
    private static final String INDIVIDUAL_DIR_NAME = "AudioRecorder";
    private static final String AUDIO_DISC_MAIN_CACHE_DIR = "audio";
    private static final String AUDIO_DIR = INDIVIDUAL_DIR_NAME + File.separator + AUDIO_DISC_MAIN_CACHE_DIR;

    private FileUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /** 判断SD卡是否已挂载
     */
    public static boolean isSdCardExist() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount is treated as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /** 获取SD卡根目录，SD卡不存在时返回应用文件目录
     */
    public static String getSdCardPath() {
        String dir;
        // 判断sd卡是否存在
        boolean sdCardExist = isSdCardExist();
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            dir = sdDir.toString();

        } else {
            // Relies on ContextUtil already holding an application context.
            dir = ContextUtil.INSTANCE.getAppContext().getFilesDir().getAbsolutePath();
        }
        return dir;
    }

    /**
     * 计算amr文件时长
     * 由于amr文件中含有AMR_HEADER头，头区域占 6个字节
     * 压缩算法：AMR_MR122模式单声道情况下，每20Ms的数据需要用244bit(31Byte)保存
     * 650 Byte用来保存1s声音的数据。
     */
    public static long getAmrDuration(File file) throws IOException {
        // Starting at -1 means a loop that ends because pos passed the length returns num*20 - 1,
        // while a failed read first sets 0 and returns exactly num*20.
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0,
                0};
        RandomAccessFile randomFile = null;
        int num = 0;
        try {
            randomFile = new RandomAccessFile(file, "r");
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置
            byte[] datas = new byte[1];//初始数据值
            while (pos <= length) {
                randomFile.seek(pos);
                if (randomFile.read(datas, 0, 1) != 1) {
                    duration = 0;
                    break;
                }
                // Bits 3 to 6 of each frame's header byte index the table, and pos then skips that
                // entry plus the header byte. Example: in a 38-byte file whose byte at offset 6
                // gives index 7, pos moves to 38; the read there hits end of file, so the result
                // is 0 + 1*20 = 20.
                int packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                num++;
            }
        } catch (Throwable e) {
            // Rethrown unchanged; the finally block still closes the file first.
            throw e;
        } finally {
            if (randomFile != null) {
                randomFile.close();
            }
        }
        duration += num * 20;
        return duration;
    }

    public static String getFileType(String f) {
        // Uses the last dot, so "a.tar.gz" gives "gz". No dot gives null, and a trailing dot gives
        // an empty string.
        int i = f.lastIndexOf(".");
        if (i < 0) {
            return null;
        }
        f = f.substring(i + 1);
        return f;
    }

    public static boolean isFileExists(String path) {
        boolean exists = false;
        if (!TextUtils.isEmpty(path)) {
            try {
                File f = new File(path);
                exists = f.exists();
            } catch (Exception e) {
                // Any exception from the File check is logged and reported as the file not
                // existing.
                Log.e(TAG, "isFileExists: ", e);
            }
        }

        return exists;
    }

    /**
     * 当前用户的相对目录
     */
    public static String getCurrentUserSDCardPath(String uuid) {
        String dir = getSdCardPath() + File.separator + "transaction";
        File file = new File(dir);
        if (!file.isDirectory()) {
            // 创建目录文件夹
            boolean ret = file.mkdirs();
            // A failed mkdirs is only logged, and the path is returned anyway.
            if (!ret) {
                Log.e("file_error", "mk dirs failed: " + dir);
            }
        }
        // The uuid is used as given and always gets a .jpeg suffix.
        return dir + File.separator + uuid + ".jpeg";
    }

    /**
     * Unlike isFileExists, this method does no empty check, and a null argument makes the File
     * constructor throw.
     */
    public static boolean exists(String file) {
        File f = new File(file);
        return f.exists();
    }

    /**
     * 获取录音存放目录
     */
    public static File getAudioFileDir(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File cahceRoot = context.getExternalCacheDir();
        if (cahceRoot == null) {
            cahceRoot = context.getCacheDir();
        }
        File file = new File(cahceRoot, AUDIO_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
