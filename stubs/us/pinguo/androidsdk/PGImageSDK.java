// Stand-in for the Camera360 (pinguo) image filter SDK: runs each render task at once on the calling thread.
package us.pinguo.androidsdk;

import android.content.Context;

public class PGImageSDK {

    public PGImageSDK(Context context, String key, byte[] effectData) {
    }

    public void renderAction(PGRendererMethod method) {
        method.rendererAction();
    }

    public void destroySDK() {
    }
}
