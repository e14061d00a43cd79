package com.jalrabex.widget.banner;

import android.support.v4.view.PagerAdapter;

/**
 * Page adapter of the banner pager.
 */
public abstract class BannerPagerAdapter extends PagerAdapter {
}
