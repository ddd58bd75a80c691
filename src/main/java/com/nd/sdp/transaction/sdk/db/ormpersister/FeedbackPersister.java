/*
 * Converts a list of Feedback items to and from JSON text for a database column. Its one eagerly
 * built instance comes from getSingleton, and typeOfT gives the generic list type Gson reads back.
 */
package com.nd.sdp.transaction.sdk.db.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.ormpersister.BaseJsonDataPersister;
import com.nd.sdp.transaction.sdk.bean.Feedback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores a task's feedback items as JSON text.
 */
public class FeedbackPersister extends BaseJsonDataPersister<List<Feedback>> {

    private final static FeedbackPersister singleTon = new FeedbackPersister();

    private FeedbackPersister() {
    }

    public static FeedbackPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        // The anonymous TypeToken subclass keeps the Feedback element type, which erasure would
        // otherwise drop, so Gson builds Feedback objects rather than plain maps.
        return new TypeToken<List<Feedback>>() {
        }.getType();
    }
}
