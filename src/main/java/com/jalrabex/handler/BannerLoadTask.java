/*
 * Resizes and reveals a ConvenientBanner in an AsyncTask whose background step does no work and
 * returns null, so all of its effect happens in onPostExecute on the main thread. updateBanner
 * sets the banner height from the stored width and a fixed aspect ratio, then shows the banner and
 * the optional ImageView. It turns looping and page indicators on only when there is more than one
 * URL.
 */
package com.jalrabex.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.List;

public class BannerLoadTask extends AsyncTask<Void, Void, Void> {

    Context context;
    ConvenientBanner banner;
    ImageView imageView;
    int width;
    int[] ratio = new int[2];
    List<String> imageUrls;
    String firstUrl;

    public BannerLoadTask(Context context, List<String> imageUrls, int width,
                          ConvenientBanner banner, ImageView imageView) {
        super();
        this.imageUrls = imageUrls;
        // Reads the first URL at construction, so an empty list throws IndexOutOfBoundsException
        // here.
        this.firstUrl = imageUrls.get(0);
        this.banner = banner;
        this.context = context;
        this.width = width;
        this.imageView = imageView;
    }

    protected Void loadInBackground(Void... params) {
        return null;

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return loadInBackground(arg0);
    }

    protected void updateBanner(Void loadInBackground) {

        // The cast requires the banner's parent to be a RelativeLayout; any other layout params
        // type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner
                .getLayoutParams();
        int height = 0;
        // Without a context the height is left as it was, but the banner is still shown and
        // configured below.
        if (this.context != null) {
            // width:height ratio of the banner
            if (this.imageView != null) {
                ratio[0] = 25;
                ratio[1] = 4;
            } else {
                ratio[0] = 50;
                ratio[1] = 21;
            }
            // Divides before multiplying, in float: width 1000 with an ImageView gives 1000/25*4 =
            // 160, and without one gives 1000/50*21 = 420.
            height = Math.round((float) this.width / ratio[0]
                    * ratio[1]);
            layoutParams.height = height;
            banner.setLayoutParams(layoutParams);
        }
        banner.setVisibility(View.VISIBLE);
        if (this.imageView != null) {
            this.imageView.setVisibility(View.VISIBLE);
        }
        // With a single URL there is nothing to page through, so looping and the indicators are
        // off.
        if (this.imageUrls.size() <= 1) {
            banner.setCanLoop(false);
            banner.setPointViewVisible(false);
        } else {
            banner.setCanLoop(true);
            banner.setPointViewVisible(true);
        }

        super.onPostExecute(loadInBackground);
    }

    @Override
    protected void onPostExecute(Void loadInBackground) {
        updateBanner(loadInBackground);
    }
}
