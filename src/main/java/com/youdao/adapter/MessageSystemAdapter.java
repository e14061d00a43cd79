/*
 * Shows system messages. Each row holds the sponsor's name and round head image, the sponsor's
 * text, the quoted original text, and two labels chosen by the message type. setData keeps the
 * caller's list, addData puts a new batch in front of it, and getView binds each entry through the
 * FullContentView holder built by initFullNews. Unread messages are drawn in bold and read ones in
 * normal weight.
 */
package com.youdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrabex.domain.MessageSystemAllEntity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.MySpanWrapper;
import com.youdao.R;

import java.util.ArrayList;

/**
 * 系统消息
 */
public class MessageSystemAdapter extends BaseAdapter {

    private Context context;
    ArrayList<MessageSystemAllEntity> mMsgEntity;

    public MessageSystemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and redraws; null shows an empty list.
     */
    public void setData(ArrayList<MessageSystemAllEntity> mMsgEntity) {

        this.mMsgEntity = new ArrayList<MessageSystemAllEntity>();
        this.mMsgEntity = mMsgEntity;
        notifyDataSetChanged();
    }

    /**
     * The new batch becomes the backing list with the old items appended, so old [A, B] and new
     * [C] give [C, A, B]. The passed list is modified, and setData must have given a non-null list
     * first. The view isn't refreshed here, so callers call notifyDataSetChanged.
     */
    public void addData(ArrayList<MessageSystemAllEntity> mpublic ){

        ArrayList<MessageSystemAllEntity> ara = new ArrayList<MessageSystemAllEntity>();
        ara.addAll(this.mMsgEntity);
        this.mMsgEntity = new ArrayList<MessageSystemAllEntity>();
        this.mMsgEntity = mpublic;
        this.mMsgEntity.addAll(ara);
    }

    public ArrayList<MessageSystemAllEntity> getData(){
        return mMsgEntity;
    }

    @Override
    public int getCount() {
        return mMsgEntity == null ? 0 : mMsgEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FullContentView fullContentView = null;
        if (convertView == null) {
            fullContentView = new FullContentView();
            convertView = initFullNews(fullContentView);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof FullContentView) {
                fullContentView = (FullContentView) tag;
            }
        }
        // Every entry needs a non-null sponsor and quote, since both are read without checks.
        fullContentView.tv_sys_msg_name.setText(mMsgEntity.get(position).getSponsor().getNickname());
        // Glide shows the default head while loading and crops the picture to a circle.
        Glide.with(context)
                .load(mMsgEntity.get(position).getSponsor().getHeader())
                .placeholder(R.drawable.icon_def_head)
                .transform(new GlideCircleTransform(context))
                .into(fullContentView.img_sys_msg_head);
        // Sponsor text that is null or only whitespace hides the content view; otherwise it is
        // shown through a fresh MySpanWrapper.
        if(mMsgEntity.get(position).getSponsor().getContent() != null && mMsgEntity.get(position).getSponsor().getContent().trim().length() > 0){
            fullContentView.tv_sys_msg_content.setVisibility(View.VISIBLE);
            new MySpanWrapper(context,fullContentView.tv_sys_msg_content,mMsgEntity.get(position).getSponsor().getContent());
        }else{
            fullContentView.tv_sys_msg_content.setVisibility(View.GONE);
        }
        // The quoted text goes through the wrapper kept in the holder, which is reused each time
        // the row is bound again.
        fullContentView.mySpanWrapper.setData(context,fullContentView.tv_sys_msg_original_content,mMsgEntity.get(position).getQuote().getContent());

        // Fake bold is set in both branches because a recycled row may carry the previous row's
        // weight.
        if(mMsgEntity.get(position).isHasRead()){
            fullContentView.tv_sys_msg_content.getPaint().setFakeBoldText(false);
            fullContentView.tv_sys_msg_original_content.getPaint().setFakeBoldText(false);
        }else{
            //未读消息加粗
            fullContentView.tv_sys_msg_content.getPaint().setFakeBoldText(true);
            fullContentView.tv_sys_msg_original_content.getPaint().setFakeBoldText(true);
        }

        // Types 1 and 4 label the quote as the original post, and 2 and 3 as the original reply;
        // any other type leaves the labels as they were.
        int type = mMsgEntity.get(position).getMsgType();
        if (type == 1) {
            fullContentView.tv_sys_msg_description.setText("回复了你的帖子：");
            fullContentView.tv_sys_msg_original.setText("【原文】");
        }
        else if (type == 2) {
            fullContentView.tv_sys_msg_description.setText("在回复中提到你：");
            fullContentView.tv_sys_msg_original.setText("【原回复】");
        }
        else if (type == 3) {
            fullContentView.tv_sys_msg_description.setText("点亮你的回复：");
            fullContentView.tv_sys_msg_original.setText("【原回复】");
        }
        else if (type == 4) {
            fullContentView.tv_sys_msg_description.setText("喜欢你的帖子：");
            fullContentView.tv_sys_msg_original.setText("【原文】");
        }

        return convertView;
    }

    /**
     * Inflates with the application context and no parent, and stores the holder as the tag for
     * reuse.
     */
    private View initFullNews(FullContentView fullContentView) {
        View v = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.listitem_msg_system, null);
        fullContentView.img_sys_msg_head = (ImageView) v
                .findViewById(R.id.img_sys_msg_head);
        fullContentView.tv_sys_msg_name = (TextView) v
                .findViewById(R.id.tv_sys_msg_name);
        fullContentView.tv_sys_msg_description = (TextView) v
                .findViewById(R.id.tv_sys_msg_description);
        fullContentView.tv_sys_msg_content = (TextView) v
                .findViewById(R.id.tv_sys_msg_content);
        fullContentView.tv_sys_msg_original = (TextView) v
                .findViewById(R.id.tv_sys_msg_original);
        fullContentView.tv_sys_msg_original_content = (TextView) v
                .findViewById(R.id.tv_sys_msg_original_content);
        fullContentView.mySpanWrapper = new MySpanWrapper();
        v.setTag(fullContentView);
        return v;
    }

    class FullContentView {
        ImageView img_sys_msg_head;    //头像
        TextView tv_sys_msg_name;
        TextView tv_sys_msg_description;
        TextView tv_sys_msg_content;
        TextView tv_sys_msg_original;
        TextView tv_sys_msg_original_content;
        MySpanWrapper mySpanWrapper;
    }
}
