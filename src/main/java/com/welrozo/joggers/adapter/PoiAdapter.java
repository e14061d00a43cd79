/*
 * Lists places as string arrays, showing element 0 as the title and element 1 as the snippet.
 * setData appends to the current entries instead of replacing them, and clearData empties them.
 * getAdress lets callers read any field of an entry.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each array holds at least a title at [0] and a snippet at [1]. getAdress can read other
     * indexes.
     */
    List<String[]> data;

    public PoiAdapter(Context context) {
        this.mContext = context;

    }

    public void setData(List<String[]> datas) {
        // Makes a new list when HuRunUtils.isEmpty reports the current one as empty, which covers
        // the case before the first call.
        if (HuRunUtils.isEmpty(this.data)) {

            this.data = new ArrayList<String[]>();
        }
        // Appends: calls with 3 and then 2 entries give 5 rows. There is no refresh here, so the
        // caller must notify.
        this.data.addAll(datas);
    }

    public String getAdress(int position, int i) {

        // Returns "" only when no list exists yet. A position or index out of range throws.
        return data != null ? data.get(position)[i] : "";
    }

    public void clearData() {
        if (HuRunUtils.isNotEmpty(this.data)) {
            this.data.clear();
        }
        // Notifies even when there was nothing to clear.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        PoiItemHolder holder = null;
        if (contentView == null) {
            holder = new PoiItemHolder();
            contentView = initCommentView(holder);
        } else {
            holder = (PoiItemHolder) contentView.getTag();
        }

        holder.titleView.setText(data.get(position)[0]);
        holder.snippetView.setText(data.get(position)[1]);

        return contentView;
    }

    @Override
    public int getCount() {
        // Zero until the first setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    private View initCommentView(PoiItemHolder holder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.poi_item, null);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.snippetView = (TextView) view.findViewById(R.id.snippet);

        view.setTag(holder);

        return view;
    }

    class PoiItemHolder {
        TextView titleView;
        TextView snippetView;
    }
}
