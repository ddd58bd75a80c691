/*
 * Component entry point that opens `LogActivity`. Before opening it, the component gives up if the
 * role manager reports dismission. It then loads the current organisation node's code and name
 * through one of two lookups, chosen by the `uc_version` environment value, and starts the
 * base-data import once per login. Node results arrive through RxJava subscribers that store them
 * in fields exposed by `getMyNodeCode` and `getMyNodeName`. Logout clears the node fields and the
 * import flag, so the next `goPage` fetches and imports again.
 */
package com.erp.android.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.erp.android.log.bz.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nd.cloudoffice.library.rbac.RbacRoleManager;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.social3.org.OrgNodeInfo;

import nd.erp.android.bz.BzSysFrame;
import nd.erp.sdk.ErpUserConfig;

import rx.Subscriber;

/**
 * LOG组件
 */
public class LogComponent extends ComponentBase {

    /**
     * Becomes true once `checkUpdate` has started the base-data import; `logOutEvent` resets it.
     */
    private boolean mIsInit;
    private String mMyNodeCode;
    private String mMyNodeName;

    public LogComponent() {
        super();
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onDestroy() {
    }

    public String getMyNodeCode() {
        return mMyNodeCode;
    }

    public String getMyNodeName() {
        return mMyNodeName;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        // Returns without opening anything.
        if(RbacRoleManager.getInstance().isDismission()){
            return;
        }
        // The value defaults to "0". Anything other than "0" or an empty string takes the uc1
        // lookup, so "1" uses `checkMyNodeUc1` while "0" or "" uses `checkMyNode`.
        String uc_version = AppFactory.instance().getEnvironment("uc_version", "0");
        if(!"0".equals(uc_version) && !"".equals(uc_version)){
            checkMyNodeUc1();
        }else {
            checkMyNode();
        }
        checkUpdate();
        Intent intent = new Intent(context, LogActivity.class);
        // A non-activity context has no task of its own, so Android requires
        // `FLAG_ACTIVITY_NEW_TASK` to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        String pageName = pageUri.getPageName();
        // Only the "debugLog" page opens the screen. Every page name gets a null result here.
        if ("debugLog".equals(pageName)) {
            goPage(context, pageUri);
        }
        return null;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener iCallBackListener) {

    }

    @Override
    public void loginEvent(MapScriptable mapScriptable) {
        super.loginEvent(mapScriptable);
    }

    @Override
    public void logOutEvent(MapScriptable mapScriptable) {
        super.logOutEvent(mapScriptable);
        // Clearing these makes the next `goPage` fetch the node again, because the check methods
        // skip the fetch only while both values are non-empty.
        mMyNodeCode = null;
        mMyNodeName = null;
        mIsInit = false;
        ErpUserConfig.getInstance().notifyLogout();
    }

    private void checkUpdate() {
        if (!mIsInit) {
            mIsInit = true;
            BzSysFrame.asyncImportBaseDataIfNeed();
        }
    }

    private void checkMyNode() {
        // Skips the lookup only when both code and name are already cached. A failed lookup leaves
        // them unset, so the next call retries.
        if (!TextUtils.isEmpty(mMyNodeCode) && !TextUtils.isEmpty(mMyNodeName)) {
            return;
        }
        Subscriber<OrgNode> nodeSusbriber = new Subscriber<OrgNode>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onNext(OrgNode orgNode) {
                // Code and name are stored together from the same node, keeping the pair
                // consistent.
                String code = LogUtil.getOrgNodeCode(orgNode);
                String name = orgNode.getNodeName();
                mMyNodeCode = code;
                mMyNodeName = name;
            }
        };
        LogUtil.getCurrentOrgNode(nodeSusbriber);
    }

    /**
     * uc1的获取机构节点code
     */
    private void checkMyNodeUc1(){
        // Same caching rule as `checkMyNode`, but it reads the uc1 node type and derives the code
        // with `getOrgNodeCodeUc1`.
        if (!TextUtils.isEmpty(mMyNodeCode) && !TextUtils.isEmpty(mMyNodeName)) {
            return;
        }
        Subscriber<OrgNodeInfo> orgNodeInfoSubscriber = new Subscriber<OrgNodeInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onNext(OrgNodeInfo orgNodeInfo) {
                String code = LogUtil.getOrgNodeCodeUc1(orgNodeInfo);
                String name = orgNodeInfo.getNodeName();
                mMyNodeCode = code;
                mMyNodeName = name;
            }
        };
        LogUtil.getCurrentOrgNodeUc1(orgNodeInfoSubscriber);
    }

}
