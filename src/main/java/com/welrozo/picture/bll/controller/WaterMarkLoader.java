/*
 * Builds the watermark picker list and supplies the chosen watermark bitmap to a
 * WaterBitmapCallback. loadWaterList puts the thirteen bundled drawables first, in shuiyinIds
 * order, then appends downloaded entries from WaterInfoStore, so a list position below thirteen
 * also indexes waterBigImgIds. loadWaterImage first tries a saved file through getLocalBitmap, and
 * otherwise has Glide load the bundled large drawable, the saved path or the url. Bitmaps fetched
 * from a url are written to app-private storage by saveLocalBitmap, which marks the WaterInfo
 * downloaded and records its path in WaterInfoStore, so later calls read that file instead.
 */
package com.welrozo.picture.bll.controller;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.welrozo.picture.R;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.WaterInfo;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.NewImageUtils;
import com.welrozo.picture.ui.uimanager.WaterBitmapCallback;
import picture.watermark.WaterInfoStore;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WaterMarkLoader {
    /**
     * Thumbnail drawables, kept parallel to waterBigImgIds: index i in each array holds the small
     * and large form of the same watermark, e.g. shuiyin2 and water_big_img2 at index 0.
     */
    private static final int[] shuiyinIds = {R.drawable.shuiyin2, R.drawable.shuiyin11, R.drawable.shuiyin12, R.drawable.shuiyin13,
            R.drawable.shuiyin1, R.drawable.shuiyin3, R.drawable.shuiyin4, R.drawable.shuiyin5, R.drawable.shuiyin6,
            R.drawable.shuiyin7, R.drawable.shuiyin8, R.drawable.shuiyin9, R.drawable.shuiyin10};
    //水印大图的id
    private static final int[] waterBigImgIds = {R.drawable.water_big_img2, R.drawable.water_big_img11, R.drawable.water_big_img12,
            R.drawable.water_big_img13, R.drawable.water_big_img1, R.drawable.water_big_img3, R.drawable.water_big_img4, R.drawable.water_big_img5,
            R.drawable.water_big_img6, R.drawable.water_big_img7, R.drawable.water_big_img8, R.drawable.water_big_img9, R.drawable.water_big_img10};

    /**
     * Returns a new list on each call; bundled entries carry their drawable resource id as the
     * WaterInfo id and are flagged local, and downloaded entries follow in the order
     * WaterInfoStore returns them.
     */
    public static List<WaterInfo> loadWaterList() {
        List<WaterInfo> list = new ArrayList<>();
        for (int i = 0; i < shuiyinIds.length; i++) {
            WaterInfo waterInfo = new WaterInfo();
            waterInfo.setId(shuiyinIds[i]);
            waterInfo.setLocal(true);
            list.add(waterInfo);
        }
        //加入已经下载过的水印
        list.addAll(WaterInfoStore.getInstance().loadWaterInfos(JalraBexApp.getAppInstance()));
        return list;
    }

    /**
     * position must be the index info had in the list from loadWaterList, because a local info
     * reads waterBigImgIds[position]; the bitmap reaches callback.setWaterMaker at once when a
     * saved file decodes, otherwise later when Glide finishes.
     */
    public static void loadWaterImage(final int position, final WaterInfo info, final WaterBitmapCallback callback) {
        Bitmap bitmap = getLocalBitmap(info);
        if (bitmap == null) {
            RequestManager requestManager = Glide.with(callback.getActivity());
            // Default target that only hands the bitmap on, used for bundled drawables and already
            // saved paths.
            SimpleTarget target = new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    showBitmap((Bitmap) resource, glideAnimation);
                }

                public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    callback.setWaterMaker(resource);
                }
            };
            DrawableTypeRequest<?> adapter;
            if (info.isLocal()) {
                adapter = requestManager.load(waterBigImgIds[position]);
            } else {
                // Reached only when getLocalBitmap could not decode this saved path, so Glide
                // retries the same file before the url is used.
                if (info.isDownLoad() && HuRunUtils.isNotEmpty(info.getSourcePath())) {
                    adapter = requestManager.load(info.getSourcePath());
                } else {
                    adapter = requestManager.load(info.getUrl());
                    // Only the url branch swaps in this target, so only network images are saved
                    // and reported through notifyWaterMakerChanged.
                    target = new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            showBitmap((Bitmap) resource, glideAnimation);
                        }

                        public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            //保存本地图片，下次就不用从网上下载了
                            saveLocalBitmap(resource, info);
                            // Saving first means the info already has its downloaded flag and
                            // source path when the callback is told this position changed.
                            callback.notifyWaterMakerChanged(position);
                            callback.setWaterMaker(resource);
                        }
                    };
                }
            }
            // Glide's disk cache is off, so the file written by saveLocalBitmap is the only copy
            // kept between loads; asBitmap makes each target receive a Bitmap, which the casts in
            // onResourceReady rely on.
            adapter.asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(target);
        } else {
            callback.setWaterMaker(bitmap);
        }
    }

    /**
     * Writes the bitmap as a lossless PNG to app-private storage named after the id, e.g. id 42
     * gives local_temp_image_42, so saving the same id again overwrites that file. The WaterInfo
     * and the store change only when compress reports success, exceptions are printed rather than
     * thrown, and the stream is closed in finally.
     */
    public static void saveLocalBitmap(Bitmap bitmap, WaterInfo waterInfo) {
        String picPath = "local_temp_image_" + waterInfo.getId();
        FileOutputStream fos = null;
        try {
            fos = JalraBexApp.getAppInstance().openFileOutput(picPath, Context.MODE_PRIVATE);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
                waterInfo.setIsDownLoad(true);
                //记录绝对路径
                String absoute = JalraBexApp.getAppInstance().getFileStreamPath(picPath).getAbsolutePath();
                waterInfo.setSourcePath(absoute);
                // The store is keyed by the id written as a decimal string.
                WaterInfoStore.getInstance().updateDownloadState(JalraBexApp.getAppInstance(), waterInfo.getId() + "", waterInfo.isDownLoad(), waterInfo.getSourcePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            NewImageUtils.closeQuietly(fos);
        }
    }

    /**
     * Returns null when the entry is not marked downloaded or has an empty path; otherwise it
     * returns whatever NewImageUtils.getBitmap yields for that path.
     */
    public static Bitmap getLocalBitmap(WaterInfo waterInfo) {
        return waterInfo.isDownLoad() && HuRunUtils.isNotEmpty(waterInfo.getSourcePath()) ? NewImageUtils.getBitmap(waterInfo.getSourcePath()) : null;
    }

    /**
     * Wraps a caller-supplied bitmap as a local watermark under the fixed id of shuiyin0, so each
     * call writes the same file and replaces the previous one; the returned info has a source path
     * only if saving succeeded.
     */
    public static WaterInfo createLocalWaterInfo(Bitmap bitmap) {
        WaterInfo waterInfo = new WaterInfo();
        waterInfo.setId(R.drawable.shuiyin0);
        waterInfo.setLocal(true);
        saveLocalBitmap(bitmap, waterInfo);
        SchemeLog.debug("Picture", "path: " + waterInfo.getSourcePath());
        return waterInfo;
    }
}
