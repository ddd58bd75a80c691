/*
 * Converts a list of TaskLog entries to and from JSON text for a database column. Its one eagerly
 * built instance is returned by getSingleton, and typeOfT gives the generic list type.
 */
package com.nd.sdp.transaction.sdk.db.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.ormpersister.BaseJsonDataPersister;
import com.nd.sdp.transaction.sdk.bean.TaskLog;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores a task's log entries as JSON text.
 */
public class TaskLogPersister extends BaseJsonDataPersister<List<TaskLog>> {

    private final static TaskLogPersister singleTon = new TaskLogPersister();

    private TaskLogPersister() {
    }

    public static TaskLogPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        // The anonymous subclass keeps TaskLog as the element type at runtime, so Gson builds
        // TaskLog entries.
        return new TypeToken<List<TaskLog>>() {
        }.getType();
    }
}
