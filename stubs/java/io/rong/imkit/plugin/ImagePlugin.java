// Stand-in for RongCloud IMKit (io.rong.imkit.plugin.ImagePlugin): the image plugin of the chat input bar.
package io.rong.imkit.plugin;

public class ImagePlugin implements IPluginModule {
}
