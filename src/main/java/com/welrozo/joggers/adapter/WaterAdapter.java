/*
 * Pages through photos in a ViewPager and, once a watermark style is chosen, shows each photo
 * composed with a logo and that style's overlay by BitmapComposer. setData must come before the
 * pager asks for pages, since getCount reads the bitmap list. mPosi and iv track one page: the
 * last one created, then the shown one once setPrimaryItem runs. setWaterIndex decodes the style's
 * overlay and recomposes that tracked page in place, so a page must already exist. getWaterBitmap
 * returns the composed bitmap of the shown page.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrozo.joggers.R;
import image.watermark.BitmapComposer;

import java.util.List;

public class WaterAdapter extends PagerAdapter {
	private Context mContext;
	private List<Bitmap> mBitmaps;
	private List<String> mPaths;
	private Bitmap mLogoBitmap;
	private Bitmap mWaterBitmap;
	/**
	 * Decoded only by style 4, whose footer composition needs a second, smaller overlay.
	 */
	private Bitmap mSWaterBitmap;
	/**
	 * Chooses the composition in getSynthBitmap; it is meaningful only for values 0 to 5.
	 */
	private int mWaterIndex;
	private Bitmap mSynthBitmap;
	private ImageView iv;
	private int mPosi;

	public WaterAdapter(Context context) {
		mContext = context.getApplicationContext();
		// Decoded once and passed to every style's composition.
		mLogoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.water_hupulogo);
	}

	public void change(List<String> paths) {
		mPaths = paths;
	}

	public void setData(List<Bitmap> bitmaps) {
		mBitmaps = bitmaps;
	}

	public void setWaterIndex(int index) {
		Resources res = mContext.getResources();
		mWaterIndex = index;
		// Style 5 decodes the same overlay as style 1 and is composed the same way; any other
		// index keeps the previous overlay.
		switch (index) {
		case 0:
			mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_big_image_2);
			break;
		case 1:
			mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_big_image_4);

			break;
		case 2:
			mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_big_image_5);

			break;
		case 3:
			mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_big_image_6);

			break;
		case 4:
			mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.wea_first_1);
			mSWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_small_image);
			break;
		case 5:

			mWaterBitmap = BitmapFactory.decodeResource(res, R.drawable.water_big_image_4);
			break;
		default:
			break;
		}
		// Recomposes only the tracked page, and needs iv to be set, so at least one page must have
		// been instantiated.
		getSynthBitmap(mPosi);
		iv.setImageBitmap(mSynthBitmap);

	}


	/**
	 * Swaps a source photo without recomposing or notifying the pager, so the change shows when
	 * that page is next instantiated.
	 */
	public void modify(Bitmap bp, int index) {
		mBitmaps.set(index, bp);
	}

	@Override
	public int getCount() {
		return mBitmaps.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (View) arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The pager also creates neighbouring pages, so mPosi and iv point at the last page
		// created until setPrimaryItem sets them to the visible one.
		mPosi = position;
		iv = new ImageView(mContext);

		// With no style chosen yet, the raw photo is shown and doubles as the bitmap
		// getWaterBitmap returns.
		if (mWaterBitmap == null) {
			mSynthBitmap = mBitmaps.get(position);
			iv.setImageBitmap(mBitmaps.get(position));
		} else {
			getSynthBitmap(position);
			try {
				iv.setImageBitmap(mSynthBitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		((ViewPager) container).addView(iv, 0);
		return iv;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			mPosi = position;
			iv = (ImageView) object;
			// Reads back the bitmap the shown page actually displays, which the cast expects to be
			// a BitmapDrawable.
			mSynthBitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		}
	}

	public Bitmap getWaterBitmap() {
		return mSynthBitmap;
	}

	private void getSynthBitmap(int position) {
		Bitmap bitmap = mBitmaps.get(position);
		switch (mWaterIndex) {
		case 0:
			mSynthBitmap = BitmapComposer.composeWatermark(bitmap, mLogoBitmap, mWaterBitmap);
			break;
		case 1:
		// Styles 1 and 5 share this call and style 2 uses the same call with a different first
		// number.
		case 5:
			mSynthBitmap = BitmapComposer.drawTitleOverlay(mContext, bitmap, mLogoBitmap, mWaterBitmap, "", 500, 56);
			break;
		case 2:
			mSynthBitmap = BitmapComposer.drawTitleOverlay(mContext, bitmap, mLogoBitmap, mWaterBitmap, "", 210, 56);
			break;
		case 3:
			mSynthBitmap = BitmapComposer.composeWithOffset(bitmap, mLogoBitmap, mWaterBitmap, 36, 44);
			break;
		case 4:
			mSynthBitmap = BitmapComposer.drawFooterText(mContext, bitmap, mLogoBitmap, mWaterBitmap, mSWaterBitmap, "", "", "");
			break;
		default:
			break;
		}
		// BitmapComposer draws the next page onto the bitmap it returned here, so each page keeps a copy
		mSynthBitmap = mSynthBitmap.copy(mSynthBitmap.getConfig(), true);

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed; its composed bitmap is left to garbage collection.
		container.removeView((View) object);
	}

}
