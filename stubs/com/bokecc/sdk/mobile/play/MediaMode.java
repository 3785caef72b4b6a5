package com.bokecc.sdk.mobile.play;

/** Stand-in for the CC video SDK: whether a video plays with its picture or as sound only. */
public enum MediaMode {
    VIDEO, AUDIO, VIDEOAUDIO
}
