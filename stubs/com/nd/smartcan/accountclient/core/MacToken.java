// Stand-in for the maker's sign-in token of the session: its server time is this machine's clock.
package com.nd.smartcan.accountclient.core;

import java.util.Date;

public class MacToken {

    public Date getCurrentTime() {
        return new Date();
    }
}
