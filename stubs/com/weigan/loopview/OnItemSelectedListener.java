package com.weigan.loopview;

/** Stand-in for weigan's LoopView: told the index of the item that settles in the middle. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
