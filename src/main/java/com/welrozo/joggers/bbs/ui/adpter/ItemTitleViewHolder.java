/*
 * Finds and caches the title row's views: the title text, the "more" text and its arrow.
 * BbsMainListAdapter toggles the last two together.
 */
package com.welrozo.joggers.bbs.ui.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;

public class ItemTitleViewHolder extends BaseRecyclerViewAdapter.ViewHolder{
    public TextView tv_title;
    public  TextView tv_more;
    public ImageView iv_arrow;

    public ItemTitleViewHolder(View itemView) {
        super(itemView);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_more = (TextView) itemView.findViewById(R.id.tv_more);
        iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
    }
}
