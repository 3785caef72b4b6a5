package com.gensee.room;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: the room joined; with no room the user id is 0. */
public class RTRoom {
    private static final RTRoom instance = new RTRoom();

    public static RTRoom getIns() {
        return instance;
    }

    public long getUserId() {
        return 0;
    }
}
