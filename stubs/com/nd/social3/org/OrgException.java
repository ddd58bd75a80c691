// Stand-in for the organisation service's error.
package com.nd.social3.org;

public class OrgException extends Exception {
    public OrgException(String message) {
        super(message);
    }
}
