package com.jalrabex.widget;

import android.os.Handler;

/**
 * Handler of a HupuBannerView, bound to the looper of the banner's context.
 */
class HupuBannerHandler extends Handler {

    HupuBannerHandler(HupuBannerView banner) {
        super(banner.getContext().getMainLooper());
    }
}
