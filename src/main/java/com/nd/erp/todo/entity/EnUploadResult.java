/*
 * Read-only record of one uploaded attachment; lists of it are sent as files in the feedback and
 * acceptance bodies.
 */
package com.nd.erp.todo.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 附件上传结果：服务端的文件 id、原文件路径、上传时间和大小。
 */
public class EnUploadResult implements Serializable {
    private String fileId;
    private String oldFilePath;
    private Date uploadDate;
    private long uploadSize;
    private String uploadSizeStr;

    public String getFileId() {
        return fileId;
    }

    public String getOldFilePath() {
        return oldFilePath;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public String getUploadSizeStr() {
        return uploadSizeStr;
    }
}
