/*
 * Lists the user's answers. Each row shows the post title, the answer date, the answer text
 * through a per-row MySpanWrapper, and an optional thumbnail. The thumbnail's size string, such as
 * 300x500, is parsed and fitted into a box of at most 340 by 340 pixels before Glide loads it. A
 * tap on a row's f_view reports the position to the OnInClickListener.
 */
package com.youdao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.MyAnswerInfo;
import com.jalrabex.utils.MySpanWrapper;
import com.youdao.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class MyAnswerAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<MyAnswerInfo> myEntities;
    SimpleDateFormat mtime = new SimpleDateFormat("yyyy-MM-dd");

    public MyAnswerAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    /**
     * Keeps the caller's list itself and redraws; null gives an empty list.
     */
    public void setData(ArrayList<MyAnswerInfo> myEntities) {
        this.myEntities = new ArrayList<MyAnswerInfo>();
        this.myEntities = myEntities;
        notifyDataSetChanged();
    }
    public MyAnswerInfo getData(int position){
        return myEntities.get(position);
    }
    @Override
    public int getCount() {
        int a = myEntities == null ? 0 : myEntities.size();
        SchemeLog.info("我喜欢列表数量",a+"");
        return a ;
    }

    @Override
    public Object getItem(int i) {
        return myEntities == null ? null : myEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup viewGroup) {
        MsgContentView msgContentView = null;
        if (v == null) {
            msgContentView = new MsgContentView();
            v = initView(msgContentView);
        } else {
            Object tag = v.getTag();
            if (tag instanceof MsgContentView) {
                msgContentView = (MsgContentView) tag;
            }
        }
        msgContentView.post_title.setText(myEntities.get(pos).getTitle());
        // Add time is in seconds, and the 1000L factor makes milliseconds in long arithmetic.
        Date date = new Date(myEntities.get(pos).getAdd_time() * 1000L);
        String time = mtime.format(date);
        msgContentView.my_time.setText(time);
        msgContentView.mySpanWrapper.setData(mcontext, msgContentView.my_answer_content, myEntities.get(pos).getCommentContent());

        //如果评论有图片，则显示
        boolean isexist = myEntities.get(pos).getThumb_img()!= null && !myEntities.get(pos).getThumb_img().equals("")&& myEntities.get(pos).getThumbsize().indexOf("x")>-1;
        // A thumbnail shows only when its URL is non-empty and its size string contains x;
        // otherwise the image view is hidden.
        if (isexist) {
            msgContentView.my_image.setVisibility(View.VISIBLE);
            // Text before the first x is the width and text after it is the height, so 300x500
            // gives 300 and 500; parts that aren't numbers throw NumberFormatException.
            int  width = Integer.valueOf(myEntities.get(pos).getThumbsize().substring(0, myEntities.get(pos).getThumbsize().indexOf("x")));
            int height = Integer.valueOf(myEntities.get(pos).getThumbsize().substring(myEntities.get(pos).getThumbsize().indexOf("x")+1));
            // Height over width, so 300x500 gives about 1.67.
            Double bili = height*1.0 / width*1.0;
            //图片最大尺寸为340x340
            ViewGroup.LayoutParams params = msgContentView.my_image.getLayoutParams();
            // Sizes are in pixels, and the cases are checked in order. A large size whose ratio is
            // exactly 1.7 or 1/1.7 matches none of them and keeps the params the recycled view already had.
            boolean smallImg = height<=340&width<=340;
            // A narrow tall image, such as 150x600, keeps its width and is cut to 340 high.
            boolean longImg = height > 340 & width <= 200 ;
            boolean heightlong = width > 200 & height > 340 & bili > 1.7; // 宽大于200、高大于340且高宽比大于1.7时，按200x340显示
            // The lower bound is 1/1.7, so middle covers images over 340 on a side with a ratio
            // strictly between 1/1.7 and 1.7.
            boolean middle = (width > 340 | height > 340) & bili > 0.5882352941176471 & bili < 1.7 ;

            // Wide images at least 200 high, such as 800x300 with ratio 0.375, are shown 340 wide
            // and 200 high; widehigh takes those under 200 high, so 600x100 becomes 340 by 100.
            boolean leytplow = width > 340 & height >= 200 & bili < 0.5882352941176471;
            boolean widehigh = height < 200 & width > 340;
            if(smallImg){
                params.height = height;
                params.width = width;
            }else if(longImg){
                params.height = 340;
                params.width = width;
            }else if(heightlong){
                params.height = 340;
                params.width = 200;
            }else if(middle){
                // Middle images are scaled so the longer side is 340: 300x500 becomes 204 wide and
                // 340 high, and 500x300 becomes 340 wide and 204 high.
                if (width > height) {

                    params.height = (int) (340.0 * height / width * 1.0);
                    params.width = 340;
                } else {

                    params.height = 340;
                    params.width = (int) (340.0 * width / height * 1.0);
                }
            }else if(leytplow){
                SchemeLog.debug("replylist","走到这里lllll");
                params.height = 200;
                params.width =  340;
            }else if(widehigh){
                params.height = height;
                params.width = 340;
            }
            SchemeLog.debug("replaylistactivity", params.height + "图片的高度");
            SchemeLog.debug("replaylistactivity", params.width + "图片的宽度");
            // The params are written back so the resized box takes effect before Glide
            // center-crops the thumbnail into it.
            msgContentView.my_image.setLayoutParams(params);

            Glide.with(mcontext)
                    .load(myEntities.get(pos).getThumb_img())
                    .placeholder(R.drawable.comments_gray)
                    .centerCrop()
                    .into(msgContentView.my_image);
            msgContentView.my_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            msgContentView.my_image.setVisibility(View.GONE);
        }
        // Replaced on each bind so the tap reports this row's position; setOnInClickListener must
        // be called first, since the listener is used without a null check.
        msgContentView.f_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onINClick(pos);
            }
        });
        return v;
    }

    /**
     * Creates the row's views and its own MySpanWrapper once and stores them as the tag, so
     * recycled rows reuse them.
     */
    private View initView(MsgContentView msgContentView) {
        View v = LayoutInflater.from(mcontext).inflate(
                R.layout.layout_myanswer_item, null);
        msgContentView.post_title = (TextView) v
                .findViewById(R.id.post_title);
        msgContentView.my_answer_content = (TextView) v.findViewById(R.id.my_answer_content);
        msgContentView.my_image = (ImageView) v.findViewById(R.id.my_image);
        msgContentView.my_time = (TextView) v.findViewById(R.id.my_time);
        msgContentView.f_view = (RelativeLayout) v.findViewById(R.id.f_view);
        msgContentView.mySpanWrapper = new MySpanWrapper();
        v.setTag(msgContentView);
        return v;
    }

    class MsgContentView {
        TextView post_title;
        TextView my_answer_content;
        ImageView my_image;
        TextView my_time;
        RelativeLayout f_view;
        MySpanWrapper mySpanWrapper;
    }

    /**
     * 点击某条item的接口
     */
    private OnInClickListener clickListener;

    public void setOnInClickListener(OnInClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnInClickListener {
        public void onINClick(int position);
    }
}
