package com.sothree.slidinguppanel;

/**
 * Stand-in for the maker's modified SlidingUpPanel (see SlidingUpPanelLayout): a move handed to
 * processMoveListener: the touch action, the point under the finger and the step to move by.
 */
public class MotionEventInfo {
    public int action;
    public int ChildUnderX;
    public int ChildUnderY;
    public int dy;
}
