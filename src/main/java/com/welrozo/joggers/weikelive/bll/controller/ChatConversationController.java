/*
 * Runs one live chatroom screen: it loads the room's details and message history from the server,
 * joins the matching IM chatroom, and turns incoming IM messages into list entries held in
 * viewcache.liveMsgList and related lists. Server calls go through WkLiveApi with callbacks that
 * write into viewcache and then push changes to uimanager, which may be null, so most UI calls are
 * guarded. Joining and leaving are paired: joinChatRoom registers this object on the Rong EventBus
 * and starts the detail request, and quitChatRoom unregisters it, stops the countdown and leaves
 * the IM room. While the live has not started, a Handler message with what == 1 re-posts itself
 * each second to refresh the countdown text.
 */
package com.welrozo.joggers.weikelive.bll.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welrozo.joggers.activity.BigImageActivity;
import com.welrozo.joggers.untils.RongCloudEvent;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.weikelive.bll.api.WkLiveApi;
import com.welrozo.joggers.weikelive.dal.model.LiveDetailForChatroomResultModel;
import com.welrozo.joggers.weikelive.dal.model.LiveModel;
import com.welrozo.joggers.weikelive.dal.model.LiveMsgListResultModel;
import com.welrozo.joggers.weikelive.dal.model.LiveMsgModel;
import com.welrozo.joggers.weikelive.dal.model.LivelikeModel;
import com.welrozo.joggers.weikelive.dal.model.MessageExtraModel;
import com.welrozo.joggers.weikelive.dal.model.QuesContentInfo;
import com.welrozo.joggers.weikelive.dal.model.SuccessResultModel;
import com.welrozo.joggers.weikelive.ui.activity.LiveDetailActivity;
import com.welrozo.joggers.weikelive.ui.activity.LiveGagListActivity;
import com.welrozo.joggers.weikelive.ui.activity.LiveWallActivity;
import com.welrozo.joggers.weikelive.ui.uimanager.ChatConversationUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.ChatConversationViewcache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.ui.viewmodel.WkUserInfo;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.youdao.pic.ChangePicActivity;

import de.greenrobot.event.Subscribe;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * State lives in viewcache and display goes through uimanager, both supplied by BaseController;
 * viewcache.liveId must be set before any WkLiveApi call here, since each one sends it.
 */
public class ChatConversationController extends BaseController<ChatConversationUIManager, ChatConversationViewcache> {

    /**
     * Handles of requests kept so a newer detail or history request can cancel the previous one
     * before its response is applied.
     */
    HttpRequestHandle getLiveDetailRequest, liveMsgListRequest, addUserMsgRequest;

    /**
     * Countdown driver: message 1 recomputes the time left until viewcache.startTime and re-posts
     * itself every second until the start time is reached.
     */
    Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    long systemTime = System.currentTimeMillis()/1000;
                    // startTime is compared in seconds, so the current time is divided by 1000
                    // first; the branch runs only while the start is still in the future.
                    if (viewcache.startTime - systemTime > 0) {
                        // Splits the remaining seconds into days, hours mod 24 and minutes mod 60,
                        // e.g. 90061 s gives 1 day, 25 % 24 = 1 hour and 1501 % 60 = 1 minute.
                        long dayTime = (viewcache.startTime - systemTime) / 60 / 60 / 24;
                        long hourTime = ((viewcache.startTime - systemTime) / 60 / 60) % 24;
                        long minuTime = ((viewcache.startTime - systemTime) / 60) % 60;
                        String time = "" + dayTime + "天" + hourTime + "时" + minuTime + "分后开始";
                        // Drops leading zero units: 90061 s shows days, hours and minutes, 3700 s
                        // shows only hours and minutes (1 and 1), and 59 s shows only minutes,
                        // which is 0.
                        String time2 = dayTime > 0 ? (dayTime + "天"+hourTime + "时" + minuTime + "分后开始") : (hourTime > 0 ? (hourTime + "时" + minuTime + "分后开始") : (minuTime + "分后开始"));
                        if (uimanager != null){
                            uimanager.updateLiveStatus(time2);
                        }
                        // Re-posting inside the handler is what keeps the countdown ticking;
                        // stopping it means removing message 1, as overLiveText, quitChatRoom and
                        // the detail callback do.
                        mHander.sendEmptyMessageDelayed(1,1000);
                    }else{
                        if (uimanager != null){
                            uimanager.updateLiveStatus("进行中");
                        }
                        // Once the start time is reached the status switches to the in-progress
                        // text and no further tick is scheduled.
                        mHander.removeMessages(1);
                    }
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(ChatConversationUIManager uiManager) {
        super.onViewCreated(uiManager);
        Log.i("RongLog", "ChatConversationController onViewCreated");
        // The room id comes from the "roomId" extra of the launching intent and is used as both
        // the server live id and the IM chatroom id.
        viewcache.liveId = uiManager.getActivity().getIntent().getStringExtra("roomId");
        joinChatRoom();
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        Log.i("RongLog","ChatConversationController onNewIntent "+intent);
        if(viewcache != null){
            Log.i("RongLog", "ChatConversationController onNewIntent viewcache " + viewcache.liveId);
            // Leaves the current room first (event unregistration, timer stop, IM quit) before the
            // id is replaced, so the old room's events stop reaching this controller.
            quitChatRoom();
        }
        if(intent != null){
            Log.i("RongLog", "ChatConversationController onNewIntent " + intent.getDataString() + " " + intent.getStringExtra("roomId"));
            // With a new intent the controller switches rooms in place: new liveId, then a full
            // rejoin that resets the lists and reloads details.
            viewcache.liveId = intent.getStringExtra("roomId");
            joinChatRoom();
        }
        return super.onNewIntent(intent);
    }

    private void joinChatRoom(){
        // Fresh lists on every join, so entries from a previously joined room are not mixed into
        // the new one.
        viewcache.liveMsgList = new ArrayList<LiveMsgModel>();
        viewcache.speakerMsgList = new ArrayList<LiveMsgModel>();
        viewcache.askList = new ArrayList<LiveMsgModel>();
        viewcache.userId = MySharedPreferencesMgr.getString("uid","");
        //如果注册过，就不再注册
        registerEvent();
        if(uimanager != null){
            // Hands the newly created message list to the UI before any history arrives; later
            // history and live messages are added to this same list object.
            uimanager.initListData(viewcache.liveMsgList);
        }
        //获取详情
        getLiveDetailForChatroom();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen clears the wall flag set by goToLiveWall, so own sent messages
        // are again recorded on the server and quotes are hidden after replies.
        viewcache.beToWall = false;
        Log.i("RongLog","ChatConversationController onResume");
    }

    /**
     * Marks the live as ended locally (status 5) and stops the countdown; the status field is only
     * changed when a UI is attached.
     */
    public void overLiveText(){
        //停止1S定时器
        mHander.removeMessages(1);

        if (uimanager != null){
            viewcache.liveStatus = 5;
            uimanager.updateLiveStatus("已结束");
        }
    }

    /**
     * 获取直播间详情
     */
    private void getLiveDetailForChatroom(){
        // Cancels any detail request still running so only the latest room's response is applied.
        cancelRequest(getLiveDetailRequest);
        getLiveDetailRequest = new WkLiveApi().getLiveDetailForChatroom(viewcache.liveId, new DefaultHttpCallback<LiveDetailForChatroomResultModel>() {
            @Override
            public void onSuccess(String responseString, LiveDetailForChatroomResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
                // Nothing happens on a null model or result, so history loading and the IM join
                // both depend on this response succeeding.
                if (resultModel != null && resultModel.result != null){
                    LiveModel m = resultModel.result.detail;
                    viewcache.liveTitle = m.title;
                    viewcache.liveDesc = m.content;
                    viewcache.speakerHeader = m.userInfo.header;
                    viewcache.speakerName = m.userInfo.nickname;
                    viewcache.speakerId = m.userInfo.uid;
                    viewcache.joinNum = m.joinNum;
                    viewcache.quesNum = m.getQuesNum();
                    viewcache.hostId = m.hostId;
                    viewcache.giftList = resultModel.result.giftArr;
                    viewcache.imageUrl = m.imageUrl;
                    viewcache.liveStatus = m.getStatus();
                    // The timer is stopped right after this line so a repeated detail load cannot
                    // leave two one-second chains running together.
                    viewcache.startTime = m.startTime;
                    //停止1S定时器
                    mHander.removeMessages(1);
                    Log.e("RongLog","gift:"+viewcache.giftList.size()+" hostId:"+viewcache.hostId+" speakerId:"+viewcache.speakerId);
                    if(uimanager != null){
                        uimanager.initTitle();
                        // Status mapping: 0 shows the cancelled text, 5 the ended text, 1 or 2
                        // start the countdown after one second, and every other value shows the
                        // in-progress text immediately.
                        if (m.getStatus() == 0) {
                            uimanager.updateLiveStatus("已取消");
                        }else if (m.getStatus() == 5){
                            uimanager.updateLiveStatus("已结束");
                        } else if (m.getStatus() == 1 || m.getStatus() == 2) {
                            //定时器中获取
                            mHander.sendEmptyMessageDelayed(1, 1000);
                        }else {
                            uimanager.updateLiveStatus("进行中");
                        }

                        // Role codes used throughout: 1 for the speaker, 2 for the host, 0 for
                        // everyone else; the speaker gets the speaker page, host and audience
                        // share the audience page.
                        if (viewcache.userId.equals(viewcache.speakerId)){
                            uimanager.showSpeakerPage();
                            uimanager.setUserRole(1);
                            viewcache.userRole = 1;
                        }else{
                            uimanager.showAudiencePage();
                            if(viewcache.userId.equals(viewcache.hostId)){
                                uimanager.setUserRole(2);
                                viewcache.userRole = 2;
                            }else{
                                uimanager.setUserRole(0);
                                viewcache.userRole = 0;
                            }
                        }

                        uimanager.initGiftView();
                        uimanager.showQuesNum();
                    }
                    // Loads the newest page of history: start id "0", no minimum id, direction
                    // "prev".
                    getLiveMsgList("0","","prev");
                    //加入聊天室；与打开聊天的各处一样，先用保存的token连上IM
                    RongCloudUtil.getInstance().reconnectWithSavedToken();
                    // Passes -1 as the message count argument to the app's joinChatRoom; join
                    // success and failure are only logged and the screen stays usable either way.
                    RongCloudEvent.getInstance().joinChatRoom(viewcache.liveId,-1,new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            Log.i("RongLog", "joinChatRoom success");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.w("RongLog", "joinChatRoom error " + errorCode + " " + errorCode.getValue());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
            }
        });
    }

    /**
     *获取聊天连表
     * @param startId
     * @param minId：拉取的最小id
     * @param flag：向前prev、向后next
     */
    public void getLiveMsgList(String startId,String minId,String flag){
        cancelRequest(liveMsgListRequest);
        // Fetches up to 20 messages per page; the previous history request is cancelled first, so
        // only the last requested page is merged.
        liveMsgListRequest = new WkLiveApi().getLiveMsgAllList(viewcache.liveId,startId,minId,"20",flag, new DefaultHttpCallback<LiveMsgListResultModel>() {
            @Override
            public void onSuccess(String responseString, LiveMsgListResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
                if(resultModel.result != null && resultModel.result.msgList != null && resultModel.result.msgList.size() > 0){
                    List<LiveMsgModel> list = resultModel.result.msgList;
                    // Walks the page from last to first, inserting each at index 0, which keeps
                    // the page's own order ahead of existing entries: existing [X] with page
                    // [A,B,C] ends as [A,B,C,X].
                    for (int i = list.size()-1;i >= 0;i--){
                        LiveMsgModel liveMsgModel = list.get(i);
                        // Scales the server time by 1000, e.g. 1500000000 becomes 1500000000000;
                        // live IM entries store getSentTime without scaling.
                        liveMsgModel.addtime = liveMsgModel.addtime*1000;
                        viewcache.liveMsgList.add(0,liveMsgModel);
                        // Entries from the speaker are also prepended to speakerMsgList in the
                        // same order, so the two lists can share model objects.
                        if (liveMsgModel.userInfo.uid.equals(viewcache.speakerId)){
                            viewcache.speakerMsgList.add(0,liveMsgModel);
                        }
                    }
                }
                Log.e("RongLog","getLiveMsgList success:"+viewcache.liveMsgList.size());
                if(uimanager != null){
                    // The UI is told of success even when the page was empty, so it can end its
                    // loading state either way.
                    uimanager.getHistorySuccess();
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                Log.e("RongLog","getLiveMsgList fail:"+responseString);
                if(uimanager != null){
                    uimanager.getHistoryFail();
                }
            }
        });
    }

    /**
     * 提问/回复记录
     * @param imId
     * @param contentType
     * @param content
     * @param type
     * @param msgImId
     * @param voiceFileType
     * @param voiceSecond
     */
    public void addUserMsg(String imId,String contentType,String content,String type,String msgImId,String voiceFileType,String voiceSecond){
        // Records one sent chat message on the server; addMessageToList fills it with the reply
        // target id, the icon code as content type, the text, voice Base64 or image URI as
        // content, the message type and the IM uid.
        addUserMsgRequest = new WkLiveApi().addUserMsg(viewcache.liveId,imId,contentType,content,type,msgImId,voiceFileType,voiceSecond, new DefaultHttpCallback<SuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
            }
        });
    }

    /**
     * 是否可提问
     */
    public void getUserCanQues(final String content){
        // Asks the server whether the user may ask a question now (second argument "0"); the text
        // is sent only when canQues equals 1.
        new WkLiveApi().getUserCanQues(viewcache.liveId, "0", new DefaultHttpCallback<SuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
                if(uimanager != null){
                    if(1 == resultModel.result.canQues){
                        uimanager.sendAudTextMessage(content);
                    }else{
                        // Prefers the server's own error text and falls back to the fixed "cannot
                        // ask" text when none is given.
                        if(resultModel.error != null && !TextUtils.isEmpty(resultModel.error.text)){
                            uimanager.showToast(resultModel.error.text);
                        }else{
                            uimanager.showToast("不可提问");
                        }
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                Log.e("RongLog","onFailure:"+responseString);
                if(uimanager != null){
                    SuccessResultModel successResultModel = null;
                    try {
                        // A failed response body may still carry an error text, so it is parsed as
                        // the same result model; a parse error is logged and the fixed text is
                        // shown instead.
                        successResultModel = new Gson().fromJson(responseString, SuccessResultModel.class);
                    } catch (JsonParseException e) {
                        Log.e("RongLog","getUserCanQues parse:"+e);
                    }
                    if(successResultModel != null && successResultModel.error != null && !TextUtils.isEmpty(successResultModel.error.text)){
                        uimanager.showToast(successResultModel.error.text);
                    }else{
                        uimanager.showToast("不可提问");
                    }
                }
            }
        });
    }

    public void replyPosition(int position){
        // Enters reply mode: iconType 2 and replyMid point at the tapped message, and replyMid is
        // later sent as the imId in addUserMsg and then cleared.
        viewcache.iconType = 2;
        LiveMsgModel liveMsgModel = viewcache.liveMsgList.get(position);
        viewcache.replyMid = liveMsgModel.imId;
        viewcache.replyLiveMsgModel = liveMsgModel;
        if(uimanager != null){
            uimanager.showQuote(liveMsgModel);
        }
    }

    public void addLight(final int position){
        // The model is captured before the request so the callback updates the same object even if
        // the list changes meanwhile.
        final LiveMsgModel lightModel = viewcache.liveMsgList.get(position);
        String imId = lightModel.imId;
        new WkLiveApi().addLight(viewcache.liveId, imId, new DefaultHttpCallback<SuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
                lightModel.light = lightModel.light + 1;
                lightModel.isLight = "1";
                // Re-finds the entry by identity because history prepends can shift positions
                // while the request runs; nothing is refreshed if it is no longer in the list.
                int index = viewcache.liveMsgList.indexOf(lightModel);
                if (uimanager != null && index >= 0) {
                    uimanager.refrshItem(index);
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
            }
        });
    }

    public void sendGift(final String id){
        // The gift view is updated with the sent gift id only after the server accepts the gift.
        new WkLiveApi().sendGift(viewcache.liveId, id, new DefaultHttpCallback<SuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
                if(uimanager != null){
                    uimanager.updateGiftView(id);
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
            }
        });
    }

    public void addGagUser(String uid,String duration){
        // Mutes a user in this live for the given duration; the result is not reflected in this
        // controller's state.
        new WkLiveApi().addGagUser(viewcache.liveId, uid, duration, new DefaultHttpCallback<SuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
            }
        });
    }

    public void rollbackGagUser(String uid){
        new WkLiveApi().rollbackGagUser(viewcache.liveId, uid, new DefaultHttpCallback<SuccessResultModel>() {
            @Override
            public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
                super.onSuccess(responseString, resultModel, url, networkChange);
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
            }
        });
    }

    /**
     * 语音消息已读标记
     * @param liveId
     */
    public void readVoice(String imId){
        // Fire-and-forget: marks the voice message with this IM id as read, ignoring the response.
        new WkLiveApi().addVoiceRead(imId, new DefaultHttpCallback<SuccessResultModel>() {});
    }

    /**
     * Fire-and-forget request to end the given live; local status text is changed separately by
     * overLiveText.
     */
    public void overLive(String liveId){
        new WkLiveApi().overLive(liveId, new DefaultHttpCallback<SuccessResultModel>() {});
    }

    @Subscribe
    final public void onEventMainThread(final io.rong.imlib.model.Message message){
        Log.e("RongLog", "Event message senduserId:"+message.getSenderUserId()+" userid:"+viewcache.userId+" sentStatus:"+message.getSentStatus().name()+" "+message.getSentStatus());
        Log.i("RongLog", "Event message targetId: " + message.getTargetId() + " liveId:" + viewcache.liveId + " id:" + message.getMessageId() + " muid:" + message.getUId() + ", " + message.getObjectName() + ", " + message.getSentStatus());
        Log.w("RongLog", " Event mesage sentTime:" + message.getSentTime() + " receiveTime:" + message.getReceivedTime()+" "+message.getReceivedStatus().isDownload());
        // Only messages for the current chatroom are handled; events for any other conversation
        // are logged and dropped.
        if(message.getTargetId().equals(viewcache.liveId)){
            Log.i("RongLog", "Event message sent:" + TimeUtil.getFormatTime(message.getSentTime(), "yyyy-MM-dd HH:mm:ss") + " receive:" + TimeUtil.getFormatTime(message.getReceivedTime(), "yyyy-MM-dd HH:mm:ss"));
            // self compares the IM sender id with the stored uid and decides whether the message
            // is also recorded on the server.
            final boolean self = message.getSenderUserId().equals(viewcache.userId);
                // Only messages whose sent status is SENT reach the list; other statuses are only
                // logged.
                if(message.getSentStatus().equals(io.rong.imlib.model.Message.SentStatus.SENT)){
                        addMessageToList(message, self);
                }

                Log.i("RongLog", "ChatSentStatus1:" + message.getSentStatus().name() + " " + message.getSentStatus().equals(io.rong.imlib.model.Message.SentStatus.SENT));
        }
    }

    /**
     * Converts one IM message into a list entry, applies any side effect encoded in its extra
     * data, and decides with canAdd whether it is shown.
     */
    private void addMessageToList(io.rong.imlib.model.Message message,boolean self){
        boolean canAdd = false;
        LiveMsgModel liveMsgModel = new LiveMsgModel();
        liveMsgModel.userInfo = new WkUserInfo();
        liveMsgModel.quesContent = new QuesContentInfo();
        MessageContent messageContent = message.getContent();
        String imageUri = "";
        String uid = "";
        MessageExtraModel messageExtraModel = null;
        // The three content types differ only in how content, msgType ("0" text, "1" voice, "2"
        // image) and the value recorded on the server are derived; sender info comes from the
        // content's user info in each case.
        if (messageContent instanceof TextMessage) {

            TextMessage textMessage = (TextMessage) messageContent;
            String extra = textMessage.getExtra();
            Log.i("RongLog","extra:"+extra+"  content:"+textMessage.getContent());
            String extraStr = "";
            // The extra field is Base64 text that decodes to JSON for MessageExtraModel; an empty
            // extra leaves the model null, which later means the message is simply shown.
            if(!TextUtils.isEmpty(extra)){
                Log.i("RongLog","extra:"+new String(Base64.decode(extra, Base64.DEFAULT)));
                extraStr = new String(Base64.decode(extra, Base64.DEFAULT));
                messageExtraModel = new Gson().fromJson(extraStr, MessageExtraModel.class);
            }

            imageUri = textMessage.getContent();
            liveMsgModel.content  = textMessage.getContent();
            liveMsgModel.msgType = "0";
            if (textMessage.getUserInfo() != null) {
                liveMsgModel.userInfo.nickname = textMessage.getUserInfo().getName();
                if (textMessage.getUserInfo().getPortraitUri() != null) {
                    liveMsgModel.userInfo.header = textMessage.getUserInfo().getPortraitUri().toString();
                }
                uid = textMessage.getUserInfo().getUserId();
            }

        } else if (messageContent instanceof VoiceMessage) {

            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            String extra = voiceMessage.getExtra();
            Log.i("RongLog","voice path:"+voiceMessage.getUri().getPath());
            Log.i("RongLog","extra voice :"+extra+"  uri:"+voiceMessage.getUri().toString()+" duration:"+voiceMessage.getDuration()+" base64: "+voiceMessage.getBase64());
            String extraStr = "";
            if(!TextUtils.isEmpty(extra)){
                Log.i("RongLog","extra:"+new String(Base64.decode(extra, Base64.DEFAULT)));
                extraStr = new String(Base64.decode(extra, Base64.DEFAULT));
                messageExtraModel = new Gson().fromJson(extraStr, MessageExtraModel.class);
            }
            // If encoding the local voice file fails, the fixed placeholder text stays as the
            // value sent to the server.
            String base64Str = "音频";
            try {
                base64Str = FileUtils.encodeBase64File(voiceMessage.getUri().getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageUri = base64Str;
            liveMsgModel.content = "音频";
            liveMsgModel.msgType = "1";
            liveMsgModel.voicePath = voiceMessage.getUri();
            liveMsgModel.voiceSec = voiceMessage.getDuration();
            if (voiceMessage.getUserInfo() != null) {
                liveMsgModel.userInfo.nickname = voiceMessage.getUserInfo().getName();
                if (voiceMessage.getUserInfo().getPortraitUri() != null) {
                    liveMsgModel.userInfo.header = voiceMessage.getUserInfo().getPortraitUri().toString();
                }
                uid = voiceMessage.getUserInfo().getUserId();
            }

        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            String extra = imageMessage.getExtra();
            Log.i("RongLog","chat extra:"+extra+"  Image content:"+imageMessage.getRemoteUri());
            String extraStr = "";
            if(!TextUtils.isEmpty(extra)){
                Log.i("RongLog","chat extra:"+new String(Base64.decode(extra, Base64.DEFAULT)));
                extraStr = new String(Base64.decode(extra, Base64.DEFAULT));
                messageExtraModel = new Gson().fromJson(extraStr, MessageExtraModel.class);
            }
            liveMsgModel.content = imageMessage.getRemoteUri().toString();
            liveMsgModel.msgType = "2";
            imageUri = imageMessage.getRemoteUri().toString();
            if (imageMessage.getUserInfo() != null) {
                liveMsgModel.userInfo.nickname = imageMessage.getUserInfo().getName();
                if (imageMessage.getUserInfo().getPortraitUri() != null) {
                    liveMsgModel.userInfo.header = imageMessage.getUserInfo().getPortraitUri().toString();
                }
                uid = imageMessage.getUserInfo().getUserId();
            }
        }
        // uid stays empty when the content carries no user info; the role is then derived from
        // comparing that value with the speaker and host ids.
        liveMsgModel.userInfo.uid = uid;
        if(uid.equals(viewcache.speakerId)){
            liveMsgModel.userInfo.role = 1;
        }else if(uid.equals(viewcache.hostId)){
            liveMsgModel.userInfo.role = 2;
        }else{
            liveMsgModel.userInfo.role = 0;
        }
        liveMsgModel.imId = message.getUId();
        // addtime is taken from the IM send time as is, unlike history entries, which are scaled
        // by 1000.
        liveMsgModel.addtime = message.getSentTime();
        liveMsgModel.icon = 0;
        Log.w("RongLog","chat extraMode:"+messageExtraModel+" iconType:"+viewcache.iconType);
        // canAdd outcome: no extra means shown; extra with type other than 1 means hidden; for
        // type 1, msg_type 1 and 2 and unknown codes are shown, while 3 to 6 only trigger side
        // effects.
        if (messageExtraModel != null) {
            if (messageExtraModel.type == 1) {
                if (messageExtraModel.msg_type == 1) {
                    // msg_type 1 is a question: it gets icon 1, raises the question count by one
                    // and is queued in askList.
                    liveMsgModel.icon = 1;
                    canAdd = true;
                    viewcache.quesNum +=1;
                    viewcache.askList.add(liveMsgModel);
                    if(uimanager != null){
                        uimanager.showQuesNum();
                        uimanager.showQuesView();
                    }
                } else if (messageExtraModel.msg_type == 2) {
                    // msg_type 2 is an answer: the quoted question is copied from the extra data;
                    // for own answers replyMid is set to that question's id so the server record
                    // links them.
                    liveMsgModel.icon = 2;
                    liveMsgModel.quesContent.content = messageExtraModel.ques_msg.content;
                    liveMsgModel.quesContent.userInfo = messageExtraModel.userInfo;
                    liveMsgModel.quesContent.msgType = messageExtraModel.ques_msg.msgType;
                    liveMsgModel.quesContent.imId = messageExtraModel.ques_msg.imId;
                    if (self) {
                        viewcache.replyMid = messageExtraModel.ques_msg.imId;
                    }
                    canAdd = true;
                    // Every list entry with the answered question's id is flagged as replied and
                    // pointed at this answer's IM uid.
                    for (int i = 0; i < viewcache.liveMsgList.size(); i++) {
                        if (viewcache.liveMsgList.get(i).imId.equals(messageExtraModel.ques_msg.imId)) {
                            viewcache.liveMsgList.get(i).isReply = "1";
                            viewcache.liveMsgList.get(i).replyImId = message.getUId();
                            if (uimanager != null) {
                                uimanager.refrshItem(i);
                            }

                        }
                    }
                    // Each answer lowers the pending question count by one, matching the increase
                    // made for each question.
                    viewcache.quesNum -=1;
                    if(uimanager != null) {
                        uimanager.showQuesNum();
                    }
                } else if (messageExtraModel.msg_type == 3) {
                    // msg_type 3 is a gift notice: only the gift view changes, and nothing is
                    // added to the list.
                    if (messageExtraModel.gift_msg != null) {
                        String id = messageExtraModel.gift_msg.id;
                        if(uimanager != null){
                            uimanager.updateGiftView(id);
                        }
                    }
                    canAdd = false;
                } else if (messageExtraModel.msg_type == 4) {
                    // msg_type 4 is a like on another message, applied through updateLike with the
                    // IM sender as liker.
                    updateLike(messageExtraModel.light_msg.imId,message.getSenderUserId());
                    canAdd = false;
                } else if (messageExtraModel.msg_type == 5) {
                    if (messageExtraModel.live_msg != null) {
                        // msg_type 5 carries the current join count, which replaces the stored
                        // value rather than adding to it.
                        viewcache.joinNum = messageExtraModel.live_msg.join_num;
                        if(uimanager != null){
                            uimanager.updateJoinNum();
                        }
                    }
                    canAdd = false;
                }else if(messageExtraModel.msg_type == 6){
                    String senderId = message.getSenderUserId();
                    // msg_type 6 ends the live, but only if sent by the speaker or host and the
                    // content's uid is not the current user, so the owner's own end notice does
                    // not trigger it.
                    boolean fromLiveOwner = senderId != null && (senderId.equals(viewcache.speakerId) || senderId.equals(viewcache.hostId));
                    if(uimanager != null && fromLiveOwner && !viewcache.userId.equals(uid)){
                        // When the user is on the wall screen the stop is routed to the wall
                        // variant of the stop handling.
                        if(viewcache.beToWall){
                            uimanager.stopLiveInWall();
                        }else{
                            uimanager.stopLive();
                        }
                    }
                    canAdd = false;
                }else {
                    canAdd = true;
                }
            }
        }else{
            canAdd = true;
        }
        if(canAdd){
            viewcache.liveMsgList.add(liveMsgModel);
            // The speaker list check uses the IM sender id, while roles above use the uid from the
            // content.
            if(message.getSenderUserId().equals(viewcache.speakerId)){
                viewcache.speakerMsgList.add(liveMsgModel);
            }

            if(uimanager!= null){
                uimanager.addMessage(liveMsgModel);
            }
        }
        // Own SENT messages are recorded on the server only while this screen is in front; the
        // reply target is then cleared so the next message is not sent as a reply.
        if(self){
            if(!viewcache.beToWall && message.getSentStatus().equals(io.rong.imlib.model.Message.SentStatus.SENT)){
                addUserMsg(viewcache.replyMid, "" + liveMsgModel.icon, imageUri, liveMsgModel.msgType, message.getUId(), "0", ""+liveMsgModel.voiceSec);
                viewcache.replyMid = "";
            }

        }

        // After any answer arrives, including other users' answers, the quote bar is hidden unless
        // the wall screen is open.
        if(liveMsgModel.icon == 2 && !viewcache.beToWall){
            if(uimanager != null){
                uimanager.hideQuote();
            }
        }
    }

    @Subscribe
    final public void onEventMainThread(final Event.OnMessageSendErrorEvent event){
        // The failed message first goes through the normal handler, which adds it only if its
        // status is SENT.
        onEventMainThread(event.getMessage());
        Log.i("RongLog", "Event.OnMessageSendErrorEvent " + event.getErrorCode() + " " + (event.getErrorCode() == RongIMClient.ErrorCode.FORBIDDEN_IN_CHATROOM));
        // A message rejected because the sender is muted in the chatroom is still shown, treated
        // as the user's own message.
        if(event.getErrorCode() == RongIMClient.ErrorCode.FORBIDDEN_IN_CHATROOM){
            addMessageToList(event.getMessage(),true);
        }
    }

    @Subscribe
    final public void onEventMainThread(final Event.OnReceiveMessageEvent event){
        final io.rong.imlib.model.Message message = event.getMessage();
        Log.i("RongLog", "OnReceiveMessageEvent, " + message.getMessageId() + ", " + message.getObjectName() + ", " + message.getReceivedStatus());
        message.getConversationType();
        message.getTargetId();
        // Received messages take the same path as sent ones, so filtering by room and SENT status
        // applies to them too.
        onEventMainThread(event.getMessage());
    }

    @Subscribe
    final public void onEventBackgroundThread(Event.PlayAudioEvent playAudioEvent) {
        Log.i("RongLog","Event.OnMessageSendErrorEvent");
    }

    private void handleAudioPlayEvent(Event.PlayAudioEvent playAudioEvent) {
        RLog.i("RongLog", "PlayAudioEvent");
    }

    @Subscribe
    public void onEventMainThread(LivelikeModel likeModel){
        Log.w("RongLog", " likeID:" + likeModel.likeImId + " sUI:" + likeModel.sendUserId);
        // Likes can also arrive as LivelikeModel events and are applied with the same counting as
        // IM like notices.
        updateLike(likeModel.likeImId, likeModel.sendUserId);
    }

    @Subscribe
    final public void onEventMainThread(final Event.OnReceiveMessageProgressEvent event){
        Log.i("RongLog","Event.OnReceiveMessageProgressEvent");
    }

    private void updateLike(String likeId,String sendId){
        //updateLike
        // Every entry with the liked id gets one more light. The lit flag is set only when the
        // liker is the current user.
        for (int i = 0;i<viewcache.liveMsgList.size();i++){
            if (viewcache.liveMsgList.get(i).imId.equals(likeId)){
                viewcache.liveMsgList.get(i).light = viewcache.liveMsgList.get(i).light + 1;
                if(sendId.equals(viewcache.userId)){
                    viewcache.liveMsgList.get(i).isLight = "1";
                }
                if (uimanager != null) {
                    uimanager.refrshItem(i);
                }
            }
        }
        //updateSpeakerLike
        for (int i = 0;i<viewcache.speakerMsgList.size();i++){
            if (viewcache.speakerMsgList.get(i).imId.equals(likeId)){
                // Speaker entries that liveMsgList also holds were already bumped by the loop
                // above, so they are skipped here to avoid counting one like twice.
                if (!viewcache.liveMsgList.contains(viewcache.speakerMsgList.get(i))){
                    viewcache.speakerMsgList.get(i).light = viewcache.speakerMsgList.get(i).light + 1;
                    if(sendId.equals(viewcache.userId)){
                        viewcache.speakerMsgList.get(i).isLight = "1";
                    }
                    if (uimanager != null) {
                        uimanager.refrshItem(i);
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPress() {
        Log.i("RongLog","onBackPress");
        // Back navigation leaves the IM chatroom before the default back handling runs.
        quitChatRoom();
        return super.onBackPress();
    }

    @Override
    public void onDestory() {
        // Destruction only unregisters from the event bus; leaving the IM room happens in
        // quitChatRoom.
        unregisterEvent();
        super.onDestory();
    }

    private void quitChatRoom(){
        // Unregistering first means no more IM events are turned into list entries once leaving
        // starts; a failed quit is ignored.
        unregisterEvent();
        mHander.removeMessages(1);
        RongCloudEvent.getInstance().quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.e("RongLog", "quitChatRoom success");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void registerEvent() {
        // The isRegistered check lets joinChatRoom run again on each new intent without
        // registering this object twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEvent() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public void goToLiveDetail(String liveId){
        Intent intent = new Intent(uimanager.getActivity(), LiveDetailActivity.class);
        intent.putExtra("roomId", liveId);
        // The "from" extra tells the detail screen it was opened from the chatroom.
        intent.putExtra("from","chat");
        uimanager.getActivity().startActivity(intent);
    }

    public void goToWKBlackList(String liveId){
        Intent intent = new Intent(uimanager.getActivity(), LiveGagListActivity.class);
        intent.putExtra("roomId", liveId);
        uimanager.getActivity().startActivity(intent);
    }

    public void showClickedImage(int position) {
        try {
            // For image entries content holds the remote image URI; any failure, such as a bad
            // position, is caught and printed without opening the viewer.
            String path = viewcache.liveMsgList.get(position).content;
            Log.i("RongLog","showImage:"+path);
            if (!TextUtils.isEmpty(path)) {
                ArrayList<String> imgs = new ArrayList<String>();
                imgs.add(path);
                Intent intent = new Intent(uimanager.getActivity(), BigImageActivity.class);
                intent.putStringArrayListExtra("imgs", imgs);
                uimanager.getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goToChoosePhoto(){
        Intent intent = new Intent(uimanager.getActivity(), ChangePicActivity.class);
        intent.putExtra("picCount", 1);
        // Request code 101 ties the picker result to the image-sending branch of onActivityResult;
        // the picker is limited to one picture.
        uimanager.getActivity().startActivityForResult(intent, 101);
    }

    public void goToLiveWall(){
        // The flag is set before the wall opens so messages arriving while it is shown skip server
        // recording and quote hiding; onResume clears it.
        viewcache.beToWall = true;
        Intent intent = new Intent(uimanager.getActivity(), LiveWallActivity.class);
        intent.putExtra("roomId",viewcache.liveId);
        intent.putExtra("speakerId",viewcache.speakerId);
        intent.putExtra("hostId",viewcache.hostId);
        intent.putExtra("liveStatus",viewcache.liveStatus);
        uimanager.getActivity().startActivity(intent);

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理结果
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 101:
                    // Each picked path is turned into a file URI; when nothing is picked an empty
                    // list is still passed to the sender.
                    ArrayList<String> selectImageList = data.getStringArrayListExtra("selectImageList");
                    List<Uri> list = new ArrayList<Uri>();
                    if(selectImageList != null && selectImageList.size() > 0){
                        for(int i = 0;i < selectImageList.size();i ++){
                            list.add(Uri.parse("file://"+selectImageList.get(i)));
                        }
                    }
                    // Images are sent straight to the IM chatroom for this live; they come back
                    // through the event handlers, which add them to the list.
                    SendImageManager.getInstance().sendImages(Conversation.ConversationType.CHATROOM, viewcache.liveId, list, false);
                    break;
            }
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }
}
