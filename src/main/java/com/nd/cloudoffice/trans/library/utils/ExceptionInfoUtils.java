/*
 * Turns a Throwable into text for the user. getDisplayMessage dispatches on the exception type.
 * For DAO and REST resource exceptions it first maps the server's extra error code to a string
 * resource, then falls back to the server message, and then to a network-unavailable text for
 * certain connector status codes. UnknownHostException maps straight to that network text, and
 * other throwables give their own message. getExceptionMessage uses the plugin context and
 * replaces a remaining null with the caller's string resource.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.exception.DaoException;

import java.net.UnknownHostException;

/**
 * 异常提示工具类
 * <p>
 */

public final class ExceptionInfoUtils {

    public ExceptionInfoUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取异常提示文本信息，如果没有，返回stringResId对应的文本
     *
     * @param e           异常信息
     * @param stringResId 文本信息ID
     * @return 返回的异常信息
     */
    public static String getExceptionMessage(Throwable e, @StringRes int stringResId) {
        String message = getDisplayMessage(ContextUtil.INSTANCE.getPluginContext(), e);
        // Only null triggers the fallback; an exception whose message is an empty string is
        // returned as it is.
        if (message == null) {
            message = ContextUtil.INSTANCE.getPluginContext().getString(stringResId);
        }
        return message;
    }

    /**
     * 获取异常信息，如果是一个网络错误，返回网络异常信息
     *
     * @param e 异常
     * @return 异常信息
     */
    public static String getDisplayMessage(Context ctx, DaoException e) {
        // A failure while reading the status, such as a null status, is logged, and whatever
        // decodeErrorInfo produced is returned, possibly null. The status is read even when a
        // decoded message already exists.
        String msg = decodeErrorInfo(ctx, e.getExtraErrorInfo());
        try {
            int code = e.getStatus().getCode();
            if (TextUtils.isEmpty(msg)) {
                msg = getMafError(ctx, code);
            }
        } catch (Exception e1) {
            Logger.e(ExceptionInfoUtils.class, "get error fail");
        }
        return msg;
    }

    /**
     * 获取异常信息，如果是一个网络错误，返回网络异常信息
     *
     * @param e 异常
     * @return 异常信息
     */
    public static String getDisplayMessage(Context ctx, ResourceException e) {
        // Same steps as the DaoException overload.
        String msg = decodeErrorInfo(ctx, e.getExtraErrorInfo());
        try {
            int code = e.getStatus().getCode();
            if (TextUtils.isEmpty(msg)) {
                msg = getMafError(ctx, code);
            }
        } catch (Exception e1) {
            Logger.e(ExceptionInfoUtils.class, "get error fail");
        }
        return msg;
    }

    /**
     * 获取异常信息，如果是一个网络错误，返回网络异常信息
     *
     * @param e 异常
     * @return 异常信息
     */
    public static String getDisplayMessage(Context ctx, Throwable e) {

        // The type checks run before the generic message, so a DaoException or ResourceException
        // is handled by its own overload. A null throwable gives null.
        if (e == null) {
            return null;
        } else if (e instanceof DaoException) {
            return getDisplayMessage(ctx, (DaoException) e);
        } else if (e instanceof ResourceException) {
            return getDisplayMessage(ctx, (ResourceException) e);
        } else if (e instanceof UnknownHostException) {
            return ctx.getString(R.string.trans_library_network_unavailable);
        }
        return e.getMessage();
    }

    /**
     * 获取extra code 错误码
     * @param ex 异常信息
     * @return code
     */
    public static String getExtraErrorCode(Throwable ex) {
        // Returns an empty string when the throwable is neither type or carries no extra error
        // info.
        String code = "";
        if (ex instanceof DaoException) {
            if (((DaoException) ex).getExtraErrorInfo() != null) {
                code = ((DaoException) ex).getExtraErrorInfo().getCode();
            }
        } else if (ex instanceof ResourceException) {
            if (((ResourceException) ex).getExtraErrorInfo() != null) {
                code = ((ResourceException) ex).getExtraErrorInfo().getCode();
            }
        }
        return code;
    }

    //--------------------- decode error info---------------------

    /**
     * 对错误信息进行转码
     */
    private static String decodeErrorInfo(Context ctx, ExtraErrorInfo e) {
        String s = null;
        // Without an extra error code there is nothing to look up, so returning null lets the
        // caller try the status code.
        if (e == null || TextUtils.isEmpty(e.getCode())) {
            return null;
        }

        // 按code查找
        s = decodeMessageByCode(ctx, e.getCode());

        // 按code找不到则用message
        if (TextUtils.isEmpty(s)) {
            s = e.getMessage();
        }

        return s;
    }

    /**
     * 根据code 获取错误描述
     */
    private static String decodeMessageByCode(Context ctx, String code) { // 得到的code是字符型的/1400
        // Resource names cannot contain slashes, so slashes are replaced: a code "TRANS/NOT_FOUND"
        // is looked up as the string resource TRANS_NOT_FOUND in the context's package.
        String resName = code.replace("/", "_");
        int id = getStrIdByName(ctx, resName);
        return id > 0 ? ctx.getString(id) : null;
    }

    /**
     * 通过string名字得到string id
     */
    private static int getStrIdByName(Context ctx, String name) {
        // getIdentifier returns 0 when no such resource exists. A null context or empty name also
        // gives 0, which decodeMessageByCode treats as not found.
        return ctx != null && !TextUtils.isEmpty(name) ?
                ctx.getResources().getIdentifier(name, "string", ctx.getPackageName()) : 0;
    }

    /**
     * 根据error code 获取mafUtils中解析出的错误信息
     */
    private static String getMafError(Context ctx, int code) {
        String ret = null;
        // Only these four connector codes map to the network-unavailable text; any other code
        // gives null.
        if (code == Status.CONNECTOR_ERROR_UNKNOWN.getCode()
                || code == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED.getCode()
                || code == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT.getCode()
                || code == Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR.getCode()) {
            return ctx.getString(R.string.trans_library_network_unavailable);
        }
        return ret;
    }
}
