// Stand-in for the org SDK's exception.
package com.nd.social3.org;

public class OrgException extends Exception {
    public OrgException(String message) {
        super(message);
    }
}
