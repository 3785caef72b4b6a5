/*
 * A HeadNavSpaceItemDecoration built with the given space as its first argument and 0 as its
 * second.
 */
package com.solvito.tiku.util;

/**
 * The space between the cards of a member-area row, none at its ends (see HeadNavSpaceItemDecoration).
 */
public class VipAreaSpaceItemDecoration extends HeadNavSpaceItemDecoration {

    public VipAreaSpaceItemDecoration(int space) {
        super(space, 0);
    }
}
