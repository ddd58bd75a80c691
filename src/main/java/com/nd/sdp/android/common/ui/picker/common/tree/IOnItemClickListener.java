/*
 * A one-method callback that receives a single item of type T.
 */
package com.nd.sdp.android.common.ui.picker.common.tree;

public interface IOnItemClickListener<T> {
    void onClick(T item);
}
