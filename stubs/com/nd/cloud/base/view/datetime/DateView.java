// Stand-in for the cloud base library's date view listener.
package com.nd.cloud.base.view.datetime;

public class DateView {
    public interface OnDateSelectListener {
        /** month is 0-based, as Calendar takes it. */
        void onDateSelected(int year, int month, int day);
    }
}
