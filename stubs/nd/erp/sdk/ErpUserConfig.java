// Stand-in for the ERP SDK's signed-in ERP user: the user code is "erp_user_code" of the host
// settings' "user" section, else the signed-in uid; it is forgotten on logout. The department is
// the signed-in user's entry in the "users" section.
package nd.erp.sdk;

import com.erp.service.common.CloudPersonInfoBz;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.HostConfig;

public class ErpUserConfig {
    private static final ErpUserConfig INSTANCE = new ErpUserConfig();

    private String mUserCode;

    public static ErpUserConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getUserCode() {
        if (mUserCode == null) {
            HostConfig.Bean user = AppFactory.instance().getHostConfig().section("user");
            mUserCode = user.getProperty("erp_user_code", user.getProperty("uid", ""));
        }
        return mUserCode;
    }

    public synchronized void notifyLogout() {
        mUserCode = null;
    }

    public String getErpDepartmentCode() {
        return CloudPersonInfoBz.getDeptId();
    }

    public String getErpDepartmentName() {
        return CloudPersonInfoBz.getDeptName();
    }
}
