/*
 * Static helpers for the task screens. They work out an attachment's extension and MIME type, and
 * whether it is present on the device. They also collect the distinct projects and placers from a
 * list of orders as code-to-name maps in first-seen order.
 */
package com.nd.erp.todo.common;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.nd.erp.todo.entity.EnPeopleOrder;
import com.nd.erp.todo.view.AttachmentManager;
import com.nd.erp.todo.view.DownloadWrapper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TodoUtil {
    /**
     * 附件的扩展名：本地文件名，未在本地时取上传结果的原文件名
     */
    public static String getFileExt(AttachmentManager.Attachment attachment) {
        // A local file takes precedence over the upload result's original path.
        if (attachment.getLocalFile() != null) {
            return ext(attachment.getLocalFile().getName());
        }
        // With no local file and no upload result, the extension is empty.
        return attachment.getUploadResult() == null ? "" : ext(attachment.getUploadResult().getOldFilePath());
    }

    /**
     * 附件在本地：本地文件存在，或已下载
     */
    public static boolean existAttachment(Context ctx, AttachmentManager.Attachment attachment) {
        if (attachment.getLocalFile() != null && attachment.getLocalFile().exists()) {
            return true;
        }
        // Falls back to the downloaded copy; a null result counts as not present.
        File download = DownloadWrapper.INSTANCE.getDownloadFile(ctx, attachment);
        return download != null && download.exists();
    }

    public static String getMimeMap(String ext) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        return mime == null ? "*/*" : mime;
    }

    /**
     * "a.b.PDF" 得 "PDF"，无扩展名得空串
     */
    public static String ext(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Takes the last path segment first, so a dot in a directory name is ignored:
        // dir.v2/readme gives an empty string.
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        // A trailing dot gives an empty string, and a leading dot as in .hidden gives hidden.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * 任务单中出现的项目：编码 → 名称，按出现顺序
     */
    public static Map<String, String> extractProject(List<EnPeopleOrder> orders) {
        Map<String, String> projects = new LinkedHashMap<>();
        if (orders != null) {
            for (EnPeopleOrder order : orders) {
                // Orders with a null or empty project code are skipped. The first name seen for a
                // code wins, and later orders with that code do not overwrite it.
                if (!TextUtils.isEmpty(order.getProjectCode()) && !projects.containsKey(order.getProjectCode())) {
                    projects.put(order.getProjectCode(), order.getProjectName());
                }
            }
        }
        return projects;
    }

    /**
     * 任务单的下达人：人员编码 → 姓名，按出现顺序
     */
    public static Map<String, String> extractPlacer(List<EnPeopleOrder> orders) {
        Map<String, String> placers = new LinkedHashMap<>();
        if (orders != null) {
            for (EnPeopleOrder order : orders) {
                // Same rule as extractProject, keyed by the placer code: blank codes are skipped
                // and the first name is kept.
                if (!TextUtils.isEmpty(order.getOuPersonCode()) && !placers.containsKey(order.getOuPersonCode())) {
                    placers.put(order.getOuPersonCode(), order.getOuPersonName());
                }
            }
        }
        return placers;
    }
}
