/*
 * A HeadNavSpaceItemDecoration whose two arguments, the gap and the edge space, are passed through
 * unchanged.
 */
package com.solvito.tiku.util;

/**
 * The spacing of the privilege cards (see HeadNavSpaceItemDecoration).
 */
public class VipAreaSpaceItemDecorationTeQuan extends HeadNavSpaceItemDecoration {

    public VipAreaSpaceItemDecorationTeQuan(int space, int edgeSpace) {
        super(space, edgeSpace);
    }
}
