// Stand-in for the common UI bottom sheet's constants.
package com.nd.sdp.android.common.ui.bottomsheet.common;

public class NdBottomSheetConstant {
    public enum Style {
        List, Grid
    }
}
