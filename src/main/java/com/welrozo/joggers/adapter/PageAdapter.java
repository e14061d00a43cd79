/*
 * Shows a list of page bitmaps as square images and can draw a chosen watermark over each one.
 * setWaterIndex picks or loads the overlay bitmap, and then refreshes the list. On each bind,
 * getView has getSynthBitmap compose the page with the logo, the overlay and the distance and
 * calorie strings, and the view gets a copy of that result. The last composed bitmap stays in
 * mSynthBitmap, where getWaterBitmap returns it and clearBitmap frees it. Call setData before the
 * list is shown, and call setMapLine before setWaterIndex(1) so that index has an overlay.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrozo.joggers.R;
import com.jalrabex.utils.ImageUtil;

import image.watermark.BitmapComposer;

import java.util.List;

public class PageAdapter extends BaseAdapter {

    private Context mContext;
    private List<Bitmap> list;

    /**
     * Overlay chosen by setWaterIndex. When it is null, pages are shown as they are. For index 1
     * it is the same object as mLineWater.
     */
    private Bitmap mWaterBitmap;

    /**
     * Picks both the overlay that is loaded and the BitmapComposer call used. Values 0 to 5 are
     * handled, and any other value leaves no overlay.
     */
    private int mWaterIndex;

    private String mDis;
    private String mCal;
    private Bitmap mLogoBitmap;
    private Bitmap mLineWater;
    /**
     * Result of the most recent composition. Each bind with an overlay replaces it, so it matches
     * the last page drawn, not always the visible one.
     */
    private Bitmap mSynthBitmap;


    public PageAdapter(Context context) {
        mContext = context;
        // Decoded once and passed to every composer call.
        mLogoBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.water_hupulogo);
    }

    public void setData(List<Bitmap> list) {
        this.list = list;
    }

    public void setInfo(String distance, String hot, String timeHour, String speed, String cal, int sdk) {
        mDis = distance;
        mCal = cal;
    }


    /**
     * Example: index 2 decodes water_big_image_2. Index 0, or a value outside 1 to 5, leaves
     * mWaterBitmap null, so getView shows the plain pages.
     */
    public void setWaterIndex(int index) {
        Resources res = mContext.getResources();
        mWaterIndex = index;
        if (mWaterBitmap != null) {
            // The map-line bitmap comes from setMapLine and is reused for index 1, so it is not
            // recycled here, unlike the decoded overlays.
            if (mWaterBitmap != mLineWater) {
                mWaterBitmap.recycle();
            }
            mWaterBitmap = null;
        }
        switch (mWaterIndex) {
            case 0:
                mWaterBitmap = null;
                break;
            case 1:
                mWaterBitmap = mLineWater;
                break;
            case 2:
                mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_big_image_2);
                break;
            case 3:
                mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_big_image_4);
                break;
            case 4:
                mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_big_image_5);
                break;
            case 5:
                mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_big_image_6);
                break;
            default:
                break;
        }

        // Redraws the visible pages so they are composed again with the new overlay.
        this.notifyDataSetChanged();
    }

    public void setMapLine(Bitmap bitmap) {
        // Only stored here. It takes effect on the next setWaterIndex(1) call, which is the only
        // place that copies it into mWaterBitmap.
        mLineWater = bitmap;
    }

    @Override
    public int getCount() {
        // setData must have been called first, because the size is read directly from the list.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ImageViewHolder holder = null;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.page_item, null);
            holder = new ImageViewHolder();
            holder.imageView = (ImageView) contentView.findViewById(R.id.share_iv);
            contentView.setTag(holder);
        } else {
            holder = (ImageViewHolder) contentView.getTag();
        }

        // 设置高度
        android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView
                .getLayoutParams();
        // Copies the width setting into the height, so a fixed width gives a square image.
        layoutParams.height = layoutParams.width;

        if (mWaterBitmap == null) {
            holder.imageView.setImageBitmap(list.get(position));
        } else {
            // Fills mSynthBitmap for this page and recycles the one made for the previous bind.
            getSynthBitmap(position);

            // 生成Bitmap
            holder.imageView.setImageBitmap(mSynthBitmap.copy(mSynthBitmap.getConfig(), true));
        }

        return contentView;
    }

    /**
     * 获取Water Bitmap
     * 
     * @return Bitmap
     */
    public Bitmap getWaterBitmap() {
        // This is whichever page was composed last. It is null before any overlay bind.
        return mSynthBitmap;
    }

    /**
     * 清除 Bitmap
     */
    public void clearBitmap() {
        ImageUtil.recycle(mSynthBitmap);
    }

    // 生成Bitmap
    private void getSynthBitmap(int index) {
        Bitmap subBmp = list.get(index);

        if (mSynthBitmap != null) {
            mSynthBitmap.recycle();
            mSynthBitmap = null;
        }
        // Index 1 draws mDis as badge text with arguments 36 and 20. Indexes 3 and 4 join mDis and
        // mCal with no separator, so "5.2" and "300" give "5.2300", and differ only in 500 versus
        // 210. Index 5 offsets the overlay with 36 and 44.
        switch (mWaterIndex) {
            case 1:
                mSynthBitmap = BitmapComposer.drawBadgeText(mContext, subBmp, mLogoBitmap, mWaterBitmap, mDis, 36, 20);
                break;

            case 2:
                mSynthBitmap = BitmapComposer.composeWatermark(subBmp, mLogoBitmap, mWaterBitmap);
                break;

            case 3:
                mSynthBitmap = BitmapComposer.drawTitleOverlay(mContext, subBmp, mLogoBitmap, mWaterBitmap, mDis + ""
                        + mCal, 500, 56);
                break;

            case 4:
                mSynthBitmap = BitmapComposer.drawTitleOverlay(mContext, subBmp, mLogoBitmap, mWaterBitmap, mDis + ""
                        + mCal, 210, 56);
                break;

            case 5:
                mSynthBitmap = BitmapComposer.composeWithOffset(subBmp, mLogoBitmap, mWaterBitmap, 36, 44);
                break;

            default:
                break;
        }
    }

    private static class ImageViewHolder {
        ImageView imageView;
    }
}
