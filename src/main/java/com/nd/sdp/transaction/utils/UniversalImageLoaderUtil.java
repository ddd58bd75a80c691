/*
 * Sets up the Universal Image Loader singleton and shared display options, then loads URLs into
 * ImageViews with them. init should run before load, because mOptions stays null until init builds
 * it.
 */
package com.nd.sdp.transaction.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.app.factory.yawy.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Function 通过ImageLoader获取图片
 **/
public class UniversalImageLoaderUtil {

    /**
     * Shared by every load call; replaceable through setOptions.
     */
    private static DisplayImageOptions mOptions;
    private static PauseOnScrollListener mPauseOnScrollListener = null;

    public static void init(Context context) {
        // The loader singleton is configured only once, but the display options and scroll
        // listener are rebuilt on every init call.
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader(context);
        }

        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transaction_image_loading)
                .showImageForEmptyUri(R.drawable.transaction_image_failed)
                .showImageOnFail(R.drawable.transaction_image_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The two true flags pause image loading while a list is scrolling and while it is
        // flinging.
        mPauseOnScrollListener = new PauseOnScrollListener(imageLoader, true, true);

    }


    public static void initImageLoader(Context context) {
        StorageUtils.getCacheDirectory(context);

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
                context);
        configBuilder.threadPriority(3);
        // Keeps only one decoded size of each image in memory.
        configBuilder.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 of the URL.
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        configBuilder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // Last in, first out, so images for the most recently bound views load first.
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(configBuilder.build());

    }


    public static void load(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url) && imageView != null) {
            // Tags the view with its URL so callers can check which image a recycled view should
            // show.
            imageView.setTag(url);
            // A null or empty URL or a null view is ignored and leaves the view's current image
            // unchanged.
            ImageLoader.getInstance().displayImage(url, imageView, mOptions, null);

        }
    }

    public static DisplayImageOptions getOptions() {
        return mOptions;
    }

    public static void setOptions(DisplayImageOptions options) {
        UniversalImageLoaderUtil.mOptions = options;
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache() {
        //内存缓存
        ImageLoader.getInstance().clearMemoryCache();

        //磁盘(sdcard)缓存
        ImageLoader.getInstance().clearDiskCache();
    }


}
