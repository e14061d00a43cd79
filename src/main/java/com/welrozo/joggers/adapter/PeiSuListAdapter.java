/*
 * Builds the rows of a pace list: the current pace first, then each split from newest to oldest.
 * Each row gets formatted text, a label and a bar proportion. The first setData works these out
 * from raw pace values. The second takes rows that are already built. getView binds the text and
 * sets the bar's layout weight to the row's proportion.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.jalrabex.activity.JalraBexActivity;

import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配速列表适配器
 */
public class PeiSuListAdapter extends BaseAdapter {
    /**
     * Working list. Index 0 holds nowPeiSu, followed by peiSuList in reverse order.
     */
    ArrayList<Double> my_PeiSuList = new ArrayList<Double>();
    private Context context;
    private double mNowPeiSu = 0;
    /**
     * 20 * 60 = 1200. This stays the divisor for bar proportions when no split values follow the
     * current pace.
     */
    float total = 20 * 60;
    private List<SpeedTabItemViewModel> mPeiSuTabListViewModels = new ArrayList<SpeedTabItemViewModel>();

    public PeiSuListAdapter(Context context) {
        this.context = context;
    }

    public void setData(JalraBexActivity activity, ArrayList<Double> peiSuList,
            double nowPeiSu) {
        // Clearing first stops repeated calls from piling up rows.
        if (my_PeiSuList != null && my_PeiSuList.size() > 0)
            my_PeiSuList.clear();

        mNowPeiSu = nowPeiSu;
        my_PeiSuList.add(mNowPeiSu);
        // Reversed copy: a peiSuList of [a, b, c] gives [now, c, b, a].
        for (int i = peiSuList.size() - 1; i >= 0; i--) {
            my_PeiSuList.add(peiSuList.get(i));

        }
        if (my_PeiSuList.size() > 1) {
            total = 0;
            // The sum stops before the last (oldest) element. Example: [300, 280, 320] sums 300 +
            // 280 = 580, then 580 * 2 / 2 = 580. So total is twice the mean of the summed values.
            for (int i = 0; i < my_PeiSuList.size() - 1; i++) {
                total += my_PeiSuList.get(i);
            }
            total = total * 2 / (my_PeiSuList.size() - 1);
        }
        // The rows show the average pace, then each kilometre's, newest first.
        mPeiSuTabListViewModels = new ArrayList<SpeedTabItemViewModel>();
        for (int i = 0; i < my_PeiSuList.size(); i++) {
            SpeedTabItemViewModel row = new SpeedTabItemViewModel();
            row.speedVal = my_PeiSuList.get(i);
            // speedVal is cut to a long before it is formatted.
            row.speed = HuRunUtils.sedToPace((long) row.speedVal);
            // Kilometre numbers count down. With 3 entries, i=1 gives "2公里" and i=2 gives "1公里",
            // so the newest split has the highest number.
            row.distanceKMStr = i == 0 ? "平均" : (my_PeiSuList.size() - i) + "公里";
            // Example: 300 / 580 ≈ 0.52. A value at the mean gives 0.5, and anything above twice
            // the mean is capped at 1.
            row.speedProgress = (float) Math.min(1, row.speedVal / total);
            mPeiSuTabListViewModels.add(row);
        }
        notifyDataSetChanged();
    }

    /**
     * Rows that are already built, stored by reference and shown as they are.
     */
    public void setData(List<SpeedTabItemViewModel> peiSuList) {

        mPeiSuTabListViewModels = peiSuList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPeiSuTabListViewModels.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpeedItemHolder holder = null;
        if (convertView == null) {
            holder = new SpeedItemHolder();

            convertView = initFullNews(holder);

        } else {

            Object tag = convertView.getTag();
            if (tag instanceof SpeedItemHolder) {
                holder = (SpeedItemHolder) tag;
            }
        }
        holder.speedText.setText(mPeiSuTabListViewModels.get(position).speed);
        holder.distanceText.setText(mPeiSuTabListViewModels.get(position).distanceKMStr);
        setColorLayLong(holder, mPeiSuTabListViewModels.get(position).speedProgress);
        return convertView;
    }

    private View initFullNews(SpeedItemHolder holder) {
        // Inflated with the application context and no parent.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.item_peisu, null);
        holder.distanceText = (TextView) view.findViewById(R.id.item_count);
        holder.speedText = (TextView) view.findViewById(R.id.item_peisu);
        holder.colorLayout = (ImageView) view.findViewById(R.id.lay_color);
        view.setTag(holder);

        return view;
    }

    class SpeedItemHolder {
        TextView distanceText;
        TextView speedText;

        ImageView colorLayout;

    }

    /**
     * Width 0 with a weight means the LinearLayout shares out free space by weight. So the bar's
     * length depends on this weight compared with its siblings in the row.
     */
    public void setColorLayLong(SpeedItemHolder holder, float weight) {
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        holder.colorLayout.setLayoutParams(params);
    }
}
