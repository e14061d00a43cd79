/*
 * Runs the screen for a live lecture chat room. The activity supplies a LiveWallController and an
 * anonymous LiveWallUIManager, whose onCreateView inflates the layout, sets it as the content view
 * and wires every view in initView. Shared state lives in the controller's view cache:
 * liveMsgList, liveStatus, iconType, replyLiveMsgModel, liveId and userId. Both the UI callbacks
 * and the list listeners read it. Row taps and input actions go to controller methods, and the
 * screen is updated through UI manager callbacks such as addMessage, refrshItem, getHistorySuccess
 * and stopLive. Text and voice go out through the RongCloudEvent singleton and the RongCloud
 * extension bar, after setExtraModel has been given a plain or a reply extra model.
 */
package com.welrozo.joggers.weikelive.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.TextParams;

import com.welrozo.joggers.R;
import com.welrozo.joggers.untils.RongCloudEvent;
import com.welrozo.joggers.weikelive.bll.controller.LiveWallController;
import com.welrozo.joggers.weikelive.dal.model.LiveMsgModel;
import com.welrozo.joggers.weikelive.dal.model.MessageExtraModel;
import com.welrozo.joggers.weikelive.ui.adapter.ChatListAdapter;
import com.welrozo.joggers.weikelive.ui.uimanager.LiveWallUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.LiveWallViewcache;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.jalrabex.ui.viewmodel.WkUserInfo;

import de.greenrobot.event.EventBus;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.List;

public class LiveWallActivity extends BaseActivity<LiveWallController, LiveWallUIManager> {

    private RefreshLayout ptrlayout;
    private ListView wk_msg_list;
    ChatListAdapter chatListAdapter;
    private Context mContext;
    private ImageView button_back;
    private EditText input_edittext;
    private Button input_send_btn;
    private ImageView speaker_sendImage;
    private TextView tv_input_quote;
    private RelativeLayout audience_edit_layout;
    private LinearLayout speaker_input_layout;
    /**
     * Y position where the current press on the voice button began; every later move is measured
     * against it, not against the previous move.
     */
    private float mLastTouchY;
    /**
     * Vertical distance in pixels the finger must travel past the press point before the recording
     * switches between cancel mode and continue mode.
     */
    private float mOffsetLimit = 10;
    /**
     * True while the recording is in cancel mode. It keeps willCancelRecord and continueRecord
     * from being called again on every move event.
     */
    private boolean mUpDirection;

    @Override
    public LiveWallController createController() {
        return new LiveWallController();
    }

    /**
     * Each callback here uses views assigned in initView, so it only works after onCreateView has
     * run.
     */
    LiveWallUIManager wallUIManager = new LiveWallUIManager() {


        @Override
        public void sendAudTextMessage(String text) {
            TextMessage content = TextMessage.obtain(text);
            RongCloudEvent.getInstance().sendMessage(content);
            // The input is cleared and the keyboard hidden only after the message has been handed
            // to sendMessage.
            input_edittext.setText("");
            LiveWallActivity.this.hideSoft(input_edittext);
        }

        @Override
        public void showSpeakerPage() {
            audience_edit_layout.setVisibility(View.GONE);
            speaker_input_layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void showAudiencePage() {
            speaker_input_layout.setVisibility(View.GONE);
            // Status 0 or 5 hides the audience bar. Status 5 is also the value stopLive sets when
            // the user stays on the page after the lecture ends.
            if (getViewCache().liveStatus == 0 || getViewCache().liveStatus == 5) {
                audience_edit_layout.setVisibility(View.GONE);
            } else {
                audience_edit_layout.setVisibility(View.VISIBLE);
                // iconType 1 with msg_type 1 marks plain audience input. showQuote builds a reply
                // model only when iconType is 2, and hideQuote resets iconType to 0.
                getViewCache().iconType = 1;
                MessageExtraModel extraModel = new MessageExtraModel();
                extraModel.type = 1;
                extraModel.msg_type = 1;
                RongCloudEvent.getInstance().setExtraModel(extraModel);
                // The send button gets its click listener only here, so it has none until the
                // audience page is shown with an active status. Its text goes to the controller's
                // getUserCanQues, not straight to sendAudTextMessage.
                input_send_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = input_edittext.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            LiveWallActivity.this.controller.getUserCanQues(text);
                        }
                    }
                });

            }
        }

        @Override
        public void showQuote(LiveMsgModel model) {
            MessageExtraModel extraModel = new MessageExtraModel();
            extraModel.type = 1;
            // The quoted message is copied from replyLiveMsgModel into ques_msg only in reply mode
            // (iconType 2). Otherwise the model carries type 1 and msg_type is never assigned.
            if (getViewCache().iconType == 2) {
                extraModel.msg_type = 2;
                extraModel.ques_msg = extraModel.new QuestionMsg();
                extraModel.ques_msg.imId = getViewCache().replyLiveMsgModel.imId;
                extraModel.ques_msg.content = getViewCache().replyLiveMsgModel.content;
                extraModel.ques_msg.msgType = 0;
                extraModel.userInfo = new WkUserInfo();
                extraModel.userInfo = getViewCache().replyLiveMsgModel.userInfo;
            }
            RongCloudEvent.getInstance().setExtraModel(extraModel);
            tv_input_quote.setVisibility(View.VISIBLE);
            // The preview text comes from the model argument, while the reply data above comes
            // from replyLiveMsgModel in the view cache, so both should refer to the same message.
            tv_input_quote.setText("回复@" + model.userInfo.nickname + " " + model.content);
        }

        @Override
        public void hideQuote() {
            // Resets all reply state at once: replyMid, iconType back to 0, the hidden preview
            // line and a null extra model on the RongCloudEvent singleton.
            getViewCache().replyMid = "";
            getViewCache().iconType = 0;
            tv_input_quote.setVisibility(View.GONE);
            RongCloudEvent.getInstance().setExtraModel(null);
        }

        @Override
        public void setUserRole(int role) {
            chatListAdapter.setUserRole(role);

        }

        @Override
        public void addMessage(LiveMsgModel liveMsgModel) {
            chatListAdapter.addMessage(liveMsgModel);
            // Scrolls to the last index of liveMsgList, which relies on the adapter and the cached
            // list having the same length. With 12 messages it scrolls to index 11.
            wk_msg_list.smoothScrollToPosition(getViewCache().liveMsgList.size() - 1);
        }

        @Override
        public void refrshItem(int position) {
            chatListAdapter.refreshItem(position);
            int firstPosition = wk_msg_list.getFirstVisiblePosition();
            int lastPosition = wk_msg_list.getLastVisiblePosition();
            Log.i("RongLog", "refreshItem firstPosition:" + firstPosition + " last:" + lastPosition + " current:" + position);
            // Only rows currently laid out have child views, and getChildAt counts from the first
            // visible row. Example: first 5, last 12, position 8 updates child 3, while positions
            // 3 and 13 are left to the adapter refresh alone.
            if (position - firstPosition >= 0 && position <= lastPosition) {
                View view = wk_msg_list.getChildAt(position - firstPosition);
                ImageView wk_like_image = (ImageView) view.findViewById(R.id.wk_like_image);
                TextView tv_likenum = (TextView) view.findViewById(R.id.wk_likenum);
                // The pressed icon is set unconditionally, so this path can only show a like being
                // added, never removed.
                wk_like_image.setImageResource(R.drawable.ic_community_like_press);
                // The count is read from the cached model's light field after refreshItem has run.
                tv_likenum.setText(getViewCache().liveMsgList.get(position).light + "人喜欢");
            }
        }

        @Override
        public void initListData(List<LiveMsgModel> msgList) {
            chatListAdapter.setData(msgList);
        }

        @Override
        public void getHistorySuccess() {
            // Re-reads the whole cached list once older messages are in, then ends the
            // pull-to-refresh animation.
            chatListAdapter.refreshList(getViewCache().liveMsgList);
            chatListAdapter.notifyDataSetChanged();
            Log.v("RongLog", "getHistorySuccess:");
            ptrlayout.refreshComplete();
        }

        @Override
        public void getHistoryFail() {
            // The refresh indicator is stopped on failure too; otherwise it would stay in its
            // refreshing state.
            ptrlayout.refreshComplete();
        }

        @Override
        public void stopLive() {
            // Shown when the lecture ends. The right button keeps the user on the page with input
            // disabled, and the left button closes the activity.
            final MyDialog dialog = new MyDialog(mContext,
                    R.style.running_dialog, R.drawable.dialog_pop_01,
                    "微课已结束，谢谢参与", "确定", "取消", true);
            dialog.setListener(new MyDialog.MyDialogListener() {

                @Override
                public void rightButtonClick() {
                    // Setting status 5 makes any later showAudiencePage call keep the input bar
                    // hidden as well.
                    getViewCache().liveStatus = 5;
                    audience_edit_layout.setVisibility(View.GONE);
                    dialog.dismiss();
                }

                @Override
                public void leftButtonClick() {
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onDestoryView() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, View contaienr, Bundle saveInstanceinstate) {
            // mContext is set only here, and stopLive's dialog is built with it, so stopLive must
            // not run before onCreateView.
            LiveWallActivity.this.mContext = inflater.getContext();
            // The layout is inflated without a parent and set as the content view directly, so the
            // container argument is never used.
            View view = inflater.inflate(R.layout.wk_layout_livewall,
                    null, false);
            initView(view);

            LiveWallActivity.this.setContentView(view);
            return view;
        }
    };

    @Override
    public LiveWallUIManager createUIManager() {
        return wallUIManager;
    }

    /**
     * All screen state is read through the controller's view cache rather than held in fields of
     * the activity.
     */
    public LiveWallViewcache getViewCache() {
        return getController().getViewCache();
    }


    /**
     * Binds the views, then sets up the message adapter and its row callbacks, the pull-to-refresh
     * history loader, the speaker's image button and the RongCloud extension bar.
     */
    private void initView(View view) {
        ptrlayout = (RefreshLayout) view.findViewById(R.id.ptrlayout);
        wk_msg_list = (ListView) view.findViewById(R.id.wk_msg_list);
        button_back = (ImageView) view.findViewById(R.id.button_back);
        speaker_sendImage = (ImageView) view.findViewById(R.id.speaker_sendImage);
        tv_input_quote = (TextView) view.findViewById(R.id.tv_input_quote);
        audience_edit_layout = (RelativeLayout) view.findViewById(R.id.audience_edit_layout);
        speaker_input_layout = (LinearLayout) view.findViewById(R.id.speaker_input_layout);
        input_edittext = (EditText) view.findViewById(R.id.input_edittext);
        input_send_btn = (Button) view.findViewById(R.id.input_send_btn);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chatListAdapter = new ChatListAdapter(view.getContext());
        wk_msg_list.setAdapter(chatListAdapter);
        // Row actions are passed to the controller by position, so adapter positions must index
        // the same list as getViewCache().liveMsgList.
        chatListAdapter.setClickListener(new ChatListAdapter.ViewClickListener() {
            @Override
            public void replyClick(int position) {
                controller.replyPosition(position);
            }

            @Override
            public void likeClick(int position) {
                controller.addLight(position);
            }

            @Override
            public void operateUser(View view, String userid) {
            }

            @Override
            public void clickUserHeader(String userid) {
                // Posts the tapped user id on the default EventBus, with a flag telling whether it
                // is the current user.
                EventBus.getDefault().post(new TextParams(userid, getViewCache().userId.equals(userid)));
            }

            @Override
            public void clickImage(int position) {
                controller.showClickedImage(position);
            }

            @Override
            public void showReplyIM(int position) {
                // Finds the message this one replies to by comparing replyImId with each cached
                // imId, and scrolls to the first match. Nothing happens if replyImId is empty or
                // the target is not loaded.
                String replyIMid = getViewCache().liveMsgList.get(position).replyImId;
                for (int i = 0; i < getViewCache().liveMsgList.size(); i++) {
                    Log.e("RongLog", "showReplyIm replyId:" + replyIMid + " imId:" + getViewCache().liveMsgList.get(i).imId);
                    if (!TextUtils.isEmpty(replyIMid)) {
                        if (replyIMid.equals(getViewCache().liveMsgList.get(i).imId)) {
                            wk_msg_list.smoothScrollToPosition(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void readVoice(String imId) {
                controller.readVoice(imId);
            }
        });
        ptrlayout.setListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Requests history with "1", the id of the first cached message and "prev". When
                // the list is empty or null, the id argument stays empty.
                String refitem = "";
                if (getViewCache().liveMsgList != null && getViewCache().liveMsgList.size() > 0) {
                    refitem = getViewCache().liveMsgList.get(0).id;
                }
                getController().getLiveMsgList("1", refitem, "prev");
            }
        });
        speaker_sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.goToChoosePhoto();
            }
        });
        //融云SDK提供的聊天输入view封装
        RongExtension extension = (RongExtension) view.findViewById(R.id.rc_extension);
        // Binds the extension to the chat room identified by liveId, so liveId must already be in
        // the view cache when initView runs.
        extension.setConversation(Conversation.ConversationType.CHATROOM, getViewCache().liveId);
        extension.setFragment(getSupportFragmentManager().findFragmentById(R.id.fragment_all));
        extension.setExtensionClickListener(new IExtensionClickListener() {
            @Override
            public void onSwitchToggleClick(View v, ViewGroup container) {
                Log.i("RongLog", "onSwitchToggleClick ");
            }

            @Override
            public void onPluginToggleClick(View v, ViewGroup container) {
                Log.i("RongLog", "onPluginToggleClick ");
            }

            @Override
            public void onImageResult(List<Uri> list, boolean b) {
                Log.i("RongLog", "onImageResult " + b + " " + list.size());
                ImageMessage.obtain();
            }

            @Override
            public void onLocationResult(double v, double v1, String s, Uri uri) {
                Log.i("RongLog", "onLocationResult " + s);
            }

            @Override
            public void onVoiceInputToggleTouch(View v, MotionEvent event) {
                Log.i("RongLog", "onVoiceInputToggleTouch ");
                // A press stops any audio playback and starts recording into the chat room. Moving
                // up past the limit switches to cancel mode, moving back resumes recording, and a
                // release or system cancel stops it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AudioPlayManager.getInstance().stopPlay();
                    AudioRecordManager.getInstance().startRecord(v.getRootView(), Conversation.ConversationType.CHATROOM, getViewCache().liveId);
                    mLastTouchY = event.getY();
                    mUpDirection = false;
                    ((Button) v).setText(R.string.rc_audio_input_hover);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Example with limit 10: press at y=500 and move to 485 gives 500-485=15 > 10,
                    // so cancel mode. Then any y above 490, such as 495 (495-500=-5 > -10),
                    // resumes recording.
                    if (mLastTouchY - event.getY() > mOffsetLimit && !mUpDirection) {
                        AudioRecordManager.getInstance().willCancelRecord();
                        mUpDirection = true;
                        ((Button) v).setText(R.string.rc_audio_input);
                    } else if (event.getY() - mLastTouchY > -mOffsetLimit && mUpDirection) {
                        AudioRecordManager.getInstance().continueRecord();
                        mUpDirection = false;
                        ((Button) v).setText(R.string.rc_audio_input_hover);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A release and a system cancel both end the recording and restore the idle
                    // label on the button.
                    AudioRecordManager.getInstance().stopRecord();
                    ((Button) v).setText(R.string.rc_audio_input);
                }
            }

            @Override
            public void onEmoticonToggleClick(View v, ViewGroup container) {
                Log.i("RongLog", "onEmoticonToggleClick ");
            }

            @Override
            public void onSendToggleClick(View v, String text) {
                Log.i("RongLog", "onSendToggleClick " + text);
                // The extension's send button is used for replies only. It sends when the text is
                // non-empty and a quote preview is showing; otherwise it shows a toast asking the
                // user to pick a question first.
                if (!TextUtils.isEmpty(text) && tv_input_quote.getVisibility() == View.VISIBLE) {
                    TextMessage content = TextMessage.obtain(text);
                    RongCloudEvent.getInstance().sendMessage(content);
                    // The reply state is cleared only after the send, so the quote's extra model
                    // is still set when sendMessage is called.
                    getUIManager().hideQuote();
                } else {
                    getUIManager().showToast("请选择问题然后回复内容");
                }
            }

            @Override
            public void onMenuClick(int title, int tag) {
                Log.i("RongLog", "onMenuClick " + title + " " + tag);
            }

            @Override
            public void onEditTextClick(EditText editText) {
                Log.i("RongLog", "onEditTextClick ");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onExtensionCollapsed() {
                Log.i("RongLog", "onExtensionCollapsed ");
            }

            @Override
            public void onExtensionExpanded(int h) {
                Log.i("RongLog", "onExtensionExpanded " + h);
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onPluginClicked(IPluginModule module, int position) {
                Log.i("RongLog", "onPluginClicked " + module.obtainTitle(getBaseContext()) + " " + position);
            }
        });

    }
}
