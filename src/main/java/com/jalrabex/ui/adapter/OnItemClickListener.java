/*
 * Callback for a row click in BaseRecyclerViewAdapter, given the clicked holder and its adapter
 * position.
 */
package com.jalrabex.ui.adapter;

public interface OnItemClickListener {
    void onItemClick(BaseRecyclerViewAdapter.ViewHolder holder, int position);
}
