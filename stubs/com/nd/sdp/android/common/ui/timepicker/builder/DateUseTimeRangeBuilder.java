// Stand-in for the maker's time picker library: the builder of a date-and-time picker
// (Builder.withDateAndTime()).
package com.nd.sdp.android.common.ui.timepicker.builder;

public class DateUseTimeRangeBuilder extends Builder {
    protected DateUseTimeRangeBuilder() {
    }
}
