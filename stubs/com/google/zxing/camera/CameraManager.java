// Stand-in for the ZXing Android scan screen's camera manager: there is no camera here, so the preview holder is only kept.
package com.google.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {

    private static CameraManager instance;
    private SurfaceHolder holder;

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        this.holder = holder;
    }

    public void closeDriver() {
        holder = null;
    }
}
