// Stand-in for the maker's cloud-office common SDK: a page hosted in a host tab is told when its
// tab is selected again.
package com.nd.cloudoffice.common.sdk.tabRefresh;

public interface TabObserver {
    void onSelectedChange();
}
