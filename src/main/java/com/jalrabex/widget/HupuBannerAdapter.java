/*
 * A PagerAdapter over the banner's pageViews list, in which each page object is the view itself. A
 * page is added to the pager container when it is instantiated and removed when it is destroyed.
 */
package com.jalrabex.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the page layouts a HupuBannerView built, one per page.
 */
class HupuBannerAdapter extends PagerAdapter {
    private final HupuBannerView banner;

    HupuBannerAdapter(HupuBannerView banner) {
        this.banner = banner;
    }

    @Override
    public int getCount() {
        // The count is read from the live list. Changes to pageViews reach the pager only after
        // notifyDataSetChanged.
        return banner.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = banner.pageViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
