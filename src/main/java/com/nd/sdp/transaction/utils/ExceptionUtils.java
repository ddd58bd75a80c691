/*
 * Turns exceptions into text a user can read. getDisplayMessage dispatches on the exception type.
 * DaoException and ResourceException first look for a string resource named after the extra error
 * code, then use that info's own message, and then use a network-unavailable string for a few
 * connector status codes. UnknownHostException maps straight to that network string, and any other
 * throwable gives its own getMessage. getExceptionMessage wraps all of this with the plugin
 * context and falls back to a caller-supplied resource when the result is null.
 */
package com.nd.sdp.transaction.utils;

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
 * Base Exception Message Util
 */
public final class ExceptionUtils {
    public ExceptionUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 异常转换成Message
     * @param e 异常
     * @param ifNull 没找到String的默认值
     * @return Message
     */
    public static String getExceptionMessage(Throwable e, @StringRes int ifNull) {
        // Only null triggers the default. An empty string from e.getMessage() is returned
        // unchanged.
        String message = ExceptionUtils.getDisplayMessage(ContextUtil.INSTANCE.getPluginContext(), e);

        if (message == null) {
            message = ContextUtil.INSTANCE.getPluginContext().getString(ifNull);
        }

        return message;
    }

    /**
     * Text from the error info wins, and the status code is consulted only when that text is
     * empty. Any exception raised while reading the status is logged, and the error-info result,
     * which may be null, is returned.
     */
    public static String getDisplayMessage(Context ctx, DaoException e) {
        String msg = decodeErrorInfo(ctx, e.getExtraErrorInfo());

        try {
            //get maf defined error
            int code = e.getStatus().getCode();

            if (TextUtils.isEmpty(msg)) {
                msg = getMafError(ctx, code);
            }
        } catch (Exception ex) {

            Logger.e(ExceptionUtils.class, "get error fail");
        }

        return msg;
    }

    /**
     * Follows the same steps as the DaoException overload, applied to ResourceException.
     */
    public static String getDisplayMessage(Context ctx, ResourceException e) {
        String msg = decodeErrorInfo(ctx, e.getExtraErrorInfo());

        try {
            //get maf defined error
            int code = e.getStatus().getCode();

            if (TextUtils.isEmpty(msg)) {
                msg = getMafError(ctx, code);
            }
        } catch (Exception ex) {

            Logger.e(ExceptionUtils.class, "get error fail");
        }

        return msg;
    }

    /**
     * A null throwable gives null, which getExceptionMessage then replaces with its default.
     */
    public static String getDisplayMessage(Context ctx, Throwable e) {
        String msg = null;

        if (e != null) {
            if (e instanceof DaoException) {
                msg = getDisplayMessage(ctx, (DaoException) e);
            } else if (e instanceof ResourceException) {
                msg = getDisplayMessage(ctx, (ResourceException) e);
            } else if (e instanceof UnknownHostException) {
                msg = ctx.getString(R.string.transaction_network_unavailable);
            } else {
                msg = e.getMessage();
            }
        }

        return msg;
    }

    /**
     * Returns an empty string rather than null when the exception is another type or carries no
     * extra info.
     */
    public static String getExtraErrorCode(Throwable ex) {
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

    private static String decodeErrorInfo(Context ctx, ExtraErrorInfo e) {
        String msg = null;

        // A missing or empty code yields null even if the info has a message, so the callers fall
        // through to the status-code lookup.
        if ((e != null) && !TextUtils.isEmpty(e.getCode())) {
            msg = decodeMessageByCode(ctx, e.getCode());

            if (TextUtils.isEmpty(msg)) {
                msg = e.getMessage();
            }
        }

        return msg;
    }

    private static String decodeMessageByCode(Context ctx, String code) {
        // Slashes are not allowed in Android resource names, so a code such as
        // "AUTH/TOKEN_EXPIRED" is looked up as the string resource AUTH_TOKEN_EXPIRED.
        String resName = code.replace("/", "_");
        int id = getStrIdByName(ctx, resName);
        // getIdentifier returns 0 when no matching resource exists, and that case becomes null
        // here.
        return (id > 0) ? ctx.getString(id) : null;
    }

    private static int getStrIdByName(Context ctx, String name) {
        // Searches only the context's own package, so a code resolves only if that package defines
        // a string with the same name.
        return (ctx != null && !TextUtils.isEmpty(name)) ? ctx.getResources().getIdentifier(name, "string", ctx.getPackageName()) : 0;
    }

    private static String getMafError(Context ctx, int code) {
        String msg = null;

        // Only these four connector statuses produce a message; every other code returns null.
        if (code == Status.CONNECTOR_ERROR_UNKNOWN.getCode()
                || code == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED.getCode()
                || code == Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT.getCode()
                || code == Status.CUSTOMIZE_CANCLE_BY_INTERCEPTOR.getCode()) {
            msg = ctx.getString(R.string.transaction_network_unavailable);
        }

        return msg;
    }
}
