/*
 * Feeds a sectioned city chooser. setData takes a list of section titles and a parallel list of
 * city lists, where index i in each list describes the same section. The sectioned base class asks
 * for the section count, the item count per section, and the header and item views. This adapter
 * answers each request by indexing those two lists with the section number. Headers show the group
 * title and items show the city name.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.newview2.SectionedBaseAdapter;
import com.welrozo.joggers.view.sortlistview.CityItem;
import com.jalrabex.common.SchemeLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑团城市选择
 */
public class GroupCityChooseAdapter extends SectionedBaseAdapter {
    private Context mContext;
    /**
     * Both lists start empty, so before setData the adapter reports no sections.
     */
    private List<String> mGroups = new ArrayList<String>();
    private List<ArrayList<CityItem>> mChilds = new ArrayList<ArrayList<CityItem>>();
    private LayoutInflater mLayoutInflater = null;

    public GroupCityChooseAdapter(Context context){
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The two lists are kept by reference. childs must hold at least as many entries as groups,
     * because each section index is looked up in both.
     */
    public void setData(List<String> groups, List<ArrayList<CityItem>> childs){
        mGroups = groups;
        mChilds = childs;
        SchemeLog.info("QQ","mGroups:"+mGroups.size()+" "+mChilds.size());
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        return mChilds.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Packs section and position into one id, e.g. section 2, position 5 gives 205. Ids stay
        // distinct while positions stay below 100.
        return section * 100 + position;
    }

    @Override
    public int getSectionCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getCountForSection(int section) {
        return mChilds.get(section).size();
    }
    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        CityHolder holder = null;
        SchemeLog.verbose("QQ","position:"+position+"  section:"+section+" "+mGroups.get(section));
        // These checks return null instead of a row when the section has no cities or the position
        // lies past the end of its list.
        if(mChilds.size() == 0){
            return null;
        }
        if(mChilds.get(section).size() == 0){
            return null;
        }
        if(mChilds.size() <= section){
            return null;
        }
        if(mChilds.get(section).size() <= position){
            return null;
        }
        if (convertView == null) {
            holder = new CityHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_group_citychoose, parent, false);
            holder.cityNameView = (TextView) convertView.findViewById(R.id.item_cityName);
            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }
        holder.cityNameView.setText(mChilds.get(section).get(position).getName());
        return convertView;
    }

    @Override
    public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
        SectionHolder holder = null;
        // The "more" label is hidden once, when the header is inflated. Nothing shows it again, so
        // recycled headers keep it hidden.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_grouphome_group, parent, false);
            holder = new SectionHolder();
            holder.groupTitle = (TextView) convertView.findViewById(R.id.group_text);
            TextView groupMore = (TextView) convertView.findViewById(R.id.group_more);
            groupMore.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }
        holder.groupTitle.setText(mGroups.get(section));
        return convertView;
    }

    public void setOperateListener(OnOperateClickListener listener) {
        operateClickListener = listener;
    }
    private OnOperateClickListener operateClickListener;
    public interface OnOperateClickListener{
        public void goNext(int position);
    }

    private static class SectionHolder{
        TextView groupTitle;
    }
    private static class CityHolder{
        TextView cityNameView;
    }
}
