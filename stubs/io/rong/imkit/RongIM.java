// Stand-in for the RongCloud IM SDK: the IM kit over the IM replacement in RongIMClient; its sends go through the
// app's send listener and are posted on the kit's event bus.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private OnSendMessageListener sendMessageListener;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    /**
     * Empty here, so no provider is kept; the SDK's kit keeps it and asks it for the names and
     * portraits it shows. The same holds for the two group providers below.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean cache) {
    }

    /**
     * Ignored here, so no click reaches the listener; the SDK's kit calls it for portrait and
     * message clicks.
     */
    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * This and the two below do nothing here; in the SDK they turn on read receipts and the new
     * and unread message icons of the chat screen.
     */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
    }

    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Empty here; the SDK's kit replaces its cached info for this user.
     */
    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    /**
     * Opens nothing here, while the SDK's kit starts the public service profile screen.
     */
    public void startPublicServiceProfile(Context context, Conversation.ConversationType type, String targetId) {
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().getUnreadCount(type, targetId);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Integer> callback) {
        callback.onSuccess(getUnreadCount(type, targetId));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Boolean> callback) {
        if (RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId)) {
            callback.onSuccess(true);
        } else {
            callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    /**
     * The kit's send: the send listener may change the message or stop it (null); the message is kept by the
     * client, then posted on the kit's event bus (the message once sent, or a send error event) for the
     * screens that show the conversation.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
            IRongCallback.ISendMessageCallback callback) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        RongIMClient.ErrorCode error = RongIMClient.getInstance().send(message);
        if (error == null) {
            EventBus.getDefault().post(message);
            if (callback != null) {
                callback.onSuccess(message);
            }
        } else {
            EventBus.getDefault().post(new Event.OnMessageSendErrorEvent(message, error));
            if (callback != null) {
                callback.onError(message, error);
            }
        }
        if (sendMessageListener != null) {
            sendMessageListener.onSent(message, error == null ? null : SentMessageErrorCode.UNKNOWN);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, final RongIMClient.SendMessageCallback callback,
            final RongIMClient.ResultCallback<Message> resultCallback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        resultCallback.onSuccess(message);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        callback.onSuccess(message.getMessageId());
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        callback.onError(message.getMessageId(), errorCode);
                    }
                });
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST, NOT_FOLLOWED
    }
}
