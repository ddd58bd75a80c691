// Stand-in for the ERP service library's signed-in user: the uid of the sign-in service.
package com.erp.service.userapi;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.CurrentUser;

public class CloudOfficeSoildUserInfo {
    public static class Factory {
        private static final CloudOfficeSoildUserInfo INSTANCE = new CloudOfficeSoildUserInfo();

        public static CloudOfficeSoildUserInfo instance() {
            return INSTANCE;
        }
    }

    public String getNdUid() {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        return user == null ? "" : String.valueOf(user.getUser().getUid());
    }
}
