// Stand-in for the maker's audio player widget library: the player's state callbacks.
package com.nd.android.common.widget.player;

public interface PlayerCallBack {
    void onPlayerStart();

    void onPlayerStop();

    void onPlayerPause();

    void onPlayerCompletion();

    void onPlayModeChange();
}
