package com.nd.cloudoffice.trans.library.ormpersister;

import com.google.gson.reflect.TypeToken;
import com.nd.cloudoffice.trans.library.bean.Attachment;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 附件数据解析
 */

public class AttachmentPersister extends BaseJsonDataPersister<Attachment> {

    private static final AttachmentPersister singleTon = new AttachmentPersister();

    private AttachmentPersister() {

    }

    /**
     * ORMLite obtains the persister through this static getSingleton.
     */
    public static AttachmentPersister getSingleton() {
        return singleTon;
    }
    @Override
    protected Type typeOfT() {
        // The column holds a JSON array, read back as a List of Attachment.
        return new TypeToken<List<Attachment>>() {}.getType();
    }

}
