/*
 * Lists members' run records, each with an avatar, update time, nickname, mileage and like count.
 * setUId applies a like locally: it updates the record's count and liked flag and remembers the
 * uid, did and click type. During binding, the row matching that uid and did can then have its
 * like tap disabled. Like taps on other rows go to the OnRecordClickListener, and tapping an
 * avatar opens that user's page through HuRunUtils.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.RecordInfor;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

public class GroupsNoteAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, and may be null; getCount treats null as empty.
     */
    private LinkedList<RecordInfor> TList;
    private Context mContext;

    /**
     * getuid and getdid together identify the record liked last through setUId, and Clictype is
     * the click type passed with it. setData resets only getuid.
     */
    private int getuid = 0;
    private int Clictype = 0;
    private int getdid = 0;

    public GroupsNoteAdapter(Context context) {
        mContext = context;
        TList = new LinkedList<>();
    }


    /**
     * The list is stored by reference, so later changes the caller makes to it appear on the next
     * redraw. Resetting getuid stops the new data from matching the previous like, while getdid
     * and Clictype keep their values.
     */
    public void setData(LinkedList<RecordInfor> list) {
        TList = list;
        notifyDataSetChanged();
        getuid = 0;
    }

    @Override
    public int getCount() {
        return TList == null ? 0 : TList.size();
    }

    @Override
    public Object getItem(int position) {
        return TList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Applies only when Position is inside the list and the record there is not null; otherwise
     * just the log line runs. No redraw is requested here, so the change shows when the row is
     * next bound. Example: setUId(5, 12, 1, 30, 2) sets the record at index 2 to 12 likes and
     * liked, and marks uid 5 with did 30.
     */
    public void setUId(int Uid, int LikeNum, int Ctype, int Did, int Position) {

        if (TList != null && Position < TList.size()&&TList.get(Position) != null) {
            getuid = Uid;
            TList.get(Position).setLikes(LikeNum);
            TList.get(Position).setisLike(1);
            Clictype = Ctype;
            getdid = Did;
        }
        SchemeLog.debug("data", "getuidadapter" + getuid);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NoteViewHolder holder;
        if (convertView == null) {
            holder = new NoteViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_note_item, null);
            holder.userHead = (ImageView) convertView.findViewById(R.id.img_user_head);// ImageView
            holder.updateTime = (TextView) convertView.findViewById(R.id.group_number);// TextView
            holder.nickname = (TextView) convertView.findViewById(R.id.group_nickname);// TextView
            holder.mileage = (TextView) convertView.findViewById(R.id.group_userm);// TextView
            holder.likeIcon = (TextView) convertView.findViewById(R.id.group_likeicon);// TextView
            convertView.setTag(holder);
        } else {
            holder = (NoteViewHolder) convertView.getTag();
        }

        // Glide shows the default head while the avatar loads, and draws it as a circle.
        Glide.with(mContext).load(TList.get(position).getHeader())
                .placeholder(R.drawable.icon_def_head)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(holder.userHead);

        holder.updateTime.setText(HuRunUtils.showTime(TList.get(position).getUpDatetime()));
        holder.nickname.setText(TList.get(position).getNickname());
        // Mileage is shown between a fixed Chinese prefix and a km suffix.
        holder.mileage.setText("跑步" + TList.get(position).getMileage() + "km");

        final int did = TList.get(position).getDid();
        final int uid = TList.get(position).getUid();
        // The like icon is drawn to the left of the count, and the liked flag decides which
        // drawable is used.
        if (TList.get(position).getisLike() == 1) {
            Drawable r = mContext.getResources().getDrawable(R.drawable.yes_price);
            holder.likeIcon.setCompoundDrawablesWithIntrinsicBounds(r, null, null, null);
        } else {
            Drawable r = mContext.getResources().getDrawable(R.drawable.no_price);
            holder.likeIcon.setCompoundDrawablesWithIntrinsicBounds(r, null, null, null);
        }

        // The single & evaluates both comparisons, which gives the same result as && here. On the
        // matching row, click type 1 removes the like listener so the record cannot be liked
        // again; any other type leaves that row's existing listener in place.
        if (TList.get(position).getUid() == getuid & TList.get(position).getDid() == getdid) {
            holder.likeIcon.setText("" + TList.get(position).getLikes());
            if (Clictype == 1) {
                holder.likeIcon.setOnClickListener(null);
            }
        } else {
            holder.likeIcon.setText("" + TList.get(position).getLikes());
            // If no listener is registered, a recycled row keeps whatever like listener it had
            // before.
            if (clickListener != null) {
                holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onLikeClick(did, uid, position);
                    }
                });
            }
        }

        holder.userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's page, passing the uid captured at bind time as a string.
                HuRunUtils.toOtherCenter(uid + "", mContext);

            }
        });
        return convertView;
    }

    class NoteViewHolder {
        ImageView userHead;
        TextView updateTime;
        TextView nickname;
        TextView mileage;
        TextView likeIcon;
    }


    public interface OnRecordClickListener {
        void onLikeClick(int did, int uid, int position);
    }

    private OnRecordClickListener clickListener;

    /**
     * Registers the receiver of like taps; rows bound before this call get no like listener.
     */
    public void setOnCalendarClickListener(OnRecordClickListener listener) {
        this.clickListener = listener;
    }
}
