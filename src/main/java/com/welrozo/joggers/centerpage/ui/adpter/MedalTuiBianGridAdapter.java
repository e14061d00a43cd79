/*
 * Shows a fixed grid of nine medal cells, filling the leading cells from a list of MedalModel
 * objects and leaving the rest as empty slots. setData swaps in the list and caches its size, and
 * getView uses that size to decide whether a cell gets an icon, date and value or stays blank.
 * Cells are recycled through an ItemViewHolder kept in each view's tag.
 */
package com.welrozo.joggers.centerpage.ui.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.utils.TimeUtil;

import java.util.ArrayList;

public class MedalTuiBianGridAdapter extends BaseAdapter {

    private ArrayList<MedalModel> medalModels;
    /**
     * Cached size of medalModels, set only in setData; getItem and getView treat positions at or
     * beyond it as empty cells.
     */
    private int mCount = 0;
    private Context mContext;
    private LayoutInflater inflater;

    public MedalTuiBianGridAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        medalModels = new ArrayList<MedalModel>();
    }

    /**
     * A null list is replaced by an empty one, so mCount becomes 0 and all nine cells render blank
     * instead of failing.
     */
    public void setData(ArrayList<MedalModel> medalModels) {
        this.medalModels = medalModels;
        if (this.medalModels == null) {
            this.medalModels = new ArrayList<MedalModel>();
        }
        mCount = this.medalModels.size();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The grid always has nine cells whatever the data size; with 4 medals, positions 4 to 8
        // are drawn as empty slots, and medals past index 8 are never shown.
        return 9;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for empty slots, so callers must null-check the item.
        return position >= mCount ? null : medalModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            convertView = initConvertView(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        // Positions 0 to 2 get the rongyu_1 background and every later position gets rongyu_2.
        if (position < 3) {
            itemViewHolder.layout.setBackgroundResource(R.drawable.rongyu_1);
        } else {
            itemViewHolder.layout.setBackgroundResource(R.drawable.rongyu_2);
        }
        // A recycled view may still show a previous medal, so the image and both texts are cleared
        // before any new data is bound.
        itemViewHolder.image.setImageBitmap(null);
        itemViewHolder.date.setText("");
        itemViewHolder.value.setText("");

        if (position < mCount) {
            MedalModel medal = medalModels.get(position);
            Glide.with(mContext)
                    .load(medal.getIcon())
                    .placeholder(R.drawable.medal_zwf)
                    .into(itemViewHolder.image);
            // Uses getDate when it is non-empty; otherwise addTime is formatted as a yyyy-MM-dd
            // date.
            if (TextUtils.isEmpty(medal.getDate)) {
                itemViewHolder.date.setText(TimeUtil.getFormatTime(
                        medal.getAddTime(), "yyyy-MM-dd"));
            } else {
                itemViewHolder.date.setText(medal.getDate);
            }
            itemViewHolder.value.setText(medal.getValue());
        }
        return convertView;
    }

    private View initConvertView(ItemViewHolder itemViewHolder) {
        // Inflated with no parent; the holder is stored as the tag so getView can reuse these
        // lookups.
        View convertView = inflater.inflate(R.layout.item_medal_tb, null);
        itemViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.item_medal_layout);
        itemViewHolder.image = (ImageView) convertView.findViewById(R.id.item_medal_image);
        itemViewHolder.date = (TextView) convertView.findViewById(R.id.item_medal_date);
        itemViewHolder.value = (TextView) convertView.findViewById(R.id.item_medal_value);
        convertView.setTag(itemViewHolder);
        return convertView;
    }


    class ItemViewHolder {

        RelativeLayout layout;
        ImageView image;
        TextView date;
        TextView value;
    }

}
