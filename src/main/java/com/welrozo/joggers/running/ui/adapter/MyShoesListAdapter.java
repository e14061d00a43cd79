/*
 * ListView adapter for a user's equipment entries, showing an image, name, rating, want and own
 * counts, mileage and a check mark. setData copies the caller's list into an internal list and
 * refreshes. getView reuses rows through a ViewHolder stored as the row's tag. A tap on a row
 * passes its position to the registered callback. The right-hand panel is sized from mRightWidth,
 * which stays 0 in this class.
 */
package com.welrozo.joggers.running.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.MyEquipInfo;

import java.util.ArrayList;
import java.util.List;

public class MyShoesListAdapter extends BaseAdapter {

    /**
     * Stays null until the first setData call; until then getCount reports 0 and getItem returns
     * null.
     */
    private List<MyEquipInfo> mDataList;

    private Context mContext;

    private ClickLisenerCallBack callBack;
    /**
     * Width in pixels given to the right-hand panel on every bind; at 0 the panel takes no width.
     */
    private int mRightWidth = 0;


    public MyShoesListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnClickListener(ClickLisenerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The list is reused, cleared and refilled, so later changes to the caller's list do not reach
     * the adapter. Passing null empties it.
     */
    public void setData(List<MyEquipInfo> list) {
        if (mDataList == null)
            mDataList = new ArrayList<MyEquipInfo>();
        mDataList.clear();
        if (list != null)
            mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end returns null instead of throwing.
        return mDataList != null && mDataList.size() > i ? mDataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Returns the position itself as the id, or 0 when the index is out of range.
        return mDataList != null && mDataList.size() > i ? i : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its holder stored as the tag; a recycled row gets its holder
        // back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initView(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Layout params are rebuilt on each bind, so recycled rows always get the full-size left
        // panel and the mRightWidth right panel.
        LinearLayout.LayoutParams item_left_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(item_left_params);
        LinearLayout.LayoutParams item_right_params = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(item_right_params);
        // With no images, null is loaded so Glide shows the placeholder and clears any image left
        // on a recycled row.
        if (mDataList.get(position).getImages() != null && mDataList.get(position).getImages().length > 0)
            Glide.with(mContext).load(mDataList.get(position).getImages()[0]).placeholder(R.drawable.placeholderfigure).dontAnimate().into(holder.img);
        else
            Glide.with(mContext).load((String) null).placeholder(R.drawable.placeholderfigure).dontAnimate().into(holder.img);
        holder.name.setText(mDataList.get(position).getName());

        // The check state picks one of two background drawables and is set every time, so recycled
        // rows never keep the old state.
        if (mDataList.get(position).isCheck()) {
            holder.checkBox.setBackgroundResource(R.drawable.ic_choose_delete_press);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.act_uncheck_icon);
        }
        try {
            // A score such as "4.5" gives 4.5 stars. A null or non-numeric score throws, and the
            // catch shows 0 instead.
            holder.score.setRating(Float.parseFloat(mDataList.get(position).getScore()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.score.setRating(0f);
        }
        // Each count is shown after its label and two spaces.
        holder.want.setText(mContext.getResources().getString(R.string.equip_want_label) + "  " + mDataList.get(position).getLikes());
        holder.has.setText(mContext.getResources().getString(R.string.equip_has_label) + "  " + mDataList.get(position).getPossess());

        // An empty mileage is shown as 0 KM rather than as an empty value.
        if (HuRunUtils.isNotEmpty(mDataList.get(position).getMileage())) {
            holder.mileage.setText("累计服役" + mDataList.get(position).getMileage() + "KM");
        } else {
            holder.mileage.setText("累计服役0KM");
        }

        // The listener is replaced on each bind so it captures this row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onItemClick(position);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView img;
        TextView name;
        RatingBar score;
        TextView want;
        TextView has;
        public RelativeLayout item_left;
        public RelativeLayout item_right;
        TextView mileage;
        ImageView checkBox;
    }

    private View initView(ViewHolder holder) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.myshoes_item, null);

        holder.item_left = (RelativeLayout) convertView.findViewById(R.id.equip_item_left);
        holder.img = (ImageView) convertView.findViewById(R.id.equip_item_img);
        holder.name = (TextView) convertView.findViewById(R.id.equip_item_name);
        holder.score = (RatingBar) convertView.findViewById(R.id.equip_item_rating);
        // Disabled so the rating bar only displays the score and ignores touches.
        holder.score.setEnabled(false);
        holder.want = (TextView) convertView.findViewById(R.id.equip_item_want);
        holder.has = (TextView) convertView.findViewById(R.id.equip_item_has);

        holder.item_right = (RelativeLayout) convertView.findViewById(R.id.equip_item_right);
        holder.mileage = (TextView) convertView.findViewById(R.id.equip_mileage);
        holder.checkBox = (ImageView) convertView.findViewById(R.id.cb_group);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Receives the position of the tapped row.
     */
    public interface ClickLisenerCallBack {
        public void onItemClick(int position);
    }
}
