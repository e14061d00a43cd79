/*
 * Binds member entries into list rows for a PinnedHeaderListView that never shows section headers.
 * setData replaces the adapter's contents and does not refresh the view, so callers need
 * notifyDataSetChanged afterwards. getView reuses rows through an ActMemberViewHolder kept as the
 * view tag. It shows nickname, optional date, mileage, a count, level and gender icons and a
 * circular avatar, and tapping the avatar calls HuRunUtils.toOtherCenter with that member's uid.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.ActMembersInfo;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.PinnedHeaderListView;

import java.util.LinkedList;

public class ActMemberAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {
    /**
     * Null until the first setData; getCount returns 0 meanwhile.
     */
    private LinkedList<ActMembersInfo> mPostLikeEntity;
    private Context mContext;

    public ActMemberAdapter(Context context) {
        mContext = context;
    }

    /**
     * Creates the list once and then clears and refills it, so later calls keep the same list
     * instance.
     */
    public void setData(LinkedList<ActMembersInfo> datalist) {
        if (mPostLikeEntity == null) {
            mPostLikeEntity = new LinkedList<ActMembersInfo>();
        }
        mPostLikeEntity.clear();
        mPostLikeEntity.addAll(datalist);
    }

    @Override
    public int getCount() {
        return mPostLikeEntity == null ? 0 : mPostLikeEntity.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActMemberViewHolder holder;
        if (convertView == null) {
            holder = new ActMemberViewHolder();
            convertView = initFullNews(holder);
        } else {
            holder = (ActMemberViewHolder) convertView.getTag();
        }
        ActMembersInfo info=mPostLikeEntity.get(position);
        holder.nickname.setText(info.nickname);
        // A positive add_time is shown using TimeUtil.nianFormat; zero or below hides the field,
        // and visibility is set in both branches because recycled rows keep their old state.
        if(info.add_time>0){
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(TimeUtil.getFormatDateStr(info.add_time,TimeUtil.nianFormat));
        }else{
            holder.time.setVisibility(View.GONE);
        }
        // Mileage is shown with "km" appended directly, with no space.
        holder.distance.setText(mPostLikeEntity.get(position).total_mileage + "km");
        // Concatenating with "" passes a String to setText, so a numeric count is shown as text
        // rather than being taken as a resource id.
        holder.runNumber.setText("" + mPostLikeEntity.get(position).total_rate);
        // Logs each member's level under the tag "等级".
        SchemeLog.info("等级", mPostLikeEntity.get(position).levelInfo.level + "");
        // Requires levelInfo to be non-null; HuRunUtils.centerLevel maps the level to the drawable
        // used as the icon.
        holder.levelIcon.setBackgroundResource(HuRunUtils.centerLevel(mPostLikeEntity.get(position).levelInfo.level));
        Glide.with(mContext).load(mPostLikeEntity.get(position).header).placeholder(R.drawable.icon_def_head).transform(
                new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(holder.headImage);
        // A gender of 1 shows the boy drawable; every other value shows the girl drawable.
        holder.genderIcon.setBackgroundResource(mPostLikeEntity.get(position).gender == 1 ? R.drawable.boy : R.drawable.girl);
        // The handler is replaced on each bind, so the effectively-final position is the row's
        // current one.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HuRunUtils.toOtherCenter(mPostLikeEntity.get(position).uid, mContext);
            }
        });

        return convertView;
    }

    private View initFullNews(ActMemberViewHolder holder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_act_joins, null);

        // The gender icon is the view with id img_def_head.
        holder.genderIcon = (ImageView) view.findViewById(R.id.img_def_head);
        holder.runNumber = (TextView) view.findViewById(R.id.run_number);
        holder.levelIcon = (ImageView) view.findViewById(R.id.level_icon);
        holder.distance = (TextView) view.findViewById(R.id.txt_distance);
        holder.headImage = (ImageView) view.findViewById(R.id.img_user_head);
        holder.nickname = (TextView) view.findViewById(R.id.txt_nick);
        holder.time = (TextView) view.findViewById(R.id.txt_time);

        view.setTag(holder);
        return view;
    }

    /**
     * No row is ever a section header, so the list shows no pinned header.
     */
    @Override
    public boolean isSectionHeader(int i) {
        return false;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public View getSectionHeaderView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    /**
     * Like getItemId below, unused for binding; getView reads mPostLikeEntity by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ActMemberViewHolder {
        ImageView genderIcon;  //性别图标
        ImageView levelIcon;   //等级
        ImageView headImage;   //头像
        TextView distance;    //公里
        TextView time, nickname, runNumber;  //日期、昵称、跑步次数

    }
}
