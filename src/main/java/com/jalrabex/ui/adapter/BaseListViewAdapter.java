/*
 * setData swaps the list reference and refreshes. getCount treats a null list as empty, but
 * getItem reads the list directly, so it needs a non-null list and an in-range position. Item ids
 * are the positions themselves.
 */
package com.jalrabex.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list of items.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter implements ListAdapter<T> {

    protected List<T> datas;

    @Override
    public void setData(List<T> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
