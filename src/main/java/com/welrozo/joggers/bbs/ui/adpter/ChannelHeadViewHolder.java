/*
 * Finds and caches the header row's views: the search and camera icons, an extra image, and the
 * LinearLayout that BbsMainListAdapter fills with channel title TextViews on each bind.
 */
package com.welrozo.joggers.bbs.ui.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrozo.joggers.R;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;

public class ChannelHeadViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

    public ImageView ic_navbar_search;
    public ImageView ic_yd_main_camera;
    public ImageView iv_camera_anim;
    /**
     * Emptied and refilled by the adapter on each bind that has titles.
     */
    public LinearLayout item_channeltitle_layout;

    public ChannelHeadViewHolder(View itemView) {
        super(itemView);
        ic_navbar_search = (ImageView)itemView.findViewById(R.id.ic_navbar_search);
        ic_yd_main_camera = (ImageView)itemView.findViewById(R.id.ic_yd_main_camera);
        iv_camera_anim = (ImageView)itemView.findViewById(R.id.iv_camera_anim);
        item_channeltitle_layout = (LinearLayout)itemView.findViewById(R.id.item_channeltitle_layout);

    }
}
