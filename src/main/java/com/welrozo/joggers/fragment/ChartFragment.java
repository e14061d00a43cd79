/*
 * Displays running distance for the current week and the ten weeks before it as a weekly line, a
 * per-week count of days with distance, and per-day values, plus text for the longest week and the
 * selected week. onResume picks the source. When a token is saved and the local store reports no
 * data for 1, it asks RunDataController for server data; the response reaches onLoadSucess, and
 * LoadChartDataTask writes it into the store before the chart reloads. Otherwise WeekDataLoadTask
 * reads the store directly. Both tasks finish on the UI thread. A broadcast carrying a chosen week
 * index updates the selected-week texts through showDay.
 */
package com.welrozo.joggers.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HistoryActivity;
import com.welrozo.joggers.activity.MedalMuseumActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.view.WeekDaysQuantityRelative;
import com.welrozo.joggers.view.WeekDaysRelativeLayout;
import com.welrozo.joggers.view.WeekLineRelativeLayout;
import com.jalrabex.domain.RunChartData;
import com.jalrabex.domain.RunDetails;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.RunDataResponse;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtils;

import controller.PreferenceController;
import controller.RunDataController;
import db.RunDataStore;
import listener.OnLoadListener;
import com.jalrabex.common.AppLog;

import java.util.ArrayList;

/**
 * Clicks on the title, history and badge buttons go through onClick, and the week figures live in
 * the parallel lists below.
 */
@SuppressLint("ValidFragment")
public class ChartFragment extends BaseFragment implements View.OnClickListener,
		OnLoadListener {

	public WeekLineRelativeLayout weekLineLayout;
	public WeekDaysRelativeLayout weekDaysLayout;
	public WeekDaysQuantityRelative weekDaysQuantityView;
	private Button historyButton, titleButton, rightButton;
	private View dividerView;
	private TextView maxWeekDistanceText, maxDayDistanceText, weekDistanceText,
			thisWeekText;

	/**
	 * Five parallel lists with one entry per week, from the oldest (index 0) to the current week
	 * (index 10): the seven day values, the week total, the count of days above zero, the largest
	 * single day, and the week-start label as a day count.
	 */
	private ArrayList<Float[]> dayValuesList = new ArrayList<Float[]>();
	private ArrayList<Float> weekDistances = new ArrayList<Float>();
	private ArrayList<Integer> weekDayCounts = new ArrayList<Integer>();
	private ArrayList<Float> dayMaxDistances = new ArrayList<Float>();
	private ArrayList<String> dayLabels = new ArrayList<String>();

	/**
	 * Index into those lists of the week whose figures are shown; 10 is the current week, which is
	 * why showDay treats 10 specially.
	 */
	private int selectedIndex = 10;
	private RunDataStore runDataStore;
	/**
	 * True when the store has no run data: it is set from the negation of hasData(1) and cleared
	 * by WeekDataLoadTask once any day is above zero.
	 */
	private boolean hasRunData = true;
	/**
	 * Set after the first onResume, so later resumes switch the day view's animation off.
	 */
	private boolean hasResumed = false;

	public ChartFragment() {
		bQuit = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_chart, container, false);
		weekLineLayout = (WeekLineRelativeLayout) view
				.findViewById(R.id.week_line_lay);

		weekLineLayout.setSideMargin(getResources().getDimensionPixelOffset(
				R.dimen.weekline_view_mar_left_right));

		weekDaysLayout = (WeekDaysRelativeLayout) view
				.findViewById(R.id.week_days_view_lay);
		weekDaysQuantityView = (WeekDaysQuantityRelative) view
				.findViewById(R.id.quantity_relative);

		historyButton = (Button) view.findViewById(R.id.btn_history);
		titleButton = (Button) view.findViewById(R.id.btn_title);
		rightButton = (Button) view.findViewById(R.id.btn_right);
		dividerView = (View) view.findViewById(R.id.view_2);

		maxWeekDistanceText = (TextView) view
				.findViewById(R.id.txt_max_week_distance);
		maxDayDistanceText = (TextView) view
				.findViewById(R.id.txt_max_day_distance);
		weekDistanceText = (TextView) view
				.findViewById(R.id.txt_week_distance);
		thisWeekText = (TextView) view.findViewById(R.id.txt_chart_this_week);

		historyButton.setOnClickListener(this);
		titleButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		dividerView.setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		resetChart();

		// Registered here and unregistered in onDestroyView, so broadcasts with this action reach
		// the fragment only while its view exists.
		chartReceiver = new ChartReceiver();
		getActivity().registerReceiver(chartReceiver,
				new IntentFilter("chart_broadcast_receiver"));

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// If any step throws, the exception is printed and the remaining steps in the try block
		// are skipped.
		try {
			weekDaysQuantityView.clear();
			weekDaysLayout.clear();
			getActivity().unregisterReceiver(chartReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppLog.d("QQ", "ChartFragment onDestroyView");
	}

	@Override
	public void onResume() {
		runDataStore = new RunDataStore(
				getActivity());
		// hasData(1) being true means the local store already holds runs, so hasRunData ends up
		// false in that case.
		hasRunData = !runDataStore.hasData(1);
		// A saved non-empty token counts as logged in; the same test picks the badge button's
		// target.
		boolean isLogined = MySharedPreferencesMgr.getString(
				"token", "").length() > 0;

		if (isLogined) {
			// Logged in with an empty store: fetch from the server, and fill the chart later from
			// onLoadSucess via LoadChartDataTask.
			if (hasRunData) {
				// 加载web中的数据
				RunDataController.getInstance(getActivity()).requestRunData(mBaseAct);
			} else {
				loadData();
				// On a repeat resume the quantity view's animation is switched off before the
				// asynchronous load hands it new data.
				if (hasResumed) {
					weekDaysQuantityView.setAnimate(false);
				}

			}
		} else {
			// Logged out: only local data can be shown, otherwise the chart is zeroed.
			if (!hasRunData) {
				loadData();
			} else {
				resetChart();
			}
		}

		hasResumed = true;
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title:
			getActivity().finish();
			break;
		case R.id.btn_history:// 历史记录
			((HistoryActivity) getActivity()).switchTab(0);
			break;
		case R.id.btn_right:// 徽章
			if (MySharedPreferencesMgr.getString("token", "")
					.equals("")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MedalMuseumActivity.class);
				startActivity(intent);
			}

			break;
		}

	}

	/**
	 * Reads eleven weeks from the store off the UI thread into its own lists, then copies them
	 * into the fragment's lists in onPostExecute. The store is created when the task object is
	 * constructed, which loadData does on the UI thread.
	 */
	public class WeekDataLoadTask extends AsyncTask<Void, Void, Void> {
		RunDataStore dataStore = new RunDataStore(
				getActivity());
		float maxWeekDistance = 0;
		ArrayList<Float[]> weekValues = new ArrayList<Float[]>();
		ArrayList<Float> weekTotals = new ArrayList<Float>();
		ArrayList<Integer> weekCounts = new ArrayList<Integer>();
		ArrayList<Float> weekMaxDays = new ArrayList<Float>();
		ArrayList<String> weekLabels = new ArrayList<String>();
		boolean foundData = false;

		@Override
		protected Void doInBackground(Void... params) {
			String moString = PreferenceController.getInstance(HuPuApp.getInstance())
					.getString("mondy", "");
			// The preference holds comma-separated keys, one per week from the oldest; a week with
			// no entry uses an empty key. An empty preference splits into a single empty string.
			String[] days = moString.split(",");

			// Counts up from 0 alongside i, so week offset -10 reads days[0] and the current week
			// reads days[10].
			int hasDay = -1;
			// 遍历11周，每周7天，算出周跑量及最高日跑量，统计出周跑量的最大值
			for (int i = -10; i < 1; i++) {
				hasDay++;
				String mon = "";
				// Dividing the week start by 3600 and then 24 gives a whole day count; showDay
				// multiplies it back by 24*3600*1000 to format dates, so a label of 19000 becomes
				// 1,641,600,000,000 ms.
				String day = "" + TimeUtils.getWeekStartTime(i) / 3600 / 24;
				weekLabels.add(day);
				if (days.length > hasDay) {
					mon = days[hasDay];
				}

				Float[] fs = dataStore.getWeekDistances(1, mon, null);

				Float weekDistance = 0f; // 周跑量
				float maxDayDistance = 0f; // 当周单日跑量最大值
				int dayCount = 0; // 拥有跑量的天数

				// Example: day values {0, 5, 0, 3.2, 0, 0, 0} give a total of 8.2, a day count of
				// 2 and a largest day of 5, and set foundData.
				int length = fs.length;
				for (int j = 0; j < length; j++) {
					weekDistance = weekDistance + fs[j];
					// 跑量一大于0，就当做有跑量的天数
					if (fs[j] > 0) {
						foundData = true;
						dayCount++;
					}

					if (maxDayDistance < fs[j]) {
						maxDayDistance = fs[j];
					}
				}

				weekMaxDays.add(maxDayDistance);

				// Largest weekly total across all eleven weeks, shown in the max-week text.
				if (maxWeekDistance < weekDistance) {
					maxWeekDistance = weekDistance;
				}

				weekTotals.add(weekDistance);

				weekCounts.add(dayCount);
				weekValues.add(fs);

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The shared lists are cleared and refilled on the UI thread after the background
			// fill; otherwise a reload would append to the previous 11 weeks.
			dayValuesList.clear();
			weekDistances.clear();
			weekDayCounts.clear();
			dayMaxDistances.clear();
			dayLabels.clear();
			dayValuesList.addAll(weekValues);
			weekDistances.addAll(weekTotals);
			weekDayCounts.addAll(weekCounts);
			dayMaxDistances.addAll(weekMaxDays);
			dayLabels.addAll(weekLabels);
			// Any positive day in any week marks the chart as having data, even if onResume found
			// the store empty.
			if (foundData) {
				hasRunData = false;
			}
			if (hasRunData) {
				resetChart();
			} else {
				maxWeekDistanceText.setText(String.format("%1$.2f",
						maxWeekDistance) + "km");
				// The size checks guard selectedIndex, which a broadcast may have set to any
				// value.
				if (dayMaxDistances.size() > selectedIndex) {
					maxDayDistanceText.setText(String.format("%1$.2f",
							dayMaxDistances.get(selectedIndex)) + "km");
				}
				if (weekDistances.size() > selectedIndex) {
					weekDistanceText.setText(""
							+ String.format("%1$.2f",
									weekDistances.get(selectedIndex)));
				}

				// The views get the fragment's own lists, which the next load clears and refills
				// in place.
				weekLineLayout.setData(weekDistances);
				weekDaysLayout.setData(weekDayCounts);
				weekDaysQuantityView.setData(dayValuesList);

				AppLog.d("QQ", "ChartFragment: " + weekDistances.size() + " "
						+ weekDayCounts.size() + " " + dayValuesList.size());
			}
		}

	}

	/**
	 * Zeroes the texts and empties the three views, but still rebuilds the eleven week labels so
	 * showDay can format date ranges when there is no data.
	 */
	public void resetChart() {
		maxWeekDistanceText.setText("0" + "km");
		maxDayDistanceText.setText("0" + "km");
		weekDistanceText.setText("0");

		weekLineLayout.setData(null);
		weekDaysLayout.setData(null);
		weekDaysQuantityView.setData(null);
		dayLabels.clear();
		for (int i = -10; i < 1; i++) {
			String day2 = "" + TimeUtils.getWeekStartTime(i) / 3600 / 24;
			dayLabels.add(day2);
		}
	}

	public void loadData() {
		WeekDataLoadTask weekDataLoadTask = new WeekDataLoadTask();
		weekDataLoadTask.execute();
	}

	ChartReceiver chartReceiver;

	public class ChartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			// A missing extra selects week 0, the oldest.
			selectedIndex = paramIntent.getIntExtra(
					"chart_broadcast_choose", 0);
			mBaseAct.sendUmeng(getActivity(), "Record", "RunningAnalysis",
					"TapRunningAnalysisGline");
			// showDay also runs when there is no data, and then updates only the date-range text.
			showDay(selectedIndex);
		}

	}

	public void showDay(int selected) {
		// Distances are shown only when data exists; the size check skips them for an out-of-range
		// index.
		if (!hasRunData) {
			if (dayMaxDistances != null && dayMaxDistances.size() > selected) {
				maxDayDistanceText.setText(String.format("%1$.2f",
						dayMaxDistances.get(selected)) + "km");
				weekDistanceText.setText(""
						+ String.format("%1$.2f", weekDistances.get(selected)));
			}
		}
		// Index 10 is the last label, so selected + 1 would run past the list; the current week
		// gets a fixed label instead.
		if (selected != 10) {

			long l1 = Long.valueOf(dayLabels.get(selected)).longValue();
			String str1 = TimeUtils.formatDate(l1 * 24l * 3600 * 1000,"MM月dd日");

			// The end date is the next week's start day minus one. For example, labels 19000 and
			// 19007 give the range 19000 to 19006, the last day of the selected week.
			l1 = Long.valueOf(dayLabels.get(selected + 1)).longValue() - 1;
			String str2 = TimeUtils.formatDate(l1 * 24l * 3600 * 1000,"MM月dd日");
			thisWeekText.setText(str1 + "-" + str2);
		} else {
			thisWeekText.setText("本周");
		}

	}

	@Override
	public void onLoadFail(String msg, int id) {
	}

	@Override
	public void onLoadSucess(BaseJoggersResponse result) {
		// Only RunDataResponse results start the store rebuild; other responses are ignored.
		if (result instanceof RunDataResponse) {
			LoadChartDataTask loadChartDataTask = new LoadChartDataTask(
					(RunDataResponse) result);
			loadChartDataTask.execute();
		}
	}

	@Override
	public void onLoadSucess(boolean b) {
	}

	/**
	 * Writes a server response into the local store off the UI thread, then reloads or zeroes the
	 * chart on the UI thread.
	 */
	public class LoadChartDataTask extends AsyncTask<Void, Void, Void> {

		private RunDataResponse runData;

		public LoadChartDataTask(RunDataResponse runData) {
			this.runData = runData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			RunDataStore runDataStore2 = new RunDataStore(
					HuPuApp.getInstance());
			// The store is emptied first, so the getWeekDistances reads below return what the
			// store yields after clearing, and the server mileage is added to that.
			runDataStore2.clear();

			// Response entry i maps to week offset i - 10, so the first entry is the oldest of the
			// eleven weeks and entries past the eleventh map to later weeks.
			for (int i = 0; i < runData.getAllList().size(); i++) {
				String day2 = "" + TimeUtils.getWeekStartTime(i - 10) / 3600 / 24;
				Float[] fs2 = runDataStore2.getWeekDistances(1, day2, null);
				// Only weeks with at least seven day entries are saved; each day's stored value is
				// the server mileage plus the value just read for that day.
				if (runData.getAllList().get(i).getList().size() > 6) {
					runDataStore2.saveWeekDistances(
							0,
							day2,
							Double.valueOf(runData.getAllList().get(i)
									.getList().get(0).getMileage()
									+ fs2[0].floatValue()),
							Double.valueOf(runData.getAllList().get(i)
									.getList().get(1).getMileage()
									+ fs2[1].floatValue()),
							Double.valueOf(runData.getAllList().get(i)
									.getList().get(2).getMileage()
									+ fs2[2].floatValue()),
							Double.valueOf(runData.getAllList().get(i)
									.getList().get(3).getMileage()
									+ fs2[3].floatValue()),
							Double.valueOf(runData.getAllList().get(i)
									.getList().get(4).getMileage()
									+ fs2[4].floatValue()),
							Double.valueOf(runData.getAllList().get(i)
									.getList().get(5).getMileage()
									+ fs2[5].floatValue()),
							Double.valueOf(runData.getAllList().get(i)
									.getList().get(6).getMileage()
									+ fs2[6].floatValue()), null);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Re-checks the fragment's store from onResume to choose between loading the chart and
			// zeroing it.
			hasRunData = !runDataStore.hasData(1);
			if (!hasRunData) {
				loadData();
			} else {
				resetChart();
			}

			super.onPostExecute(result);
		}

	}

}
