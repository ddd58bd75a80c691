// Stand-in for the progress widget library's states.
package com.nd.sdp.android.progress;

public enum NDProgressState {
    NORMAL, WAIT, LOADING, COMPLETE, FAIL
}
