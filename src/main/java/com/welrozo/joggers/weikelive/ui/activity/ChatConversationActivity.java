/*
 * Runs a live chat room screen in which the speaker and audience members exchange messages over a
 * RongCloud chatroom conversation keyed by the live id. The controller owns the state, kept in a
 * view cache. The anonymous UI manager reads that cache to draw the title bar, counters, message
 * list, rotating question banner and the input bar for the user's role. Outgoing text goes through
 * the RongCloudEvent singleton, which also holds an optional extra model that marks sends as
 * questions or replies. The ask toggle, quotes, resume and live-stop each set or clear that model,
 * so its value depends on which of them ran last.
 */
package com.welrozo.joggers.weikelive.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.TextParams;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.untils.RongCloudEvent;
import com.welrozo.joggers.weikelive.bll.controller.ChatConversationController;
import com.welrozo.joggers.weikelive.dal.model.LiveMsgModel;
import com.welrozo.joggers.weikelive.dal.model.MessageExtraModel;
import com.welrozo.joggers.weikelive.ui.adapter.ChatListAdapter;
import com.welrozo.joggers.weikelive.ui.animation.HeartLayout;
import com.welrozo.joggers.weikelive.ui.uimanager.ChatConversationUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.ChatConversationViewcache;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.jalrabex.ui.viewmodel.WkUserInfo;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;

import de.greenrobot.event.EventBus;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Passes this screen's controller and UI manager types to the generic base activity and supplies
 * both through the two factory overrides below.
 */
public class ChatConversationActivity extends BaseActivity<ChatConversationController,ChatConversationUIManager> {

    private TextView text_title;
    private ImageView button_back;
    private ImageView button_share;
    private ImageView button_menu;
    private ImageView button_blacklist;
    private ImageView img_speaker_header,speaker_sendImage;
    private RefreshLayout ptrlayout;
    private ListView wk_msg_list;
    /**
     * audience_input_layout and audience_edit_layout swap visibility as an audience member opens
     * and closes the editor, and wk_background is shown while input is active so that tapping it
     * closes the input.
     */
    private RelativeLayout wk_chat_intro_layout,audience_input_layout,wk_msg_towall_layout,wk_background
            ,audience_edit_layout;
    private RelativeLayout wk_msg_quote_layout;
    private LinearLayout speaker_input_layout;
    private LinearLayout layout_top,layout_gift,layout_sendgift,wk_chat_ask_layout;
    /**
     * input_toedit_text is the tappable placeholder that opens the audience editor and echoes an
     * unsent draft; input_zhanwei is hidden only in the live status 5 case of initTitle.
     */
    private TextView tv_speaker_name,tv_joinNum,tv_quesNum,tv_live_intro,tv_live_status
            ,tv_audio_quesNum,tv_input_quote,wk_chat_askcontent
            ,input_zhanwei,input_toedit_text;
    private ImageView wk_background_img,wk_chat_askheader,wk_chat_goto;
    private EditText input_edittext;
    private Button input_send_btn;
    private ImageView input_gift_img,speaker_gift_img;
    private TextView wk_chat_askname;
    private CheckBox input_isask_btn;
    /**
     * Only one of the two heart layouts is animated per gift: speaker_heart_layout for role 1 and
     * heartLayout for every other role.
     */
    private HeartLayout heartLayout,speaker_heart_layout;
    private Context mContext;

    /**
     * Holds the latest moderation popup so that its option's click handler can dismiss it; each
     * operateUser call replaces it.
     */
    PopupWindow popupWindow;

    /**
     * Created in initView, so any UI manager callback that touches the list must run after
     * onCreateView.
     */
    ChatListAdapter chatListAdapter;

    @Override
    public ChatConversationController createController() {
        return new ChatConversationController();
    }

    /**
     * Returns the shared chatUiManager instance rather than building a new one, so direct calls
     * such as chatUiManager.hideQuote act on the same object this factory hands out.
     */
    @Override
    public ChatConversationUIManager createUIManager() {
        return chatUiManager;
    }

    /**
     * Written as an anonymous subclass so that its callbacks can reach the activity's view fields
     * and helpers directly.
     */
    ChatConversationUIManager chatUiManager  = new ChatConversationUIManager() {
        @Override
        public void initListData(List<LiveMsgModel> data) {
            chatListAdapter.setData(data);
        }

        @Override
        public void initTitle() {
            text_title.setText(getViewCache().liveTitle);
            tv_speaker_name.setText("主讲人:" + getViewCache().speakerName);
            tv_joinNum.setText("参与者 " + getViewCache().joinNum);

            // The avatar is cropped to a circle, and the default head drawable shows until the
            // speaker image loads.
            Glide.with(mContext)
                            .load(getViewCache().speakerHeader)
                            .placeholder(R.drawable.icon_def_head)
                            .transform(new GlideCircleTransform(mContext))
                            .into(img_speaker_header);

            Glide.with(mContext)
                            .load(getViewCache().imageUrl)
                            .centerCrop()
                            .into(wk_background_img);
            // Status 0 disables both the input placeholder and the ask toggle, so no text can be
            // entered. Status 5 disables and hides the toggle and its spacer, leaving only plain
            // chat. Any other status enables the toggle.
            if(getViewCache().liveStatus == 0){
                //表示已经结束了。不能提问和打赏

                input_toedit_text.setEnabled(false);
                input_isask_btn.setEnabled(false);
            }
            else if(getViewCache().liveStatus == 5)
            {
                // 只能打赏
                input_isask_btn.setEnabled(false);
                input_isask_btn.setVisibility(View.INVISIBLE);
                input_zhanwei.setVisibility(View.GONE);
            }
            else{
                input_isask_btn.setEnabled(true);
            }

        }
        @Override
        public void updateLiveStatus(String statusName) {
            tv_live_status.setText(statusName);
        }

        @Override
        public void initGiftView() {
        }

        @Override
        public void updateGiftView(String name) {

            // Role 1 animates the speaker's heart layout and any other role animates the audience
            // one; post queues addFlower on the view's message queue so it runs on the UI thread.
            if (getViewCache().userRole == 1) {
                speaker_heart_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        speaker_heart_layout.addFlower();
                    }
                });
            } else {
                heartLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        heartLayout.addFlower();
                    }
                });
            }
        }

        @Override
        public void sendAudTextMessage(String text) {
            sendTextMessage(text);
        }

        @Override
        public void showAudiencePage() {
            // Sets up the audience layout: the audience bar, no wall shortcut, and a menu button
            // that opens the live wall.
            audience_input_layout.setVisibility(View.VISIBLE);
            speaker_input_layout.setVisibility(View.GONE);

            wk_msg_towall_layout.setVisibility(View.GONE);

            button_menu.setBackgroundResource(R.drawable.wk_navbar_wenda_selector);
            button_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getController().goToLiveWall();
                }
            });
            // The blacklist button is hidden for the audience, but it still gets a listener that
            // switches the adapter between the full list and the speaker-only list. showSpeaker
            // records which list is loaded; for example, false switches to speakerMsgList and
            // becomes true. getHistorySuccess reads the same flag.
            button_blacklist.setVisibility(View.GONE);
            button_blacklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getViewCache().showSpeaker){
                        chatListAdapter.setData(getViewCache().liveMsgList);
                        getViewCache().showSpeaker = false;
                    }
                    else{
                        chatListAdapter.setData(getViewCache().speakerMsgList);
                        getViewCache().showSpeaker = true;
                    }
                    chatListAdapter.notifyDataSetChanged();
                }
            });

            // Opening the editor hides the collapsed bar, raises the keyboard and shows the
            // overlay, whose click handler below reverses these steps.
            input_toedit_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audience_edit_layout.setVisibility(View.VISIBLE);
                    audience_input_layout.setVisibility(View.INVISIBLE);
                    showSoft(input_edittext);
                    wk_background.setVisibility(View.VISIBLE);
                }
            });
            // Empty input does nothing. In ask mode the text goes to the controller's
            // getUserCanQues instead of being sent here; sendAudTextMessage is the manager entry
            // that sends it through sendTextMessage.
            input_send_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // send the message
                    String text = input_edittext.getText().toString();
                    if(!TextUtils.isEmpty(text))
                    {
                        if(getViewCache().isAsk)
                        {
                            // get the quesNum of user
                            getController().getUserCanQues(text);
                        }
                        else
                        {
                            sendTextMessage(text);
                        }
                    }
                }
            });


            // The toggle keeps isAsk, both prompt texts, iconType and the shared extra model in
            // step. Checking it sets iconType 1 and installs a model with type 1 and msg_type 1,
            // so later sends carry the question marker. Unchecking sets iconType 0 and clears the
            // model to null, which also drops any reply model installed by showQuote.
            input_isask_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getViewCache().isAsk = isChecked;

                    if(isChecked)
                    {
                        input_toedit_text.setText("问主讲你想问的问题");
                        input_edittext.setHint("问主讲你想问的问题");

                        getViewCache().iconType = 1;
                        MessageExtraModel messageExtraModel = new MessageExtraModel();
                        messageExtraModel.type = 1;
                        messageExtraModel.msg_type = 1;
                        RongCloudEvent.getInstance().setExtraModel(messageExtraModel);
                    }
                    else{

                        input_toedit_text.setText("快和同伴们交流交流吧");
                        input_edittext.setHint("快和同伴们交流交流吧");

                        getViewCache().iconType = 0;
                        RongCloudEvent.getInstance().setExtraModel(null);
                    }
                }
            });

            // The overlay acts only while the editor is visible. A non-empty draft is copied into
            // the placeholder so that it stays visible. An empty draft restores the prompt for the
            // current mode, for example the question prompt while isAsk is true.
            wk_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(audience_edit_layout.getVisibility()==View.VISIBLE)
                    {
                        audience_edit_layout.setVisibility(View.GONE);
                        hideSoft(input_edittext);
                        String input_str = input_edittext.getText().toString();
                        if(HuRunUtils.isNotEmpty(input_str) && input_str.length()>0)
                        {
                            input_toedit_text.setText(input_str);
                        }
                        else
                        {
                            if(getViewCache().isAsk)
                            {
                                input_toedit_text.setText("问主讲你想问的问题");
                            }
                            else
                            {
                                input_toedit_text.setText("快和同伴们交流交流吧");
                            }
                        }
                        audience_input_layout.setVisibility(View.VISIBLE);

                        wk_background.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void showSpeakerPage() {
            // Sets up the speaker layout: the speaker bar, the live-wall shortcut, a blacklist
            // button for this live id, and a menu button that asks before ending the live.
            audience_input_layout.setVisibility(View.GONE);
            speaker_input_layout.setVisibility(View.VISIBLE);

            wk_msg_towall_layout.setVisibility(View.VISIBLE);
            button_blacklist.setBackgroundResource(R.drawable.wk_navbar_blacklist_selector);
            button_blacklist.setVisibility(View.VISIBLE);
            button_blacklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getController().goToWKBlackList(getViewCache().liveId);
                }
            });
            button_menu.setBackgroundResource(R.drawable.wk_navbar_stopwk_selector);

            button_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left button confirms and calls overLive with the live id before
                    // dismissing; the right button only dismisses.
                    final MyDialog dialog = new MyDialog(mContext,R.style.running_dialog,R.drawable.dialog_pop_01,"确定结束直播吗？","确定","取消",true);
                    dialog.setListener(new MyDialog.MyDialogListener() {
                        @Override
                        public void rightButtonClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void leftButtonClick() {
                            // 停止直播
                            getController().overLive(getViewCache().liveId);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            // The speaker has no separate editor layout, so the overlay here only hides itself and
            // the keyboard.
            wk_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        wk_background.setVisibility(View.GONE);
                        hideSoft(input_edittext);
                }
            });

            hideSoft(input_edittext);
        }

        @Override
        public void setUserRole(int role) {

            // Role is forwarded to the adapter, which decides per row what the viewer may do.
            chatListAdapter.setUserRole(role);
        }

        @Override
        public void showQuote(final LiveMsgModel model) {

            // Every quote installs a model with type 1. Only when iconType is 2 does it also set
            // msg_type 2 and a question payload. That payload is copied from the cache's
            // replyLiveMsgModel, not from the model argument, which is used only for the visible
            // quote text below.
            MessageExtraModel messageExtraModel = new MessageExtraModel();
            messageExtraModel.type = 1;
            if(getViewCache().iconType == 2){
                messageExtraModel.msg_type = 2;
                messageExtraModel.ques_msg = messageExtraModel.new QuestionMsg();
                messageExtraModel.ques_msg.imId = getViewCache().replyLiveMsgModel.imId;
                messageExtraModel.ques_msg.content = getViewCache().replyLiveMsgModel.content;
                messageExtraModel.ques_msg.msgType = 0;
                messageExtraModel.userInfo = new WkUserInfo();
                // This assignment replaces the freshly built WkUserInfo with the cached reply
                // target's user object.
                messageExtraModel.userInfo = getViewCache().replyLiveMsgModel.userInfo;
            }
            RongCloudEvent.getInstance().setExtraModel(messageExtraModel);
            wk_msg_quote_layout.setVisibility(View.VISIBLE);
            tv_input_quote.setVisibility(View.VISIBLE);
            // Reads model.userInfo.nickname, so the quoted model needs a non-null userInfo.
            tv_input_quote.setText("回复@" + model.userInfo.nickname + " "+model.content);
        }

        @Override
        public void hideQuote() {
            // Clears the reply id and resets iconType to 0. The extra model is set to null only
            // outside ask mode; in ask mode the current model stays installed.
            getViewCache().replyMid = "";
            getViewCache().iconType = 0;
            wk_msg_quote_layout.setVisibility(View.GONE);
            tv_input_quote.setVisibility(View.GONE);
            if(!getViewCache().isAsk)
            {
                RongCloudEvent.getInstance().setExtraModel(null);
            }
        }
        @Override
        public void updateJoinNum() {
            tv_joinNum.setText("参与者:" + getViewCache().joinNum);
        }

        // Both badges are hidden first, so at most one shows and neither shows at zero. For
        // example, quesNum 3 with role 2 shows tv_audio_quesNum with "3". The empty-string prefix
        // makes setText take a string instead of treating the int as a resource id.
        @Override
        public void showQuesNum() {
            tv_audio_quesNum.setVisibility(View.GONE);
            tv_quesNum.setVisibility(View.GONE);
            if(getViewCache().quesNum >0){
                if(getViewCache().userRole == 1){
                    tv_quesNum.setVisibility(View.VISIBLE);
                    tv_quesNum.setText("" + getViewCache().quesNum);
                }else{
                    tv_audio_quesNum.setVisibility(View.VISIBLE);
                    tv_audio_quesNum.setText("" + getViewCache().quesNum);
                }
            }
        }

        @Override
        public void showQuesView() {
            // showAskDM stops a second banner cycle from starting while one is already running; an
            // empty or missing askList also ends the cycle.
            if (getViewCache() == null || getViewCache().askList == null || getViewCache().askList.size() == 0 || getViewCache().showAskDM) {
                return;
            }
            getViewCache().showAskDM = true;
            wk_chat_intro_layout.setVisibility(View.INVISIBLE);
            wk_chat_ask_layout.setVisibility(View.VISIBLE);
            int width = HuRunUtils.getPingMuWidth(ChatConversationActivity.this);
            // The banner slides in from the right edge: its x offset moves from the screen width
            // to 0 over 1000 ms.
            TranslateAnimation mHideAnimation = new TranslateAnimation(width
                    , 0.0f,0.0f, 0.0f);
            mHideAnimation.setDuration(1000);
            wk_chat_ask_layout.startAnimation(mHideAnimation);

            // The banner always shows the head of askList; the delayed task below removes it
            // afterwards.
            final LiveMsgModel model = getViewCache().askList.get(0);
            Glide.with(mContext)
                    .load(model.userInfo.header)
                    .placeholder(R.drawable.icon_def_head)
                    .transform(new GlideCircleTransform(mContext))
                    .into(wk_chat_askheader);
            wk_chat_askname.setText(model.userInfo.nickname);
            wk_chat_askcontent.setText(model.content);

            // Scrolls to the first liveMsgList entry whose imId matches the shown question; if
            // none matches, the list does not move.
            wk_chat_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String indexId = model.imId;
                    for(int i = 0;i<getViewCache().liveMsgList.size();i++){
                        if(indexId.equals(getViewCache().liveMsgList.get(i).imId)){
                            wk_msg_list.smoothScrollToPosition(i);
                            break;
                        }
                    }
                }
            });
            // after 5s show the next question, if any
            wk_chat_ask_layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()){
                        wk_chat_ask_layout.setVisibility(View.INVISIBLE);
                        wk_chat_intro_layout.setVisibility(View.VISIBLE);
                        getViewCache().askList.remove(0);
                        getViewCache().showAskDM = false;
                        showQuesView();
                    }
                }
            }, 5000);
        }

        @Override
        public void stopLiveInWall() {
            // Stops the live without the confirmation dialog that stopLive shows.
            stopCurLive();
        }

        @Override
        public void stopLive() {
            // stopCurLive runs only when the positive button is pressed; the dialog only informs
            // and offers no choice.
            new AlertDialog.Builder(mContext,R.style.running_dialog)
                    .setTitle("讲师的直播已经结束喽").setMessage("目前不能进行提问，但是您可以与其他同学进行互动及打赏")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 直播结束
                            stopCurLive();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        @Override
        public void addMessage(LiveMsgModel model) {

            // For non-speakers, the placeholder and hint are reset to the current mode's prompt,
            // replacing any echoed draft once a message arrives.
            if(getViewCache().userRole != 1){
                if(getViewCache().isAsk)
                {
                    input_toedit_text.setText("问主讲你想问的问题");
                    input_edittext.setHint("问主讲你想问的问题");
                }
                else
                {
                    input_toedit_text.setText("快和同伴们交流交流吧");
                    input_edittext.setHint("快和同伴们交流交流吧");
                }
            }

            chatListAdapter.addMessage(model);
            // The scroll target is the last index of liveMsgList; for example, 20 entries scroll
            // to position 19.
            wk_msg_list.smoothScrollToPosition(getViewCache().liveMsgList.size()-1);
        }

        @Override
        public void refrshItem(int index) {
            // After the adapter update, the visible row is also patched directly. The row is
            // touched only if index lies between the first and last visible positions. Its child
            // index is index minus the first position; for example, first 10, last 17 and index 12
            // give child 2.
            chatListAdapter.refreshItem(index);
            int firstPosition = wk_msg_list.getFirstVisiblePosition();
            int last = wk_msg_list.getLastVisiblePosition();
            Log.i("RongLog", "refreshItem firstPosition:" + firstPosition + " last:" + last + " current:" + index);
            if(index - firstPosition >= 0 && index <= last) {
                View view = wk_msg_list.getChildAt(index - firstPosition);
                ImageView imageView = (ImageView) view.findViewById(R.id.wk_like_image);
                TextView textView = (TextView) view.findViewById(R.id.wk_likenum);
                imageView.setImageResource(R.drawable.wk_like_press);
                // The like count comes from the cached message's light field.
                textView.setText(getViewCache().liveMsgList.get(index).light + "人喜欢");
            }
        }

        @Override
        public void refreshList(List<LiveMsgModel> data, int index) {
            // Only data reaches the adapter; index is used just for logging.
            chatListAdapter.refreshList(data);
            Log.v("RongLog", "refreshList:" + index);
        }

        @Override
        public void getHistorySuccess() {
            // The adapter is reloaded with whichever list showSpeaker says is on screen, so a
            // history load does not switch the view between full and speaker-only.
            if (getViewCache().showSpeaker) {
                chatListAdapter.refreshList(getViewCache().speakerMsgList);
            } else {
                chatListAdapter.refreshList(getViewCache().liveMsgList);
            }
            chatListAdapter.notifyDataSetChanged();
            Log.v("RongLog", "getHistorySuccess:");
            ptrlayout.refreshComplete();
        }

        @Override
        public void getHistoryFail() {
            // Failure still ends the pull-to-refresh indicator so that it does not keep spinning.
            ptrlayout.refreshComplete();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        	// mContext is taken from the inflater before initView because Glide loads, dialogs and
        	// popups all use it later.
        	mContext = inflater.getContext();
            View view = inflater.inflate(R.layout.wk_layout_chatroom,null,false);
            initView(view);
            setContentView(view);
            hideSoft(input_edittext);
            return view;
        }

        @Override
        public void onDestoryView() {

        }
    };

    /**
     * Fetches the controller's cache on every call instead of keeping a copy; onResume checks it
     * for null before using it.
     */
    public ChatConversationViewcache getViewCache(){
        return getController().getViewCache();
    }

    /**
     * Passes the text to RongCloudEvent as a TextMessage, then clears the box and returns the
     * audience UI to the collapsed bar with the keyboard and overlay hidden.
     */
    private void sendTextMessage(String textMessage) {
        TextMessage textMsg = TextMessage.obtain(textMessage);
        RongCloudEvent.getInstance().sendMessage(textMsg);

        input_edittext.setText("");
        audience_edit_layout.setVisibility(View.GONE);
        hideSoft(input_edittext);
        audience_input_layout.setVisibility(View.VISIBLE);
        wk_background.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Outside ask mode, resuming resets iconType to 0 and clears the extra model, so the next
        // send carries no reply or question marker; in ask mode both are kept.
        if(getViewCache()!=null && !getViewCache().isAsk)
        {
            getViewCache().iconType = 0;
            RongCloudEvent.getInstance().setExtraModel(null);
        }
    }

    /**
     * Tells the controller the live is over, then turns ask mode off for good: the toggle is
     * disabled and hidden, isAsk is false, the chat prompts are restored and the extra model is
     * cleared.
     */
    private void stopCurLive(){
        getController().overLiveText();
        // If the banner is hidden, the flag is cleared here so that a later showQuesView can
        // start. If the banner is showing, its pending delayed task clears the flag itself.
        if (wk_chat_ask_layout.getVisibility() != View.VISIBLE) {
            getViewCache().showAskDM = false;
        }
        input_isask_btn.setEnabled(false);
        input_isask_btn.setVisibility(View.INVISIBLE);

        getViewCache().isAsk= false;

        input_toedit_text.setText("快和同伴们交流交流吧");
        input_edittext.setHint("快和同伴们交流交流吧");
        getViewCache().iconType = 0;
        RongCloudEvent.getInstance().setExtraModel(null);
    }
    /**
     * Binds every view field and attaches the listeners that do not depend on role; role-specific
     * listeners come from showAudiencePage or showSpeakerPage.
     */
    private void initView(View view){
        text_title = (TextView) view.findViewById(R.id.text_title);
        button_menu = (ImageView) view.findViewById(R.id.button_menu);
        button_blacklist = (ImageView) view.findViewById(R.id.button_blacklist);
        button_share = (ImageView) view.findViewById(R.id.button_share);
        ptrlayout = (RefreshLayout) view.findViewById(R.id.ptrlayout);
        wk_msg_list = (ListView) view.findViewById(R.id.wk_msg_list);
        wk_chat_intro_layout = (RelativeLayout) view.findViewById(R.id.wk_chat_intro_layout);
        wk_background = (RelativeLayout) view.findViewById(R.id.wk_background);
        wk_msg_quote_layout = (RelativeLayout) view.findViewById(R.id.wk_msg_quote_layout);
        wk_msg_towall_layout = (RelativeLayout) view.findViewById(R.id.wk_msg_towall_layout);
        wk_chat_ask_layout = (LinearLayout) view.findViewById(R.id.wk_chat_ask_layout);
        wk_chat_askcontent = (TextView) view.findViewById(R.id.wk_chat_askcontent);
        wk_chat_askheader = (ImageView) view.findViewById(R.id.wk_chat_askheader);
        wk_chat_askname = (TextView) view.findViewById(R.id.wk_chat_askname);
        wk_chat_goto = (ImageView) view.findViewById(R.id.wk_chat_goto);
        layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
        layout_gift = (LinearLayout) view.findViewById(R.id.layout_gift);
        // The gift panel starts hidden, independent of role or live status.
        layout_gift.setVisibility(View.GONE);
        layout_sendgift = (LinearLayout) view.findViewById(R.id.layout_sendgift);
        tv_speaker_name = (TextView) view.findViewById(R.id.tv_speaker_name);
        tv_joinNum = (TextView) view.findViewById(R.id.tv_joinNum);
        tv_quesNum = (TextView) view.findViewById(R.id.tv_quesNum);
        tv_audio_quesNum = (TextView) view.findViewById(R.id.tv_audio_quesNum);
        button_back = (ImageView) view.findViewById(R.id.button_back);
        wk_background_img= (ImageView) view.findViewById(R.id.wk_background_img);
        img_speaker_header= (ImageView) view.findViewById(R.id.img_speaker_header);
        speaker_sendImage = (ImageView) view.findViewById(R.id.speaker_sendImage);
        tv_live_intro= (TextView) view.findViewById(R.id.tv_live_intro);
        tv_live_status= (TextView) view.findViewById(R.id.tv_live_status);
        tv_input_quote = (TextView) view.findViewById(R.id.tv_input_quote);
        input_zhanwei = (TextView) view.findViewById(R.id.input_zhanwei);

        input_toedit_text = (TextView) view.findViewById(R.id.input_toedit_text);
        audience_input_layout = (RelativeLayout) view.findViewById(R.id.audience_input_layout);
        audience_edit_layout = (RelativeLayout) view.findViewById(R.id.audience_edit_layout);
        speaker_input_layout = (LinearLayout) view.findViewById(R.id.speaker_input_layout);
        input_edittext = (EditText) view.findViewById(R.id.input_edittext);
        input_isask_btn = (CheckBox) view.findViewById(R.id.input_isask_btn);
        input_send_btn= (Button) view.findViewById(R.id.input_send_btn);

        input_gift_img= (ImageView) view.findViewById(R.id.input_gift_img);
        speaker_gift_img = (ImageView) view.findViewById(R.id.speaker_gift_img);
        heartLayout = (HeartLayout) view.findViewById(R.id.heart_layout);
        speaker_heart_layout = (HeartLayout) view.findViewById(R.id.speaker_heart_layout);

        wk_msg_towall_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到直播墙
                getController().goToLiveWall();
            }
        });

        // send gift button click event (the button itself is hidden)
        input_gift_img.setVisibility(View.GONE);
        // The gift button is hidden, but its listener still asks the controller to send gift "1".
        input_gift_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getController().sendGift("1");
            }
        });

        // The controller is notified before the activity finishes.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().onBackPress();
                ChatConversationActivity.this.finish();
            }
        });

        // Builds the share parameters from the cached title, description and live id, with the
        // show flag false and share type 4, and opens the double share dialog.
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> shareParams = new HashMap<String, Object>();
                shareParams.put(ShareKeys.shareTitleKey,getViewCache().liveTitle);
                shareParams.put(ShareKeys.shareDesKey,getViewCache().liveDesc);
                shareParams.put(ShareKeys.shareUrlKey, "http://share.example/show/wkPay?liveId=" + getViewCache().liveId);
                shareParams.put(ShareKeys.shareIsShowKey, false);
                shareParams.put(ShareKeys.shareTypeKey, 4);

                ShareDialog shareDialog = ShareDialog.getDoubleDialog(mContext, shareParams);
                shareDialog.goDialogShow();
            }
        });

        tv_live_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().goToLiveDetail(getViewCache().liveId);
            }
        });

        // The adapter must exist before initListData, setUserRole or any other manager callback
        // that uses chatListAdapter.
        chatListAdapter = new ChatListAdapter(view.getContext());
        wk_msg_list.setAdapter(chatListAdapter);

         // Row clicks mostly forward positions or ids to the controller; replies, likes, images
         // and voice are all handled there.
         chatListAdapter.setClickListener(new ChatListAdapter.ViewClickListener() {
             @Override
             public void replyClick(int position) {
                 getController().replyPosition(position);
             }

             @Override
             public void likeClick(int position) {
                 getController().addLight(position);
             }

             @Override
             public void operateUser(View v, final String uid) {

                 // The popup offers one option, which passes the row's uid and "15" to addGagUser
                 // and then closes the popup.
                 View contentview = View.inflate(mContext, R.layout.wk_pop_chatblackoperate, null);
                 TextView pop_blackthree = (TextView) contentview.findViewById(R.id.pop_15);
                 pop_blackthree.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         getController().addGagUser(uid, "15");
                         popupWindow.dismiss();
                     }
                 });

                 // The popup wraps its content and accepts outside touches; the transparent
                 // background drawable is what lets a touch outside dismiss it.
                 popupWindow = new PopupWindow(contentview,
                         ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                 popupWindow.setOutsideTouchable(true);
                 popupWindow.setBackgroundDrawable(new ColorDrawable(
                         Color.TRANSPARENT));
                 // Offsets of 30 dp right and 40 dp up are converted to pixels; the negative y
                 // places the popup above the anchor's bottom edge.
                 int xoff = HuRunUtils.convertDipOrPx(mContext,30);
                 int yoff = HuRunUtils.convertDipOrPx(mContext,40);
                 popupWindow.showAsDropDown(v, xoff,-yoff);

             }

             @Override
             public void clickImage(int position) {
                 getController().showClickedImage(position);
             }

             @Override
             public void clickUserHeader(String uid) {
                 // Posts the tapped uid on the event bus, together with whether it equals the
                 // current user's id.
                 EventBus.getDefault().post(new TextParams(uid, getViewCache().userId.equals(uid)));
             }

             @Override
             public void showReplyIM(int index) {
                 // Finds the tapped message's replyImId and scrolls to the message that has that
                 // imId; if there is no match, nothing scrolls.
                 String indexId = getViewCache().liveMsgList.get(index).replyImId;
                 for(int i = 0;i<getViewCache().liveMsgList.size();i++){
                     if(indexId.equals(getViewCache().liveMsgList.get(i).imId)){
                         wk_msg_list.smoothScrollToPosition(i);
                         break;
                     }
                 }
             }

             @Override
             public void readVoice(String imId) {
                 getController().readVoice(imId);
             }
         });

        // Pulling down asks for the page before the oldest loaded message by passing its id and
        // "prev"; with no messages loaded, the id is an empty string.
        ptrlayout.setListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                String lid = "";
                if (getViewCache().liveMsgList != null && getViewCache().liveMsgList.size() > 0) {
                    lid = getViewCache().liveMsgList.get(0).id;
                }
                getController().getLiveMsgList("0", lid, "prev");
            }
        });

        speaker_sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().goToChoosePhoto();
            }
        });

        // The extension is bound to a chatroom conversation keyed by the cached liveId, so the
        // cache must already hold the live id when initView runs.
        final RongExtension rc_extension = (RongExtension) view.findViewById(R.id.rc_extension);
        rc_extension.setConversation(Conversation.ConversationType.CHATROOM, getViewCache().liveId);

        rc_extension.setFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_all));
        rc_extension.setExtensionClickListener(new IExtensionClickListener(){
            @Override
            public void onSendToggleClick(android.view.View v, java.lang.String text) {

                // send the text
                Log.i("RongLog", "onSendToggleClick " + text);
                // Sends non-empty text, then calls hideQuote so the reply state resets after each
                // send, and hides the keyboard and overlay.
                if (!TextUtils.isEmpty(text)) {
                    TextMessage textMsg = TextMessage.obtain(text);
                    RongCloudEvent.getInstance().sendMessage(textMsg);
                    chatUiManager.hideQuote();
                    hideSoft(input_edittext);
                    wk_background.setVisibility(View.GONE);
                }
            }

            @Override
            public void onImageResult(java.util.List<android.net.Uri> selectedImages, boolean origin) {
                Log.i("RongLog", "onImageResult " + origin + " " + selectedImages.size());
                ImageMessage imageMessage = ImageMessage.obtain();
            }

            @Override
            public void onLocationResult(double lat, double lng, java.lang.String content, android.net.Uri thumb) {
                Log.i("RongLog", "onLocationResult " + content);
            }

            @Override
            public void onSwitchToggleClick(android.view.View v, android.view.ViewGroup container) {
                Log.i("RongLog", "onSwitchToggleClick ");
            }
            @Override
            public void onVoiceInputToggleTouch (android.view.View v, android.view.MotionEvent event) {
                Log.i("RongLog", "onVoiceInputToggleTouch ");

                // A press stops any voice playback, starts recording into this chatroom, records
                // the starting Y and clears the cancel state.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    AudioPlayManager.getInstance().stopPlay();

                    AudioRecordManager.getInstance().startRecord(v.getRootView(), Conversation.ConversationType.CHATROOM, getViewCache().liveId);

                    mLastTouchY = event.getY();
                    mUpDirection = false;

                    ((Button) v).setText(R.string.rc_audio_input_hover);

                }

                else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    // sliding up past the limit cancels the recording, sliding back resumes it
                    if (mLastTouchY - event.getY() > mOffsetLimit && !mUpDirection) {
                        // For example, a press starting at Y 300 that moves to 285 gives 15, which
                        // is more than the 10 limit, so cancel is signalled once; mUpDirection
                        // stops later moves from repeating the call.
                        AudioRecordManager.getInstance().willCancelRecord();
                        mUpDirection = true;

                        ((Button) v).setText(R.string.rc_audio_input);

                    } else if (event.getY() - mLastTouchY > -mOffsetLimit && mUpDirection) {
                        // Moving back to Y 295 gives -5, which is above -10, so recording resumes
                        // once and the cancel state clears.
                        AudioRecordManager.getInstance().continueRecord();
                        mUpDirection = false;

                        ((Button) v).setText(R.string.rc_audio_input_hover);

                    }

                }

                else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    // Release or cancel always stops the recorder and resets the label, whether or
                    // not a cancel was pending.
                    AudioRecordManager.getInstance().stopRecord();

                    ((Button)v).setText(R.string.rc_audio_input);

                }

            }

            @Override
            public void onEmoticonToggleClick(android.view.View v, android.view.ViewGroup container) {
                Log.i("RongLog", "onEmoticonToggleClick ");
            }

            @Override
            public void onPluginToggleClick(android.view.View v, android.view.ViewGroup container){
                Log.i("RongLog", "onPluginToggleClick ");
            }

            @Override
            public void onMenuClick(int key, int position){
                Log.i("RongLog", "onMenuClick " + key + " "  + position);

            }

            @Override
            public void onEditTextClick(android.widget.EditText editText) {
                Log.i("RongLog", "onEditTextClick ");
                // Shows the overlay so that tapping it hides the keyboard through the speaker
                // overlay listener.
                wk_background.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent event){
                // Returning false lets key events continue to their default handling.
                return false;
            }

            @Override
            public void onExtensionCollapsed(){
                Log.i("RongLog", "onExtensionCollapsed ");
            }

            @Override
            public void onExtensionExpanded(int value){
                Log.i("RongLog", "onExtensionExpanded " + value);
            }

            @Override
            public void onPluginClicked(io.rong.imkit.plugin.IPluginModule pluginModule, int position) {
                Log.i("RongLog", "onPluginClicked " + pluginModule.obtainTitle(getBaseContext()) + " " + position);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    /**
     * mLastTouchY is the Y of the press that started recording; mOffsetLimit is the vertical
     * travel in event coordinates that switches between cancel and resume; mUpDirection is true
     * while a cancel is pending.
     */
    private float mLastTouchY;
    private float mOffsetLimit = 10f;
    private boolean mUpDirection;
    private Random random = new Random();
    /**
     * Converts an adapter position to a child index, counting header views. For example, 1 header,
     * position 5 and first visible position 3 give child 3.
     */
    private View getListViewChildAt(int position) {
        int firstLisPosition = wk_msg_list.getHeaderViewsCount();
        int wantPosition = firstLisPosition + position;
        return wk_msg_list.getChildAt(wantPosition - wk_msg_list.getFirstVisiblePosition());
    }
}
