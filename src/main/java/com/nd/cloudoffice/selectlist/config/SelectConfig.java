/*
 * Holds constants and lookups for the select list: message codes 11 to 14 for the outcomes of
 * loading opportunity data, the on-device path and name of the CRM search database, two endpoint
 * URLs built by appending a fixed API path to the base returned by CloudConfigManager, and a
 * mapping from a numeric record type to a localized display name.
 */
package com.nd.cloudoffice.selectlist.config;

import android.content.Context;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.library.config.environmentConfig.CloudConfigManager;

/**
 * Select配置
 */
public class SelectConfig {
    public static final int SELECT_OPPORTUNITY_REFRESH_SUCCESS = 11;
    public static final int SELECT_OPPORTUNITY_LOAD_MORE_SUCCESS = 12;
    public static final int SELECT_OPPORTUNITY_GET_DATA_ERROR = 13;
    public static final int SELECT_OPPORTUNITY_GET_DATA_FAILED = 14;

    /**
     * Plain static fields, not final, so any code can reassign the path or name at runtime.
     */
    public static String CRM_SEARCH_DATABASE_PATH = "/Android/data/com.nd.cloudoffice.crmsearch/database";
    public static String CRM_SEARCH_DATABASE_NAME = "CRMSEARCHDB";

    public static String getSelectUrl() {
        return CloudConfigManager.getInstance().getJWork() + "com/api/getSelectCommon";
    }

    public static String getLogUrl() {
        return CloudConfigManager.getInstance().getJWork() + "com/api/getCrmCommonLogs";
    }

    /**
     * Types 1 to 4 pick the customer, contact, business or contract name string; any other value,
     * such as 0 or 5, keeps the customer name set before the checks.
     */
    public static String getSelectName(Context context, int type) {
        String selectName = context.getString(R.string.crm_list_cus_name);
        if (type == 1) {
            selectName = context.getString(R.string.crm_list_cus_name);
        } else if (type == 2) {
            selectName = context.getString(R.string.crm_list_contact_name);
        } else if (type == 3) {
            selectName = context.getString(R.string.crm_list_business_name);
        } else if (type == 4) {
            selectName = context.getString(R.string.crm_list_contract_name);
        }
        return selectName;
    }

}
