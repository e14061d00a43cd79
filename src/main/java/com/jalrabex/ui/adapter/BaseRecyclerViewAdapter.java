/*
 * Subclasses create holders and implement the three-argument onBindViewHolder. The framework's
 * two-argument bind wires the click listener and passes in the item at that position. Holders
 * cache child lookups by id, so rebinding a recycled row does not search the view tree again.
 */
package com.jalrabex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.List;

/**
 * RecyclerView adapter over a list of items; rows are bound item by item and report clicks to the
 * OnItemClickListener.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.ViewHolder> implements ListAdapter<T> {

    protected List<T> datas;

    protected OnItemClickListener onItemClickListener;

    @Override
    public void setData(List<T> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return datas;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listener is read at bind time, so one set later reaches existing rows only after
        // they are rebound. The click reports getAdapterPosition, the holder's current position,
        // not the bound one. It can be -1 while an update is pending.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder, holder.getAdapterPosition());
                }
            });
        }
        onBindViewHolder(holder, getItem(position), position);
    }

    public abstract void onBindViewHolder(ViewHolder holder, T data, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // A failed lookup stores null, and since get returns null again, the next call
            // searches the view tree once more.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: asking for the wrong View subtype fails with ClassCastException at
            // the caller's assignment.
            return (V) view;
        }
    }
}
