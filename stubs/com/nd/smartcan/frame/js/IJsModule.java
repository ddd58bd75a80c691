// Stand-in for the host's JS framework: a native module that web pages call by its entry name.
package com.nd.smartcan.frame.js;

public interface IJsModule {
    String getEntryName();
}
