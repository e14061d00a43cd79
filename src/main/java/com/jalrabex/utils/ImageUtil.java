/*
 * Bitmap helpers for loading, cropping, scaling, blurring and saving images; each method stands
 * alone, and no state is shared between calls. The blur copies a bitmap's pixels into an int
 * array, blurs rows and then columns through a second buffer of the same size, and writes the
 * result to a new bitmap. The web view snapshot is compressed to a PNG in the cache folder from
 * FileUtils.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

    public static void loadRounedImage(Context context, RequestManager requestManager, ImageView view, String url,
                                       int placeholder) {
        // The same resource is the placeholder while loading and the image shown when the load
        // fails.
        requestManager.load(url).placeholder(placeholder).error(placeholder)
                .transform(new GlideCircleTransform(context)).into(view);
    }

    public static Bitmap createCircleImage(Bitmap source) {
        // The side is the shorter edge, so a 200x120 source gives a 120x120 result.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The square comes from the middle: for 200x120 the offset is (200-120)/2 = 40 across and
        // 0 down.
        paint.setShader(new BitmapShader(Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size), BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // A circle of radius size/2 centred in the square; the corners outside it are not painted.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
        // Width and height are used as given, so the aspect ratio is not kept; true asks for
        // filtered scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void recycle(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so a second call does nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Width and height of the image at the address, read from its header only; {0, 0} when it can't be read. */
    public static int[] getImageSize(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only bounds are decoded, so no pixels are allocated and the sizes land in options.
        options.inJustDecodeBounds = true;
        try {
            InputStream in = new URL(url).openStream();
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            // A bad address or any error opening or reading the stream gives {0, 0}.
            return new int[]{0, 0};
        }
        // BitmapFactory sets the sizes to -1 when the header can't be decoded; max with 0 turns
        // that into the same {0, 0} as a failure.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The bitmap blurred by three box passes of the given radius each way. */
    public static Bitmap getBurBitmap(Context context, Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from px into tmp, then columns from tmp back into px, so px holds
        // the result after the loop; three box passes approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, tmp, w, h, radius, true);
            boxBlur(tmp, px, w, h, radius, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Sets each pixel of out to the mean of its neighbours within r along its row or column, in
     * all four channels. Windows are clipped at the ends: with r = 2 and len = 10, position 0
     * averages 0 to 2 (n = 3) and position 5 averages 3 to 7 (n = 5).
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    // Rows are stored one after another, so a row step is 1 and a column step is
                    // w.
                    int c = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha in 0..255 instead of going negative.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each truncated mean stays within 0..255, so the shifted channels don't overlap.
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    /** Draws the page as shown into a PNG in the cache folder and gives its path. */
    public static String saveWebView(WebView webView) {
        // A view not yet laid out has size 0, which createBitmap rejects, so each side is raised
        // to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, webView.getWidth()), Math.max(1, webView.getHeight()),
                Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        // The millisecond timestamp gives each save its own name.
        File file = new File(FileUtils.getCahePath(webView.getContext()), "web_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect; compress returns false when it
            // fails.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // No partial file is left behind, and null tells the caller nothing was saved.
            if (!saved) {
                file.delete();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
