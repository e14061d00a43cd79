// Stand-in for the RongCloud IM SDK: a plugin of the chat input bar.
package io.rong.imkit.plugin;

public interface IPluginModule {
}
