/*
 * A HeadNavSpaceItemDecoration built with the same space passed as both of its arguments.
 */
package com.solvito.tiku.util;

/**
 * The space between the cards of a row and at its ends (see HeadNavSpaceItemDecoration).
 */
public class VipAreaSpaceItemDecorationDaKa extends HeadNavSpaceItemDecoration {

    public VipAreaSpaceItemDecorationDaKa(int space) {
        super(space, space);
    }
}
