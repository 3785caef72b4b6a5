/*
 * Gives a WheelView its number of items and the text of each item by index.
 */
package com.solvito.tiku.alarm;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {

    int getItemsCount();

    /** The text of the item at index, or null when there is none. */
    String getItem(int index);
}
