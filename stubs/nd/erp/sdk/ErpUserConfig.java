// Stand-in for the ERP SDK's user configuration: the signed-in user's department from the
// settings' "users" section.
package nd.erp.sdk;

import com.erp.service.common.CloudPersonInfoBz;

public class ErpUserConfig {
    private static final ErpUserConfig INSTANCE = new ErpUserConfig();

    public static ErpUserConfig getInstance() {
        return INSTANCE;
    }

    public String getErpDepartmentCode() {
        return CloudPersonInfoBz.getDeptId();
    }

    public String getErpDepartmentName() {
        return CloudPersonInfoBz.getDeptName();
    }
}
