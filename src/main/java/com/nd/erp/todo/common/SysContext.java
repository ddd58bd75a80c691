/*
 * Builds ERP service addresses by joining the configured server_url with a module and an action.
 */
package com.nd.erp.todo.common;

import com.nd.erp.todo.TodoContext;

/**
 * ERP 服务地址：服务配置 server_url 加上 /模块/方法。
 */
public class SysContext {
    public static String getServerUrl(String module, String action) {
        return TodoContext.getServiceProperty("server_url", "") + "/" + module + "/" + action;
    }
}
