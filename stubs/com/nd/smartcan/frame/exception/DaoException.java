// Stand-in for the maker's data-access failure: like ResourceException, it carries the status and
// the service's error details.
package com.nd.smartcan.frame.exception;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.Status;

public class DaoException extends Exception {
    private final Status mStatus;
    private final ExtraErrorInfo mExtraErrorInfo;

    public DaoException(Status status, ExtraErrorInfo extraErrorInfo) {
        super(status + (extraErrorInfo == null ? "" : ": " + extraErrorInfo.getMessage()));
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
