/*
 * Renders each live-chat message as a list row, using the right-hand layout when the sender's uid
 * equals the uid cached from shared preferences and the left-hand layout otherwise. getView builds
 * a fresh row on every call, hides all optional parts, then turns parts back on by the message's
 * icon (1 question, 2 answer, other plain) and msgType ("2" image, "1" voice, other text). Taps
 * are passed out through ViewClickListener as a row position, a user uid or a message imId. The
 * viewer role set by setUserRole decides whether replying and long-press user actions are offered.
 * setData and refreshList swap in a whole new list and notify the view.
 */
package com.welrozo.joggers.weikelive.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welrozo.joggers.R;
import com.welrozo.joggers.weikelive.dal.model.LiveMsgModel;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.GlideRoundTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.utils.RongDateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
    private Context myContext;

    private List<LiveMsgModel> msgList;

    /**
     * Optional receiver of row taps; every handler checks it for null before calling it, so taps
     * before setClickListener are ignored.
     */
    ViewClickListener clickListener;

    /**
     * Read once in the constructor; rows always compare senders against this cached value.
     */
    private String uid = "";

    /**
     * Viewer role. 1 enables "点击回复" and replyClick, and any nonzero value enables long-press on
     * other users' avatars; the default 0 enables neither.
     */
    private int role = 0;

    /**
     * Does not notify the list, so only rows drawn afterwards pick up labels and long-press from
     * the new role, while the reply click handler reads the field at tap time.
     */
    public void setUserRole(int role) {
        this.role = role;
    }

    public ChatListAdapter(Context myContext) {
        this.myContext = myContext;
        msgList = new ArrayList<LiveMsgModel>();
        uid = MySharedPreferencesMgr.getString("uid", "");

    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LiveMsgModel wkMessage = msgList.get(position);
        boolean isLeft = true;
        String userUId = wkMessage.userInfo.uid;
        // TextUtils.isEmpty also covers a null uid, so messages without a sender uid are drawn on
        // the left.
        if (!TextUtils.isEmpty(userUId)) {
            if (userUId.equals(uid)) {
                convertView = View.inflate(myContext, R.layout.wk_item_msg_right, null);
                isLeft = false;
            } else {
                convertView = View.inflate(myContext, R.layout.wk_item_msg_left, null);
                isLeft = true;
            }
        } else {
            convertView = View.inflate(myContext, R.layout.wk_item_msg_left, null);
            isLeft = true;
        }
        TextView time = (TextView) convertView.findViewById(R.id.wk_time);
        TextView msgText = (TextView) convertView.findViewById(R.id.wk_msg_text);
        TextView userName = (TextView) convertView.findViewById(R.id.wk_username);
        TextView role = (TextView) convertView.findViewById(R.id.wk_role);
        TextView likenum = (TextView) convertView.findViewById(R.id.wk_likenum);
        ImageView headimg = (ImageView) convertView.findViewById(R.id.wk_head);
        ImageView msgImage = (ImageView) convertView.findViewById(R.id.wk_msg_image);
        ImageView msgVoe = (ImageView) convertView.findViewById(R.id.wk_msg_voice_img);
        ImageView likeImage = (ImageView) convertView.findViewById(R.id.wk_like_image);
        LinearLayout likeLayout = (LinearLayout) convertView.findViewById(R.id.wk_like_layout);
        LinearLayout replyLayout = (LinearLayout) convertView.findViewById(R.id.wk_reply_layout);
        TextView replyText = (TextView) convertView.findViewById(R.id.wk_reply_text);
        ImageView replyImage = (ImageView) convertView.findViewById(R.id.wk_reply_image);
        LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main1);
        LinearLayout quoteLayout = (LinearLayout) convertView.findViewById(R.id.wk_layout_quote);
        TextView quoteText = (TextView) convertView.findViewById(R.id.wk_msg_quote_text);
        ImageView responseImg = (ImageView) convertView.findViewById(R.id.wk_msg_response);
        TextView voiceDuration = (TextView) convertView.findViewById(R.id.wk_msg_voice_duration);
        RelativeLayout voiceLayout = (RelativeLayout) convertView.findViewById(R.id.wk_msg_voice_layout);
        // Start with every optional part hidden; the branches below re-show only what this message
        // needs.
        quoteLayout.setVisibility(View.GONE);
        msgText.setVisibility(View.GONE);
        msgImage.setVisibility(View.GONE);
        responseImg.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        time.setText(RongDateUtils.getConversationFormatDate(wkMessage.addtime, myContext));
        // The first row always shows its time; later rows show it only when RongDateUtils judges
        // the gap to the previous message, with threshold 3 * 60 = 180, big enough.
        if (position == 0) {
            time.setVisibility(View.VISIBLE);
        } else {
            LiveMsgModel prevMessage = msgList.get(position - 1);
            if (RongDateUtils.isShowChatTime(wkMessage.addtime, prevMessage.addtime, 3 * 60)) {
                // 显示时间
                time.setVisibility(View.VISIBLE);
            } else {
                time.setVisibility(View.GONE);
            }
        }

        Glide.with(myContext).load(wkMessage.userInfo.header).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(myContext)).into(headimg);
        // One builder is reused for the quote and the message text, so it is cleared before each
        // new string.
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        BackgroundColorSpan spanQ = new BackgroundColorSpan(Color.GREEN);
        String userNameStr = wkMessage.userInfo.nickname;
        role.setVisibility(View.VISIBLE);
        // Sender roles 1 and 2 get a labelled badge with its own background; any other role hides
        // the badge.
        if (wkMessage.userInfo.role == 1) {
            spanString.clear();
            userName.setText(userNameStr);
            role.setText("主讲人");
            role.setBackgroundResource(R.drawable.wk_shape_role_speaker_bg);

        } else if (wkMessage.userInfo.role == 2) {
            spanString.clear();
            userName.setText(userNameStr);
            role.setText("主持人");
            role.setBackgroundResource(R.drawable.wk_shape_role_host_bg);

        } else {
            userName.setText(userNameStr);
            role.setVisibility(View.GONE);
        }

        if (wkMessage.icon == 1) {
            // replaceAll turns each literal backslash-n pair in the content into a real newline,
            // e.g. "a\nb" typed as five characters becomes "a", line break, "b".
            String questionStr = "问" + " " + wkMessage.content.replaceAll("\\\\n", "\n");
            BackgroundColorSpan questionSpan = new BackgroundColorSpan(Color.GREEN);
            spanString.clear();
            spanString.append(questionStr);
            ImageSpan imageSpan = new ImageSpan(myContext, R.drawable.wk_wen);
            // The ImageSpan over index 0 to 1 draws the wk_wen icon in place of the leading "问"
            // character, followed by the space.
            spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgText.setText(spanString);
            msgText.setVisibility(View.VISIBLE);
        } else if (wkMessage.icon == 2) {
            responseImg.setVisibility(View.VISIBLE);
            // Answers with a known question show a quote block "问 @nickname" plus the question
            // text above the "答" answer; without one only the answer line is shown.
            if (wkMessage.quesContent != null) {
                spanString.clear();
                spanString.append("问" + " @" + wkMessage.quesContent.userInfo.nickname + "\n" + wkMessage.quesContent.content.replaceAll("\\\\n", "\n"));
                spanString.setSpan(new ImageSpan(myContext, R.drawable.wk_wen), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                quoteText.setText(spanString);
                spanString.clear();
                spanString.append("答" + " " + wkMessage.content.replaceAll("\\\\n", "\n"));
                spanString.setSpan(new ImageSpan(myContext, R.drawable.wk_da), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgText.setText(spanString);
                quoteLayout.setVisibility(View.VISIBLE);
                msgText.setVisibility(View.VISIBLE);
            } else {
                spanString.clear();
                spanString.append("答" + " " + wkMessage.content.replaceAll("\\\\n", "\n"));
                spanString.setSpan(new ImageSpan(myContext, R.drawable.wk_da), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgText.setText(spanString);
                msgText.setVisibility(View.VISIBLE);
            }
        } else {
            msgText.setText(wkMessage.content.replaceAll("\\\\n", "\n"));
            msgText.setVisibility(View.VISIBLE);
        }


        if (wkMessage.msgType.equals("2")) {
            String IMAGE_RONG_127TOP;
            // RongCloud images are loaded as they are, others get a thumbnail suffix
            if (wkMessage.content.startsWith("http://rongcloud-image.ronghub.com")) {
                IMAGE_RONG_127TOP = wkMessage.content;
            } else {
                IMAGE_RONG_127TOP = wkMessage.content + "?imageView2/2/w/80/h/53";
            }
            Glide.with(myContext).load(IMAGE_RONG_127TOP).transform(new GlideRoundTransform(myContext, 1)).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    RelativeLayout.LayoutParams params;
                    int bitWith = drawable.getIntrinsicWidth();
                    int bitHeight = drawable.getIntrinsicHeight();
                    int maxLenght = HuRunUtils.convertDipOrPx(myContext, 160);
                    params = new RelativeLayout.LayoutParams(maxLenght, maxLenght);
                    RelativeLayout.LayoutParams newLayoutParam;
                    if (bitWith > bitHeight) {
                        newLayoutParam = new RelativeLayout.LayoutParams(maxLenght, bitHeight * maxLenght / bitWith);
                    } else {
                        newLayoutParam = new RelativeLayout.LayoutParams(bitWith * maxLenght / bitHeight, maxLenght);
                    }
                    msgImage.setLayoutParams(newLayoutParam);
                    return false;
                }
            }).into(msgImage);
            msgImage.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.GONE);
            // Only answers keep the outer bubble around an image, so the quote and the image share
            // one background.
            if (wkMessage.icon != 2) {
                mainLayout.setBackground(null);
            }
        } else if (wkMessage.msgType.equals("1")) {
            voiceLayout.setVisibility(View.VISIBLE);
            // Shows voiceSec followed by a double-quote character.
            voiceDuration.setText(wkMessage.voiceSec + "\"");
            msgText.setVisibility(View.GONE);
            if (!isLeft) {
                // With a visible quote the outer bubble stays and the voice part gets an inner
                // bubble drawable. Without a quote the outer bubble is removed and the voice part
                // gets a full bubble, blue on the right and white on the left.
                if (quoteLayout.getVisibility() == View.VISIBLE) {
                    voiceLayout.setBackgroundResource(R.drawable.wk_qipao_blue2);
                } else {
                    mainLayout.setBackground(null);
                    voiceLayout.setBackgroundResource(R.drawable.wk_qipao_blue1);
                }

            } else {
                if (quoteLayout.getVisibility() == View.VISIBLE) {
                    voiceLayout.setBackgroundResource(R.drawable.wk_qipao_hui);
                } else {
                    mainLayout.setBackground(null);
                    voiceLayout.setBackgroundResource(R.drawable.wk_qipao_bai);
                }
            }
        } else {
            // Text messages hide responseImg again, so the answer marker set for icon 2 stays only
            // on image and voice answers.
            msgText.setVisibility(View.VISIBLE);
            responseImg.setVisibility(View.GONE);
        }
        // The listener is attached even when the image is hidden; a GONE view receives no clicks.
        msgImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.clickImage(position);
                }
            }
        });

        // A read voice message loses the compound drawables on its duration label.
        if (wkMessage.voiceIsRead.equals("1")) {
            voiceDuration.setCompoundDrawables(null, null, null, null);
        }
        voiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On first play, content is decoded as base64 into the app files dir as
                // <imId>.amr. voicePath is set only if that file then exists, so later taps skip
                // decoding. A failed decode is only logged, and the tap then plays nothing.
                if (wkMessage.voicePath == null) {
                    String path = myContext.getFilesDir() + "/" + wkMessage.imId + ".amr";
                    try {
                        FileUtils.decoderBase64File(wkMessage.content, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File file0 = new File(path);
                    if (file0 != null && file0.exists()) {
                        wkMessage.voicePath = Uri.parse(path);
                    }
                }
                if (wkMessage.voicePath != null) {
                    // The callbacks drive the animation on msgVoe and expect its drawable to be an
                    // AnimationDrawable. They act on the views captured when this row was built.
                    AudioPlayManager.getInstance().startPlay(myContext, wkMessage.voicePath, new IAudioPlayListener() {

                        @Override
                        public void onStart(Uri uri) {
                            AnimationDrawable voiceAnimation = (AnimationDrawable) msgVoe.getDrawable();
                            voiceAnimation.setCallback(msgVoe);
                            voiceAnimation.setVisible(true, true);
                            voiceAnimation.start();
                        }

                        @Override
                        public void onStop(Uri uri) {
                            AnimationDrawable voiceAnimation = (AnimationDrawable) msgVoe.getDrawable();
                            voiceAnimation.setCallback(msgVoe);
                            voiceAnimation.setVisible(true, true);
                            voiceAnimation.stop();
                        }

                        @Override
                        public void onComplete(Uri uri) {
                            // Marks the model as read so a later getView also hides the indicator,
                            // then reports the imId to the listener.
                            wkMessage.voiceIsRead = "1";
                            AnimationDrawable voiceAnimation = (AnimationDrawable) msgVoe.getDrawable();
                            voiceAnimation.setCallback(msgVoe);
                            voiceAnimation.setVisible(true, true);
                            voiceAnimation.stop();
                            voiceDuration.setCompoundDrawables(null, null, null, null);
                            if (clickListener != null) {
                                clickListener.readVoice(wkMessage.imId);
                            }
                        }
                    });
                }
            }
        });
        likenum.setText(wkMessage.light + "人喜欢");
        // Liked messages show the pressed icon and get no like listener. The listener re-checks
        // isLight at tap time, so a tap after the model is updated does nothing.
        if (wkMessage.isLight()) {
            likeImage.setImageResource(R.drawable.wk_like_press);
        } else {
            likeImage.setImageResource(R.drawable.wk_like_nor);
            // 喜欢点击事件
            likeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (clickListener != null && !wkMessage.isLight()) {
                        clickListener.likeClick(position);
                    }
                }
            });
        }
        // 回应点击事件
        replyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (clickListener != null && !wkMessage.isReply()) {
                    if (ChatListAdapter.this.role == 1) {
                        clickListener.replyClick(position);
                    }
                }

                if (clickListener != null && wkMessage.isReply()) {
                    clickListener.showReplyIM(position);
                }
            }
        });

        // The reply area is shown only for questions (icon 1); its text and colour depend on reply
        // state and on the viewer role.
        replyLayout.setVisibility(View.GONE);
        if (wkMessage.icon == 1) {
            replyLayout.setVisibility(View.VISIBLE);
            replyText.setVisibility(View.VISIBLE);
            if (wkMessage.isReply()) {
                replyText.setText("已回应");
                replyText.setTextColor(Color.parseColor("#22c5e5"));
                replyImage.setImageResource(R.drawable.wk_reply_press);
            } else {
                if (this.role == 1) {
                    replyText.setText("点击回复");
                } else {
                    replyText.setText("待回复");
                }
                replyText.setTextColor(Color.parseColor("#ff8d21"));
                replyImage.setImageResource(R.drawable.wk_reply_nor);
            }

        }
        headimg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener!=null) {
                    clickListener.clickUserHeader(wkMessage.userInfo.uid);
                }
            }
        });
        // Long-press user actions are offered only to viewers with a nonzero role and only on
        // left-hand rows, which also include senders with an empty uid.
        if (this.role != 0) {
            if (isLeft) {
                headimg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (clickListener!=null) {
                            clickListener.operateUser(v, wkMessage.userInfo.uid);
                        }
                        return true;
                    }
                });
            }
        }

        return convertView;
    }

    public void setData(List<LiveMsgModel> initList) {
        // The passed list itself is kept, not copied, so later changes to it show up on the next
        // notify.
        msgList = initList;
        notifyDataSetChanged();
    }

    /**
     * The argument is not used; the caller must already have added the message to the list handed
     * to setData or refreshList.
     */
    public void addMessage(LiveMsgModel liveList) {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
    }

    public void refreshList(List<LiveMsgModel> newList) {
        msgList = newList;
        notifyDataSetChanged();
    }


    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Positions passed out index msgList as it was when the row was built.
     */
    public interface ViewClickListener {
        public void readVoice(String imId);

        public void likeClick(int position);

        public void replyClick(int position);

        public void showReplyIM(int position);

        public void operateUser(View view, String uid);

        public void clickImage(int position);

        public void clickUserHeader(String uid);
    }

}
