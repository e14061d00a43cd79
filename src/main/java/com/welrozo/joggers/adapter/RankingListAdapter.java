/*
 * Shows a ranking list with each runner's rank, nickname, total distance, run count, level, gender
 * and round avatar. Rows come from the RankInfor list given to setData, because getCount reports
 * that list's size. Tapping an avatar opens that user's page through HuRunUtils.toOtherCenter. The
 * activity is kept for Glide loads and for that navigation.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.RankEntity;
import com.jalrabex.domain.RankInfor;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.pyj.adapter.BaseListAdapter;

import java.util.LinkedList;

public class RankingListAdapter extends BaseListAdapter<RankEntity> {

    /**
     * Source of every row. getCount and getView both read it.
     */
    LinkedList<RankInfor> leagues;
    private Context context;
    private JalraBexActivity activity;

    public RankingListAdapter(JalraBexActivity activity) {
        super(activity.getApplicationContext());
        // The application context is stored separately from the activity, which Glide and
        // navigation use.
        this.context = activity.getApplicationContext();
        this.activity = activity;
    }

    public void setData(LinkedList<RankInfor> leagues) {
        this.leagues = new LinkedList<RankInfor>();
        // The adapter ends up keeping the caller's list itself, so later edits to it show after a
        // refresh.
        this.leagues = leagues;

        this.notifyDataSetChanged();
    }

    public LinkedList<RankInfor> getData() {
        return leagues;
    }

    @Override
    public int getCount() {

        return leagues == null ? 0 : leagues.size();

    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        RankingItemHolder holder = null;
        if (contentView == null) {
            holder = new RankingItemHolder();

            contentView = initFullNews(holder);

        } else {

            holder = (RankingItemHolder) contentView.getTag();

        }

        holder.nicknameText.setText(leagues.get(position).getNickname());
        // Appending "" turns the numbers into text. An int passed to setText would be taken as a
        // string resource id.
        holder.distanceText.setText(leagues.get(position).getTotal() + "");
        holder.runNumberText.setText(leagues.get(position).getTotalRate() + "");
        holder.rankText.setText(leagues.get(position).getRank() + "");

        // HuRunUtils.centerLevel maps the level number to a drawable resource.
        holder.levelIcon.setBackgroundResource(HuRunUtils.centerLevel(leagues.get(position).getLevel()));
        Glide.with(activity).load(leagues.get(position).getHeader()).placeholder(R.drawable.icon_def_head).transform(
                new BitmapTransformation[]{new GlideCircleTransform(activity)}).into(holder.headImage);
        // Gender 1 shows the boy icon. Any other value shows the girl icon.
        holder.genderIcon.setBackgroundResource(leagues.get(position).getGender() == 1 ? R.drawable.boy : R.drawable.girl);

        // Set again on every bind, so a recycled row uses its current position.
        holder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The uid is read when the tap happens and turned into a string for navigation.
                HuRunUtils.toOtherCenter(leagues.get(position).getUid() + "", activity);

            }
        });

        return contentView;
    }

    private View initFullNews(RankingItemHolder holder) {
        View view = mInflater.inflate(R.layout.item_ranking, null);

        // Binds the views of an item_ranking row once. The holder is stored as the view's tag so
        // recycled rows can find them again.
        holder.rankText = (TextView) view.findViewById(R.id.txt_number);
        holder.genderIcon = (ImageView) view.findViewById(R.id.img_def_head);
        holder.runNumberText = (TextView) view.findViewById(R.id.run_number);
        holder.levelIcon = (ImageView) view.findViewById(R.id.level_icon);
        holder.distanceText = (TextView) view.findViewById(R.id.txt_distance);
        holder.headImage = (ImageView) view.findViewById(R.id.img_user_head);
        holder.nicknameText = (TextView) view.findViewById(R.id.txt_nick);

        view.setTag(holder);

        return view;
    }

    class RankingItemHolder {
        ImageView headImage;
        TextView nicknameText;
        TextView rankText;
        ImageView levelIcon;
        TextView distanceText;
        ImageView genderIcon;
        TextView runNumberText;
    }

}
