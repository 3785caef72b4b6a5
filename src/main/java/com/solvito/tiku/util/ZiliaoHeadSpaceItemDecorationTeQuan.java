package com.solvito.tiku.util;

/**
 * The spacing of the material tabs (see HeadNavSpaceItemDecoration).
 */
public class ZiliaoHeadSpaceItemDecorationTeQuan extends HeadNavSpaceItemDecoration {

    public ZiliaoHeadSpaceItemDecorationTeQuan(int space, int edgeSpace) {
        super(space, edgeSpace);
    }
}
