// Stand-in for the maker's time picker library: hears the picked time when the user confirms.
package com.nd.sdp.android.common.ui.timepicker;

import com.nd.sdp.android.common.ui.timepicker.data.TimePickerResult;

public interface OnResultListener {
    void onResult(TimePickerResult... result);
}
