/*
 * Stores a List of String as a JSON array in one string column through BaseJsonDataPersister.
 */
package com.nd.cloudoffice.trans.library.ormpersister;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StringDataPersister extends BaseJsonDataPersister<String> {

    private static final StringDataPersister singleTon = new StringDataPersister();

    private StringDataPersister() {

    }

    public static StringDataPersister getSingleton() {
        return singleTon;
    }
    @Override
    protected Type typeOfT() {
        // Reading always expects a JSON array, yet on writing a plain String value is stored
        // unchanged and not encoded.
        return new TypeToken<List<String>>() {
        }.getType();
    }

}
