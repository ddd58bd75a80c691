package com.nd.sdp.android.common.ui.picker.common;

import java.util.List;

/**
 * Hears the picker's OK: the texts of the picked entries, one per tab in tab order, and the
 * entries themselves.
 */
public interface IOnPickListener<D> {
    void onPickResult(List<String> simpleResult, List<D> fullResult);
}
