/*
 * Lists delivery addresses in a ListView, one row per ConsigneeInfo, showing name, phone, the
 * combined address and a default marker. Taps on a row's edit icon are reported by position to the
 * OnAddressModify listener. setData swaps in the list and refreshes, and getView reuses row views
 * through the ConsigneeHolder stored as each view's tag.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.domain.ConsigneeInfo;

import java.util.ArrayList;

public class ConsigneeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Never null: it starts empty, and setData replaces null with an empty list.
     */
    private ArrayList<ConsigneeInfo> infos;
    private boolean isChoose;
    OnAddressModify mListener;

    public ConsigneeAdapter(Context mcontext, boolean isChoose) {
        inflater = LayoutInflater.from(mcontext);
        this.isChoose = isChoose;
        infos = new ArrayList<ConsigneeInfo>();
    }

    public void setData(ArrayList<ConsigneeInfo> infos) {
        // Keeps the caller's list itself, not a copy.
        this.infos = infos;
        if (this.infos == null) {
            this.infos = new ArrayList<ConsigneeInfo>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConsigneeHolder holder;
        if (convertView == null) {
            holder = new ConsigneeHolder();
            convertView = initConvertView(holder);
        } else {
            holder = (ConsigneeHolder) convertView.getTag();
        }

        ConsigneeInfo info = infos.get(position);
        // The choose marker is hidden on every row.
        holder.chooseIcon.setVisibility(View.GONE);
        holder.nameText.setText(info.getName());
        holder.phoneText.setText(info.getPhone());
        // The parts are joined with no separator, and a null part appears as the text "null".
        holder.addressText.setText(info.getProvince() + info.getCity() + info.getDistrict() + info.getAddress());

        // Only is_default 1 shows the default marker. Both cases set the visibility because row
        // views are recycled.
        if (info.getIs_default() == 1) {
            holder.defaultIcon.setVisibility(View.VISIBLE);
        } else {
            holder.defaultIcon.setVisibility(View.GONE);
        }

        // The listener is rebuilt on each bind so it carries the row's current position. With no
        // listener set, taps are ignored.
        holder.modifyIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAddressModifyClick(position);
                }
            }
        });

        return convertView;
    }

    private View initConvertView(ConsigneeHolder holder) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied. The
        // holder is stored as the tag so recycled views skip the lookups.
        View convertView = inflater.inflate(R.layout.item_consignee, null);
        holder.addressText = (TextView) convertView.findViewById(R.id.item_address);
        holder.defaultIcon = (ImageView) convertView.findViewById(R.id.item_default);
        holder.chooseIcon = (ImageView) convertView.findViewById(R.id.item_ischoose);
        holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
        holder.phoneText = (TextView) convertView.findViewById(R.id.item_phone);
        holder.modifyIcon = (ImageView) convertView.findViewById(R.id.item_modify);
        convertView.setTag(holder);
        return convertView;
    }

    public void setOnAddressModifyClickListener(OnAddressModify listener) {
        this.mListener = listener;
    }

    public interface OnAddressModify {
        public void onAddressModifyClick(int position);
    }

    class ConsigneeHolder {
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        ImageView defaultIcon;
        ImageView chooseIcon;
        ImageView modifyIcon;
    }
}
