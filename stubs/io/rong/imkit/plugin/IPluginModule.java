// Stand-in for TODO
package io.rong.imkit.plugin;

public interface IPluginModule {
}
