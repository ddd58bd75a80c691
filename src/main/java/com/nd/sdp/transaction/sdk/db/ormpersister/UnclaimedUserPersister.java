package com.nd.sdp.transaction.sdk.db.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.ormpersister.BaseJsonDataPersister;
import com.nd.sdp.transaction.sdk.bean.UnclaimedUser;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Stores the people of a message who have not claimed the task as JSON text.
 */
public class UnclaimedUserPersister extends BaseJsonDataPersister<List<UnclaimedUser>> {

    private final static UnclaimedUserPersister singleTon = new UnclaimedUserPersister();

    private UnclaimedUserPersister() {
    }

    public static UnclaimedUserPersister getSingleton() {
        return singleTon;
    }

    @Override
    protected Type typeOfT() {
        return new TypeToken<List<UnclaimedUser>>() {
        }.getType();
    }
}
