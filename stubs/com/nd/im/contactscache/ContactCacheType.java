// Stand-in for the IM contacts cache's kinds of contact.
package com.nd.im.contactscache;

public enum ContactCacheType {
    USER
}
