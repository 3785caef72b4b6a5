/*
 * Spaces list cards with one value by passing the same space twice to HeadNavSpaceItemDecoration's
 * constructor.
 */
package com.solvito.tiku.util;

/**
 * The space between the cards of a list and before the first and after the last (see HeadNavSpaceItemDecoration).
 */
public class SpaceItemDecoration extends HeadNavSpaceItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space, space);
    }
}
