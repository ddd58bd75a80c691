/*
 * Converts a single Attachment to and from JSON text for a database column. Its one instance is
 * built eagerly and is the only one, since the constructor is private; typeOfT gives the Gson type
 * of Attachment.
 */
package com.nd.sdp.transaction.sdk.db.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.ormpersister.BaseJsonDataPersister;
import com.nd.sdp.transaction.sdk.bean.Attachment;

import java.lang.reflect.Type;

/**
 * Stores the data of a task log entry as JSON text.
 */
public class AttachmentPersister extends BaseJsonDataPersister<Attachment> {

    private final static AttachmentPersister singleTon = new AttachmentPersister();

    private AttachmentPersister() {
    }

    public static AttachmentPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        // The anonymous TypeToken subclass carries the target type at runtime, so Gson knows what
        // to build from the JSON.
        return new TypeToken<Attachment>() {
        }.getType();
    }
}
