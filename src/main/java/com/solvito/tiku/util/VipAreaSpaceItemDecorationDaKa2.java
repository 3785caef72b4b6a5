/*
 * A HeadNavSpaceItemDecoration built with the same space passed as both of its arguments.
 */
package com.solvito.tiku.util;

/**
 * The space between the rows of a list and at its ends (see HeadNavSpaceItemDecoration).
 */
public class VipAreaSpaceItemDecorationDaKa2 extends HeadNavSpaceItemDecoration {

    public VipAreaSpaceItemDecorationDaKa2(int space) {
        super(space, space);
    }
}
