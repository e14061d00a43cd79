// Stand-in for TODO
package io.rong.imkit.plugin;

public class DefaultLocationPlugin {
}
