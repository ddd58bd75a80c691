/*
 * Builds and parses paths for files on the content server. It joins folder paths with CsManager
 * download URLs, and it cuts file names or local paths out of stored strings. It also strips HTML
 * markup down to plain text.
 */
package com.nd.sdp.transaction.utils;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.content.CsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 资源服务器相关Path
 */

public class CsUtil {
    public static final String CS_IMAGE_FOLDER = "/image";
    public static final String CS_AUDIO_FOLDER = "/audio";

    public CsUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String getCsBaseUrl() {
        return CsManager.getCsDownPreHost();
    }

    private static String getCsUrlByStatic(String file_path) {
        return CsManager.getDownCsUrlByStatic(file_path);
    }

    /**
     * CS下载图片目录 [images]
     */
    public static String getCsImagesPath() {
        return "images";
    }

    /**
     * 根据图片名称 获取图片地址
     */
    public static String getCsImagesUrl(String imgNameOrId) {
        // Joins "images", a slash and the name, then passes the relative path to CsManager for the
        // full download URL.
        return getCsUrlByStatic( getCsImagesPath() + "/" +imgNameOrId);
    }

    /**
     * 资源公共标识ID，通过此ID组装图片地址
     * @param id 资源ID
     */
    public static String convertCsHostUrl(String id) {
        return CsManager.getDownCsUrlByRangeDen(id);
    }

    /**
     * 拆分CS文件地址中的名称
     *
     * @param url 文件URL地址
     */
    public static String splitFileName(String url) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            int i = url.lastIndexOf("/");
            int j = url.length();
            // Returns the text after the last "/". For example, "a/b/c.png" gives "c.png", a
            // trailing slash gives "", and a string with no slash gives "".
            if (i != -1 && j > 1) {
                url = url.substring(i + 1, j);
            } else {
                url = "";
            }
        }
        return url;
    }

    /**
     * 拆分localPath字段，获取真实地址，后缀根据isDownFile字段选取有值获取真实地址
     *
     * @param url 文件URL地址
     */
    public static String splitLocalPath(String url) {
        // The field holds segments separated by "||". Null or empty input is returned as is, and a
        // string with no "||" gives "".
        if (!TextUtils.isEmpty(url)) {
            int i = url.lastIndexOf("||");
            int j = url.length();
            if (i != -1 && j > 1) {
                String temp = "isDownFile=false";
                // Normally the last segment is returned. For example, "x||local" gives "local",
                // and "x||" gives "".
                String urlTemp = url.substring(i + 2, j);
                if (TextUtils.isEmpty(urlTemp)) {
                    url = "";
                } else if (temp.equals(urlTemp)) {
                    String urlTempH = url.substring(0, i);
                    int k = urlTempH.lastIndexOf("||");
                    int l = urlTempH.length();
                    if (k != -1 && l > 1) {
                        url = urlTempH.substring(k + 2, l);
                    } else {
                        url = "";
                    }
                } else {
                    url = url.substring(i + 2, j);
                }
            } else {
                url = "";
            }
        }
        return url;
    }

    /**
     * 从HTML中提取纯文本
     *
     * @param htmlStr 字符串
     * @return
     */
    public static String delHTMLTag(String htmlStr) {
        // Script and style blocks are removed with their contents before the general tag pass;
        // otherwise their inner text would remain. For example, "<p>Hi<script>x</script></p>"
        // becomes "Hi". Entities such as "&amp;" are left as written.
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
        String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); //过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签

        return htmlStr.trim(); //返回文本字符串

    }
}
