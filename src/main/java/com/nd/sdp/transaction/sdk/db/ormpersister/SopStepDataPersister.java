/*
 * Converts one SopStep to and from JSON text for a database column. Its one eagerly built instance
 * is returned by getSingleton, and typeOfT gives the SopStep type that Gson reads back.
 */
package com.nd.sdp.transaction.sdk.db.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.ormpersister.BaseJsonDataPersister;
import com.nd.sdp.transaction.sdk.bean.SopStep;

import java.lang.reflect.Type;

/**
 * Stores a task's first instruction step as JSON text.
 */
public class SopStepDataPersister extends BaseJsonDataPersister<SopStep> {

    private final static SopStepDataPersister singleTon = new SopStepDataPersister();

    private SopStepDataPersister() {
    }

    public static SopStepDataPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        // Built through an anonymous TypeToken subclass, the same way as the list persisters.
        return new TypeToken<SopStep>() {
        }.getType();
    }
}
