package com.gensee.media;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: replay speeds. */
public enum PlaySpeed {
    SPEED_NORMAL, SPEED_125, SPEED_150, SPEED_175, SPEED_200, SPEED_250, SPEED_300, SPEED_350, SPEED_400
}
