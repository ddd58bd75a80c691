/*
 * Stores a List of TaskLog as JSON in a string column through BaseJsonDataPersister; getSingleton
 * returns its single instance.
 */
package com.nd.cloudoffice.trans.library.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.bean.TaskLog;

import java.lang.reflect.Type;
import java.util.List;

public class TaskLogPersister extends BaseJsonDataPersister<TaskLog> {
    private TaskLogPersister() {
    }

    private final static TaskLogPersister singleTon = new TaskLogPersister();

    public static TaskLogPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        // Decodes a whole list, although the type parameter names the element type.
        return new TypeToken<List<TaskLog>>(){}.getType();
    }
}
