// Stand-in for the Android-PickerView library's array adapter: the items of a wheel, at most the given number of them.
package com.bigkoo.pickerview.adapter;

import java.util.ArrayList;

public class ArrayWheelAdapter<T> {

    private final ArrayList<T> items;
    private final int length;

    public ArrayWheelAdapter(ArrayList<T> items) {
        this(items, Integer.MAX_VALUE);
    }

    public ArrayWheelAdapter(ArrayList<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    public int getItemsCount() {
        return items == null ? 0 : Math.min(items.size(), length);
    }

    public Object getItem(int index) {
        return items.get(index);
    }
}
