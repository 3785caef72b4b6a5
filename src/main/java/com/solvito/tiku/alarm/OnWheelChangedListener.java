/*
 * A WheelView calls this with the old and new index each time its current item changes.
 */
package com.solvito.tiku.alarm;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
