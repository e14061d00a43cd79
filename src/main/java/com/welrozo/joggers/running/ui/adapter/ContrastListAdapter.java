/*
 * RecyclerView adapter for a list of past runs grouped under sticky headers. Each item is a
 * CalendarItemViewModel whose type chooses its payload: TYPE_HEADER holds a MonthViewModel,
 * TYPE_DATA holds a ContrastHistory. Header-type rows render as empty placeholder views, and the
 * visible sticky header is built through the StickyRecyclerHeadersAdapter methods. Items that
 * produce the same header id share one header. The run whose order_id matches orderId is marked
 * with an extra label, and its check box cannot be clicked.
 */
package com.welrozo.joggers.running.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.ui.viewmodel.CalendarItemViewModel;
import com.welrozo.joggers.running.ui.viewmodel.ContrastHistory;
import com.welrozo.joggers.running.ui.viewmodel.MonthViewModel;
import com.jalrabex.common.AppLog;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.utils.HuRunUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContrastListAdapter extends BaseRecyclerViewAdapter<CalendarItemViewModel> implements StickyRecyclerHeadersAdapter<ContrastListAdapter.HeaderViewHolder> {
    /**
     * Created lazily from the first parent's context in onCreateViewHolder.
     * onCreateHeaderViewHolder also uses it, so it relies on onCreateViewHolder having run at
     * least once.
     */
    private LayoutInflater mInflate;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (mInflate == null)
            mInflate = LayoutInflater.from(parent.getContext());
        // Header-type rows get a bare View with nothing bound to it, because their title is drawn
        // by the sticky header instead.
        if (viewType == CalendarItemViewModel.TYPE_HEADER) {
            View newView = new View(parent.getContext());
            viewHolder = new ViewHolder(newView);
        } else {
            View historyView = mInflate.inflate(R.layout.layout_con_item_childer, parent, false);
            viewHolder = new ChilderViewHolder(historyView);
        }
        return viewHolder;
    }
    /**
     * Used to format each row's date as month and day, with a trailing space in the pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 ");
    /**
     * An empty string by default, so a row is marked only when its order_id is an empty string.
     */
    private String orderId="";

    public void setOrderId(String orderId){
        this.orderId=orderId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final CalendarItemViewModel data, int position) {
        switch (data.type) {
            case CalendarItemViewModel.TYPE_DATA:
                final ContrastHistory history = (ContrastHistory) data.object;
                ChilderViewHolder childerHolder = (ChilderViewHolder) holder;
                // The matching run shows the tv_nobb label and its check box stops taking clicks.
                // The empty listener makes the label clickable, so taps on it are consumed and do
                // nothing.
                if (history.order_id.equals(orderId)) {
                    childerHolder.tv_nobb.setVisibility(View.VISIBLE);
                    childerHolder.cb_check.setClickable(false);
                    childerHolder.tv_nobb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    childerHolder.tv_nobb.setVisibility(View.GONE);
                }

                childerHolder.cb_check.setChecked(history.isCheck);
                childerHolder.tv_distance.setText(history.mileage);

                // updatetime is multiplied by 1000L, turning seconds into milliseconds in long
                // arithmetic. For example, 1500000000 becomes 1500000000000 ms.
                Date date = new Date(history.updatetime * 1000L);
                String timestr = sdf.format(date);
                childerHolder.tv_date.setText(timestr);
                childerHolder.tv_kcal.setText(String.valueOf(history.calorie));
                // elapsedtime is a numeric string parsed to a long; a non-numeric value throws
                // NumberFormatException here.
                childerHolder.tv_time.setText(HuRunUtils.sedToTime(Long.valueOf(Long.parseLong(history.elapsedtime))));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type field, which onCreateViewHolder compares with
        // TYPE_HEADER to pick the layout.
        return datas.get(position).type;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the hashCode of the grouping text: headerText for data rows and title
        // for month rows. Rows with equal text therefore get equal ids and sit under one sticky
        // header.
        long headerId;
        CalendarItemViewModel item=getItem(position);
        if (item.type == CalendarItemViewModel.TYPE_DATA) {
            ContrastHistory contrastHistory=(ContrastHistory)item.object;
            headerId = contrastHistory.headerText.hashCode();
        } else {
            MonthViewModel monthViewModel=(MonthViewModel)item.object;
            headerId = monthViewModel.title.hashCode();
        }
        AppLog.debugMessage("headerId="+headerId);
        // The int hash is widened to long before Math.abs, so even Integer.MIN_VALUE gives a
        // positive 2147483648. A hash of -5 becomes 5.
        return Math.abs(headerId);
    }

    @Override
    public void onBindHeaderViewHolder(final HeaderViewHolder holder, final int position) {
        // Any type other than header or data leaves the title empty.
        String title = "";
        if (getItem(position).type == CalendarItemViewModel.TYPE_HEADER) {
            title = ( (MonthViewModel)getItem(position).object).title;
        } else if (getItem(position).type == CalendarItemViewModel.TYPE_DATA) {
            title = ( (ContrastHistory)getItem(position).object).headerText;
        }
        holder.tv_title.setText(title);
        // The bottom margin is always 10 pixels. The top margin is set to 10 only for positions
        // other than 0, so the first header sits flush at the top.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.bottomMargin = 10;
        if(position!=0){
            layoutParams.topMargin = 10;
        }

        holder.itemView.setLayoutParams(layoutParams);
        // The listener is checked at bind time, so a listener set later reaches only headers bound
        // after that. Clicks pass the header holder and the adapter position.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder, position);
                }
            });
        }
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        AppLog.debugMessage("onCreateHeaderViewHolder");
        // mInflate must already be set by onCreateViewHolder, or this call throws
        // NullPointerException.
        View view = mInflate.inflate(R.layout.layout_con_item_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Holds the header title, which is the R.id.tv_date view of the header layout.
     */
    static class HeaderViewHolder extends ViewHolder {
        public TextView tv_title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Caches the row's child views so each bind avoids repeated findViewById lookups.
     */
    static class ChilderViewHolder extends ViewHolder {
        public CheckBox cb_check;
        public TextView tv_date;
        public TextView tv_distance;
        public TextView tv_time;
        public TextView tv_kcal;
        public TextView tv_nobb;

        public ChilderViewHolder(View itemView) {
            super(itemView);
            cb_check = (CheckBox) itemView.findViewById(R.id.cb_group);
            tv_date = (TextView) itemView.findViewById(R.id.tv_data);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_dis);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_kcal = (TextView) itemView.findViewById(R.id.tv_kcal);
            tv_nobb = (TextView) itemView.findViewById(R.id.tv_nobb);
        }
    }
}
