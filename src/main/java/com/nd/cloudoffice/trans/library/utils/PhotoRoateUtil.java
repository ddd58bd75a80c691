/*
 * Reads the EXIF orientation, decodes the whole bitmap, turns it with a Matrix and saves it as a
 * JPEG at quality 90 beside the source. An unreadable EXIF, an image that cannot be decoded or a
 * failed write each return the path as given.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a camera photo upright: a photo whose EXIF orientation says it is turned is written again,
 * turned back, beside it (<name>_upright.jpg), and that path is returned; otherwise the path as given.
 */
public class PhotoRoateUtil {
    public static String amendRotatePhoto(String path, Context context) {
        int degrees;
        try {
            // A missing tag counts as ORIENTATION_NORMAL; mirrored and transposed orientations
            // also fall to default and keep the original.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return path;
            }
        } catch (IOException e) {
            return path;
        }
        // Decodes at full size with no sampling, so the memory needed grows with the photo's pixel
        // count.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the turned pixels; at 90 or 270 degrees the sides swap, so 4000x3000
        // becomes 3000x4000.
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // The extension is cut at the last dot, so IMG.1.jpg gives IMG.1_upright.jpg; a name whose
        // only dot comes first is kept whole.
        File target = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_upright.jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            // Bitmap.compress writes pixels and no EXIF orientation tag, so the new file is not
            // turned a second time when it is shown.
            upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return path;
        }
        return target.getAbsolutePath();
    }
}
