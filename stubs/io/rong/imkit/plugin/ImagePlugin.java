// Stand-in for the RongCloud IM SDK: the input bar's picture plugin.
package io.rong.imkit.plugin;

public class ImagePlugin implements IPluginModule {
}
