/*
 * Keeps one shared persister that stores RepairInfo values as JSON through BaseJsonDataPersister.
 */
package com.nd.sdp.transaction.sdk.db.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.ormpersister.BaseJsonDataPersister;
import com.nd.sdp.transaction.sdk.bean.RepairInfo;

import java.lang.reflect.Type;

/**
 * 维修信息持久化类
 */
public class RepairPersister extends BaseJsonDataPersister<RepairInfo> {


    private final static RepairPersister singleTon = new RepairPersister();

    private RepairPersister() {
    }

    public static RepairPersister getSingleton() {
        return singleTon;
    }

    protected Type typeOfT() {
        // The anonymous TypeToken subclass captures the full RepairInfo type so it can be handed
        // to the base class as a Type.
        return new TypeToken<RepairInfo>() {
        }.getType();
    }
}
