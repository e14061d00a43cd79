// Stand-in for the RongCloud IM SDK: the input bar's picture plugin.
package io.rong.imkit.plugin;

import android.content.Context;

public class ImagePlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }
}
