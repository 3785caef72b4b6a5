/*
 * Adds nothing to VipAreaSpaceItemZiliao; it passes both spacing values on unchanged, horizontal
 * first.
 */
package com.solvito.tiku.util;

/**
 * The spacing of the answer grid (see VipAreaSpaceItemZiliao).
 */
public class SpaceItemDecorationMemberNew extends VipAreaSpaceItemZiliao {

    public SpaceItemDecorationMemberNew(int horizontalSpace, int verticalSpace) {
        super(horizontalSpace, verticalSpace);
    }
}
