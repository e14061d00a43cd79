// Stand-in for the picker library's list adapter of a wheel (library not served by any registry).
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class a_2<T> {
    private final List<T> items;

    public a_2(List<T> items) {
        this.items = items;
    }

    public a_2(List<T> items, int maxLength) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : "";
    }
}
