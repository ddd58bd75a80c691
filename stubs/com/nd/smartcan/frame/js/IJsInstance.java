// Stand-in for the host's JS framework: a native class whose instances web pages create.
package com.nd.smartcan.frame.js;

public interface IJsInstance {
}
