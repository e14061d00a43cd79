// Stand-in for the RongCloud IM SDK: the IM client; with no IM server it holds nothing and every request fails.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public List<Conversation> getConversationList() {
        return new ArrayList<>();
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return null;
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return false;
    }

    public int getTotalUnreadCount() {
        return 0;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId,
            io.rong.imlib.model.MessageContent content, String pushContent, String pushData,
            SendMessageCallback callback) {
        sendMessage(type, targetId, content, pushContent, pushData, callback, null);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId,
            io.rong.imlib.model.MessageContent content, String pushContent, String pushData,
            SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        if (callback != null) {
            callback.onError(0, ErrorCode.RC_NET_UNAVAILABLE);
        }
        if (resultCallback != null) {
            resultCallback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content,
            SendMessageCallback callback) {
        if (callback != null) {
            callback.onError(0, ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId,
            io.rong.imlib.model.MessageContent content, String pushContent, String pushData,
            SendImageMessageCallback callback) {
        if (callback != null) {
            callback.onError(Message.obtain(targetId, type, content), ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    public void joinChatRoom(String chatRoomId, int messageCount, OperationCallback callback) {
        fail(callback);
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        fail(callback);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        fail(callback);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        fail(callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        fail(callback);
    }

    private static void fail(ResultCallback<?> callback) {
        if (callback != null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002), FORBIDDEN_IN_CHATROOM(23408);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConversationType {
        PRIVATE, GROUP
    }

    public abstract static class MessageContent extends io.rong.imlib.model.MessageContent {
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback extends ResultCallback<Object> {
        public abstract void onSuccess();

        @Override
        public final void onSuccess(Object o) {
            onSuccess();
        }
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE("network unavailable"), CONNECTED("connected"),
            CONNECTING("connecting"), DISCONNECTED("disconnected");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
