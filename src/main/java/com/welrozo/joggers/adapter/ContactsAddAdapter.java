/*
 * Lists registered contacts in a ListView with avatar, address-book name, nickname and total
 * mileage. Each row also has an add button whose look and behaviour depend on the entry's isSend
 * flag. Tapping the add button reports the position and uid to the OnAddClickListener.
 * setChooseStatus sets the flag at a position and redraws, which turns that row's button into the
 * waiting state. setMYData keeps the given list itself, and the adapter has no rows until it is
 * called.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.data.RegisterPhoneEntity;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.LinkedList;

public class ContactsAddAdapter extends BaseAdapter {
    /**
     * Null until setMYData is called, and getCount treats null as zero rows.
     */
    private LinkedList<RegisterPhoneEntity> myEntities;
    private Context mcontext;

    public ContactsAddAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    public void setMYData(LinkedList<RegisterPhoneEntity> pageDynamicInfos) {
        myEntities = pageDynamicInfos;
        notifyDataSetChanged();
    }

    /**
     * The position must be inside the current list, or LinkedList.get throws
     * IndexOutOfBoundsException.
     */
    public void setChooseStatus(String uid, int position) {
        myEntities.get(position).isSend = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myEntities == null ? 0 : myEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactsHolder holder;
        if (convertView == null) {
            holder = new ContactsHolder();
            convertView = initCommentView(holder);
        } else {
            Object tag = convertView.getTag();
            // A recycled view whose tag isn't a ContactsHolder is discarded and a fresh row is
            // inflated, so the holder's fields are always present below.
            if (tag instanceof ContactsHolder) {
                holder = (ContactsHolder) tag;
            } else {
                holder = new ContactsHolder();
                convertView = initCommentView(holder);
            }
        }
        Glide.with(mcontext).load(myEntities.get(position).header).placeholder(R.drawable.icon_def_head).transform(new BitmapTransformation[]{new GlideCircleTransform(mcontext)}).into(holder.icon);
        holder.nameText.setText("通讯录:" + myEntities.get(position).name);
        holder.nicknameText.setText(myEntities.get(position).nickname);
        holder.mileageText.setText("总里程:" + myEntities.get(position).total_mileage + "km");

        // Sent entries show grey "等待验证" text on a transparent background (color 0) with no click
        // listener, so the add can't be tapped again. Unsent entries get the styled "添加" button
        // with a listener. Both branches set text, color, background and listener because rows are
        // recycled.
        if (myEntities.get(position).isSend) {
            holder.addButton.setText("等待验证");
            holder.addButton.setBackgroundColor(0);
            holder.addButton.setTextColor(Color.parseColor("#adadb3"));
            holder.addButton.setOnClickListener(null);

        } else {
            holder.addButton.setText("添加");
            holder.addButton.setTextColor(Color.parseColor("#3bb7d9"));
            holder.addButton.setBackgroundResource(R.drawable.btn_contacts);

            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bound position together with that entry's uid. Taps are ignored
                    // while no listener is set.
                    if (clickListener != null) {
                        clickListener.onAddClick(position, myEntities.get(position).uid);
                    }
                }
            });
        }
        return convertView;
    }

    private View initCommentView(ContactsHolder holder) {
        View convertView;
        // Inflated with a null parent, so the root's XML layout parameters are not applied.
        convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_contacts_add, null);
        holder.icon = (ImageView) convertView.findViewById(R.id.addcontacts_icon);
        holder.addButton = (TextView) convertView.findViewById(R.id.addcontacts_add);
        holder.nameText = (TextView) convertView.findViewById(R.id.addcontacts_name);
        holder.nicknameText = (TextView) convertView.findViewById(R.id.addcontacts_nickname);
        holder.mileageText = (TextView) convertView.findViewById(R.id.addcontacts_lichen);
        convertView.setTag(holder);
        return convertView;
    }


    class ContactsHolder {
        ImageView icon;
        TextView nameText;
        TextView nicknameText;
        TextView mileageText;
        TextView addButton;
    }

    private OnAddClickListener clickListener;

    public void setOnAddClickListener(OnAddClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnAddClickListener {
        void onAddClick(int position, String uid);
    }
}
