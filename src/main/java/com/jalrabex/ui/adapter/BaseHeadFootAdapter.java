/*
 * Positions run headers first, then wrapped rows, then footers, and every wrapped position is
 * shifted by headers.size() in both directions. Header view types count up from Integer.MIN_VALUE
 * and footer types from Integer.MIN_VALUE / 2. onCreateViewHolder decodes those ranges back to the
 * index of the added view, and any other type goes to the wrapped adapter. Changes in the wrapped
 * adapter reach this one through an observer registered in the constructor.
 */
package com.jalrabex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before and footer views after its rows.
 */
public class BaseHeadFootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ListAdapter {
    /**
     * e.g. the second header (index 1) gets type Integer.MIN_VALUE + 1. The header range holds
     * 2^30 types before it reaches the footer range.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();

    public BaseHeadFootAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // The RecyclerView observes only this adapter. Without this observer, the wrapped
        // adapter's notify calls would never reach it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // e.g. with two headers, a change at inner row 3 is reported at position 5.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full refresh rather than as shifted from and to
                // positions.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /** The rows are the wrapped adapter's: their data goes to it. */
    @SuppressWarnings("unchecked")
    @Override
    public void setData(List data) {
        // A wrapped adapter that is not a ListAdapter never receives the data.
        if (adapter instanceof ListAdapter) {
            ((ListAdapter) adapter).setData(data);
        }
    }

    public void addHeader(View view) {
        // Each added header adds one position and one view type. A full refresh is used because
        // every wrapped row and footer shifts down by one.
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        // Footers do not shift the wrapped rows but still trigger a full refresh.
        footers.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // e.g. 2 headers, 5 rows and 1 footer give 8 positions: 0-1 are headers, 2-6 are rows and
        // 7 is the footer.
        return headers.size() + adapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int inner = position - headers.size();
        if (inner < adapter.getItemCount()) {
            return adapter.getItemViewType(inner);
        }
        // Continuing the example, position 7 gives inner 5, and 5 - 5 = 0, so the type is
        // Integer.MIN_VALUE / 2, the first footer.
        return TYPE_FOOTER + inner - adapter.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            // The added View itself becomes the holder's itemView. Each added view has its own
            // type, so its holder is never rebound to another header's position.
            return new RecyclerView.ViewHolder(headers.get(viewType - TYPE_HEADER)) {
            };
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new RecyclerView.ViewHolder(footers.get(viewType - TYPE_FOOTER)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inner = position - headers.size();
        // Header and footer positions fall outside this range and are not bound: their views are
        // shown exactly as added.
        if (inner >= 0 && inner < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, inner);
        }
    }
}
