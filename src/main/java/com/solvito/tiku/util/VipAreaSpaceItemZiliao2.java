/*
 * A VipAreaSpaceItemZiliao with the same horizontal and vertical spaces, passed through unchanged,
 * so both share a single offset rule.
 */
package com.solvito.tiku.util;

/**
 * The spacing of the material grid of the second material screen (see VipAreaSpaceItemZiliao).
 */
public class VipAreaSpaceItemZiliao2 extends VipAreaSpaceItemZiliao {

    public VipAreaSpaceItemZiliao2(int horizontalSpace, int verticalSpace) {
        super(horizontalSpace, verticalSpace);
    }
}
