// Stand-in for the maker's REST client failure: a request that got an error answer (its status and
// the service's error body) or none at all.
package com.nd.smartcan.core.restful;

public class ResourceException extends Exception {
    private final Status mStatus;
    private final ExtraErrorInfo mExtraErrorInfo;

    public ResourceException(Status status) {
        this(status, null, null);
    }

    public ResourceException(Status status, ExtraErrorInfo extraErrorInfo, Throwable cause) {
        super(status + (extraErrorInfo == null ? "" : ": " + extraErrorInfo.getMessage()), cause);
        mStatus = status;
        mExtraErrorInfo = extraErrorInfo;
    }

    public Status getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }
}
