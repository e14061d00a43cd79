/*
 * Loads a bitmap for a URL off the main thread and shows it cropped to a circle in the given
 * ImageView. It reads a copy from the app cache directory when one exists, and otherwise downloads
 * the image and saves it there. The cache key is only the last path segment of the URL, and a
 * failed load leaves the ImageView untouched.
 */
package com.jalrabex.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.ImageUtil;

import java.io.File;

/**
 * 圆形图片加载
 */
public class CircleImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private Context context;
    private String url;
    private ImageView imageView;

    public CircleImageLoadTask(Context context, ImageView imageView,String url) {
        super();
        this.context = context;
        this.url = url;
        this.imageView=imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap(params);
    }

    protected Bitmap loadBitmap(Void... params) {
        Bitmap bitmap = null;
        try {
            String[] urlPart = url.split("/");
            // For ".../img/a.png" the file name is "a.png", so two URLs ending in the same segment
            // share one cache file.
            String fileName = urlPart[urlPart.length - 1];
            File file = new File(FileUtils.getCahePath(context)
                    + "/" + fileName);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                bitmap = FileUtils.getBitmap(url);
                HuRunUtils.savePicCanNotDel(bitmap, FileUtils.getCahePath(context),
                        fileName);
            }
        } catch (Exception e) {
            // Errors are only printed; a bitmap that downloaded but then failed to save is still
            // returned, while a failure before that returns null.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    protected void showBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null)
            this.imageView.setImageBitmap(ImageUtil.createCircleImage(bitmap));
    }

}
