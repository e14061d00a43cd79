/*
 * Shows a list of posts, each row with its title, its add time as a yyyy-MM-dd date and a divider.
 * setData keeps the caller's list and redraws, getView binds rows through the MsgContentView
 * holder made by initView, and getData or getItem read items back by position.
 */
package com.youdao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrabex.common.SchemeLog;
import com.youdao.R;
import com.youdao.domain.CommunityHotPostInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MessageMyPostAdapter extends BaseAdapter {
    private Context mcontext;
    private ArrayList<CommunityHotPostInfo> myEntities;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    public MessageMyPostAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    /**
     * The caller's list itself is kept, so later changes to it reach the adapter; null gives an
     * empty list.
     */
    public void setData(ArrayList<CommunityHotPostInfo> myEntities) {
        this.myEntities = new ArrayList<CommunityHotPostInfo>();
        this.myEntities = myEntities;
        notifyDataSetChanged();
    }

    public CommunityHotPostInfo getData(int position){
        return myEntities.get(position);
    }

    @Override
    public int getCount() {
        // Logs the count on each call, and getView calls it twice for each row.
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
    public View getView(int position, View v, ViewGroup viewGroup) {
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
        msgContentView.tv_content.setText(myEntities.get(position).getTitle());
        // Add time is taken as seconds; the 1000L factor turns it into milliseconds in long
        // arithmetic, so 1500 seconds becomes 1500000 ms.
        Date date = new Date(myEntities.get(position).getAdd_time() * 1000L);
        String time = sdf.format(date);
        msgContentView.tv_time.setText(time);

        // Every row but the last shows the short divider and the last shows the long one; both are
        // set because rows are recycled.
        if(getCount() > 0)
        {
            if(position != getCount()-1)
            {
                msgContentView.v_short.setVisibility(View.VISIBLE);
                msgContentView.v_long.setVisibility(View.GONE);
            }else{
                msgContentView.v_long.setVisibility(View.VISIBLE);
                msgContentView.v_short.setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Inflating once and storing the holder as the tag lets getView reuse the view lookups.
     */
    private View initView(MsgContentView msgContentView) {
        View v = LayoutInflater.from(mcontext).inflate(
                R.layout.listitem_msg_mypost, null);
        msgContentView.tv_content = (TextView) v
                .findViewById(R.id.tv_content);
        msgContentView.tv_time = (TextView) v.findViewById(R.id.tv_time);
        msgContentView.f_view = (RelativeLayout) v.findViewById(R.id.f_view);
        msgContentView.v_long = v.findViewById(R.id.v_long);
        msgContentView.v_short = v.findViewById(R.id.v_short);

        v.setTag(msgContentView);
        return v;
    }

    class MsgContentView {
        TextView tv_content;
        TextView tv_time;
        RelativeLayout f_view;
        View v_short,v_long;
    }
}
