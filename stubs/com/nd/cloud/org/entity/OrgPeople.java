// Stand-in for the cloud org library's person record.
package com.nd.cloud.org.entity;

import java.io.Serializable;

public class OrgPeople implements Serializable {
    private final long lUcPeocode;
    private final long personId;
    private final String sPersonName;

    public OrgPeople(long ucId, long personId, String name) {
        lUcPeocode = ucId;
        this.personId = personId;
        sPersonName = name;
    }

    public long getLUcPeocode() {
        return lUcPeocode;
    }

    public long getPersonId() {
        return personId;
    }

    public String getSPersonName() {
        return sPersonName;
    }
}
