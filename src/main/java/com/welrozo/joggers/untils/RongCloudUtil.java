/*
 * Wraps the RongIM and RongIMClient messaging library in a lazily created singleton: connecting
 * with a token, disconnecting, and the conversation, unread-count, notification and quiet-hours
 * calls. A successful connect sets HuPuApp.IS_RONG_INIT and installs a current user built from the
 * uid, nickname and header in MySharedPreferencesMgr. disconnect and logout clear that flag.
 * reconnectWithSavedToken uses the flag together with the live connection status to decide whether
 * to connect again with the stored im_token. Most callbacks only log or are empty, so results of
 * the asynchronous calls are not reported to callers.
 */
package com.welrozo.joggers.untils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.welrozo.joggers.HuPuApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.MySharedPreferencesMgr;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.push.RongPushClient;

import java.util.List;

public class RongCloudUtil {
    public static int initCount = 0;
    private static RongCloudUtil instance = null;

    /**
     * Replaced by a new Handler on each setQuietHours or removeQuietHours call. Handler() binds to
     * the calling thread's Looper, so those methods must run on a thread that has one.
     */
    private Handler handler;

    private RongCloudUtil() {
    }

    /**
     * The method is synchronized, so concurrent first calls all receive the same instance.
     */
    public static synchronized RongCloudUtil getInstance() {
        if (instance == null) {
            synchronized (RongCloudUtil.class) {
                if (instance == null)
                    instance = new RongCloudUtil();
            }
        }
        return instance;
    }

    public void init(Context context) {
        RongCloudEvent.init(context);
    }

    /*
     * 连接融云服务器
     *
     * @param token token
     */
    public void connectRong(String token) {
        try {
            // The callback runs asynchronously. onTokenIncorrect and onError only log, and an
            // exception thrown by connect itself is caught and printed, so callers cannot learn
            // that a connection failed.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String uid) {
                    Log.i("RongLog", "---onSuccess--" + uid + "  " + HuPuApp.getCurProcessName(HuPuApp.getAppInstance()));


                    // Set before the user info is built, and read by reconnectWithSavedToken.
                    // Missing preference values fall back to empty strings.
                    HuPuApp.IS_RONG_INIT = true;
                    String id = MySharedPreferencesMgr.getString("uid", "");
                    String nick = MySharedPreferencesMgr.getString("nickname", "");
                    String headUrl = MySharedPreferencesMgr.getString("header", "");
                    UserInfo user = new UserInfo(id, nick, Uri.parse(headUrl));
                    Log.e("RongLog", "---onSuccess--uid:" + id + " name:" + nick + " header:" + headUrl);
                    RongCloudEvent.setCurrentUserInfo(user);
                }

                @Override
                public void onTokenIncorrect() {
                    Log.e("RongLog", "---onTokenIncorrect--");
                }

                @Override
                public void onError(RongIMClient.ErrorCode code) {
                    Log.e("RongLog", "---onError--" + code);
                }
            });
        } catch (Exception e) {
            Log.i("RongLog", "----------connect Exception-------------->");
            e.printStackTrace();
        }
    }

    /**
     * 断开和融云的连接
     */
    public void disconnect() {
        // disconnect is called only when the status equals CONNECTED, but the flag is cleared
        // either way.
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED))
            RongIM.getInstance().disconnect();
        HuPuApp.IS_RONG_INIT = false;
    }

    public void logout() {
        RongIM.getInstance().logout();
        HuPuApp.IS_RONG_INIT = false;
    }

    /**
     * 会话列表接口：获取会话列表
     */
    public List<Conversation> getConversationList() {
        // Returns null rather than an empty list when there is no client instance, so callers must
        // handle both null and empty.
        List<Conversation> list = null;
        if (RongIMClient.getInstance() != null) {
            list = RongIMClient.getInstance().getConversationList();
        }
        return list;
    }

    /**
     * 会话列表接口：删除会话
     */
    public boolean removeConversation(final Context context, Conversation.ConversationType type, String targetId) {
        // The library's boolean result is logged and returned unchanged.
        boolean result = RongIM.getInstance().getRongIMClient().removeConversation(type, targetId);
        AppLog.log("RongLog", "removeConversation------>" + result);
        return result;
    }

    /**
     * 会话列表接口：获取指定会话的基本信息
     */
    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = RongIM.getInstance().getRongIMClient().getConversation(type, targetId);
        if (conversation != null)
            AppLog.log("RongLog", "getConversation.SenderUserName------>" + conversation.getSenderUserName() + " " + conversation.getLatestMessage());
        return conversation;
    }

    /**
     * 会话列表接口：清除指定会话的未读消息状态
     */
    public boolean clearUnreadStatus(Conversation.ConversationType type, String targetId) {
        // The clear runs asynchronously and its outcome is only logged by the callback, so the
        // returned true does not mean the unread state was cleared.
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                AppLog.log("QQ", "message click unread is read " + (Boolean) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                AppLog.log("QQ", "message click unread is read error " + errorCode);
            }

        });
        return true;
    }

    /*
     * 通知接口：清除通知栏上的所有通知
     */
    public void clearAllNotifications() {
        RongPushClient.clearAllNotifications(HuPuApp.getAppInstance());
    }
    
    /**
     * 获取全部的未读消息数
     */
    public int getTotalUnreadCount() {
        // Returns 0 when there is no client instance, which cannot be told apart from having no
        // unread messages.
        int count = 0;
        if (RongIMClient.getInstance() != null) {
            count = RongIMClient.getInstance().getTotalUnreadCount();
        }
        return count;
    }

    public interface RongOnMessageReceiveListener extends RongIMClient.OnReceiveMessageListener{
        @Override
        boolean onReceived(Message message, int i);
    }
    /**
     * 会话列表界面数据接口，创建通知消息
     */
    public MessageContent createInfoMessage(String content) {
        // sendMessage uses this, so texts are sent as information-notification messages rather
        // than plain text messages.
        return new InformationNotificationMessage(content);
    }

    /**
     * 会话列表界面数据接口，发送消息到会话
     */
    public void sendMessage(String uid, String text, RongIMClient.SendMessageCallback callback) {
        // Sends to a private conversation with uid. The text is also passed as the push content,
        // and an empty string as the push data.
        RongIM.getInstance().getRongIMClient()
                .sendMessage(Conversation.ConversationType.PRIVATE, uid,
                        createInfoMessage(text), text,
                    "", callback);
    }

  /**
   * 重新登入
   */
  public void reconnectWithSavedToken(){
    // Reconnects if the flag is false or the status is not CONNECTED. For example, a flag still
    // true after the connection dropped leads to a reconnect. Nothing happens when no token is
    // saved.
    if(!HuPuApp.IS_RONG_INIT || !RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
      final String token = MySharedPreferencesMgr.getString("im_token", "");
      if(!TextUtils.isEmpty(token)){
        connectRong(token);
      }
    }
  }
    /**
     * 设置免打扰提示。
     *
     * @param roomNumber 免打扰起始时间。
     * @param spansMin   免打扰持续的分钟数,取值在(0,1440)范围内时才设置。
     */
    public void setQuietHours(final String roomNumber, final int spansMin) {
        // Returns without posting when there is no client or roomNumber is null or empty. Inside
        // the runnable, spansMin outside the open range (0, 1440) is dropped silently, so 0 or
        // 1440 does nothing.
        handler = new Handler();
        if (RongIMClient.getInstance() == null || roomNumber == null || "".equals(roomNumber)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (spansMin > 0 && spansMin < 1440) {
                    RongIMClient.getInstance().setNotificationQuietHours(roomNumber, spansMin, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Only status 0 has any effect. switch_status "1" selects NOTIFY and any other value selects
     * DO_NOT_DISTURB. A null switch_status throws NullPointerException.
     */
    public void updateGroupNotification(String room_id, String switch_status, int status) {
        if (status == 0) {
            if (switch_status.equals("1")) {
                setNotificationStatus(room_id, Conversation.ConversationType.GROUP, Conversation.ConversationNotificationStatus.NOTIFY);
            } else {
                setNotificationStatus(room_id, Conversation.ConversationType.GROUP, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
            }
        }
    }


    private void setNotificationStatus(String targetId, Conversation.ConversationType conversationType, Conversation.ConversationNotificationStatus notificationStatus) {

        // Skipped silently when there is no client instance; both callbacks are empty, so failures
        // go unnoticed.
        if (RongIMClient.getInstance() != null) {
            RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, notificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }
    }

    /**
     * 移除免打扰模式。
     */
    public void removeQuietHours() {
        if (RongIM.getInstance() != null) {
            handler = new Handler();
            // The removal is posted to the new handler, so it runs after this method returns, and
            // both outcomes are ignored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RongIMClient.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
            });
        }
    }

}
