// Stand-in for the ZXing Android barcode-scanner screen classes: the handler of the scan screen; with no camera frames here, nothing is decoded.
package com.google.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;

public class CaptureActivityHandler extends Handler {

    public CaptureActivityHandler(Activity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
    }

    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}
