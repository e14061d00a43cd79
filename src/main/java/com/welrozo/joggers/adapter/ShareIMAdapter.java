/*
 * Shows a sectioned list of groups to share into, where section title rows sit between the group
 * rows. Each title and the rows that follow it share the same sort letters. setData copies entries
 * into an internal list that getView, removeItem and getPositionForSection all read. Removing an
 * entry also drops its section title when that section would be left empty. Swiping right is
 * turned off for every row.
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
import com.welrozo.joggers.R;
import com.welrozo.joggers.view.sortlistview.CityItem;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;
import com.welrozo.joggers.view.swipemenu.SwipeRightAble;

public class ShareIMAdapter extends BaseAdapter implements SwipeRightAble {

    private Context mContext;
    /**
     * Owned by the adapter and replaced with a fresh list in the constructor. The setData method
     * and removeItem change this list in place.
     */
    private List<CityItem> modelList = new ArrayList<CityItem>();

    public ShareIMAdapter(Context context) {
        mContext = context;
        modelList = new ArrayList<CityItem>();
    }


    /**
     * Copies the entries in, so later changes to the caller's list do not affect the adapter. A
     * null list leaves it empty.
     */
    public void setData(List<CityItem> list) {
        modelList.clear();
        AppLog.logVerbose(getClass(), "list:" + (list == null ? 0 : list.size()));
        if (list != null) {
            modelList.addAll(list);
        }
        AppLog.logVerbose(getClass(), "list:" + modelList.size());
        notifyDataSetChanged();
    }

    public List<CityItem> getData() {
        return modelList;
    }


    /**
     * Removes the row and also the title above it when that title would head an empty section.
     * Example: for [title A, a1, title B, b1], removeItem(1) sees titles on both sides and removes
     * index 1, then 0, leaving [title B, b1]. The higher index goes first so the lower index is
     * still valid. Position 0 is ignored because it has no row above.
     */
    public void removeItem(int position) {
        if (position - 1 >= 0) {
            if (modelList.get(position - 1).getType() == 0) {
                if (position + 1 < modelList.size()) {
                    if (modelList.get(position + 1).getType() == 0) {
                        modelList.remove(position);
                        modelList.remove(position - 1);
                    } else {
                        modelList.remove(position);
                    }
                } else if (position + 1 == modelList.size()) {
                    modelList.remove(position);
                    modelList.remove(position - 1);
                }
            } else {
                modelList.remove(position);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View types are the raw CityItem type values, so every type must be below 3. getView only
     * inflates layouts for types 0 and 2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return modelList.get(position).getType();
    }

    class ShareIMItemHolder {
        ImageView icon;
        TextView name;
        TextView remark;
        View line;
    }

    class ShareIMTitleHolder {
        TextView title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position past the end of the list returns convertView unchanged.
        if (modelList.size() > position) {
            CityItem cityItem = modelList.get(position);
            ShareIMItemHolder itemHolder = null;
            ShareIMTitleHolder titleHolder = null;
            // view type 2 is a list entry, 0 is a section title
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case 2:
                        itemHolder = new ShareIMItemHolder();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myfriends_list, null);
                        itemHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                        itemHolder.name = (TextView) convertView.findViewById(R.id.name);
                        itemHolder.remark = (TextView) convertView.findViewById(R.id.remark);
                        itemHolder.line = convertView.findViewById(R.id.line);
                        convertView.setTag(itemHolder);
                        break;
                    case 0:
                        titleHolder = new ShareIMTitleHolder();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myfriends_list_title, parent, false);
                        titleHolder.title = (TextView) convertView.findViewById(R.id.title);
                        convertView.setTag(titleHolder);
                        break;
                }

            } else {
                switch (getItemViewType(position)) {
                    case 2:
                        itemHolder = (ShareIMItemHolder) convertView.getTag();
                        break;
                    case 0:
                        titleHolder = (ShareIMTitleHolder) convertView.getTag();
                        break;
                }
            }

            switch (getItemViewType(position)) {
                case 2:
                    Glide.with(mContext).load(cityItem.getGroup().getHeader()).placeholder(R.drawable.icon_def_head)
                            .transform(new GlideCircleTransform(mContext))
                            .into(itemHolder.icon);
                    itemHolder.name.setText(cityItem.getGroup().getName());
                    itemHolder.remark.setVisibility(View.GONE);
                    // The divider shows only when the next row has the same sort letters. It is
                    // hidden on the last row and before a new section's title.
                    if (position + 1 >= getCount()) {
                        itemHolder.line.setVisibility(View.INVISIBLE);
                    } else {
                        final CityItem nextItem = modelList.get(position + 1);
                        if (cityItem.getSortLetters().equals(nextItem.getSortLetters())) {
                            itemHolder.line.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.line.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                case 0:
                    titleHolder.title.setText(cityItem.getSortLetters());
                    break;
            }
        }
        return convertView;
    }

    /**
     * Scans from the top for the first row whose sort letters, upper-cased, start with the
     * character code section. Example: 'B' (66) matches a row sorted under "b". Returns -1 when
     * nothing matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = modelList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


    public boolean getSwipeRightAble(int position) {
        return false;
    }

}
