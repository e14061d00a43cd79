// Stand-in for the RongCloud IM SDK: the IM client, a small working IM kept in process. There is no IM server:
// connecting with a token opens that token's store (the token stands for the user), which keeps each
// conversation's messages in the order they were sent or received, with its unread count. A sent message is
// kept and reported sent (failed when not connected, or to a chat room not joined). A message another user
// sends arrives through receive(), the part the server plays: it is kept, counts as unread and goes to the
// receive listener and, as with the kit, onto the kit's event bus; while no one is connected it is for the user
// last connected and waits for that user's next connect. Chat rooms keep their messages but, as with the SDK,
// have no place in the conversation list and no unread count. Callbacks run on the caller's thread.
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, Map<String, Record>> stores = new HashMap<>();
    private Map<String, Record> store;
    private String chatRoomId;
    private final Map<String, List<Message>> waiting = new HashMap<>();
    private String user;
    private int lastMessageId;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;

    /** One conversation as kept: its messages in order and how many of them are unread. */
    private static class Record {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;

        Record(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Opens the store of the token's user, then delivers the messages that waited for it; an empty token is refused. */
    public synchronized void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
            return;
        }
        if (!stores.containsKey(token)) {
            stores.put(token, new LinkedHashMap<String, Record>());
        }
        store = stores.get(token);
        user = token;
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(token);
        List<Message> arrived = waiting.containsKey(token) ? waiting.remove(token) : new ArrayList<Message>();
        for (Message message : arrived) {
            receive(message);
        }
    }

    public synchronized void disconnect() {
        store = null;
        chatRoomId = null;
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return store != null ? ConnectionStatusListener.ConnectionStatus.CONNECTED
                : ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    private void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private Record record(Conversation.ConversationType type, String targetId) {
        Record record = store.get(key(type, targetId));
        if (record == null) {
            record = new Record(type, targetId);
            store.put(key(type, targetId), record);
        }
        return record;
    }

    private static Conversation toConversation(Record record) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(record.type);
        conversation.setTargetId(record.targetId);
        conversation.setUnreadMessageCount(record.unread);
        if (!record.messages.isEmpty()) {
            Message latest = record.messages.get(record.messages.size() - 1);
            conversation.setLatestMessage(latest.getContent());
            conversation.setSentTime(latest.getSentTime());
            conversation.setReceivedTime(latest.getReceivedTime());
            UserInfo sender = latest.getContent().getUserInfo();
            conversation.setSenderUserName(sender != null ? sender.getName() : latest.getSenderUserId());
        }
        return conversation;
    }

    /** The conversations, the one with the latest message first; chat rooms are not listed. */
    public synchronized List<Conversation> getConversationList() {
        List<Record> records = new ArrayList<>();
        if (store != null) {
            for (Record record : store.values()) {
                if (record.type != Conversation.ConversationType.CHATROOM && !record.messages.isEmpty()) {
                    records.add(record);
                }
            }
        }
        Collections.sort(records, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return Integer.compare(b.messages.get(b.messages.size() - 1).getMessageId(),
                        a.messages.get(a.messages.size() - 1).getMessageId());
            }
        });
        List<Conversation> list = new ArrayList<>();
        for (Record record : records) {
            list.add(toConversation(record));
        }
        return list;
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Record record = store == null ? null : store.get(key(type, targetId));
        return record == null ? null : toConversation(record);
    }

    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return store != null && store.remove(key(type, targetId)) != null;
    }

    /** The conversation's latest count messages, the newest first. */
    public synchronized List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> list = new ArrayList<>();
        Record record = store == null ? null : store.get(key(type, targetId));
        if (record != null) {
            for (int i = record.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                list.add(record.messages.get(i));
            }
        }
        return list;
    }

    public synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Record record = store == null ? null : store.get(key(type, targetId));
        return record == null ? 0 : record.unread;
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        if (store != null) {
            for (Record record : store.values()) {
                count += record.unread;
            }
        }
        return count;
    }

    public synchronized boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Record record = store == null ? null : store.get(key(type, targetId));
        if (record != null) {
            record.unread = 0;
        }
        return store != null;
    }

    /**
     * Keeps the message in its conversation as sent by the current user and returns null, or returns why it
     * cannot be sent: not connected, or a chat room not joined.
     */
    public synchronized ErrorCode send(Message message) {
        message.setMessageId(++lastMessageId);
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        UserInfo me = RongContext.getInstance().getCurrentUserInfo();
        if (me == null) {
            me = message.getContent().getUserInfo();
        }
        message.setSenderUserId(me != null ? me.getUserId() : "");
        if (store == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return ErrorCode.RC_NET_UNAVAILABLE;
        }
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                && !message.getTargetId().equals(chatRoomId)) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return ErrorCode.NOT_IN_CHATROOM;
        }
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) message.getContent();
            image.setRemoteUri(image.getLocalUri());
        }
        message.setUId(UUID.randomUUID().toString());
        message.setSentStatus(Message.SentStatus.SENT);
        record(message.getConversationType(), message.getTargetId()).messages.add(message);
        return null;
    }

    /**
     * A message another user sent (its sender, target, type and content set) arrives: it is kept in its
     * conversation and counted unread, then handed to the receive listener and posted on the kit's event bus.
     * A chat room message arrives only while that room is joined. While not connected, a message is for the user
     * last connected and waits for that user's next connect. Returns whether it was kept.
     */
    public boolean receive(Message message) {
        synchronized (this) {
            if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                    && !message.getTargetId().equals(chatRoomId)) {
                return false;
            }
            if (store == null) {
                waiting.computeIfAbsent(user, last -> new ArrayList<Message>()).add(message);
                return true;
            }
            message.setMessageId(++lastMessageId);
            if (message.getUId() == null) {
                message.setUId(UUID.randomUUID().toString());
            }
            message.setReceivedTime(System.currentTimeMillis());
            message.setSentStatus(Message.SentStatus.SENT);
            Record record = record(message.getConversationType(), message.getTargetId());
            record.messages.add(message);
            if (record.type != Conversation.ConversationType.CHATROOM) {
                record.unread++;
            }
        }
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
        EventBus.getDefault().post(new Event.OnReceiveMessageEvent(message));
        return true;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId,
            io.rong.imlib.model.MessageContent content, String pushContent, String pushData,
            SendMessageCallback callback) {
        sendMessage(type, targetId, content, pushContent, pushData, callback, null);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId,
            io.rong.imlib.model.MessageContent content, String pushContent, String pushData,
            SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        Message message = Message.obtain(targetId, type, content);
        ErrorCode error = send(message);
        if (resultCallback != null) {
            resultCallback.onSuccess(message);
        }
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess(message.getMessageId());
        } else {
            callback.onError(message.getMessageId(), error);
        }
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content, SendMessageCallback callback) {
        sendMessage(Conversation.ConversationType.valueOf(type.name()), targetId, content, null, null, callback);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId,
            io.rong.imlib.model.MessageContent content, String pushContent, String pushData,
            SendImageMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        callback.onAttached(message);
        ErrorCode error = send(message);
        if (error == null) {
            callback.onProgress(message, 100);
            callback.onSuccess(message);
        } else {
            callback.onError(message, error);
        }
    }

    public synchronized void joinChatRoom(String chatRoomId, int messageCount, OperationCallback callback) {
        if (store == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        this.chatRoomId = chatRoomId;
        callback.onSuccess();
    }

    public synchronized void quitChatRoom(String chatRoomId, OperationCallback callback) {
        if (chatRoomId == null || !chatRoomId.equals(this.chatRoomId)) {
            callback.onError(ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        this.chatRoomId = null;
        callback.onSuccess();
    }

    /** No notifications are raised here, so quiet hours and muted conversations only need a connection. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        answer(callback, null);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        answer(callback, null);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        answer(callback, status);
    }

    private <T> void answer(ResultCallback<T> callback, T value) {
        if (store == null) {
            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        } else {
            callback.onSuccess(value);
        }
    }

    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002), NOT_IN_CHATROOM(23406), FORBIDDEN_IN_CHATROOM(23408);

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
