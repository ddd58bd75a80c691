/*
 * Loads one task instance by id with a GET on task_instances/${id} and returns it as a DailyTask.
 * The id is handed over in the params map under the key id rather than spliced into the path
 * string.
 */
package com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.dao;

import com.nd.cloudoffice.trans.library.bean.DailyTask;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.HashMap;
import java.util.Map;

public class TaskInstanceDao extends BaseSpotCheckDao<DailyTask> {
    public TaskInstanceDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DailyTask getTask(String id) throws DaoException {
        StringBuilder sb = new StringBuilder(getResourceUri());
        sb.append("/task_instances/${id}");
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return get(sb.toString(), params, DailyTask.class);
    }
}
