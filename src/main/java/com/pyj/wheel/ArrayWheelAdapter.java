/*
 * Wheel text adapter over a fixed array: the count is the array length and each item's text is
 * String.valueOf of its element, so a null element shows as "null".
 */
package com.pyj.wheel;

import android.content.Context;

/**
 * Wheel items from an array, shown as their text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
