package com.jalrabex.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Turns the banner's pages: 0 moves to the next page, 2 to the previous one, 1 only waits; each
 * message queues the next automatic turn.
 */
class BannerHandler extends Handler {
    static final int AUTO_PLAY_INTERVAL = 5000;
    private final WeakReference<BannerView> banner;

    BannerHandler(BannerView banner) {
        this.banner = new WeakReference<BannerView>(banner);
    }

    @Override
    public void handleMessage(Message msg) {
        BannerView view = banner.get();
        if (view == null || view.pager.getAdapter() == null) {
            return;
        }
        int current = view.pager.getCurrentItem();
        if (msg.what == 0) {
            view.pager.setCurrentItem(current + 1, true);
        } else if (msg.what == 2) {
            view.pager.setCurrentItem(current - 1, true);
        }
        removeMessages(0);
        sendEmptyMessageDelayed(0, AUTO_PLAY_INTERVAL);
    }
}
