/*
 * Shows the users who praised, with their avatar, nickname, mileage, count, gender and level. Rows
 * come from a list of PraiseItemEntity that setData supplies, not from the RankEntity type the
 * base class is declared with, because getCount reports this list's size. Tapping an avatar opens
 * that user's page through HuRunUtils.toOtherCenter. The activity is kept for Glide loads and for
 * that navigation.
 */
package com.welrozo.joggers.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.PraiseItemEntity;
import com.jalrabex.data.RankEntity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.pyj.adapter.BaseListAdapter;

import java.util.LinkedList;

public class PraiseListAdapter extends BaseListAdapter<RankEntity> {

    /**
     * Source of every row. getCount and getView both read it.
     */
    private LinkedList<PraiseItemEntity> leagues;
    private JalraBexActivity activity;

    public PraiseListAdapter(JalraBexActivity activity) {
        // The base class gets the application context. The activity itself is kept so Glide loads
        // follow its lifecycle.
        super(activity.getApplicationContext());
        this.activity = activity;

    }

    public void setData(LinkedList<PraiseItemEntity> leagues) {
        // The caller's list is kept as the same object, so later edits to it appear on the next
        // refresh.
        this.leagues = leagues;

        this.notifyDataSetChanged();
    }

    public LinkedList<PraiseItemEntity> getData() {
        return leagues;
    }

    @Override
    public int getCount() {

        return leagues == null ? 0 : leagues.size();

    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        PraiseItemHolder holder = null;
        if (contentView == null) {
            holder = new PraiseItemHolder();

            contentView = initFullNews(holder);

        } else {
            Object tag = contentView.getTag();
            if (tag instanceof PraiseItemHolder) {
                holder = (PraiseItemHolder) tag;
            }
        }
        holder.nicknameText.setText(leagues.get(position).praise_nickname);
        // Appending "" turns the number into text. Passing an int to setText would be taken as a
        // string resource id.
        holder.distanceText.setText(leagues.get(position).praise_total_mileage + "");
        holder.numberText.setText(leagues.get(position).praise_total_rate + "");

        // Shows the default head until the image loads, then crops it into a circle.
        Glide.with(activity).load(leagues.get(position).praise_header).placeholder(R.drawable.icon_def_head)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(activity)}).into(holder.headImage);
        holder.genderIcon
                .setBackgroundResource(leagues.get(position).praise_gender == 1 ? R.drawable.boy : R.drawable.girl);
        holder.levelIcon.setBackgroundResource(HuRunUtils.centerLevel(leagues.get(position).praise_level));

        // A new listener is set on every bind, so a recycled row opens the user for its current
        // position.
        holder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The entry is read when the tap happens, so it is whatever sits at that position
                // at that moment.
                HuRunUtils.toOtherCenter(leagues.get(position).praise_uid, activity);

            }
        });

        return contentView;
    }

    private View initFullNews(PraiseItemHolder holder) {
        // mInflater comes from BaseListAdapter. It inflates with no parent.
        View view = mInflater.inflate(R.layout.layout_praiselist_item, null);

        holder.genderIcon = (ImageView) view.findViewById(R.id.img_def_head);
        holder.numberText = (TextView) view.findViewById(R.id.praiselist_number);
        holder.levelIcon = (ImageView) view.findViewById(R.id.praiselist_levelicon);
        holder.distanceText = (TextView) view.findViewById(R.id.praiselist_distance);
        holder.headImage = (ImageView) view.findViewById(R.id.img_user_head);
        holder.nicknameText = (TextView) view.findViewById(R.id.praiselist_nickname);

        view.setTag(holder);

        return view;
    }

    class PraiseItemHolder {
        ImageView headImage;
        TextView nicknameText;
        ImageView levelIcon;
        TextView distanceText;
        ImageView genderIcon;
        TextView numberText;
    }

}
