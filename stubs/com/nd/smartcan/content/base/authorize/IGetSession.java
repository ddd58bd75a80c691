// Stand-in for the maker's content service client: gives the session that signs a transfer.
package com.nd.smartcan.content.base.authorize;

import java.util.UUID;

public interface IGetSession {
    UUID getSession();
}
