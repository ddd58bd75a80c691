// Stand-in for the sign-in service's data access factory; users are looked up in the settings'
// "users" section.
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

public class UCDaoFactory {
    private static final UCDaoFactory INSTANCE = new UCDaoFactory();

    public static UCDaoFactory getInstance() {
        return INSTANCE;
    }

    public OrgNodeDao newOrgNodeDao() {
        return new OrgNodeDao();
    }

    public UserDao newUserDao() {
        return new UserDao();
    }

    public static class UserDao {
        public User get(long uid, Object option) throws DaoException {
            List<User> users = User.getUserInfo(new long[]{uid}, option);
            if (users.isEmpty()) {
                throw new DaoException(new Status(404), null);
            }
            return users.get(0);
        }
    }
}
