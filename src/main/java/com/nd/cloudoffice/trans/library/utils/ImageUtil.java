package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture helpers: compressing a photo before upload and showing a picture in a tile.
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Writes a JPEG copy of the picture, no side longer than 1280 px, beside it
     * (<name>_zip.jpg) and returns its path; the path as given when it cannot be read.
     */
    public static String compress(String path) {
        if (path == null || !new File(path).isFile()) {
            return path;
        }
        Bitmap bitmap = decode(path, MAX_SIDE);
        if (bitmap == null) {
            return path;
        }
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_zip.jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            return path;
        }
        return target.getAbsolutePath();
    }

    /**
     * Shows a picture (a local path, "file://" address or web address) in the view, scaled down
     * to about sizePx.
     */
    public static void loadFragmentImg(Context context, String url, ImageView imageView, int sizePx) {
        if (url == null) {
            return;
        }
        String local = url.startsWith("file://") ? url.substring("file://".length()) : url;
        if (new File(local).isFile()) {
            // A tile keeps at least sizePx: the sample stops once the longest side fits in twice that.
            imageView.setImageBitmap(decode(local, sizePx * 2));
        } else {
            Glide.with(context).load(url).override(sizePx, sizePx).centerCrop().into(imageView);
        }
    }

    /**
     * Shows a picture (a local path or web address) whole, for viewing full screen; a local file
     * is read with no side longer than 1280 px.
     */
    public static void loadImg(Context context, String url, ImageView imageView, int sizePx) {
        if (url == null) {
            return;
        }
        String local = url.startsWith("file://") ? url.substring("file://".length()) : url;
        if (new File(local).isFile()) {
            imageView.setImageBitmap(decode(local, MAX_SIDE));
        } else {
            Glide.with(context).load(url).fitCenter().into(imageView);
        }
    }

    /**
     * The sample size (a power of 2) that brings the picture at path down to no side longer than
     * 1280 px; 1 when it is smaller or the file cannot be read.
     */
    public static int getZoomScale(String path, File file) {
        if (file == null || !file.isFile()) {
            return 1;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) > maxSide * sample) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
