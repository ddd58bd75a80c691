package com.nd.erp.todo.view.activity;

/**
 * 代 Fragment 打开其它组件的页面取结果：与工作日志的 ShadowActivity 相同(按 goPageUri 经宿主打开页面，
 * 请求码 requestCode，页面的结果原样交回启动者后关闭)，待办以此名启动它。
 */
public class ShadowActivity extends com.erp.android.log.ShadowActivity {
}
