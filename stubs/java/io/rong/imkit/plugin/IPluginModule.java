// Stand-in for RongCloud IMKit (io.rong.imkit.plugin.IPluginModule): a chat input bar plugin.
package io.rong.imkit.plugin;

public interface IPluginModule {
}
