/*
 * Shows a flat list of contacts to invite, one row per InvitePhoneEntity with the name and an
 * invite button. setMYData replaces the list and refreshes it. getView reuses recycled rows
 * through an InviteViewHolder tag and forwards taps to the OnAddClickListener with the row's
 * position and phone. setChooseStatus flags an entry as invited.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.data.InvitePhoneEntity;

import java.util.LinkedList;

public class ContactsInviteAdapter extends BaseAdapter {
    private Context mcontext;
    private OnAddClickListener clickListener;
    private LinkedList<InvitePhoneEntity> myEntities;

    public ContactsInviteAdapter(Context context)
    {
        mcontext = context;
    }

    public void setMYData(LinkedList<InvitePhoneEntity> entities)
    {
        myEntities = entities;
        notifyDataSetChanged();
    }

    /**
     * Sets isInvite on the entry at position and does not refresh the list; a null list or a bad
     * position throws.
     */
    public void setChooseStatus(String phone, int position){
        myEntities.get(position).isInvite=true;
    }

    @Override
    public int getCount()
    {
        return myEntities==null?0:myEntities.size();
    }


    @Override
    public Object getItem(int i)
    {
        // Entries are not exposed here; callers get the data through the listener arguments
        // instead.
        return null;
    }


    @Override
    public long getItemId(int i)
    {
        return i;
    }


    @Override
    public View getView(final int position, View converView, ViewGroup viewGroup)
    {
        InviteViewHolder holder;
        if(converView == null)
        {
            holder = new InviteViewHolder();
            converView = initCommentView(holder);
        }
        else
        {
            Object tag = converView.getTag();
            // A recycled view is reused only when its tag is an InviteViewHolder; any other view
            // is replaced by a freshly inflated row.
            if(tag instanceof InviteViewHolder)
            {
                holder = (InviteViewHolder)tag;
            }
            else
            {
                holder = new InviteViewHolder();
                converView = initCommentView(holder);
            }
        }
        holder.nameText.setText(myEntities.get(position).name);
        // The listener is replaced on every bind, so a recycled row reports its current position
        // and phone, not those of an older row.
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onAddClick(position,myEntities.get(position).phone);
                }
            }
        });
        return converView;
    }

    /**
     * 初始化视图持有者以及视图
     * 返回完整地item视图
     * */
    private View initCommentView(InviteViewHolder holder) {
        // With a null parent, layout parameters declared on the root of item_contacts_invite are
        // not applied against the list.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_contacts_invite, null);
        holder.nameText = (TextView) view.findViewById(R.id.addcontacts_invitename);
        holder.inviteButton = (TextView) view.findViewById(R.id.addcontacts_inviteinvite);
        view.setTag(holder);
        return view;
    }

    /**
     * 邀请列表项的视图持有者
     */
    class InviteViewHolder {
      TextView nameText, inviteButton;
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener)
    {
        clickListener = onAddClickListener;
    }


    public interface OnAddClickListener
    {
        public void onAddClick(int position, String phone);
    }

}
