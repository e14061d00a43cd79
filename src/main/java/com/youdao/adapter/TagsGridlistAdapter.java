/*
 * Fills a grid or list with one text cell per tag label, reading the tag name from each Label. The
 * adapter is generic over RankEntity, but getCount and getView work only from the label list that
 * setData supplies.
 */
package com.youdao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrabex.data.RankEntity;
import com.jalrabex.domain.Label;
import com.pyj.adapter.BaseListAdapter;
import com.youdao.R;

import java.util.ArrayList;
import java.util.List;

public class TagsGridlistAdapter extends BaseListAdapter<RankEntity> {

    public List<Label> leagues;

    public TagsGridlistAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Replaces the label reference and notifies observers, so the grid redraws at once; a null
     * list leads getCount to report zero cells.
     */
    public void setData(List<Label> leagues) {
        this.leagues = new ArrayList<>();
        this.leagues = leagues;
        notifyDataSetChanged();
    }

    public List<Label> getData(){
        return this.leagues;
    }

    class FullContentView {
        TextView tags_signname;
    }

    @Override
    public int getCount() {
        return leagues == null ? 0 : leagues.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FullContentView holder = null;
        // A fresh cell is inflated only when no recycled view is given; otherwise the holder is
        // taken back from the view tag that initFullNews set.
        if (convertView == null) {
            holder = new FullContentView();
            convertView = initFullNews(holder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof FullContentView)
                holder = (FullContentView) tag;
        }
        holder.tags_signname.setText(leagues.get(position).getTagName());
        return convertView;
    }

    private View initFullNews(FullContentView holder) {
        View view = mInflater.inflate(R.layout.item_tags, null);
        holder.tags_signname = (TextView) view
                .findViewById(R.id.tags_signname);
        view.setTag(holder);
        return view;
    }

}
