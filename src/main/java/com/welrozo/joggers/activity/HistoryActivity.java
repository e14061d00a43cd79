/*
 * Shows a run history list and a chart in one content frame by hiding one fragment and showing the
 * other. onCreate reuses any fragments the fragment manager already holds under the tags "history"
 * and "chart", creates new ones otherwise, and then opens tab 0.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welrozo.joggers.R;
import com.welrozo.joggers.fragment.ChartFragment;
import com.welrozo.joggers.fragment.HistoryFragment;
import com.welrozo.joggers.newview.SlideView;
import com.jalrabex.activity.JalraBexActivity;

public class HistoryActivity extends JalraBexActivity implements SlideView.SlideListener {


	private HistoryFragment historyFragment;
	private ChartFragment chartFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_layout);
		// Looking the fragment up by tag first means the activity does not add a second copy when
		// the fragment manager has restored the old one.
		historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
		if (historyFragment == null) historyFragment = new HistoryFragment();
		chartFragment = (ChartFragment) getSupportFragmentManager().findFragmentByTag("chart");
		if (chartFragment == null) chartFragment = new ChartFragment();
		switchTab(0);
	}

	public void switchTab(int id) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// An id of 0 selects the history list; any other value selects the chart.
		if (id == 0) {
			// A fragment that is already added only gets onResume called, because adding the same
			// instance again would throw.
			if (historyFragment.isAdded()) {
				historyFragment.onResume();
			} else {
				fragmentTransaction.add(R.ViewIds.content_frame, historyFragment, "history");
			}
			fragmentTransaction.hide(chartFragment);
			fragmentTransaction.show(historyFragment);
			fragmentTransaction.commit();
		} else {
			if (chartFragment.isAdded()) {
				chartFragment.onResume();
			} else {
				fragmentTransaction.add(R.ViewIds.content_frame, chartFragment, "chart");
			}
			fragmentTransaction.hide(historyFragment);
			fragmentTransaction.show(chartFragment);
			fragmentTransaction.commit();
		}
	}
}
