/*
 * Stores a List of Feedback as JSON in one string column using BaseJsonDataPersister's shared
 * Gson; getSingleton returns the one instance.
 */
package com.nd.cloudoffice.trans.library.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.bean.Feedback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 反馈信息数据解析
 */

public class FeedbackPersister extends BaseJsonDataPersister<Feedback> {

    private static final FeedbackPersister singleTon = new FeedbackPersister();

    private FeedbackPersister() {

    }

    public static FeedbackPersister getSingleton() {
        return singleTon;
    }
    @Override
    protected Type typeOfT() {
        // Decodes a whole list, although the type parameter names the element type.
        return new TypeToken<List<Feedback>>() {
        }.getType();
    }

}
