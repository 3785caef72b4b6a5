/*
 * Gives a WheelView the consecutive whole numbers from minValue to maxValue, both included, as
 * text.
 */
package com.solvito.tiku.alarm;

/**
 * The whole numbers from minValue to maxValue as wheel items, e.g. 1 to 12 for months.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // Index 0 maps to minValue, so index 11 of 1 to 12 gives "12"; an index outside the range
        // gives null.
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }
}
