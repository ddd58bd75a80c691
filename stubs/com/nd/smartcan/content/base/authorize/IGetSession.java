// Stand-in for the maker's content-service SDK: gives the session an upload is made under.
package com.nd.smartcan.content.base.authorize;

import java.util.UUID;

public interface IGetSession {
    UUID getSession();
}
