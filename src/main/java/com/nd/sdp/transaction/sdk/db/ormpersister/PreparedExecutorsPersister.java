/*
 * Converts a list of PreparedExecutors to and from JSON text for a database column. The class has
 * one eagerly built instance, returned by getSingleton. typeOfT gives Gson the full generic list
 * type, so elements come back as PreparedExecutors.
 */
package com.nd.sdp.transaction.sdk.db.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.ormpersister.BaseJsonDataPersister;
import com.nd.sdp.transaction.sdk.bean.PreparedExecutors;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores a task's prepared executors as JSON text.
 */
public class PreparedExecutorsPersister extends BaseJsonDataPersister<List<PreparedExecutors>> {

    private final static PreparedExecutorsPersister singleTon = new PreparedExecutorsPersister();

    private PreparedExecutorsPersister() {
    }

    public static PreparedExecutorsPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        // The anonymous subclass keeps the element type at runtime; a plain List class token would
        // lose it.
        return new TypeToken<List<PreparedExecutors>>() {
        }.getType();
    }
}
