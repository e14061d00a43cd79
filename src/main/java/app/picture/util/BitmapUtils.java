/*
 * Builds watermarked images. overlayBitmap centres one bitmap over another in a cached RGB_565
 * result. createTextBitmap draws a string in white onto a transparent ARGB_8888 bitmap, sized by
 * measureTextWidth and getTextHeight, with the text size scaled by getScaledPixels. The overlay
 * cache is a static map shared by all callers, so a same-size call redraws the bitmap an earlier
 * call returned.
 */
package app.picture.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welrozo.picture.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

    // cache of the reusable overlay result bitmap
    private static Map<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();



    /**
     * 水印处理
     *
     * @param bgBit 背景图
     * @param waterBit 水印图
     */
    public static Bitmap overlayBitmap(Bitmap bgBit, Bitmap waterBit) {

    	// A single result bitmap under key 0 is reused across calls. While the soft reference
    	// holds it and its size matches the background, every call draws into and returns that same instance.
    	Bitmap retBit = null;
    	// Before the first call the map has no entry; after that the entry's referent may still
    	// have been cleared.
    	if(bitmapCache.get(0) == null){
			retBit = null;
		}else{
			retBit = bitmapCache.get(0).get();
		}
    	// Centred offsets: a 1080x1920 background with a 200x100 watermark gives left 440 and top
    	// 910; a watermark larger than the background gives negative offsets and is clipped.
    	int left = (bgBit.getWidth() - waterBit.getWidth()) / 2;
    	int top = (bgBit.getHeight() - waterBit.getHeight()) / 2;
    	
    	// A new result is allocated when the cached one is cleared, recycled or a different size,
    	// and it replaces the cache entry.
    	if (retBit == null || retBit.isRecycled()
    			|| retBit.getWidth() != bgBit.getWidth() || retBit.getHeight() != bgBit.getHeight()) {

    		// RGB_565 has no alpha channel, so the result is fully opaque.
    		retBit = Bitmap.createBitmap(bgBit.getWidth(), bgBit.getHeight(), Bitmap.Config.RGB_565);
    		
    		Canvas cv = new Canvas(retBit);
            cv.drawBitmap(bgBit, 0, 0, new Paint());
            cv.drawBitmap(waterBit, left, top, new Paint());
            
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            
            SoftReference<Bitmap> softRetBit = new SoftReference<Bitmap>(retBit);
    		bitmapCache.put(0, softRetBit);
    		
		}else{
			// Same-size reuse: the background is drawn over the previous result before the
			// watermark, so a bitmap returned earlier changes too.
			Canvas cv = new Canvas(retBit);
			cv.drawBitmap(bgBit, 0, 0, new Paint());
            cv.drawBitmap(waterBit, left, top, new Paint());
            
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
		}

        return retBit;
    }
    
    /**
     * create text waterMask getBitmap
     */
    public static Bitmap createTextBitmap(Context context, String cityName, int padding, Typeface typeface) {
        // Null or empty text yields null rather than a bitmap, so callers must handle null.
        if (cityName == null || "".equals(cityName)) {
            return null;
        }

        Paint textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.white));

        if (typeface != null) {
            textPaint.setTypeface(typeface);
        } else {
            textPaint.setTypeface(Typeface.create(cityName, Typeface.BOLD));
        }
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        // 35 is scaled by screen height, e.g. 52 px on a 1920-pixel-high display.
        textPaint.setTextSize(getScaledPixels(context,35));

        float sizeofCity = measureTextWidth(textPaint, cityName);
        int sizeofDate = (int) Math.ceil(getTextHeight(textPaint));

        // Padding 10 and a measured width of 200.4 give 20 + 201 = 221 pixels.
        int bitmapWidth = (padding * 2) + (int) Math.ceil(sizeofCity);
        int bitmapHeight = (padding * 2) + sizeofDate;

        final Bitmap waterMaskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(waterMaskBitmap);

        // The y argument is the text baseline; padding 10 and height 70 give baseline 10 + 35 =
        // 45.
        canvas.drawText(cityName, padding, padding + bitmapHeight / 2, textPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return waterMaskBitmap;
    }

    /*
     * 根据屏幕缩放大小
     */
    public static int getScaledPixels(Context context, final int pixels) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // 35 * 1920 / 1280 = 52.5, truncated to 52; heightPixels follows the current orientation.
        return (int) (pixels * ((float)metrics.heightPixels) / 1280);
    }
    

    /**
     * @param paint
     *            要测量字符串宽度的画笔
     * @param str
     *            要测量的字符串
     * @return 字符串的宽度（以像素为单位）
     */
    public static float measureTextWidth(Paint paint, String str) {
        return paint.measureText(str);
    }

    public static float getTextHeight(Paint p) {

        Paint.FontMetrics fm = p.getFontMetrics();
        // Ascent is negative and descent positive, so ascent -40 and descent 10 give a line height
        // of 50.
        return fm.descent - fm.ascent;
    }
}
