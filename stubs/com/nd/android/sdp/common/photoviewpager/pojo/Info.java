// Stand-in for the maker's photo/video pager: one item to show.
package com.nd.android.sdp.common.photoviewpager.pojo;

import java.io.Serializable;

public interface Info extends Serializable {
    /** The address of the item in full. */
    String getUrl();
}
