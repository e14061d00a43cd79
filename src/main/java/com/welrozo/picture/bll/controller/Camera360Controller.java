/*
 * Holds the set of image filters offered through PGImageSDK and owns one SDK instance. Each FILTER
 * constant pairs an SDK effect string with a position that indexes the parallel string and icon
 * resource arrays, and filters lists the constants in that same order for display.
 * initLoadBackground must run before getSdk returns anything but null, because it reads a bundled
 * asset into memory and passes its bytes to the SDK constructor. releaseSdk tears the instance
 * down on a separate thread, and toPixels is a static helper that turns a Bitmap into a packed
 * pixel array.
 */
package com.welrozo.picture.bll.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.welrozo.picture.R;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.NewImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.pinguo.androidsdk.PGImageSDK;

/**
 * sdk控制器
 */
public class Camera360Controller {


    /**
     * 滤镜类型枚举
     */
    public enum FILTER implements Serializable {
        /**
         * The int is the position; for example C360_SKIN_SWEET at 2 resolves R.string.skin_sweet
         * and R.drawable.ic_sweet.
         */
        NORMAL("NORMAL", 0),

        C360_SKIN_SOFT("C360_Skin_Soft", 1),
        C360_SKIN_SWEET("C360_Skin_Sweet", 2),

        C360_LIGHTCOLOR_BEAUTY("C360_LightColor_Beauty", 3),
        C360_LIGHTCOLOR_LOWSATGREEN("C360_LightColor_LowSatGreen", 4),
        C360_LIGHTCOLOR_NATUREWARM("C360_LightColor_NatureWarm", 5),

        C360_ENHANCE_NIGHT("C360_Enhance_Night", 6),

        C360_SKETCH_COLORMUL("C360_Sketch_ColorMul", 7),

        C360_BW_NORMAL("C360_BW_Normal", 8),;


        /**
         * name and resId start unset, are filled on the first getter call, and are then cached on
         * the shared constant.
         */
        private String name;
        private String effect;
        private int position;
        private String formatEffect;
        private int resId;

        /**
         * position indexes stringResIds and iconResIds, so both arrays must keep this declaration
         * order and hold an entry for every constant; the app instance must already exist when a
         * name is first read.
         */
        FILTER(String effect, int position) {
            this.effect = effect;
            this.position = position;
            // Built once per constant; for example C360_BW_NORMAL yields Effect=C360_BW_Normal.
            this.formatEffect = "Effect=" + effect;
        }

        public String getName() {
            // Looked up through the application instance, so the first call must come after that
            // instance exists; later calls reuse the cached string.
            if (name == null) {
                name = JalraBexApp.getAppInstance().getResources().getString(stringResIds[position]);
            }
            return name;
        }

        public String getEffect() {
            return effect;
        }

        public int getPosition() {
            return position;
        }

        public String getFormatEffect() {
            return formatEffect;
        }

        public int getResId() {
            // Zero marks a value not yet read, since Android resource ids are never zero.
            if (resId == 0) {
                resId = iconResIds[position];
            }
            return resId;
        }

        @Override
        public String toString() {
            return "FILTER{" +
                    "name='" + getName() + '\'' +
                    ", effect='" + effect + '\'' +
                    ", position=" + position +
                    ", formatEffect='" + formatEffect + '\'' +
                    ", resId=" + getResId() +
                    '}';
        }
    }


    private PGImageSDK sdk;
    /**
     * Indexed by FILTER.position, so the entries must stay in declaration order, nine in all, one
     * for each of the nine constants.
     */
    public static final int stringResIds[] = {
            R.string.normal,
            R.string.skin_soft,
            R.string.skin_sweet,
            R.string.beauty,
            R.string.low_sat_green,
            R.string.nature_warm,
            R.string.enhance_night,
            R.string.sketch_colormul,
            R.string.bw_normal
    };

    public static final int iconResIds[] = {
            R.drawable.ic_normal,
            R.drawable.ic_skin_soft,
            R.drawable.ic_sweet,
            R.drawable.ic_beauty,
            R.drawable.ic_sat,
            R.drawable.ic_warm,
            R.drawable.ic_night,
            R.drawable.ic_colormul,
            R.drawable.ic_bw,
    };

    /**
     * Holds every constant in position order, so filters.get(i).getPosition() equals i for each
     * index.
     */
    public static final List<FILTER> filters;

    static {
        filters = new ArrayList<>();
        filters.add(FILTER.NORMAL);
        filters.add(FILTER.C360_SKIN_SOFT);
        filters.add(FILTER.C360_SKIN_SWEET);
        filters.add(FILTER.C360_LIGHTCOLOR_BEAUTY);
        filters.add(FILTER.C360_LIGHTCOLOR_LOWSATGREEN);
        filters.add(FILTER.C360_LIGHTCOLOR_NATUREWARM);
        filters.add(FILTER.C360_ENHANCE_NIGHT);
        filters.add(FILTER.C360_SKETCH_COLORMUL);
        filters.add(FILTER.C360_BW_NORMAL);
    }

    /**
     * Returns null for a null bitmap; otherwise it returns width times height ARGB ints, row by
     * row with a stride equal to the width, so in a 4x3 bitmap the pixel at x=1, y=2 lands at
     * index 2*4+1 = 9.
     */
    public static int[] toPixels(Bitmap bitmap) {
        int[] pixels = null;
        if (bitmap == null) {
            pixels = null;
        } else {
            pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return pixels;
    }

    /**
     * destroySDK runs on a new thread so the caller is not blocked; the sdk field keeps its
     * reference afterwards, so getSdk still returns the destroyed instance.
     */
    public void releaseSdk() {
        if (null != sdk) {
            Runnable runnable = new Runnable() {
                public void run() {
                    sdk.destroySDK();
                }
            };
            new Thread(runnable).start();
        }
    }

    public PGImageSDK getSdk() {
        return sdk;
    }

    public void initLoadBackground(Context context) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // An IOException here or while reading leaves sdk as it was, null if it was never set,
            // and is only logged.
            inputStream = context.getAssets().open("load_background.jpg");
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int len = -1;
            // Copies in 4 KB chunks until read signals the end of the stream with -1; only len
            // bytes are written because the last chunk is usually partial.
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            sdk = new PGImageSDK(JalraBexApp.getAppInstance(),
                    "YOUR_PGIMAGESDK_KEY",
                    byteArrayOutputStream.toByteArray());
            AppLog.verbose(getClass().getSimpleName(), "loadimage  mPGImageSdk init");
        } catch (IOException e) {
            AppLog.verbose(getClass().getSimpleName(), "loadimage  initLoadBackGround error");
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (null != byteArrayOutputStream) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            e.printStackTrace();
        } finally {
            // The input stream is closed here on both success and failure; the byte buffer holds
            // only memory and needs no closing.
            NewImageUtils.closeQuietly(inputStream);
        }
    }

}
