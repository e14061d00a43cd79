/*
 * Backs a ListView of search suggestions, each row showing one suggestion's name in a single
 * TextView. setData stores the given list reference as-is and refreshes the view. Lookups by
 * position return null or an empty string when the list is null or too short. getView reuses rows
 * through a holder kept in the view tag.
 */
package com.youdao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youdao.R;
import com.youdao.ui.viewmodel.EquipSearchSuggestModel;

import java.util.List;

public class EquipSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<EquipSearchSuggestModel> mList;

    public EquipSearchAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<EquipSearchSuggestModel> datas){
        mList=datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null && mList.size() > position ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public String getKeywords(int position){
        // Returns the suggestion name at that position, or "" when there is no list or the
        // position is past its end.
        return mList != null && mList.size() > position ? mList.get(position).name : "";
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentView commentView = null;
        if (convertView == null) {
            commentView = new CommentView();
            convertView = initCommentView(commentView);
        } else {
            // A recycled row already carries its holder in the tag, so findViewById runs only when
            // a row is first inflated.
            commentView = (CommentView) convertView.getTag();
        }

        commentView.contentView.setText(mList.get(position).name);

        return convertView;
    }

    private View initCommentView(CommentView commentView){
        View convertView =LayoutInflater.from(mContext).inflate(
                R.layout.item_equip_search, null);
        commentView.contentView=(TextView)convertView.findViewById(R.id.search_text);
        convertView.setTag(commentView);
        return convertView;

    }

    class CommentView {
        TextView contentView;
    }
}
