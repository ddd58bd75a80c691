/*
 * Holds the task module's server addresses in a single enum instance: an API base URL, a web base
 * URL and an environment code. The API base is resolved lazily. While it is empty, getBaseUrl
 * calls initHostUrl, which reads the "com.nd.sdp.component.transaction-flow" service bean from
 * AppFactory's config manager and falls back to per-environment defaults. The web-page getters
 * only concatenate fixed fragments onto the web base, so they depend on getBaseUrl or a setter
 * having run first.
 */
package com.nd.sdp.transaction.sdk;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.IConfigManager;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 配置对象类定义
 */
public enum TransationConfig {
    INSTANCE;

    //-------生产-------
    public static final String SERVER_FORMAL = "http://tool-server.prod.example/v0.1";
    public static final String WEB_SERVER_FORMAL = "https://tool.prod.example";

    //-------预发-------
    public static final String SERVER_PRE_FORMAL = "http://tool-server.beta.example/v0.1";
    public static final String WEB_SERVER_PRE_FORMAL = "https://tool.beta.example";

    //-------测试-------
    public static final String SERVER_TEST = "http://tool-server.test.example/v0.1";
    public static final String WEB_SERVER_TEST = "http://tool.test.example";

    /**
     * Config bean keys: TRANSACTION_ENVKEY overrides the API base and TRANSACTION_SOP_ENVKEY
     * overrides the web base.
     */
    public static final String TRANSACTION_SOP_ENVKEY = "Transaction_SOP_Host_Url";
    public static final String TRANSACTION_ENVKEY = "Transaction_Host_Url";


    //-------灰度-------
    public static final String SERVER_GRAY = "";

    //-------预测试-------
    public static final String SERVER_PRESSUER_TEST = "";

    //-------aws生产-------
    public static final String SERVER_AWS = "";

    //-------开发-------
    public static final String SERVER_DEV = "http://tool-server.dev.example/v0.1";
    public static final String WEB_SERVER_DEV = "http://tool.dev.example";


    private static final String TASK_STATISTICS_API = "/m.html#/task_statistics";
    private static final String SOP_API = "/m.html#/sop_preview/";
    private static final String QRCODE_ADDRESS_API = "/.*#/p/";
    private static final String QRCODE_MAIN_MENU_ADDRESS_API = "/m.html#/p/";
    private String mBaseUrl;
    private String mWebBaseUrl;
    /**
     * Starts as "8", the same code that the default branch of setEnvType sets.
     */
    private String mEnvInt = "8";

    private static String APP_ID = "";

    TransationConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Maps the environment to a URL pair and a code: DEV gives "1", TEST "2", BETA "5" and any
     * other value "8". AWS changes only the API base, leaving the web base and the code as they
     * were.
     */
    public void setEnvType(ProtocolConstant.ENV_TYPE pType) {
        switch (pType) {
            case DEV:
                mBaseUrl = SERVER_DEV;
                mWebBaseUrl = WEB_SERVER_DEV;
                mEnvInt = "1";
                break;
            case TEST:
                mBaseUrl = SERVER_TEST;
                mWebBaseUrl = WEB_SERVER_TEST;
                mEnvInt = "2";
                break;
            case BETA:
                mBaseUrl = SERVER_PRE_FORMAL;
                mWebBaseUrl = WEB_SERVER_PRE_FORMAL;
                mEnvInt = "5";
                break;
            case AWS:
                mBaseUrl = SERVER_AWS;
                break;
            default:
                mBaseUrl = SERVER_FORMAL;
                mWebBaseUrl = WEB_SERVER_FORMAL;
                mEnvInt = "8";
                break;
        }

    }

    /**
     * Each of the three properties overrides its field only when present and non-empty; the null
     * default makes a missing key skip. A bean holding only envInt="2" changes the code and leaves
     * both URLs as they were.
     */
    public void setConfigBean(IConfigBean configBean) {
        String url = configBean.getProperty(TRANSACTION_ENVKEY, null);
        if (!TextUtils.isEmpty(url)) {
            mBaseUrl = url;
        }
        String webUrl = configBean.getProperty(TRANSACTION_SOP_ENVKEY, null);
        if (!TextUtils.isEmpty(webUrl)) {
            mWebBaseUrl = webUrl;
        }
        String envInt = configBean.getProperty("envInt", null);
        if (!TextUtils.isEmpty(envInt)) {
            mEnvInt = envInt;
        }
    }


    /**
     * Config values are applied first, and the environment defaults only when the API base is
     * still empty. In that case the config values are applied again over those defaults.
     */
    private void initHostUrl() {
        // With no config manager nothing gets set, so getBaseUrl returns null and retries on its
        // next call.
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        IConfigBean configBean = null;
        if (configManager != null) {
            configBean = configManager.getServiceBean("com.nd.sdp.component.transaction-flow");
            if (configBean != null) {
                TransationConfig.INSTANCE.setConfigBean(configBean);
            }
        }
        // The second setConfigBean is needed because setEnvType overwrites all three fields.
        // Without it, a bean that supplies only a web URL would lose that URL to the environment
        // default.
        if (TextUtils.isEmpty(mBaseUrl) && configManager != null) {
            TransationConfig.INSTANCE.setEnvType(configManager.getEnvironment());
            if (configBean != null) {
                TransationConfig.INSTANCE.setConfigBean(configBean);
            }
        }
    }

    /**
     * Once the base is non-empty, later config changes are ignored unless a setter is called
     * directly.
     */
    public String getBaseUrl() {
        if(TextUtils.isEmpty(mBaseUrl)){
            initHostUrl();
        }
        return mBaseUrl;
    }

    public String getWebBaseUrl() {
        return mWebBaseUrl;
    }

    public String getSopBaseUrl() {
        return mWebBaseUrl + SOP_API;
    }

    public String getTaskStatistics() {
        return mWebBaseUrl + TASK_STATISTICS_API;
    }

    public String getQrcodeAddressBaseUrl() {
        return mWebBaseUrl + QRCODE_ADDRESS_API;
    }
    public String getMainQrcodeAddressBaseUrl() {
        return mWebBaseUrl + QRCODE_MAIN_MENU_ADDRESS_API;
    }

    public String getSopCookieUrl(){
        if (mWebBaseUrl == null) {
            getBaseUrl();
        }
        if (mWebBaseUrl == null) {
            return null;
        }
        return mWebBaseUrl.substring(mWebBaseUrl.indexOf("."));
    }

    public String getEnvInt(){
        return mEnvInt;
    }

    public static String getAppId(){
        return APP_ID;
    }
    public static void setAppId(String pAppId){
         APP_ID = pAppId;
    }
}
