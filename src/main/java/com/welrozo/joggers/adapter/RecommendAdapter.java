/*
 * Shows a list of recommended users, each row with a round avatar, nickname, optional address,
 * lights and mileage labels, an add button and a strip of three pictures. The caller supplies the
 * rows through setMYData and the strip height through the constructor's getwith value. getView
 * reads every field straight from TalentEntities by position. A tap on the add button goes to the
 * listener registered with setOnAddClickListener. setRecommendId flips a row's status so its
 * button is drawn disabled from then on.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.RecommendFriendEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.LinkedList;

public class RecommendAdapter extends BaseAdapter {

    /**
     * Stays null until setOnAddClickListener is called; the add button's click handler checks for
     * null, so taps before that do nothing.
     */
    private OnAddClickListener clickListener;
    private Context mcontext;
    private LinkedList<RecommendFriendEntity> TalentEntities;
    /**
     * Read only in getView, where it sets the height of the picture strip.
     */
    private int getwith;

    public interface OnAddClickListener {
        void onAddClick(int position, String uid);
    }

    public RecommendAdapter(Context mcontext, int getwith) {
        this.mcontext = mcontext;
        this.getwith = getwith;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, so edits the caller makes to
     * that list show on the next refresh.
     */
    public void setMYData(LinkedList<RecommendFriendEntity> mExercises2) {
        this.TalentEntities = mExercises2;
        notifyDataSetChanged();
    }

    /**
     * Sets status to 1 for the row at pos, which getView draws as the disabled add button with no
     * click handler. pos must be a valid index once setMYData has run, or get throws.
     */
    public void setRecommendId(String uid, int pos) {
        TalentEntities.get(pos).status = 1;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the adapter can be attached to a ListView
        // before any data arrives.
        return TalentEntities == null ? 0 : TalentEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0; rows are reached only through
        // TalentEntities inside this class.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder saved
        // in the tag by initCommentView is reused.
        if (convertView == null) {
            viewHolder = new RecommendViewHolder();
            convertView = initCommentView(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }
        Glide.with(mcontext).load(TalentEntities.get(position).header).placeholder(R.drawable.icon_def_head)
                .transform(new GlideCircleTransform(mcontext))
                .into(viewHolder.avatar);
        viewHolder.nickname.setText(TalentEntities.get(position).nickname);
        // The address shows only when both province and city are non-empty. Otherwise it is
        // hidden, so a recycled row does not keep another user's text.
        if (!TalentEntities.get(position).province.equals("") &&
                !TalentEntities.get(position).city.equals("")) {
            viewHolder.address.setVisibility(View.VISIBLE);
            viewHolder.address.setText(TalentEntities.get(position).province + " " + TalentEntities.get(position).city);
        } else {
            viewHolder.address.setVisibility(View.GONE);
        }
        // An empty value and the exact string "0" both hide the lights label.
        if (!TalentEntities.get(position).lights.equals("") && !TalentEntities.get(position).lights.equals("0")) {
            SchemeLog.debug("mycenter", "TalentEntities.get(pos).lights" + TalentEntities.get(position).lights);
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.price.setText(TalentEntities.get(position).lights);
        } else {
            viewHolder.price.setVisibility(View.GONE);
        }
        // Only the exact strings "" and "0.00" hide the mileage label; a value such as "0" or
        // "0.0" is still shown.
        if (!TalentEntities.get(position).total_mileage.equals("") && !TalentEntities.get(position).total_mileage.equals("0.00")) {
            viewHolder.total.setVisibility(View.VISIBLE);
            viewHolder.total.setText(TalentEntities.get(position).total_mileage);
        } else {
            viewHolder.total.setVisibility(View.GONE);
        }
        // Status 1 removes the click handler as well as changing the background. Without that, a
        // recycled view would keep the handler from an earlier addable row.
        if (TalentEntities.get(position).status == 1) {
            viewHolder.addButton.setBackgroundResource(R.drawable.btn_add_noclick);
            viewHolder.addButton.setOnClickListener(null);
        } else {
            viewHolder.addButton.setBackgroundResource(R.drawable.btn_add);
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onAddClick(position, TalentEntities.get(position).uid);
                    }
                }
            });
        }
        ViewGroup.LayoutParams lp = viewHolder.pictures.getLayoutParams();
        SchemeLog.debug("murphyy", "whit=" + viewHolder.pictures.getWidth());
        // The strip height is a third of getwith less 70. For example, a getwith of 1080 gives
        // 1010 / 3 = 336 in integer division.
        lp.height = (getwith - 70) / 3;
        viewHolder.pictures.setLayoutParams(lp);


        // Needs at least three image URLs. With fewer, the three image views are cleared in
        // this call.
        if (TalentEntities.get(position).mArrayList != null &&
                TalentEntities.get(position).mArrayList.size() >= 3) {
            SchemeLog.debug("mur", "image_one" + TalentEntities.get(position).mArrayList.get(0));
            SchemeLog.debug("mur", "image_two" + TalentEntities.get(position).mArrayList.get(1));
            SchemeLog.debug("mur", "image_three" + TalentEntities.get(position).mArrayList.get(2));
            Glide.with(mcontext).load(TalentEntities.get(position).mArrayList.get(0)).centerCrop().into(viewHolder.showOne);
            Glide.with(mcontext).load(TalentEntities.get(position).mArrayList.get(1)).centerCrop().into(viewHolder.showTwo);
            Glide.with(mcontext).load(TalentEntities.get(position).mArrayList.get(2)).centerCrop().into(viewHolder.showThree);
        } else {
            Glide.clear(viewHolder.showOne);
            Glide.clear(viewHolder.showTwo);
            Glide.clear(viewHolder.showThree);
        }
        return convertView;
    }


    /**
     * Inflates the row layout with no parent, stores each child view in the holder and tags the
     * view with it, so recycled views skip the findViewById lookups.
     */
    private View initCommentView(RecommendViewHolder viewHolder) {
        View convertView = LayoutInflater.from(mcontext).inflate(
                R.layout.layout_runningmateritem, null);
        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.talentuser_head);
        viewHolder.nickname = (TextView) convertView.findViewById(R.id.talent_nickname);
        viewHolder.address = (TextView) convertView.findViewById(R.id.recommend_address);
        viewHolder.price = (TextView) convertView.findViewById(R.id.recommend_price);
        viewHolder.total = (TextView) convertView.findViewById(R.id.recommend_total);
        viewHolder.addButton = (ImageView) convertView.findViewById(R.id.friend_add);

        viewHolder.pictures = (LinearLayout) convertView.findViewById(R.id.recommend_pictures);
        viewHolder.showOne = (ImageView) convertView.findViewById(R.id.show_one);
        viewHolder.showTwo = (ImageView) convertView.findViewById(R.id.show_two);
        viewHolder.showThree = (ImageView) convertView.findViewById(R.id.show_three);

        convertView.setTag(viewHolder);
        return convertView;
    }

    class RecommendViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView address;
        TextView price;
        TextView total;
        ImageView addButton;

        LinearLayout pictures;
        ImageView showOne;
        ImageView showTwo;
        ImageView showThree;
    }

    public void setOnAddClickListener(OnAddClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
