/*
 * Shows a list of users, each row with a circular avatar, nickname, "ID:" plus uid and a rollback
 * image whose tap reports the row position through GagCustomListener. Rows are recycled, with a
 * ViewHolder kept as each row's tag. setData swaps in a new list, turning null into an empty list,
 * but does not notify, so callers must call notifyDataSetChanged themselves.
 */
package com.welrozo.joggers.weikelive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.jalrabex.ui.viewmodel.WkUserInfo;
import com.jalrabex.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class GagUserListAdapter extends BaseAdapter {
    private Context mContext;
    private List<WkUserInfo> gaglist;
    GagCustomListener mListener;
    private RequestManager requestManager;

    public GagUserListAdapter(Context context) {
        this.mContext = context;
        // One Glide RequestManager is built from the context and reused for every row.
        requestManager = Glide.with(mContext);
        gaglist = new ArrayList<WkUserInfo>();
    }

    public void setData(List<WkUserInfo> gaglist) {
        this.gaglist = gaglist;
        if (this.gaglist == null) {
            this.gaglist = new ArrayList<WkUserInfo>();
        }
    }

    @Override
    public int getCount() {
        return gaglist.size();
    }

    @Override
    public Object getItem(int position) {
        return gaglist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged with its holder; a recycled row's holder is read back
        // from its tag, so every row must come from initViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initViewHolder(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WkUserInfo wkUserInfo = gaglist.get(position);
        requestManager.load(wkUserInfo.header).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(mContext)).into(holder.item_user_header);
        // String concatenation turns a null nickname into the text "null" rather than throwing.
        holder.item_user_name.setText(wkUserInfo.nickname + "");
        holder.item_user_id.setText("ID:" + wkUserInfo.uid);
        // The listener is replaced on every bind, so a recycled row reports its current position,
        // not the one it was first built for.
        holder.item_rollback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
        // The divider is reset to visible first because a recycled row may have been the last one.
        // With 3 users only position 2 hides it, and INVISIBLE keeps its space.
        holder.item_line.setVisibility(View.VISIBLE);
        if (position == getCount() - 1) {
            holder.item_line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private View initViewHolder(ViewHolder holder) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.wk_item_gaglist, null);
        holder.item_user_header = (ImageView) convertView.findViewById(R.id.item_user_header);
        holder.item_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
        holder.item_user_id = (TextView) convertView.findViewById(R.id.item_user_id);
        holder.item_rollback = (ImageView) convertView.findViewById(R.id.item_rollback);
        holder.item_line = convertView.findViewById(R.id.item_line);
        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        ImageView item_user_header;
        TextView item_user_name;
        TextView item_user_id;
        ImageView item_rollback;
        View item_line;
    }

    public void setmListener(GagCustomListener mListener) {
        this.mListener = mListener;
    }

    public interface GagCustomListener {
        void onClick(int position);
    }
}
