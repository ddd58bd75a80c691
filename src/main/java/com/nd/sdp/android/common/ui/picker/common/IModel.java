package com.nd.sdp.android.common.ui.picker.common;

/**
 * An entry a picker lists: its text is what a row and a tab show and what a pick hands back.
 */
public interface IModel {
    String getText();
}
