// Stand-in for the sign-in service's error on reading the user's account.
package com.nd.smartcan.accountclient.core;

public class AccountException extends Exception {
    public AccountException(String message) {
        super(message);
    }
}
