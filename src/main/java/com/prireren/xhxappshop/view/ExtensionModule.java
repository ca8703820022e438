/*
 * Replaces the chat input's plugin list with a single image plugin for every conversation type and
 * logs each type's name. Emoticon tabs keep the default behaviour.
 */
package com.prireren.xhxappshop.view;

import com.prireren.xhxappshop.utils.LogerUtils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ExtensionModule extends DefaultExtensionModule {
    private ImagePlugin imagePlugin;

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType consType) {
        List<IPluginModule> modules = new ArrayList<>();
        // A new plugin is created on every call, so the field holds only the most recent one.
        imagePlugin = new ImagePlugin();
        modules.add(imagePlugin);
        LogerUtils.debug(consType.getName());
        return modules;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
