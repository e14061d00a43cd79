/*
 * Holds the focus row's ConvenientBanner. The banner starts auto-turning every 5000 ms as soon as
 * the holder is created. A scroll listener sends a banner impression event, keyed by the current
 * item index, each time scrolling reaches a page index other than the last one reported, and only
 * while the banner is visible.
 */
package com.welrozo.joggers.bbs.ui.adpter;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welrozo.joggers.R;
import com.welrozo.statistics.HuPuMountInterface;
import com.jalrabex.common.AppLog;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;

import java.util.HashMap;

public class FocusViewHolder extends BaseRecyclerViewAdapter.ViewHolder{

    public ConvenientBanner bv_banner;
    /**
     * The last page index reported. It starts at -1 so that the first scroll always sends an
     * event.
     */
    int page = -1;

    public FocusViewHolder(View itemView) {
        super(itemView);
        bv_banner = (ConvenientBanner) itemView.findViewById(R.id.bv_banner);
        bv_banner.startTurning(5000);

        bv_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // onPageScrolled fires many times during one swipe. Comparing against page limits
                // the event to once per change of index.
                if (page != i) {
                    page = i;
                    // Skips the event while the banner is not showing on screen.
                    if (bv_banner.isShown()) {
                        AppLog.d("zwb", "PBYD banner is Show");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("show", "banner" + bv_banner.getCurrentItem());
                        HuPuMountInterface.onEvent(bv_banner.getContext(), "PBYDbanner", map);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
}
