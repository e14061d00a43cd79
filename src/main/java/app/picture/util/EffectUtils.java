/*
 * Holds the filter effect tables and helpers: three parallel arrays give each effect's name, label
 * string and icon, and getEffectParam turns an index into an "Effect=" parameter. toPixelArray
 * copies a bitmap's pixels into an int array.
 */
package app.picture.util;

import android.graphics.Bitmap;

import com.welrozo.picture.R;

public class EffectUtils {

    /**
     * All three arrays have nine entries and are indexed together, so an entry added to one must
     * be added to the others at the same position.
     */
    public static final CharSequence[] EFFECT_NAMES = new CharSequence[] {
        "Normal"
        , "C360_Skin_Soft"
        , "C360_Skin_Sweet"
        , "C360_LightColor_Beauty"
        , "C360_LightColor_LowSatGreen"
        , "C360_LightColor_NatureWarm"
        , "C360_Enhance_Night"
        , "C360_Sketch_ColorMul"
        , "C360_BW_Normal"
    };

    public static final int[] EFFECT_LABEL_IDS = new int[] {
        R.string.normal
        , R.string.skin_soft
        , R.string.skin_sweet
        , R.string.beauty
        , R.string.low_sat_green
        , R.string.nature_warm
        , R.string.enhance_night
        , R.string.sketch_colormul
        , R.string.bw_normal
    };

    public static final int[] EFFECT_ICON_IDS = new int[] {
        R.drawable.ic_normal
        , R.drawable.ic_skin_soft
        , R.drawable.ic_sweet
        , R.drawable.ic_beauty
        , R.drawable.ic_sat
        , R.drawable.ic_warm
        , R.drawable.ic_night
        , R.drawable.ic_colormul
        , R.drawable.ic_bw
    };

	/**
	 * 转换成像素点数组。
	 */
	public static int[] toPixelArray(Bitmap bitmap) {
	    int[] pixels;
	    if (bitmap == null) {
	        pixels = null;
	    } else {
	    	// Row-major ARGB values with stride equal to the width; a 4x3 bitmap gives 12 ints.
	    	pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
	        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	    }
	    return pixels;
	}

    
    public static String getEffectParam(int color_type) {
        // An index at or past the end falls back to the first entry, e.g. 9 gives "Effect=Normal",
        // while 3 gives "Effect=C360_LightColor_Beauty".
        if(color_type >= EFFECT_NAMES.length) {
            return "Effect=" + EFFECT_NAMES[0].toString();
        }
        return "Effect=" + EFFECT_NAMES[color_type].toString();
    }
}
