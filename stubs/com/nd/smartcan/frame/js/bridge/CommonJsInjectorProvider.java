// Stand-in for the host's JS framework: a provider hands the host the modules and instance classes
// it offers to web pages.
package com.nd.smartcan.frame.js.bridge;

import com.nd.smartcan.frame.js.IJsInstance;
import com.nd.smartcan.frame.js.IJsModule;

import java.util.List;

public interface CommonJsInjectorProvider {
    List<IJsModule> getJsModulesList();

    List<Class<? extends IJsInstance>> getJsInstanceList();
}
