package com.bokecc.sdk.mobile.play;

/** Stand-in for the CC video SDK: told which play mode a video will use. */
public interface OnPlayModeListener {
    void onPlayMode(MediaMode mediaMode);
}
