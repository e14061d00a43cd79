/*
 * Maps a GPS satellite count to one of four signal levels and serves the matching icon, either as
 * a resource id or as a bounded Drawable. All four icons are loaded into one shared soft-reference
 * cache when the class loads and reloaded on demand if evicted. Call setGps_gns before reading a
 * level, otherwise it stays LEVEL1.
 */
package com.welrozo.joggers.running.dal.model;

import android.graphics.drawable.Drawable;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.dal.cache.UrlImageViewHelper.SoftRefCache;

public class GpsStatuslevel {
	private static final String K = "gps_drawble";
	public static final int LEVEL1 = 1;
	public static final int LEVEL2 = 2;
	public static final int LEVEL3 = 3;
	public static final int LEVEL4 = 4;
	private int gps_gns;
	private int level = LEVEL1;

	private static int[] resId = new int[] { R.drawable.ic_gps_1, R.drawable.ic_gps_2, R.drawable.ic_gps_3, R.drawable.ic_gps_4 };

	private static SoftRefCache<String, Drawable> drawableSoftReferenceHashTable = new SoftRefCache<String, Drawable>();

	/**
	 * Reloads and re-bounds the icon if the soft cache dropped it; index runs 0 to 3, matching
	 * resId.
	 */
	private Drawable getDrawable(int index) {
		if (drawableSoftReferenceHashTable.get(K + index) == null) {
			Drawable drawable = HuPuApp.getInstance().getResources().getDrawable(resId[index]);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			drawableSoftReferenceHashTable.put(K + index, drawable);
		}
		return drawableSoftReferenceHashTable.get(K + index);
	}

	static {
		// Runs at class load, so HuPuApp.getInstance() must already return an instance by then.
		for (int i = 0; i < resId.length; i++) {
			Drawable drawable = HuPuApp.getInstance().getResources().getDrawable(resId[i]);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			drawableSoftReferenceHashTable.put(K + i, drawable);
		}
	}

	public void setGps_gns(int gps_gns) {
		this.gps_gns = gps_gns;
		// Zero or negative gives LEVEL1, 1 to 3 gives LEVEL2, 4 to 6 gives LEVEL3, above 6 gives
		// LEVEL4; for example, 5 satellites gives LEVEL3.
		if (gps_gns > 6) {
			level = LEVEL4;
		} else if (gps_gns > 3 && gps_gns <= 6) {
			level = LEVEL3;
		} else if (gps_gns > 0 && gps_gns <= 3) {
			level = LEVEL2;
		} else {
			level = LEVEL1;
		}

	}

	public Drawable getStatusDrawble() {
		// Level n uses icon index n minus 1, and any other level value falls through to the last
		// icon.
		return level == LEVEL1 ? getDrawable(0) : level == LEVEL2 ? getDrawable(1) : level == LEVEL3 ? getDrawable(2) : getDrawable(3);
	}

	public int getStatusRes() {
		return level == LEVEL1 ? resId[0] : level == LEVEL2 ? resId[1] : level == LEVEL3 ? resId[2] : resId[3];
	}

	public int getLevel() {
		return level;
	}

}
