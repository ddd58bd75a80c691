/*
 * Posts an executor selection to the distributions/executors endpoint and returns the matching
 * executors, read as a list through the inherited post call.
 */
package com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.dao;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.cloudoffice.trans.library.bean.Executor;
import com.nd.cloudoffice.trans.library.bean.ExecutorsChoose;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

public class ExecutorsDao extends BaseSpotCheckDao<Executor>{
    public ExecutorsDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The URL is the configured host plus a fixed path, executorsChoose is sent as the request
     * body, and null is passed for the parameter map.
     */
    public List<Executor> getGroupsPerformers(ExecutorsChoose executorsChoose) throws DaoException {
        StringBuilder sb = new StringBuilder(getResourceUri());
        sb.append("/distributions/executors");
        // The anonymous TypeReference subclass keeps the generic List<Executor> type at runtime,
        // which a class literal cannot express, so the reply is read as a list rather than as one
        // Executor.
        return this.post(sb.toString(), executorsChoose, null, new TypeReference<List<Executor>>(){
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        });
    }
}
