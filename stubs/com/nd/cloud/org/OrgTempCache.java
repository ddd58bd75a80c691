// Stand-in for the cloud org library's hand-over of the people chosen in the org chooser.
package com.nd.cloud.org;

import com.nd.cloud.org.entity.OrgPeople;

import java.util.List;

public class OrgTempCache {
    private static final OrgTempCache INSTANCE = new OrgTempCache();
    private List<OrgPeople> mPeoples;

    public static OrgTempCache getInstance() {
        return INSTANCE;
    }

    /** Returns the people held and holds the given ones instead (null clears). */
    public synchronized List<OrgPeople> getPeoplesAndSet(List<OrgPeople> peoples) {
        List<OrgPeople> old = mPeoples;
        mPeoples = peoples;
        return old;
    }
}
