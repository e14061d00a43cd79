// Stand-in for the RongCloud IM SDK: a plugin of the chat input bar.
package io.rong.imkit.plugin;

import android.content.Context;

public interface IPluginModule {

    String obtainTitle(Context context);
}
