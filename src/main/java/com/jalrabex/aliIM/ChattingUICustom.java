/*
 * Sets up the chat page's look once bound to the UI pointcut: a constant background resource
 * value, a hidden voice hint and a custom title bar. The title bar is inflated from a layout, its
 * text is chosen per conversation type with fallbacks, and the back arrow closes the hosting
 * activity. The right-hand button is shown for tribe and P2P chats, but is hidden again for a P2P
 * chat with the account stored under the FeedbackAccount preference.
 */
package com.jalrabex.aliIM;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.jalrabex.R;

public class ChattingUICustom extends IMChattingPageUI {

    public ChattingUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public int getChattingBackgroundResId() {
        //设置聊天界面背景色
        return 0;
    }

    @Override
    public boolean needHideVoiceView() {
        // 隐藏语音提示的View
        return true;
    }

    @Override
    public View getCustomTitleView(final Fragment fragment, Context context, LayoutInflater layoutInflater, final YWConversation conversation) {
        // 自定义聊天界面标题
         View view = layoutInflater.inflate(R.layout.ali_custom_chatting_title,new RelativeLayout(context), false);

         view.setBackgroundColor(Color.parseColor("#22c5e5"));

        TextView titleTV = (TextView) view.findViewById(R.id.title);
        ImageView backIV = (ImageView) view.findViewById(R.id.title_goback);
        // The title stays null for conversation types that match none of the branches below, and
        // setText then receives null.
        String title = null;
        // P2P title order is the contact's show name, then the show name from the contact profile
        // lookup, then the raw user id; for example, an empty show name and no profile gives the
        // user id.
        if (conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            if (!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
                title = conversationBody.getContact().getShowName();
            } else {
                // 从个人资料库中获取显示名称
                IYWContact contactProfileInfo = ImKitManager.getInstance().getIMKit().getContactService().getContactProfileInfo(conversationBody.getContact().getUserId(),
                        conversationBody.getContact().getAppKey());
                if (contactProfileInfo != null && !TextUtils.isEmpty(contactProfileInfo.getShowName())) {
                    title = contactProfileInfo.getShowName();
                }
            }

            if (TextUtils.isEmpty(title)) {
                title = conversationBody.getContact().getUserId();
            }
        } else if (conversation.getConversationBody() instanceof YWTribeConversationBody) {
            title = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
            if (TextUtils.isEmpty(title)) {
                title = "自定义的群标题";
            }
        }else if(conversation.getConversationType()== YWConversationType.SHOP){
        	// Shop chats show the short user id derived from the conversation id.
        	title=AccountUtils.getShortUserID(conversation.getConversationId());
        }
        titleTV.setText(title);
        titleTV.setTextColor(Color.parseColor("#FFFFFF"));
        // The single-argument setTextSize uses scaled pixels, so 15 follows the user's font scale.
        titleTV.setTextSize(15);

        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.getActivity().finish();
            }
        });
        // For conversation types other than tribe and P2P, the right button keeps the visibility
        // set in the layout.
        ImageView rightIV = (ImageView) view.findViewById(R.id.title_button);

        if (conversation.getConversationType() == YWConversationType.Tribe) {
            rightIV.setImageResource(R.drawable.aliwx_tribe_info_icon);
            rightIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    long tribeId = Long.parseLong(conversation.getConversationId().substring(5));
                }
            });
            rightIV.setVisibility(View.VISIBLE);
        } else if (conversation.getConversationType() == YWConversationType.P2P) {
            rightIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
                    conversationBody.getContact().getAppKey();
                    conversationBody.getContact().getUserId();
                }
            });
            rightIV.setVisibility(View.VISIBLE);
            // The preference is read with an empty default, so the button stays visible unless an
            // account was stored and it equals the short id taken from this conversation's id.
            String FeedbackAccount = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "FeedbackAccount", "");
            if (!TextUtils.isEmpty(FeedbackAccount)) {
                if (FeedbackAccount.equals(AccountUtils.getShortUserID(conversation.getConversationId()))) {
                    rightIV.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }


}
