package com.gensee.routine;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: the broadcast state of a room (0 not started, 1 live, 3 paused). */
public class State {
    private final int value;

    public State(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
