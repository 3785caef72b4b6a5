package com.gensee.common;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: the kind of room (webcast, meeting, training). */
public enum ServiceType {
    ST_CASTLINE, ST_MEETING, ST_TRAINING
}
