/*
 * Rebuilds its content on every setData call. It clears its children, then fills a FixGridLayout
 * with an add button followed by one circle-cropped avatar per friend, up to 20, all loaded
 * through Glide. Only the add button reacts to taps, forwarding them to the AddClickListener. An
 * empty list leaves the layout with no children at all.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.view.FixGridLayout;

import java.util.List;

public class FriendLayout extends LinearLayout {

    private AddClickListener mListener;

    private int[]            ids = new int[] { R.drawable.ic_grou_plus_nor, R.drawable.ic_grou_jian_nor };

    private Context          mContext;

    public FriendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setClickListener(AddClickListener listener) {
        mListener = listener;
    }

    public void setData(List<FriendsListEntity> list) {
        this.removeAllViews();
        FixGridLayout mGridLayout = new FixGridLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mGridLayout.setChildLeftMargin(20);
        mGridLayout.setChildTopMargin(10);
        // The cap keeps the grid at most 21 cells; for example, 25 friends give 20 avatars plus
        // the button.
        int count = list.size() > 20 ? 20 : list.size();
        if (count != 0) {
            // The loop runs once, for position 0, so the grid always starts with the add button.
            for (int i = 0; i < 1; i++) {
                View row = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.friendheader_layout, null, true);
                ImageView icon = (ImageView) row.findViewById(R.id.user_icon);

                // Passing an Integer makes Glide load a drawable resource id instead of a URL.
                Glide.with(getContext()).load(Integer.valueOf(ids[i]))
                        .transform(new BitmapTransformation[] { new GlideCircleTransform(getContext()) }).into(icon);
                row.setOnClickListener(new HeaderClickListener(i));
                mGridLayout.addView(row);
            }
            for (int i = 0; i < count; i++) {
                View row = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.friendheader_layout, null, true);
                ImageView icon = (ImageView) row.findViewById(R.id.user_icon);
                // The placeholder shows while each header loads.
                Glide.with(getContext()).load(list.get(i).header).placeholder(R.drawable.icon_def_head)
                        .transform(new BitmapTransformation[] { new GlideCircleTransform(getContext()) }).into(icon);
                mGridLayout.addView(row);
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(mGridLayout, params);
        }
    }

    /**
     * mListener is read when the tap happens, so setClickListener can be called before or after
     * setData. Position 0 forwards the tap, and position 1 does nothing.
     */
    class HeaderClickListener implements OnClickListener {
        int position;

        public HeaderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (position == 0) {
                if (mListener != null) {
                    mListener.onClick();
                }
            } else if (position == 1) {
            }
        }
    }

    public interface AddClickListener {
        void onClick();
    }
}
