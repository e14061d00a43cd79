// Stand-in for the RongCloud IM SDK: a module that adds plugins and emoticons to the chat input bar.
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {

    List<IPluginModule> getPluginModules(Conversation.ConversationType type);

    List<IEmoticonTab> getEmoticonTabs();
}
