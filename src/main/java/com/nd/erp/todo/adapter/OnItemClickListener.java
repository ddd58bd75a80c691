/*
 * Both filter adapters call this with the code of the tapped row.
 */
package com.nd.erp.todo.adapter;

/**
 * 弹出筛选列表的选中回调，参数为选中项的编码
 */
public interface OnItemClickListener {
    void onItemClick(String code);
}
