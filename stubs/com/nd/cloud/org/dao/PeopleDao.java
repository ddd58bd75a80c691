// Stand-in for the cloud org library's people table: person id to UC id, for the people this
// app has seen (chosen in the org chooser).
package com.nd.cloud.org.dao;

import com.nd.cloud.org.entity.OrgPeople;

import java.util.HashMap;
import java.util.Map;

public class PeopleDao {
    private static final Map<String, Long> UC_IDS = new HashMap<>();

    public static synchronized void save(long comId, OrgPeople people) {
        UC_IDS.put(comId + "/" + people.getPersonId(), people.getLUcPeocode());
    }

    public static synchronized long getUcIdByPId(long comId, long personId) {
        Long ucId = UC_IDS.get(comId + "/" + personId);
        return ucId == null ? 0 : ucId;
    }
}
