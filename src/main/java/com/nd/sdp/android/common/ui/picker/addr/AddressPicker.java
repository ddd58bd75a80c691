package com.nd.sdp.android.common.ui.picker.addr;

import android.content.Context;

import com.nd.sdp.android.common.ui.picker.common.tree.TreePicker;

/**
 * The address picker: a tree picker of province, city and district over the address data that
 * ships with the app (AddressDataUtil).
 */
public final class AddressPicker {
    private AddressPicker() {
    }

    public static class Builder extends TreePicker.Builder<AddressNode> {
        public Builder(Context context) {
            super(context);
            setData(AddressDataUtil.loadAddress(context));
        }
    }
}
