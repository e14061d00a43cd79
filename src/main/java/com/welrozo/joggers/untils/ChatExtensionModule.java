/*
 * Supplies the chat input extension for every conversation type: the plugin list holds only an
 * image plugin, and emoticon tabs come unchanged from the default module.
 */
package com.welrozo.joggers.untils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ChatExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list is built on each call, so a caller may change it without affecting the list
        // returned by later calls.
        List<IPluginModule> pluginModuleList = new ArrayList<IPluginModule>();
        ImagePlugin imagePlugin = new ImagePlugin();
        DefaultLocationPlugin locationPlugin = new DefaultLocationPlugin();
        pluginModuleList.add(imagePlugin);
        return pluginModuleList;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
