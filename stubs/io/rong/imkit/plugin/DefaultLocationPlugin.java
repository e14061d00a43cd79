// Stand-in for the RongCloud IM SDK: the input bar's location plugin.
package io.rong.imkit.plugin;

import android.content.Context;

public class DefaultLocationPlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }
}
