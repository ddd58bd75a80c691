/*
 * Converts a list of User objects to and from JSON text for a database column. Its single eagerly
 * built instance is returned by getSingleton, and typeOfT gives the generic list type.
 */
package com.nd.sdp.transaction.sdk.db.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.ormpersister.BaseJsonDataPersister;
import com.nd.sdp.transaction.sdk.bean.User;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores a list of people (checkers, group members) as JSON text.
 */
public class UserDataPersister extends BaseJsonDataPersister<List<User>> {

    private final static UserDataPersister singleTon = new UserDataPersister();

    private UserDataPersister() {
    }

    public static UserDataPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        // The anonymous TypeToken subclass keeps User as the element type, so decoded elements are
        // User objects.
        return new TypeToken<List<User>>() {
        }.getType();
    }
}
