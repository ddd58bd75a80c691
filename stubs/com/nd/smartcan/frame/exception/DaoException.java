// Stand-in for the maker's data access exception.
package com.nd.smartcan.frame.exception;

public class DaoException extends Exception {
    public DaoException(String message) {
        super(message);
    }
}
