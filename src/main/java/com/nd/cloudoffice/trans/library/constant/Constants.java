/*
 * Shared string constants for the transaction component: its component id, configuration property
 * keys, the remote upload folder segment, event names and a spot-check key.
 */
package com.nd.cloudoffice.trans.library.constant;

/**
 * 常量字段
 */

public class Constants {
    /** 模块ID */
    public final static String TRANSACTION_COMPONENT_ID = "com.nd.sdp.component.transaction-flow";
    /**
     * Same value as TRANSACTION_COMPONENT_ID; FileTransmitManager passes it as the component id
     * when reading the CS service name.
     */
    public static final String INTERVIEW_COM_ID = TRANSACTION_COMPONENT_ID;
    /** 远端文件路径 */
    public static final String REMOTE_FOLDER_NAME = "/transaction/";
    /** cs 服务名称 */
    public final static String CS_SERVICE_NAME_DEFAULT = "transaction_process";
    /**
     * Property key read under the component id, with CS_SERVICE_NAME_DEFAULT passed as the default
     * value.
     */
    public final static String CS_SERVICE_NAME_KEY = "Transaction_Cs_Service_Name";

    public final static String PROPERTY_KEY_HTTP = "Transaction_Host_Url";
    public final static String PROPERTY_SOP_KEY_HTTP = "Transaction_SOP_Host_Url";

    /** 事件 */
    public static final String EVENT_TASK_TRACE_TO_LOAD_DATA = "event_task_trace_to_load_data";
    public static final String EVENT_TASK_REFRESH_DATABASE = "event_task_refresh_database";
    /**
     * 通知数据库添加数据成功事件
     */
    public static final String EVENT_DATABASE_DATA_CHANGED = "EVENT_DATABASE_DATA_CHANGED";
    /**
     * 通知刷新列表数据事件
     */
    public static final String EVENT_REFRESH_LIST = "event_refresh_list" ;

    public final static String EVENT_TASK_ACCEPTANCE_COMPLETE = "event_task_acceptance_complete";

    /** spot check */
    public static final String KEY_SPOT_CHECK_TASK_LIST = "spot_check_task_list";
}
