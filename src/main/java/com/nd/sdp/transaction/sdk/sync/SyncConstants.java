/*
 * Holds shared string constants: EventBus event names, REST path fragments, server result codes,
 * dictionary keys and table names. It also holds one mutable sync interval. In this document, only
 * EVENT_SYNC_FINISH_OFFLINE is used, posted by OfflineService when its queue is done.
 */
package com.nd.sdp.transaction.sdk.sync;

/**
 * 同步公用变量
 *
 */
public class SyncConstants {

    /**
     * The private constructor keeps this holder from being instantiated.
     */
    private SyncConstants() {
    }

    //----------公共变量----
    // 事件
    public static final String EVENT_RESET = "EVENT_RESET";
    //数据库变更
    public static final String EVENT_DATABASE_DATA_CHANGED = "EVENT_DATABASE_DATA_CHANGED";
    public static final String EVENT_START_TASK = "EVENT_START_TASK";
    /**
     * Event names are matched as strings, so a value must stay identical on the posting and
     * listening sides, spelling included.
     */
    public static final String EVENT_CANCLE_TASK = "EVENT_CANCLE_TASK";
    // sync的时候更新数据 fragment切换
    public static final String EVENT_SYNC_FINISH = "event_sync_finish";
    // 同步完成之后的本地任务提交
    public static final String EVENT_SYNC_FINISH_OFFLINE = "event_sync_finish_offline";

    public static final String EVENT_SYNC_FINISH_SINGLE = "event_sync_finish_single";

    public static final String EVENT_SYNC_PERMISSION = "EVENT_SYNC_PERMISSION";

    //--------请求接口, 版本号---------
    public static final String VERSION = "/v0.1";

    public static final String API_GET_MODULE_VERSION = "/version/";
    public static final String API_GET_MODULE_SYNC_CONTENT = "/content/sync/";
    public static final String API_PUT_CONTENT_BATCH = "/content/batch/";
    public static final String API_PUT_TAG_BATCH = "/tag/batch";

    //error code
    public static final String SYNC_CODE_OUT_OF_DATA = "CONTACTS/OUT_OF_DATE"; //数据超时
    public static final String SYNC_CODE_CONFIG = "CONTACTS/DATA_CONFLICT"; //服务端有冲突记录
    public static final String SYNC_CODE_SECRET_KEY_NOT_EXIST = "CONTACTS/SECRET_KEY_NOT_EXIST"; //密钥不存在
    public static final String SYNC_CODE_SUCCESS = "OK";
    public static final String SYNC_CODE_SECRET_KEY_IS_REPEAT = "CONTACTS/SECRET_KEY_IS_REPEAT";//密钥重复

    //------------AES加密 私钥--------------
    // 私钥
    public static final String SECURITY_KEY = "YOUR_SECURITY_KEY";
    public static final String SECURITY_PASS = "YOUR_SECURITY_PASS";

    public static final String WORD_DE = "D_";
    public static final String WORD_EN = "E_";

    //同步请求时间间隔:30分钟
    private static long TERM_MINUTE = 30 * 60;

    /**
     * The value is in seconds: 30 * 60 is 1800, the 30 minutes the note above gives.
     */
    public static long getTermMinute() {
        return TERM_MINUTE;
    }

    /**
     * Static, so it changes the interval for the whole process; there is no range check, and zero
     * or a negative value passes through.
     */
    public static void setTermMinute(long termMinute) {
        TERM_MINUTE = termMinute;
    }

    //  密码提示语的key
    public static final String DICTIONARY_KEY_PASSWORD_TIP = "DICTIONARY_KEY_PASSWORD_TIP";

    /**
     * Its value differs from its constant name, so lookups must use this value rather than the
     * name.
     */
    public static final String DICTIONARY_KEY_PASSWORD_EXCEPTION = "sync_excpetion";

    //   加密后密钥
    public static final String DICTIONARY_KEY_SECURITY_KEY = "DICTIONARY_KEY_SECURITY_KEY";
    //已加密的密码库的key。
    public static final String DICTIONARY_KEY_SECURITY_PASSWORD = "DICTIONARY_KEY_SECURITY_PASSWORD";

    public static final String DICTIONARY_KEY_IS_SCRIPT_INIT = "DICTIONARY_KEY_IS_SCRIPT_INIT";

    //  存库的表名
    public static final String TABLE_TAG_COMMOM = "t_tag_common";
    public static final String TABLE_TAG_CONTACT_EVENT = "t_tag_contact_event";
    public static final String TABLE_TAG_CUSTOM = "t_tag_custom";
}
