package com.sothree.slidinguppanel;

/**
 * Stand-in for the move description of the maker's modified SlidingUpPanel (the served library
 * has no such class): a touch action, the point under the finger and the step to move by.
 */
public class MotionEventInfo {
    public int action;
    public int ChildUnderX;
    public int ChildUnderY;
    public int dy;
}
