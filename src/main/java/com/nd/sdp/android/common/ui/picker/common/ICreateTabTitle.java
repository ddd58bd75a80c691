package com.nd.sdp.android.common.ui.picker.common;

import java.util.List;

/**
 * Lets the caller name a tab: the tab's index, the entry picked in it (null when none) and the
 * entries it lists. An empty answer leaves the picker's own title.
 */
public interface ICreateTabTitle {
    String onCreateTabTitle(int tabIndex, IModel tabData, List tabDataList);
}
