/*
 * Binds a ranking list of RankInfor entries, each row showing nickname, total distance, total
 * rate, rank, level icon, round avatar and gender badge. setMYData swaps the list and refreshes
 * it. getView reuses recycled rows through a RankViewHolder tag and rebinds every field on each
 * call, and tapping an avatar opens CenterActivity for that entry's uid.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.jalrabex.domain.RankInfor;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

public class FriendWeekListAdapter extends BaseAdapter
{
    private Context mcontext;
    private LinkedList<RankInfor> myEntities;

    public FriendWeekListAdapter(Context context)
    {
        mcontext = context;
    }

    public void setMYData(LinkedList<RankInfor> entities)
    {
        myEntities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return myEntities==null?0:myEntities.size();
    }


    @Override
    public Object getItem(int i)
    {
        return null;
    }


    @Override
    public long getItemId(int i)
    {
        // Every row has id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View converView, ViewGroup viewGroup)
    {
        RankViewHolder holder;
        if(converView == null)
        {
            holder = new RankViewHolder();
            converView = initCommentView(holder);
        }
        else
        {
            Object tag = converView.getTag();
            // A recycled view is reused only when its tag is a RankViewHolder; any other view is
            // replaced by a freshly inflated row.
            if(tag instanceof RankViewHolder)
            {
                holder = (RankViewHolder)tag;
            }
            else
            {
                holder = new RankViewHolder();
                converView = initCommentView(holder);
            }
        }
        holder.nicknameText.setText(myEntities.get(position).getNickname());
        // "km" is appended to the total, e.g. 12.5 becomes "12.5km".
        holder.distanceText.setText(String.valueOf(myEntities.get(position).getTotal())+"km");
        // Joining with "" turns the numbers into text; passing an int straight to setText would be
        // taken as a string resource id.
        holder.totalRateText.setText(""+myEntities.get(position).getTotalRate());
        holder.rankText.setText(""+myEntities.get(position).getRank());
        // centerLevel turns the level into a drawable resource, which becomes the icon's
        // background.
        holder.levelIcon.setBackgroundResource(HuRunUtils.centerLevel(myEntities.get(position).getLevel()));
        // Glide shows the default head image until the header loads, then crops it to a circle.
        Glide.with(mcontext).load(myEntities.get(position).getHeader()).placeholder(R.drawable.icon_def_head).transform(new BitmapTransformation[]{new GlideCircleTransform(mcontext)}).into(holder.avatarImage);
        // Gender 1 selects the boy drawable, and any other value, including 0, selects the girl
        // drawable.
        holder.genderBackground.setBackgroundResource(myEntities.get(position).getGender() == 1 ? R.drawable.boy : R.drawable.girl);
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mcontext,CenterActivity.class);
                // The uid is passed as a String under "center_uid", read from the list at click
                // time using the position captured at bind.
                intent.putExtra("center_uid", ""+myEntities.get(position).getUid());
                mcontext.startActivity(intent);
            }
        });
        return converView;
    }

    /**
     * 初始化视图持有者以及视图
     * 返回完整地item视图
     * */
    private View initCommentView(RankViewHolder holder) {
        // With a null parent, layout parameters declared on the root of item_ranking are not
        // applied against the list.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_ranking, null);
        holder.rankText = (TextView) view.findViewById(R.id.txt_number);
        holder.genderBackground = (ImageView) view.findViewById(R.id.img_def_head);
        holder.totalRateText = (TextView) view.findViewById(R.id.run_number);
        holder.levelIcon = (ImageView) view.findViewById(R.id.level_icon);
        holder.distanceText = (TextView) view.findViewById(R.id.txt_distance);
        holder.avatarImage = (ImageView) view.findViewById(R.id.img_user_head);
        holder.nicknameText = (TextView) view.findViewById(R.id.txt_nick);
        view.setTag(holder);
        return view;
    }

    /**
     * 排行榜列表项的视图持有者
     */
    class RankViewHolder {
        TextView rankText, nicknameText, distanceText,totalRateText;
        ImageView avatarImage, genderBackground, levelIcon;
    }

}
