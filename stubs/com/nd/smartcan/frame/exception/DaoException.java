// Stand-in for the maker's data access exception (unchecked here, so that callers catching it
// around calls that do not declare it compile).
package com.nd.smartcan.frame.exception;

public class DaoException extends RuntimeException {
    public DaoException(String message) {
        super(message);
    }
}
