/*
 * Wraps a ListView in a RelativeLayout and feeds it a PeiSuListAdapter, built either from a list
 * of doubles with a duration or from a list of SpeedTabItemViewModel items. Only the two-argument
 * constructor inflates the layout and sets list_peisu. The setData methods therefore need an
 * instance built that way, for example from XML.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.PeiSuListAdapter;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.jalrabex.activity.JalraBexActivity;

import java.util.ArrayList;
import java.util.List;

public class PeiSuList extends RelativeLayout {
    public ListView list_peisu;
    public PeiSuListAdapter mPeiSuListAdapter;
    public PeiSuList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PeiSuList(Context context) {
        super(context);
    }
    public PeiSuList(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.list_peisu, this);
        list_peisu = (ListView) findViewById(R.id.list_peisu);
    }

    /**
     * Makes a new adapter on every call and drops any earlier one. It then passes it the activity,
     * values and duration before attaching it.
     */
    public void setData (JalraBexActivity context, ArrayList<Double> mList, double duration){
        mPeiSuListAdapter = new PeiSuListAdapter(context);
        mPeiSuListAdapter.setData(context, mList, duration);
        list_peisu.setAdapter(mPeiSuListAdapter);
    }

    /**
     * Keeps the existing adapter if there is one, so new items replace the old data in that same
     * adapter. Setting it on the ListView again makes the list rebuild its rows.
     */
    public void setData (Context context, List<SpeedTabItemViewModel> mList){
        if (mPeiSuListAdapter == null)
            mPeiSuListAdapter = new PeiSuListAdapter(context);
        mPeiSuListAdapter.setData(mList);
        list_peisu.setAdapter(mPeiSuListAdapter);
    }
}
