/*
 * Fetches the current session with a GET on the host's /session endpoint and returns it as a
 * SessionBean.
 */
package com.nd.cloudoffice.transaction.spotcheck.sdk.basic.http.dao;

import com.nd.cloudoffice.trans.library.bean.SessionBean;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.exception.DaoException;

public class SessionDao extends BaseSpotCheckDao<SessionBean> {

    public SessionDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SessionBean getSession() throws DaoException {
        StringBuilder sb = new StringBuilder(getResourceUri());
        sb.append("/session");
        // The endpoint takes no parameters, so null is passed for the parameter map.
        return get(sb.toString(), null, SessionBean.class);
    }
}
