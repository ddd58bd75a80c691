// Stand-in for the plug-in host's component base class: the host sets a component's id and
// context, then calls its lifecycle, page and event methods.
package com.nd.smartcan.appfactory.component;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

public abstract class ComponentBase {
    private String mId;
    private Context mContext;

    /** Called by the host once, before onInit. */
    public final void attach(String id, Context context) {
        mId = id;
        mContext = context;
    }

    public String getId() {
        return mId;
    }

    public Context getContext() {
        return mContext;
    }

    public ProtocolConstant.ENV_TYPE getEnvironment() {
        return AppFactory.instance().getConfigManager().getEnvironment();
    }

    public IConfigBean getComponentConfigBean() {
        return AppFactory.instance().getConfigManager().getComponentConfigBean(mId);
    }

    public abstract void onInit();

    public void afterInit() {
    }

    public void afterInitByAsyn() {
    }

    public abstract void onDestroy();

    public abstract void goPage(Context context, PageUri pageUri);

    public abstract PageWrapper getPage(Context context, PageUri pageUri);

    public abstract void goPageForResult(PageUri pageUri, ICallBackListener callBackListener);

    public void loginEvent(MapScriptable env) {
    }

    public void logOutEvent(MapScriptable env) {
    }

    protected MapScriptable receiveEvent(Context context, String event, MapScriptable env) {
        return null;
    }
}
