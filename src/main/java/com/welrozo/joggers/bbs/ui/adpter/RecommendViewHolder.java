/*
 * Caches the LinearLayout that BbsMainListAdapter clears and fills with equal-width recommend
 * cards. The field is package-private and read from that adapter.
 */
package com.welrozo.joggers.bbs.ui.adpter;

import android.view.View;
import android.widget.LinearLayout;

import com.welrozo.joggers.R;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;

public class RecommendViewHolder extends BaseRecyclerViewAdapter.ViewHolder{

    LinearLayout layout_recommend;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        layout_recommend = (LinearLayout) itemView.findViewById(R.id.layout_recommend);
    }
}
