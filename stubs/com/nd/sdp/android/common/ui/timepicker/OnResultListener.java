// Stand-in for the common UI time picker's result listener.
package com.nd.sdp.android.common.ui.timepicker;

import com.nd.sdp.android.common.ui.timepicker.data.TimePickerResult;

public interface OnResultListener {
    void onResult(TimePickerResult... result);
}
