/*
 * Base of wheel item sources. Subclasses give the item count and build item views, and they call
 * notifyDataChangedEvent when data changes so each registered observer, such as a WheelView, can
 * redraw.
 */
package com.pyj.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a wheel: how many there are and the view of each.
 */
public abstract class AbstractWheelAdapter {
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public abstract int getItemsCount();

    public abstract View getItem(int index, View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer) {
        // Duplicates are kept, so an observer registered twice is told twice and needs two
        // unregister calls to remove.
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }
}
