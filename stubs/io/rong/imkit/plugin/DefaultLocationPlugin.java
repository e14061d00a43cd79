// Stand-in for the RongCloud IM SDK: the input bar's location plugin.
package io.rong.imkit.plugin;

public class DefaultLocationPlugin implements IPluginModule {
}
