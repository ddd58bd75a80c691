// Stand-in for the sign-in service's data access factory.
package com.nd.smartcan.accountclient.dao;

public class UCDaoFactory {
    private static final UCDaoFactory INSTANCE = new UCDaoFactory();

    public static UCDaoFactory getInstance() {
        return INSTANCE;
    }

    public OrgNodeDao newOrgNodeDao() {
        return new OrgNodeDao();
    }
}
