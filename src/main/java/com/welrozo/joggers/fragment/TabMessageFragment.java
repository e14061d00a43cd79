/*
 * Shows the user's instant-messaging conversations as a swipe-to-delete list, read from the
 * RongCloud client through RongCloudUtil, and opens a chat or a message-list screen when a row is
 * tapped. onResume starts LoadConversationsTask, which builds ConversationListEntity rows off the
 * main thread and drops private and group conversations whose target is not in the local friend or
 * group tables. RefreshMessageNamesTask then fills in missing names from the database.
 * HomeActivity delivers incoming messages through onMsgReceived, and NewMessageTask either updates
 * the matching row or adds a new one at the top. Rows whose latest message carries Base64-encoded
 * JSON with an is_jogger field become customJoggers rows that open a URL instead of a chat, and
 * group user info requested through MsgController is cached by SaveUserInfoTask.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.MyFriendsActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.msg.OnMsgReceivedListener;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.activity.msg.SysMsgListActivity;
import com.welrozo.joggers.activity.msg.YdMsgListActivity;
import com.welrozo.joggers.adapter.MsgListAdapter;
import com.welrozo.joggers.controller.MsgController;
import com.welrozo.joggers.data.ConversationListEntity;
import com.welrozo.joggers.packet.IMUserInfoResponse;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.IMsgView;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView.OnMenuItemClickListener;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.IMUserInfoEntity;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMessageFragment extends BaseFragment implements OnClickListener ,OnMsgReceivedListener, IMsgView, OnMenuItemClickListener {

    /**
     * processSystemMsg and getSystemNotifyContent compare a system conversation's target ID
     * against these constants with equals to choose the row title, icon and content format.
     */
    private static final String MSG_GROUPS_ID = "S10003";            //群组信息提醒ID
    private static final String MSG_NOTOIC_ID = "S10002";            //互动提醒ID
    private static final String MSG_NEW_FRIENDS_ID = "S10001";    //新的好友ID
    private static final String MSG_YDS_ID = "S10006";            //跑步有道ID



    private Handler              handler             = new Handler();

    private SwipeMenuListView msg_list;
    /**
     * The list behind the rows: showConversations replaces it with the query result, and
     * NewMessageTask and RefreshMessageNamesTask reassign it from the adapter's getData before
     * working on it.
     */
    private List<ConversationListEntity> msgArray;
    private MsgListAdapter       mMsgListAdapter;
    private RelativeLayout 		layout_nodata;
    private RelativeLayout layout_nologin;
    private TextView            layout_title_text;
    private ImageView layout_title_adduser;
    private Button btn_login;


    private Context mContext;
    private MsgController mController;

    /**
     * Caches keyed by conversation target ID, filled on the first database hit in
     * processPrivateMsg and processGroupMsg; this class never removes entries, so a cached name
     * stays until onCreate builds new maps.
     */
    private Map<String,FriendsListEntity>	friendsMap;
    private Map<String,MyGroup>			groupsMap;

    /**
     * Group target IDs tapped since the view was created; the contains check keeps duplicates out,
     * and onDestroyView empties the list.
     */
    private List<String>		hasGetList	= new ArrayList<String>();


    /**
     * Private-chat target ID kept even when absent from the friend table; processPrivateMsg gives
     * it a default name and header when no friend record supplies one.
     */
    public static final String TARGETID_PUNIU = "175701";
    private DBUtils dbUtils;

    //消息格式化描述
    private HashMap<String, String> messageDesc = new HashMap<String,String>(){
        {
            // Maps the descType field of an interaction-reminder message's JSON to the row text; a
            // descType that is not listed makes get return null, and N5 gives an empty string.
            put("N1","你的帖子被喜欢");
            put("N2","你的帖子有新的回复");
            put("N3","你的回复被点亮");
            put("N4","你的回复有新的回复");
            put("N5","");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to HomeActivity to register this fragment for incoming messages, so
        // attaching it to any other activity throws ClassCastException; mContext set here is used
        // later for dip2px and for intents.
        mContext = getActivity();
        ((HomeActivity) getActivity()).setOnMsgReceivedListener(this);

        friendsMap = new HashMap<String,FriendsListEntity>();
        groupsMap = new HashMap<String,MyGroup>();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_msg_list, container, false);

        layout_nodata = (RelativeLayout)v.findViewById(R.id.layout_nodata);
        layout_nologin = (RelativeLayout)v.findViewById(R.id.layout_nologin);


        layout_title_text = (TextView) v.findViewById(R.id.layout_title_text);
        layout_title_adduser = (ImageView) v.findViewById(R.id.layout_title_gother);
        layout_title_adduser.setImageDrawable(getResources().getDrawable(R.drawable.ic_list));
        layout_title_adduser.setPadding(JalraBexActivity.dip2px(mContext,10), JalraBexActivity.dip2px(mContext, 10),
                JalraBexActivity.dip2px(mContext, 10), JalraBexActivity.dip2px(mContext, 10));
        layout_title_text.setText("消息");
        layout_title_adduser.setOnClickListener(this);


        btn_login = (Button) v.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        msg_list = (SwipeMenuListView) v.findViewById(R.id.msg_list);

        // Each row's swipe menu has a single 70dp red delete item, so onMenuItemClick never needs
        // to look at the item index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(JalraBexActivity.dip2px(mContext, 70));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };

        // set creator
        msg_list.setMenuCreator(creator);
        msg_list.setOnMenuItemClickListener(this);



        mMsgListAdapter = new MsgListAdapter(mContext);
        msg_list.setAdapter(mMsgListAdapter);

        // Starts as an empty list so onLogout can clear it even before any load has finished.
        msgArray = new ArrayList<ConversationListEntity>();

        msg_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConversationListEntity entity = (ConversationListEntity) mMsgListAdapter.getItem(position);

                if (entity == null) {
                    return;
                }

                Conversation conversation = entity.getConversation();
                if(conversation==null){
                    return;
                }
                // The unread status is cleared before any branch runs, so it is cleared even for a
                // conversation type that none of the branches below handles.
                RongCloudUtil.getInstance().clearUnreadStatus(conversation.getConversationType(), conversation.getTargetId());

                // customJoggers rows, built by processMessageJson, open their target_url through
                // SchemeUtil instead of a chat screen, and the host's setMsgNum is called after
                // the unread status above has been cleared.
                if (!TextUtils.isEmpty(entity.getConversationType()) && entity.getConversationType().equals("customJoggers")) {
                    SchemeUtil.paserURL(mContext,entity.getTarget_url());
                    if (getActivity() instanceof HomeActivity){
                        ((HomeActivity)getActivity()).setMsgNum();
                    }
                }else if (conversation.getConversationType() == ConversationType.PRIVATE) {
                    ((JalraBexActivity)getActivity()).sendUmeng(mContext,"Message","MsgList","tapChatFriend");
                    // chat_title falls back to the raw target ID when the row has no name; headImg
                    // is passed only for TARGETID_PUNIU, whose header may be the default that
                    // processPrivateMsg sets.
                    Intent chatIntent = new Intent(mContext, PrivateChatActivity.class);
                    chatIntent.putExtra("target_id", conversation.getTargetId());
                    if (TextUtils.isEmpty(entity.getName())) {
                        chatIntent.putExtra("chat_title", conversation.getTargetId());
                    } else {
                        chatIntent.putExtra("chat_title", entity.getName());
                    }
                    if(TARGETID_PUNIU.equals(conversation.getTargetId())) {
                        chatIntent.putExtra("headImg", entity.getHeader());
                    }
                    chatIntent.putExtra("chat_type", "private");
                    startActivity(chatIntent);
                } else if (conversation.getConversationType() == ConversationType.SYSTEM) {
                    // MSG_YDS_ID opens its own list screen, and every other system target ID opens
                    // SysMsgListActivity; both screens receive the target ID under the key
                    // targetId.
                    if(conversation.getTargetId().equals(MSG_YDS_ID)) {//跑步有道

                        Intent ydmsgIntent = new Intent(mContext, YdMsgListActivity.class);
                        ydmsgIntent.putExtra("targetId", conversation.getTargetId());
                        TabMessageFragment.this.startActivity(ydmsgIntent);

                    } else {
                        //系统消息页面
                        Intent closeIntent = new Intent(mContext,SysMsgListActivity.class);
                        closeIntent.putExtra("targetId", conversation.getTargetId());
                        TabMessageFragment.this.startActivity(closeIntent);
                    }
                }else if (conversation.getConversationType() == ConversationType.GROUP){
                    ((JalraBexActivity)getActivity()).sendUmeng(mContext,"Message","MsgList","tapChatGroup");
                    if(!hasGetList.contains(conversation.getTargetId())){
                        hasGetList.add(conversation.getTargetId());
                    }

                    // Requests IM user info for the group's target ID before the chat opens;
                    // showView saves the result when the request code is 140.
                    mController.getIMUserInfo(conversation.getTargetId());


                    Intent chatIntent = new Intent(mContext, PrivateChatActivity.class);
                    chatIntent.putExtra("target_id",  conversation.getTargetId());
                    if (TextUtils.isEmpty(entity.getName())) {
                        chatIntent.putExtra("chat_title", conversation.getTargetId());
                    } else {
                        chatIntent.putExtra("chat_title", entity.getName());
                    }
                    chatIntent.putExtra("chat_type", "group");
                    // chat_no_input=1 is sent when groupsMap has no entry for the group, meaning
                    // processGroupMsg has not found it in the database during this fragment's
                    // lifetime.
                    if (groupsMap.get(conversation.getTargetId())==null){
                        chatIntent.putExtra("chat_no_input",1);
                    }

                    startActivity(chatIntent);
                }
            }

        });



        // Both objects are created here rather than in onCreate; LoadConversationsTask and the
        // name lookups read dbUtils, and onResume runs after onCreateView, so both are set before
        // the first load.
        dbUtils = new DBUtils();

        // The controller receives this fragment as its IMsgView, and onDestroyView detaches it
        // again.
        mController = new MsgController(this);



        return v;
    }



    @Override
    public void onResume() {
        super.onResume();

        AppLog.log("QQ","TabMessage onResume :"+MySharedPreferencesMgr.getString("token","")+" isRongInit:"+HuPuApp.IS_RONG_INIT);
        // A non-empty saved token counts as logged in, so the client reconnects and the list
        // reloads on every resume; queryConversations also needs a non-empty im_token and an
        // initialized client, so a reload can still produce an empty list.
        if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
            layout_nologin.setVisibility(View.GONE);
            layout_title_adduser.setVisibility(View.VISIBLE);
            RongCloudUtil.getInstance().reconnectWithSavedToken();
            new LoadConversationsTask().execute();
        }
        else {
            layout_title_adduser.setVisibility(View.GONE);
            layout_nologin.setVisibility(View.VISIBLE);
        }


    }



    @Override
    public void onDestroyView() {
        // mController exists only after onCreateView has run, hence the null check before it is
        // detached.
        if(mController != null) {
            mController.detachView();
        }

        hasGetList.clear();

        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                   int index) {
        if (position >= mMsgListAdapter.getCount() && mMsgListAdapter.getItem(position) != null){
            return false;
        }

        // The conversation is removed from the client first, and the adapter row is removed only
        // when that call returns true; a failed removal keeps the row and shows a failure toast.
        ConversationListEntity entity = (ConversationListEntity) mMsgListAdapter.getItem(position);
        Conversation conversation = entity.getConversation();
        // Nothing is removed while the client is not initialized; returning here leaves the row in
        // place and shows no toast.
        if (!HuPuApp.IS_RONG_INIT){
            return false;
        }
        if (RongCloudUtil.getInstance().removeConversation(mContext, conversation.getConversationType(), conversation.getTargetId())) {
                mMsgListAdapter.removeItem(position);
                showToast("删除成功", Toast.LENGTH_SHORT);
                ((HomeActivity)getActivity()).setMsgNum();
        } else {
            showToast("删除失败", Toast.LENGTH_SHORT);
        }

        // The no-data layout is matched to the adapter count after every removal attempt that
        // reaches this point.
        if (mMsgListAdapter.getCount() == 0) {
            layout_nodata.setVisibility(View.VISIBLE);
        } else {
            layout_nodata.setVisibility(View.GONE);
        }

        return false;
    }


    @Override
    public void onClick(View v) {

        // The title icon opens the friends list and the login button opens the login screen; both
        // log a tap event through the host activity first.
        switch (v.getId()){
            case R.id.layout_title_gother:
                ((JalraBexActivity)getActivity()).sendUmeng(mContext,"Message","MsgList","tapFriendsList");
                Intent intent = new Intent(mContext,MyFriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                ((JalraBexActivity)getActivity()).sendUmeng(mContext,"Message","MsgList","tapLogin");
                Intent loginIntent = new Intent(mBaseAct,NewLoginActivity.class);
                startActivity(loginIntent);
            default:
                break;
        }

    }




    /**
     * 获取到新消息
     * @param targetId
     * @param conversationType
     * @param conversationTitle
     * @param extra
     * @param content
     */
    @Override
    public void onMsgReceived(final String targetId, final int conversationType, final String conversationTitle, final String extra, final MessageContent content) {
        Log.i("VB_Messge_Received", "---------------MSGLIstReceived--------------");
        // Only the target ID and conversation type of this bare Message are read later;
        // NewMessageTask uses them to fetch the full conversation from the client.
        Message message = new Message();
        message.setTargetId(targetId);
        message.setContent(content);
        // The int type is turned back into a ConversationType with setValue.
        message.setConversationType(io.rong.imlib.model.Conversation.ConversationType.setValue(conversationType));
        message.setExtra(extra);
        new NewMessageTask().execute(message);
    }


    /**
     * Builds the rows in the background and shows them on the main thread; onResume starts a new
     * instance on every resume while logged in.
     */
    class LoadConversationsTask extends AsyncTask<Void, Void, List<ConversationListEntity>> {


        @Override
        protected List<ConversationListEntity> doInBackground(Void... params) {

            return queryConversations();
        }

        @Override
        protected void onPostExecute(List<ConversationListEntity> result) {
            showConversations(result);
        }

        protected List<ConversationListEntity> queryConversations(
                Void... params) {
            // Local friend and group lists, used below to drop conversations with people who are
            // not friends and with groups the user does not belong to.
            List<FriendsListEntity> flist = dbUtils.showAllFriends(1);
            List<MyGroup> groups = dbUtils.getMyGroups(-2);

            List<ConversationListEntity> cList = new ArrayList<ConversationListEntity>();
            List<Conversation> tempConversations = null;
            if (!TextUtils.isEmpty(MySharedPreferencesMgr.getString("im_token", "")) &&
                    HuPuApp.IS_RONG_INIT) {
                tempConversations = RongCloudUtil.getInstance().getConversationList();
            }

            if (tempConversations != null) {
                // Rows keep the order of the client's conversation list.
                for (int i = 0; i < tempConversations.size(); i++) {
                    ConversationListEntity entity = new ConversationListEntity();
                    Conversation conversation = tempConversations.get(i);

                    // processMessageJson is checked first, so a conversation whose latest message
                    // carries is_jogger JSON becomes a customJoggers row whatever its type, and it
                    // skips the friend and group checks.
                    ConversationListEntity resultEntity = processMessageJson(entity, conversation);
                    if (resultEntity != null){
                        entity = resultEntity;
                    }else {
                        if (conversation.getConversationType() == ConversationType.SYSTEM) {
                            processSystemMsg(conversation.getTargetId(), entity, conversation.getLatestMessage());
                        }else if(conversation.getConversationType() == ConversationType.PRIVATE){

                            // Membership relies on FriendsListEntity equality with a probe built
                            // from the numeric target ID; a non-numeric ID throws
                            // NumberFormatException, which is caught, so that conversation is
                            // kept.
                            try {
                                //如果本地好友列表里不包含该会话对象，则删除该项会话
                                if (!flist.contains(new FriendsListEntity(-1, Integer.parseInt(conversation.getTargetId()), "", "", "")) &&
                                        !conversation.getTargetId().equals(TARGETID_PUNIU)){
                                    // A conversation with a non-friend is deleted from the
                                    // client's store, not just hidden, and continue leaves it out
                                    // of cList.
                                    RongCloudUtil.getInstance().removeConversation(mContext, ConversationType.PRIVATE, conversation.getTargetId());
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if(conversation.getConversationType() == ConversationType.GROUP){
                            // The probe MyGroup carries only the gid, so membership depends on
                            // MyGroup equality matching by gid; any exception is caught, and the
                            // conversation is then kept.
                            try {
                                MyGroup group = new MyGroup();
                                group.setGid(conversation.getTargetId());
                                if (!groups.contains(group)){
                                    RongCloudUtil.getInstance().removeConversation(mContext,ConversationType.GROUP,conversation.getTargetId());
                                    continue;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // Private and group rows leave this loop without names;
                        // RefreshMessageNamesTask fills those in after the rows are shown.
                        entity.setConversation(conversation);
                    }

                    cList.add(entity);

                }
            }
            return cList;
        }

        protected void showConversations(List<ConversationListEntity> cList) {

            // The previous list is emptied before msgArray is replaced.
            if (msgArray != null
                    && msgArray.size() > 0) {
                msgArray.clear();
            }


            // A null or empty result shows the no-data layout and returns before the adapter is
            // touched or names are refreshed.
            if (cList == null || cList.size() <= 0) {
                layout_nodata.setVisibility(View.VISIBLE);
                return;
            }
            else {
                if(layout_nodata.getVisibility() == View.VISIBLE) {
                    layout_nodata.setVisibility(View.GONE);
                }
            }

            msgArray = cList;
            // The list goes to the adapter through setDataNoRefresh; RefreshMessageNamesTask then
            // reads it back with getData and passes it to setData once names are filled.
            mMsgListAdapter.setDataNoRefresh(msgArray);

            // 补全缺失的联系人名称
            new RefreshMessageNamesTask().execute();



        }


    }

    @Override
    public void onLogout() {
        // Empties the shown list in place and passes it to the adapter again.
        msgArray.clear();
        mMsgListAdapter.setData(msgArray);
    }

    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse response, String... exteras) {
        switch (flag) {
            case 1:
                //请求IM用户信息成功
                if (140 == requestCode) {
                    // Only non-empty user info lists are saved. Other flag and requestCode
                    // values are ignored.
                    List<IMUserInfoEntity> entityList = ((IMUserInfoResponse)response).getEntityList();
                    if (entityList != null && entityList.size() > 0) {
                        // Saving runs in a background task because it writes the database and the
                        // RongIM user cache.
                        new SaveUserInfoTask(entityList).execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void errorMsg(int flag, int index, Throwable error,  String msg,int requestCode) {
    }

    @Override
    public void setActivatedState(boolean activated) {
    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    /**
     * Handles one received message; onMsgReceived creates a new instance for each message, and the
     * synchronized handleMessages locks only that instance.
     */
    class NewMessageTask extends AsyncTask<Message, Void, Void> {

        @Override
        protected Void doInBackground(Message... messages) {
            return handleMessages(messages);
        }

        @Override
        protected void onPostExecute(Void result) {
            refreshAdapter(result);
        }

        /**
         * Passes msgArray to the adapter and hides the no-data layout, even when handleMessages
         * returned early without changing anything.
         */
        private Void refreshAdapter(Void v){
            mMsgListAdapter.setData(msgArray);
            if (layout_nodata.getVisibility() == View.VISIBLE){
                layout_nodata.setVisibility(View.GONE);
            }
            return null;
        }

        synchronized private Void handleMessages(Message... messages){
            // Only the first message is used; a null array or null first element does nothing.
            if (messages == null || messages[0] == null){
                return null;
            }
            if (!HuPuApp.IS_RONG_INIT){
                return null;
            }

            Message message = messages[0];
            // Works on the adapter's own list, so a row updated or added below appears when
            // refreshAdapter calls setData.
            msgArray = mMsgListAdapter.getData();

            for (int i=0;i<msgArray.size();i++){
                ConversationListEntity entity = msgArray.get(i);
                if (entity == null) continue;

                Conversation conversation = entity.getConversation();

                // Rows match on target ID alone, not on type. A match gets a fresh conversation
                // from the client, and system rows also get new content text. The row stays in its
                // position, and the method ends at the first match.
                if (message.getTargetId().equals(conversation.getTargetId())){
                    Conversation newConversation = RongCloudUtil.getInstance().getConversation(conversation.getConversationType(), conversation.getTargetId());
                    // If the client no longer has the conversation, the row is left unchanged.
                    if (newConversation == null){
                        return null;
                    }

                    if (newConversation.getConversationType() == ConversationType.SYSTEM){
                        entity.setContent(getSystemNotifyContent(newConversation.getTargetId(),newConversation.getLatestMessage()));
                    }

                    entity.setConversation(newConversation);
                    return null;
                }
            }

            ConversationListEntity entity = new ConversationListEntity();
            Conversation tempConversation = RongCloudUtil.getInstance().getConversation(message.getConversationType(), message.getTargetId());
            if (tempConversation == null || tempConversation.getConversationType() == null)
                return null;

            // customJoggers rows go straight to the top of the list without any friend or group
            // lookup.
            ConversationListEntity resultEntity = processMessageJson(entity, tempConversation);
            if (resultEntity != null){
                msgArray.add(0,resultEntity);
            }else {

                ConversationListEntity tempEntity = new ConversationListEntity();
                if (tempConversation.getConversationType() == ConversationType.SYSTEM) {
                    processSystemMsg(tempConversation.getTargetId(), tempEntity,tempConversation.getLatestMessage());

                } else if (tempConversation.getConversationType() == ConversationType.PRIVATE) {

                    processPrivateMsg(tempEntity, tempConversation);

                }else if (tempConversation.getConversationType() == ConversationType.GROUP){
                    processGroupMsg(tempEntity, tempConversation);
                }

                //如果姓名没有,说明没有在好友列表/群组列表里找到，说明不是好友,或不是群组成员，则放弃显示该条消息
                if (!tempEntity.getName().equals("")){
                    tempEntity.setConversation(tempConversation);
                    msgArray.add(0,tempEntity);
                }else {
                    // A dropped conversation still has its unread status cleared, and setMsgNum is
                    // then called on the host.
                    RongCloudUtil.getInstance().clearUnreadStatus(tempConversation.getConversationType(), tempConversation.getTargetId());

                    if (getActivity() instanceof  HomeActivity){
                        ((HomeActivity)getActivity()).setMsgNum();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Fills in names for private and group rows that are still unnamed, using the in-memory caches
     * first and then the database; system and customJoggers rows already have their names.
     */
    class RefreshMessageNamesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... v) {
            return refreshNames(v);
        }

        @Override
        protected void onPostExecute(Void result) {
            updateAdapter(result);
        }

        protected Void refreshNames(Void... v){
            // Reads the adapter's current list so that names filled here show up when
            // updateAdapter passes the same list back.
            msgArray = mMsgListAdapter.getData();
            if (msgArray == null)
                return null;
            for (int i=0;i<msgArray.size();i++){
                ConversationListEntity entity = msgArray.get(i);
                if (entity == null){
                    return null;
                }
                Conversation conversation = entity.getConversation();

                if (conversation == null){
                    return null;
                }
                if (conversation.getConversationType() == ConversationType.PRIVATE){
                    //依旧没取到的
                    if(TextUtils.isEmpty(entity.getName())) {
                        //查找该用户信息
                        processPrivateMsg(entity, conversation);

                    }
                }else if (conversation.getConversationType() == ConversationType.GROUP){
                    if(TextUtils.isEmpty(entity.getName())) {
                        processGroupMsg(entity, conversation);
                    }
                }

            }
            return null;
        }

        protected void updateAdapter(Void result){
            mMsgListAdapter.setData(msgArray);
        }
    }

    /**
     * The extra field of text, rich-content, image and voice messages is read as Base64-encoded
     * JSON. Other content types, a null extra, and any extra that does not decode to a JSON object
     * all give null.
     */
    private JSONObject getMessageJsonStr(MessageContent messageContent) {
        String extradata = "";
        JSONObject jb = null;
        if (messageContent instanceof TextMessage){
            TextMessage cs = (TextMessage) messageContent;
            extradata = cs.getExtra();
        }else if (messageContent instanceof RichContentMessage){
            RichContentMessage cs = (RichContentMessage) messageContent;
            extradata = cs.getExtra();
        }else if (messageContent instanceof ImageMessage){
            ImageMessage cs = (ImageMessage) messageContent;
            extradata = cs.getExtra();
        }else if (messageContent instanceof VoiceMessage){
            VoiceMessage cs = (VoiceMessage) messageContent;
            extradata = cs.getExtra();
        }

        if (extradata != null) {
            String decodeStr = "";
            try {
                // The decoded bytes are turned into a string with the platform default charset; a
                // decoding failure is only logged.
                decodeStr = new String(Base64.decode(extradata, Base64.DEFAULT)) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                jb = new JSONObject(decodeStr);
            } catch (JSONException e) {
                e.printStackTrace();
                jb = null;
            }
        }
        return jb;
    }

    /**
     * Example: for MSG_NEW_FRIENDS_ID with user_name A and content B the text is "A B". For
     * MSG_NOTOIC_ID with descType N2, the N2 entry of messageDesc is used and content is ignored.
     * Other IDs use content as it is, and a null JSON object gives an empty string.
     */
    private String getSystemNotifyContent(String targetId, MessageContent messageContent) {
        JSONObject tempJson = getMessageJsonStr(messageContent);
        String tempMsg = "";
        if (tempJson != null) {
            tempMsg = tempJson.optString("content");
            if(MSG_NEW_FRIENDS_ID.equals(targetId)) {
                tempMsg = tempJson.optString("user_name") + " " + tempMsg;
            }
            else if(MSG_NOTOIC_ID.equals(targetId)) {
                String descType = tempJson.optString("descType");
                tempMsg = messageDesc.get(descType);
            }
        }
        return tempMsg;
    }

    /**
     * A system target ID that matches none of the four constants leaves the entity without a name,
     * icon or content.
     */
    private void processSystemMsg(String targetId,ConversationListEntity entity, MessageContent messageContent){
        if (targetId.equals(MSG_NEW_FRIENDS_ID)){
            entity.setHeaderRes(R.drawable.ic_new_friends);
            entity.setContent(getSystemNotifyContent(MSG_NEW_FRIENDS_ID, messageContent));
            entity.setName("新的好友");
        }else if (targetId.equals(MSG_NOTOIC_ID)){
            entity.setHeaderRes(R.drawable.ic_notice);
            entity.setContent(getSystemNotifyContent(MSG_NOTOIC_ID,messageContent));
            entity.setName("互动提醒");
        }else if (targetId.equals(MSG_GROUPS_ID)){
            entity.setHeaderRes(R.drawable.ic_group_news);
            entity.setContent(getSystemNotifyContent(MSG_GROUPS_ID, messageContent));
            entity.setName("群组动态");
        } else if(targetId.equals(MSG_YDS_ID)) {
            entity.setHeaderRes(R.drawable.ic_youdao);
            entity.setContent(getSystemNotifyContent(MSG_YDS_ID, messageContent));
            entity.setName("跑步有道");
        }
    }

    /**
     * Returns the passed entity filled from the JSON, or null when the latest message has no
     * non-empty is_jogger value; callers then build the row in the type-specific way.
     */
    private ConversationListEntity processMessageJson(ConversationListEntity entity
            ,Conversation conversation){
        JSONObject tempJson = getMessageJsonStr(conversation.getLatestMessage());
        if (tempJson != null && !TextUtils.isEmpty(tempJson.optString("is_jogger"))){
            entity.setConversationType("customJoggers");
            entity.setHeader(tempJson.optString("user_header"));
            entity.setContent(tempJson.optString("content"));
            entity.setName(tempJson.optString("user_name"));
            entity.setTarget_url(tempJson.optString("target_url"));
            entity.setConversation(conversation);
        }else {
            entity = null;
        }
        return entity;
    }

    /**
     * Looks in friendsMap first and then in the database, caching any hit. When neither has the
     * friend, the name and header are set to empty strings, and handleMessages then drops the new
     * row.
     */
    private void processPrivateMsg(ConversationListEntity tempEntity, Conversation conversation){
        FriendsListEntity temp = friendsMap.get(conversation.getTargetId());
        if(temp == null) {
            temp = dbUtils.getFriend(conversation.getTargetId());
            if (temp != null) {

                friendsMap.put(conversation.getTargetId(), temp);
                tempEntity.setName(temp.nickname);
                tempEntity.setHeader(temp.header);
            }else {
                tempEntity.setName("");
                tempEntity.setHeader("");
            }
        } else {

            tempEntity.setName(temp.nickname);
            tempEntity.setHeader(temp.header);
        }

        // Only TARGETID_PUNIU falls back to a built-in header and name when no friend record was
        // found.
        if (tempEntity.getName().equals("")){
        //扑妞账号的默认名称和头像
            if (conversation.getTargetId().equals(TARGETID_PUNIU)) {
                tempEntity.setHeader("http://img.example/static/bootstrap/img/jog_logo.png");
                tempEntity.setName("扑妞");
            }
        }
    }

    /**
     * Same cache-then-database lookup as processPrivateMsg, but with no default: an unknown group
     * gets an empty name.
     */
    private void processGroupMsg(ConversationListEntity tempEntity, Conversation conversation){
        MyGroup temp = groupsMap.get(conversation.getTargetId());
        if(temp==null) {

            temp = dbUtils.getGroupInfo(conversation.getTargetId());
            if(temp != null) {
                groupsMap.put(conversation.getTargetId(), temp);
                tempEntity.setName(temp.getName());
                tempEntity.setHeader(temp.getHeader());
            } else {
                tempEntity.setName("");
                tempEntity.setHeader("");
            }


        } else {
            tempEntity.setName(temp.getName());
            tempEntity.setHeader(temp.getHeader());
        }
    }

    /**
     * Holds user info returned by the IM user info request and stores it off the main thread.
     */
    class SaveUserInfoTask extends AsyncTask<Void, Void, Void> {

        List<IMUserInfoEntity> entityList;

        SaveUserInfoTask(List<IMUserInfoEntity> entityList){
            this.entityList = entityList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return saveUserInfos(params);
        }

        protected Void saveUserInfos(Void... params){

            for (int i = 0; i < entityList.size(); i++) {
                IMUserInfoEntity entity = entityList.get(i);
                // Each entry is turned into a UserInfo whose header string is parsed into a Uri,
                // and the RongIM cache is refreshed only when getInstance returns an instance. The
                // whole list is then written to the database in a single call.
                UserInfo info = new UserInfo(entity.getUid(), entity.getNickname(), Uri.parse(entity.getHeader()));
                if (null != RongIM.getInstance()) {
                    RongIM.getInstance().refreshUserInfoCache(info);
                }
            }

            dbUtils.insertOrUpdateIMUserInfo(entityList);

            return null;
        }
    }
}
