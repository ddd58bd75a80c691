/*
 * Stores a List of ImageInfo as JSON in one string column using the shared Gson rules of
 * BaseJsonDataPersister.
 */
package com.nd.cloudoffice.trans.library.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 验收图片数据解析
 */

public class ImageInfoPersister extends BaseJsonDataPersister<ImageInfo> {

    private static final ImageInfoPersister singleTon = new ImageInfoPersister();

    private ImageInfoPersister() {

    }

    /**
     * Returns the single instance, which is created when the class is loaded.
     */
    public static ImageInfoPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        return new TypeToken<List<ImageInfo>>() {
        }.getType();
    }

}
