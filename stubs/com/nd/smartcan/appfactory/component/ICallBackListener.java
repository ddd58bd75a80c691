// Stand-in for the plug-in host's callback of a page opened for a result.
package com.nd.smartcan.appfactory.component;

import android.app.Activity;

public interface ICallBackListener {
    int getRequestCode();

    Activity getActivityContext();
}
