/*
 * Stores one SopStep object as JSON in a string column through BaseJsonDataPersister; getSingleton
 * returns its single instance.
 */
package com.nd.cloudoffice.trans.library.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.bean.SopStep;

import java.lang.reflect.Type;

/**
 * 操作步骤
 */

public class SopStepDataPersister extends BaseJsonDataPersister<SopStep> {

    private static final SopStepDataPersister singleTon = new SopStepDataPersister();

    private SopStepDataPersister() {

    }

    public static SopStepDataPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        // Unlike the other persisters here, this decodes a single object rather than a list.
        return new TypeToken<SopStep>() {
        }.getType();
    }

}
