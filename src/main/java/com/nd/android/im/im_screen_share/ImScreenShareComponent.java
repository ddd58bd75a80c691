/*
 * Plugs screen sharing into the app framework as a component. After asynchronous init it may
 * register disposeQrcodeContent as the handler of the QR-content event. That handler passes the
 * scanned addresses to the ScreenShareManager singleton. On logout the component asks the same
 * manager to send its stop command. The page methods do nothing and getPage returns null, so the
 * component opens no pages of its own.
 */
package com.nd.android.im.im_screen_share;

import android.content.Context;
import android.support.annotation.Keep;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

@Keep
public class ImScreenShareComponent extends ComponentBase {
    private static final String SCREEN_SHARE_URL = "http://share.example/s/screenShare";

    private static final String QR_EVENT = "qrcode_processcontent";
    private static final String DISPOSE_QR = "disposeQrcodeContent";
    private static final String PARAM_TURNID = "addrs";

    public ImScreenShareComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        return null;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {

    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {

    }

    @Override
    public void afterInitByAsyn() {
        super.afterInitByAsyn();
        IConfigBean bean = getComponentConfigBean();
        // The handler is registered only when the config property is exactly "false". A missing
        // property falls back to "", so with no config entry or any other value nothing is
        // registered here.
        if(bean!=null && bean.getProperty("lazy_init_android", "").equals("false")){
            AppFactory.instance().registerEvent(getContext(), QR_EVENT, getId(), DISPOSE_QR, true);
            return;
        }
    }

    /**
     * Handler of QR_EVENT: starts a share with the scanned addresses. The application context is
     * used, since the share outlives the scanning page.
     */
    public MapScriptable disposeQrcodeContent(Context context, MapScriptable param) {
        // A null param or a missing "addrs" entry yields null, and start then logs the empty
        // address and returns. Any other value is turned into text with toString. The context must
        // not be null, since its application context is read.
        Object addrs = param == null ? null : param.get(PARAM_TURNID);
        ScreenShareManager.getInstance().start(context.getApplicationContext(), addrs == null ? null : addrs.toString());
        return null;
    }

    @Override
    public void logOutEvent(MapScriptable args) {
        super.logOutEvent(args);
        ScreenShareManager.getInstance().sendStopCmd();
    }

}
