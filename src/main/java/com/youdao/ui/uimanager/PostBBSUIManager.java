/*
 * Declares the post-composing screen's view actions for a concrete ActivityUIManager subclass.
 * These cover text and image content, a topic list and a friend list for mentions, and a menu
 * window. The class holds no state, and any call order between showing, choosing and cancelling a
 * topic or friend is left to the subclass and its callers.
 */
package com.youdao.ui.uimanager;

import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.ui.uimanager.ActivityUIManager;
import com.youdao.ui.viewcache.TopicItemViewCache;

import java.util.ArrayList;
import java.util.List;

public abstract class PostBBSUIManager extends ActivityUIManager {

    public abstract void setDataView(String text);

    public abstract void notifyLabelList();

    public abstract void hideTopicList();

    public abstract void showMenuWindow();

    public abstract void updateImageList(ArrayList<String> list);

    public abstract void setEditContent(String content);

    public abstract void showTopicList(List<TopicItemViewCache> infoList);

    /**
     * Unlike most methods here it returns an int, and the meaning of that value is left to the
     * subclass.
     */
    public abstract int addTopic(String topic);

    public abstract void setSelection(int position);

    public abstract void hideFriendList();

    public abstract void cancelAtFriend();

    /**
     * Also returns an int that the subclass defines, and takes the friend entities to list.
     */
    public abstract int showFriendList(List<FriendsListEntity> friendsList);

    public abstract void sureAtFriend(String text, int position);
}
