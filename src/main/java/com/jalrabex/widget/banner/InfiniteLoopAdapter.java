/*
 * Wraps another banner adapter so a pager can scroll forward without end. It reports
 * Integer.MAX_VALUE pages and passes each position, reduced modulo the real page count, to the
 * wrapped adapter for creating and destroying views.
 */
package com.jalrabex.widget.banner;

import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats the pages of another adapter without end: position p shows page p % realCount.
 */
public class InfiniteLoopAdapter extends BannerPagerAdapter {
    private final BannerPagerAdapter adapter;

    public InfiniteLoopAdapter(BannerPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        // With no real pages the count is 0, so the pager never asks for a position and the modulo
        // below never divides by zero.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 real pages, position 7 maps to page 1.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }
}
