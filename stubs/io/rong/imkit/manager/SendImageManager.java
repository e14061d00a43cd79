// Stand-in for the RongCloud IM SDK: sends the picked pictures, one picture message each, through the kit.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class SendImageManager {

    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> images, boolean origin) {
        for (Uri image : images) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, ImageMessage.obtain(image, image)),
                    null, null, null);
        }
    }
}
