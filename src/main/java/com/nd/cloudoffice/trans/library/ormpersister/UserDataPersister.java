/*
 * Stores a List of User as JSON in a string column through BaseJsonDataPersister; getSingleton
 * returns its single instance.
 */
package com.nd.cloudoffice.trans.library.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.bean.User;

import java.lang.reflect.Type;
import java.util.List;

public class UserDataPersister extends BaseJsonDataPersister<User> {

    private static final UserDataPersister singleTon = new UserDataPersister();

    private UserDataPersister() {

    }

    public static UserDataPersister getSingleton() {
        return singleTon;
    }
    @Override
    protected Type typeOfT() {
        // Decodes a whole list, although the type parameter names the element type.
        return new TypeToken<List<User>>() {
        }.getType();
    }

}
