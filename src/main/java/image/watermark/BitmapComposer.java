/*
 * Overlays a logo at (20, 20), a badge and sometimes text onto an RGB_565 copy of a source bitmap,
 * drawing the source first so later layers land on top. composeWatermark, drawTitleOverlay and
 * drawBadgeText each own one slot (0, 1, 2) in a shared static map of soft references, and redraw
 * into the cached bitmap while it is alive and matches the source size. drawFooterText and
 * composeWithOffset allocate a new bitmap on every call. Text sizes go through toScreenPixels, and
 * measureTextWidth and getLineHeight place text beside or below other layers.
 */
package image.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.youdao.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 为Bitmap添加水印操作
 */
public class BitmapComposer {
	// 缓存已生成的Bitmap，缓存中的Bitmap会被重新绘制后复用
	private static Map<Integer, SoftReference<Bitmap>> cacheRefs = new HashMap<Integer, SoftReference<Bitmap>>();
	
	/** A cached bitmap is drawn on again only while it is alive and as large as the source. */
	private static boolean reusableFor(Bitmap bm, Bitmap src) {
		// Null is tested first so a missing or cleared entry is rejected before any call on it;
		// the size must match exactly because callers draw src at (0, 0) and place the badge from
		// src's dimensions, so a bitmap of another size would crop the output or keep old pixels
		// at its edges.
		return bm!=null && !bm.isRecycled() && bm.getWidth()==src.getWidth() && bm.getHeight()==src.getHeight();
	}

	/**
	 * Uses cache slot 0. Every call with a source of the same size redraws onto the same bitmap, so
	 * a bitmap returned earlier is overwritten by the next call.
	 */
	public static Bitmap composeWatermark(Bitmap src, Bitmap logo, Bitmap badge) {
		Bitmap bm=null;
		int cacheKey = 0;
		// The map gives null for a slot never filled, and the SoftReference gives null once the
		// collector has cleared it; both cases lead to a fresh allocation.
		bm = cacheRefs.get(cacheKey)==null?null:cacheRefs.get(cacheKey).get();
        if (!reusableFor(bm, src)) {
        	bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(src, 0, 0, new Paint());
            canvas.drawBitmap(logo, 20, 20, new Paint());
            // Places the badge 44 px from the right edge and 46 px from the bottom: a 1080x1920
            // source with a 200x100 badge puts it at (836, 1774).
            canvas.drawBitmap(badge, src.getWidth() - badge.getWidth() - 44, 
            		src.getHeight() - badge.getHeight() - 46, new Paint());
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
    		// A soft reference lets the collector reclaim the bitmap under memory pressure, after
    		// which the next call allocates and caches a new one.
    		SoftReference<Bitmap> sr = new SoftReference<Bitmap>(bm);
    	    cacheRefs.put(cacheKey, sr);
        } else {
            // A reused bitmap has the same size as this src.
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(src, 0, 0, new Paint());
            canvas.drawBitmap(logo, 20, 20, new Paint());
            canvas.drawBitmap(badge, src.getWidth() - badge.getWidth() - 44, 
            		src.getHeight() - badge.getHeight() - 46, new Paint());
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
		return bm;
	}
	
	/**
	 * Cache slot 1. The badge is centered horizontally with its top at marginTop, and the text is
	 * centered with its baseline at marginTop + marginLeft + badge height, so marginLeft acts as a
	 * vertical gap: marginTop 100, marginLeft 60 and a 200 px badge give a baseline at 360. A
	 * later call with a same-size source overwrites the returned bitmap.
	 */
	public static Bitmap drawTitleOverlay(Context context, Bitmap src, Bitmap logo, Bitmap badge, String text, int marginTop, int marginLeft) {
		Bitmap bm=null;
		int cacheKey = 1;
		bm = cacheRefs.get(cacheKey)==null?null:cacheRefs.get(cacheKey).get();
        if (!reusableFor(bm, src)) {
        	bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(src, 0, 0, new Paint());
            canvas.drawBitmap(logo, 20, 20, new Paint());
            canvas.drawBitmap(badge, (src.getWidth() - badge.getWidth())/2,
            		marginTop, new Paint());

            Paint tpaint = new Paint();
            tpaint.setColor(context.getResources().getColor(R.color.white));
            // Typeface.create reads its first argument as a font family name, and here that is the
            // text being drawn; with no family of that name the default family is used in bold.
            tpaint.setTypeface(Typeface.create(text, Typeface.BOLD));
            tpaint.setAntiAlias(true);
            tpaint.setFilterBitmap(true);
            // Scales 35 by display height: 35 * 1920 / 1280 = 52.5, truncated to 52 px.
            tpaint.setTextSize(BitmapComposer.toScreenPixels(context, 35));
            // Measured after size and typeface are set, since the width depends on both; then
            // (1080 - 300) / 2 = 390 centers a 300 px line.
            float textLen = BitmapComposer.measureTextWidth(tpaint, text);
            canvas.drawText(text, (src.getWidth() - textLen)/2,
            		marginTop + marginLeft + badge.getHeight(), tpaint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
    		SoftReference<Bitmap> sr = new SoftReference<Bitmap>(bm);
    	    cacheRefs.put(cacheKey, sr);
        } else {
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(src, 0, 0, new Paint());
            canvas.drawBitmap(logo, 20, 20, new Paint());
            canvas.drawBitmap(badge, (src.getWidth() - badge.getWidth())/2,
            		marginTop, new Paint());

            Paint tpaint = new Paint();
            tpaint.setColor(context.getResources().getColor(R.color.white));
            tpaint.setTypeface(Typeface.create(text, Typeface.BOLD));
            tpaint.setAntiAlias(true);
            tpaint.setFilterBitmap(true);
            tpaint.setTextSize(BitmapComposer.toScreenPixels(context, 35));
            float textLen = BitmapComposer.measureTextWidth(tpaint, text);
            canvas.drawText(text, (src.getWidth() - textLen)/2,
            		marginTop + marginLeft + badge.getHeight(), tpaint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
		return bm;
	}
	
	/**
	 * Not cached. The user logo sits 10 px from the left and bottom edges; text and desc share one
	 * baseline to its right, and the date goes one line lower.
	 */
	public static Bitmap drawFooterText(Context context, Bitmap src, Bitmap logo, Bitmap userLogo, Bitmap shareLogo, String text, String desc, String date) {
        Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        canvas.drawBitmap(src, 0, 0, new Paint());
        canvas.drawBitmap(logo, 20, 20, new Paint());
        canvas.drawBitmap(userLogo, 10, src.getHeight()-(userLogo.getHeight()+10), new Paint());
        
        Paint textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.white));
        textPaint.setTypeface(Typeface.create(text, Typeface.BOLD));
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(BitmapComposer.toScreenPixels(context, 45));
        if(text != null){
            canvas.drawText(text, userLogo.getWidth()+10,
            		src.getHeight() - 18 - userLogo.getHeight()/2, textPaint);
        }
        Paint distancePaint = new Paint();
        distancePaint.setColor(context.getResources().getColor(R.color.white));
        distancePaint.setTypeface(Typeface.create(desc, Typeface.BOLD));
        distancePaint.setAntiAlias(true);
        distancePaint.setFilterBitmap(true);
        distancePaint.setTextSize(BitmapComposer.toScreenPixels(context, 25));
        if(desc != null){
        	// text is measured with textPaint, the paint it was drawn with, so desc starts 5 px
        	// past its end; with no text, desc starts at user logo width + 15.
        	float textLen = text == null ? 0 : BitmapComposer.measureTextWidth(textPaint, text);
            canvas.drawText(desc, userLogo.getWidth()+15 + textLen,
            		src.getHeight() - 18 - userLogo.getHeight()/2, distancePaint);
        }
        
        Paint dateTimePaint = new Paint();
        dateTimePaint.setColor(context.getResources().getColor(R.color.white));
        dateTimePaint.setTypeface(Typeface.create(desc, Typeface.BOLD));
        dateTimePaint.setAntiAlias(true);
        dateTimePaint.setFilterBitmap(true);
        dateTimePaint.setTextSize(BitmapComposer.toScreenPixels(context, 25));
        if(date != null){
        	// The date baseline sits below the text baseline by the desc font's line height plus
        	// 10 px: a 1842 baseline and a 40 px line height give 1892.
        	canvas.drawText(date, userLogo.getWidth()+10,
            		src.getHeight() - 18 - userLogo.getHeight()/2 + BitmapComposer.getLineHeight(distancePaint) + 10, dateTimePaint);

        	float dateLen = BitmapComposer.measureTextWidth(dateTimePaint, date);
        	// The share logo follows the date after a 10 px gap, with its top 20 px above the date
        	// baseline (1872 for a 1892 baseline); it is drawn only when a date is given.
        	canvas.drawBitmap(shareLogo, userLogo.getWidth()+20 + dateLen,
            		src.getHeight() - 28 - userLogo.getHeight()/2 + BitmapComposer.getLineHeight(distancePaint), new Paint());
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
		return bm;
	}

	public static Bitmap composeWithOffset(Bitmap src, Bitmap logo, Bitmap badge, int marginLeft, int marginBottom) {
		Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(),Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        canvas.drawBitmap(src, 0, 0, new Paint());
        canvas.drawBitmap(logo, 20, 20, new Paint());
        canvas.drawBitmap(badge, marginLeft, src.getHeight() - (badge.getHeight() + marginBottom), new Paint());
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
		return bm;
	}
	
	/**
	 * Uses cache slot 2, so each call with a source of the same size overwrites the bitmap returned
	 * by the previous call.
	 */
	public static Bitmap drawBadgeText(Context context, Bitmap src, Bitmap logo, Bitmap badge, String text, int marginBottom, int marginLeft) {
		Bitmap bm=null;
		int cacheKey = 2;
		bm = cacheRefs.get(cacheKey)==null?null:cacheRefs.get(cacheKey).get();
        if (!reusableFor(bm, src)) {
        	bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(src, 0, 0, new Paint());
            canvas.drawBitmap(logo, 20, 20, new Paint());
            canvas.drawBitmap(badge, 36, src.getHeight() - (badge.getHeight() + marginBottom), new Paint());
            
            Paint tpaint = new Paint();
            tpaint.setColor(context.getResources().getColor(R.color.white));
            tpaint.setTypeface(Typeface.create(text, Typeface.BOLD));
            tpaint.setAntiAlias(true);
            tpaint.setFilterBitmap(true);
            tpaint.setTextSize(BitmapComposer.toScreenPixels(context, 35));
            // x adds both margins to the badge width: 150 + 20 + 30 = 200. The baseline is 50 px
            // below the badge's top: 1920 - (100 + 30) + 50 = 1840.
            canvas.drawText(text, badge.getWidth() + marginLeft + marginBottom,
            		src.getHeight() - (badge.getHeight() + marginBottom) + 50, tpaint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
    		SoftReference<Bitmap> sr = new SoftReference<Bitmap>(bm);
    	    cacheRefs.put(cacheKey, sr);
        } else {
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(src, 0, 0, new Paint());
            canvas.drawBitmap(logo, 20, 20, new Paint());
            canvas.drawBitmap(badge, 36, src.getHeight() - (badge.getHeight() + marginBottom), new Paint());
            
            Paint tpaint = new Paint();
            tpaint.setColor(context.getResources().getColor(R.color.white));
            tpaint.setTypeface(Typeface.create(text, Typeface.BOLD));
            tpaint.setAntiAlias(true);
            tpaint.setFilterBitmap(true);
            tpaint.setTextSize(BitmapComposer.toScreenPixels(context, 35));
            canvas.drawText(text, badge.getWidth() + marginLeft + marginBottom,
            		src.getHeight() - (badge.getHeight() + marginBottom) + 50, tpaint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
		return bm;
	}
	
	
	// 按屏幕高度(以1280为基准)换算像素值
	public static int toScreenPixels(Context context, int value) {
		int borderValue;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// heightPixels follows the current orientation, so one value scales differently in
		// portrait and landscape; the product is truncated toward zero, so 25 * 720 / 1280 = 14.06
		// gives 14.
		borderValue = (int) ((float) dm.heightPixels * value / 1280.f);
		return borderValue;
	}
	
	public static float measureTextWidth(Paint paint, String str) {
	    return paint.measureText(str);
	}

	public static float getLineHeight(Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// ascent is negative above the baseline and descent is positive below it, so the
		// difference is the full glyph height without leading: -38 and 10 give 48.
		return fontMetrics.descent - fontMetrics.ascent;
	}

}
