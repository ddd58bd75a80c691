/*
 * Stores a List of PreparedExecutors as JSON in one string column using BaseJsonDataPersister's
 * shared Gson, which reads and writes only @Expose fields.
 */
package com.nd.cloudoffice.trans.library.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.bean.PreparedExecutors;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 下一步骤执行者信息数据解析
 */

public class PreparedExecutorsPersister extends BaseJsonDataPersister<PreparedExecutors> {

    private static final PreparedExecutorsPersister singleTon = new PreparedExecutorsPersister();

    private PreparedExecutorsPersister() {

    }

    public static PreparedExecutorsPersister getSingleton() {
        return singleTon;
    }
    @Override
    protected Type typeOfT() {
        // Decodes a whole list, although the type parameter names the element type.
        return new TypeToken<List<PreparedExecutors>>() {
        }.getType();
    }

}
