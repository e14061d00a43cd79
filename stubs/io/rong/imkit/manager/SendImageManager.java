// Stand-in for the RongCloud IM SDK: sends picture messages; with no IM connection nothing is sent.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.List;

import io.rong.imlib.model.Conversation;

public class SendImageManager {

    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> images, boolean origin) {
    }
}
