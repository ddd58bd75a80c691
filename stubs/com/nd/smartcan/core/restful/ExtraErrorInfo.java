// Stand-in for the maker's REST client error details: the code and message of a service's error
// answer ({"code": "...", "message": "..."}).
package com.nd.smartcan.core.restful;

public class ExtraErrorInfo {
    private final String mCode;
    private final String mMessage;

    public ExtraErrorInfo(String code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
