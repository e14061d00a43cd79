/*
 * Shows running volume for the current week and the ten before it, as three custom chart views and
 * summary texts. onResume checks the local chart table. A signed-in user with no local data makes
 * a server request. When a RunDataResponse reaches onLoadSucess, SynChartTask writes it into the
 * database and then runs chartAsyncTask; otherwise chartAsyncTask or noDataInitChart runs
 * directly. chartAsyncTask sums each week's daily values off the UI thread and hands the lists to
 * the views. A broadcast carrying a week index (lightLine) switches the bottom texts to that week.
 * Every series is indexed 0 to 10, oldest first, and index 10 is the current week.
 */
package com.welrozo.joggers.running.ui.fragments;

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

import app.store.PrefsStore;
import app.store.SocialRequests;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.runanalysis.ui.activity.RunAnalysisActivity;
import com.welrozo.joggers.running.ui.activity.HistoryActivity;
import com.welrozo.joggers.view.WeekDaysQuantityRelative;
import com.welrozo.joggers.view.WeekDaysRelativeLayout;
import com.welrozo.joggers.view.WeekLineRelativeLayout;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.RunDataResponse;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.callback.ILoadDataView;

import java.util.ArrayList;

/**
 * 图表fragment
 */
@SuppressLint("ValidFragment") public class ChartFragment extends com.jalrabex.fragment.BaseFragment implements
		View.OnClickListener, ILoadDataView
{

	broadcast_choose3 broadcast_c3;// 接收周线点击的广播

	public WeekLineRelativeLayout week_line_lay;// 周线

	public WeekDaysRelativeLayout week_days_view;// 有效跑步天数

	public WeekDaysQuantityRelative quantity_relative;// 时长，里程数，平均速度

	private Button btn_history;// 查看历史纪录

	private Button btn_title;// 直接返回

	private Button btn_right;// 跑步分析
	private View view_2;

	private TextView txt_max_week_distance;// 最大周跑量

	private TextView txt_max_day_distance;// 最大日跑量

	private TextView txt_week_distance;// 周跑量

	private TextView txt_chart_this_week;// 时间段

	private ArrayList<Float[]> weekDaysQuantitys = new ArrayList<Float[]>();// 周图表里程数

	private ArrayList<Float> weekLines = new ArrayList<Float>();// 周跑量

	private ArrayList<Integer> weekDays = new ArrayList<Integer>();// 周跑步天数

	private ArrayList<Float> maxDayDistance = new ArrayList<Float>();// 最大日跑量

	private ArrayList<String> whichWeek = new ArrayList<String>();// 获取周日期

	/**
	 * Index of the selected week in the 11-entry lists; 10 is the current week, selected by
	 * default.
	 */
	private int lightLine = 10;

	private RunDatabaseHelper dao;

	/**
	 * Recomputed from the database on each resume. Set to false by chartAsyncTask as soon as any
	 * day has positive distance.
	 */
	private boolean isEmpty = true;

	/**
	 * False only during the first onResume; later resumes that have local data call
	 * sethasRunInit(false).
	 */
	private boolean isResume = false;

	public ChartFragment() {
		bQuit = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.layout_chart, container, false);
		week_line_lay = (WeekLineRelativeLayout) root
				.findViewById(R.id.week_line_lay);
		week_line_lay.setMarLeft(getResources().getDimensionPixelOffset(
				R.dimen.weekline_view_mar_left_right));
		week_days_view = (WeekDaysRelativeLayout) root
				.findViewById(R.id.week_days_view_lay);
		quantity_relative = (WeekDaysQuantityRelative) root
				.findViewById(R.id.quantity_relative);

		btn_history = (Button) root.findViewById(R.id.btn_history);
		btn_title = (Button) root.findViewById(R.id.btn_title);
		btn_right = (Button) root.findViewById(R.id.btn_right);
		view_2 = root.findViewById(R.id.view_2);
		txt_max_week_distance = (TextView) root
				.findViewById(R.id.txt_max_week_distance);
		txt_max_day_distance = (TextView) root
				.findViewById(R.id.txt_max_day_distance);
		txt_week_distance = (TextView) root.findViewById(R.id.txt_week_distance);
		txt_chart_this_week = (TextView) root
				.findViewById(R.id.txt_chart_this_week);

		btn_history.setOnClickListener(this);

		btn_title.setOnClickListener(this);

		btn_right.setOnClickListener(this);

		view_2.setOnClickListener(this);

		return root;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		noDataInitChart();
		broadcast_c3 = new broadcast_choose3();
		// Registered each time the view is created and unregistered in onDestroyView.
		getActivity().registerReceiver(broadcast_c3,
				new IntentFilter("chart_broadcast_receiver"));

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Exceptions from the unregister calls are printed, not thrown, so onDestroyView still
		// returns normally.
		try {
			quantity_relative.unRegisterBroadCase2();// 注销自定义控件的广播
			week_days_view.unRegisterBroadCase();
			getActivity().unregisterReceiver(broadcast_c3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SchemeLog.info("QQ", "ChartFragment onDestroyView");
	}

	@Override
	public void onResume() {

		dao = new RunDatabaseHelper(getActivity());
		isEmpty = !dao.hasChartData(1);
		// A non-empty stored token marks a signed-in user; onClick sends users with an empty token
		// to login.
		if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
			if (isEmpty) {
				// Without local data the chart keeps the zero state set in onViewCreated; a
				// RunDataResponse passed to onLoadSucess later syncs the database and reloads.
				SocialRequests.getInstance(getActivity())
						.requestPending(mBaseAct);
			} else {
				chartAsyncTaskRun();
				if (isResume)
					quantity_relative.sethasRunInit(false);
			}

		} else {
			if (!isEmpty) {
				chartAsyncTaskRun();
			} else {
				noDataInitChart();
			}
		}
		isResume = true;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title:
			getActivity().finish();
			break;
		case R.id.btn_right:
			// An empty token opens NewLoginActivity instead of run analysis.
			if (MySharedPreferencesMgr.getString("token", "").equals("")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			} else {
				RunAnalysisActivity.goToRunAnalysis(getActivity());
			}
			break;
		case R.id.btn_history:
			((HistoryActivity) getActivity()).initFragment(0);
			break;
		}
	}

	@Override
	public void setActivatedState(boolean activated) {
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	// 没有数据初始化图表
	public void noDataInitChart() {
		// Zero placeholders; the views get null in place of data lists.
		txt_max_week_distance.setText("0km");
		txt_max_day_distance.setText("0km");
		txt_week_distance.setText("0");
		week_line_lay.setWeekLineDate(null);
		week_days_view.initDate(null);
		quantity_relative.initDate(null);
		whichWeek.clear();
		// 初始化得到周日期
		for (int i = -10; i < 1; i++) {
			String monday = "" + (DateHelper.getMondayLong(i) / 60 / 60 / 24);
			whichWeek.add(monday);
		}
	}

	// 从数据库加载图表数据
	public void chartAsyncTaskRun() {
		new chartAsyncTask().execute();
	}

	// 广播接收周线点击，显示底部控件的数据
	public void setDataFromBroad(int position) {
		// Distance texts change only when data exists and the index is inside the list.
		if (!isEmpty && maxDayDistance != null
				&& maxDayDistance.size() > position) {
			txt_max_day_distance.setText(String.format("%1$.2f",
					maxDayDistance.get(position))
					+ "km");
			txt_week_distance.setText(""
					+ String.format("%1$.2f", weekLines.get(position)));
		}
		// Index 10 has no following Monday in whichWeek, so it gets the fixed this-week label.
		// Other weeks run from their Monday to the day before the next Monday. Example: day counts
		// 19000 and 19007 give a range from day 19000 to day 19006.
		if (position != 10) {
			String startTime = DateHelper
					.longToFormat(Long.valueOf(whichWeek.get(position))
							* 24L * 3600L * 1000L,
							"MM月dd日");
			String endTime = DateHelper
					.longToFormat((Long
							.valueOf(whichWeek.get(position + 1)) - 1)
							* 24L * 3600L * 1000L,
							"MM月dd日");
			txt_chart_this_week.setText(startTime + "-" + endTime);
		} else {
			txt_chart_this_week.setText("本周");
		}

	}

	/**
	 * Loads the 11-week series from the database. The task's own lists are filled in the
	 * background and copied into the shared lists on the UI thread in onPostExecute.
	 */
	public class chartAsyncTask extends AsyncTask<Void, Void, Void> {

		RunDatabaseHelper dao = new RunDatabaseHelper(getActivity());

		float maxWeekDistance = 0f;

		private ArrayList<Float[]> loadedQuantitys = new ArrayList<Float[]>();

		private ArrayList<Float> loadedLines = new ArrayList<Float>();

		private ArrayList<Integer> loadedDays = new ArrayList<Integer>();

		private ArrayList<Float> loadedMaxDay = new ArrayList<Float>();

		private ArrayList<String> loadedWeeks = new ArrayList<String>();

		@Override
		protected Void doInBackground(Void... params) {
			// 获取保存的周一日期
			String mondy = PrefsStore.getInstance(HuPuApp.getAppInstance()).getString("mondy", "");
			int j = -1;
			String[] time = mondy.split(",");
			for (int i = -10; i < 1; i++) {

				j++;
				String monday = "" + (DateHelper.getMondayLong(i) / 60 / 60 / 24);
				loadedWeeks.add(monday);// 获取周日期

				Float[] day_times;// 每天的里程数
                if(time.length > j){
                    day_times = dao.getChartWeekValues(
                            1, time[j], null);// 取出每周的数据
                }else{
                    day_times = dao.getChartWeekValues(
                            1, "", null);// 取出每周的数据
                }

				float line = 0f;// 周里程数

				int day = 0;// 有跑量的天数

				float maxDay = 0;// 周线中里程数最大的一天

				for (int k = 0; k < day_times.length; k++) {
					line = line + day_times[k];

					if (day_times[k] > 0) {
						isEmpty = false;
						day++;
					}
					if (maxDay < day_times[k])// 最大的一天
						maxDay = day_times[k];
				}

				loadedMaxDay.add(maxDay);

				// maxWeekDistance ends as the largest weekly total over all 11 weeks.
				if (maxWeekDistance < line) {// 最大量的一周
					maxWeekDistance = line;
				}
				loadedLines.add(line);
				loadedDays.add(day);
				loadedQuantitys.add(day_times);

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Each load replaces the fragment's lists instead of appending to them.
			weekDaysQuantitys.clear();
			weekDaysQuantitys.addAll(loadedQuantitys);
			weekLines.clear();
			weekLines.addAll(loadedLines);
			weekDays.clear();
			weekDays.addAll(loadedDays);
			maxDayDistance.clear();
			maxDayDistance.addAll(loadedMaxDay);
			whichWeek.clear();
			whichWeek.addAll(loadedWeeks);
			if (isEmpty) {
				noDataInitChart();
				return;
			}
			txt_max_week_distance.setText(String.format("%1$.2f",
					maxWeekDistance) + "km");
			// The bottom texts show the selected week lightLine, guarded by the list size.
			if (maxDayDistance.size() > lightLine) {
				txt_max_day_distance.setText(String.format("%1$.2f",
						maxDayDistance.get(lightLine))
						+ "km");
			}

			if (weekLines.size() > lightLine) {
				txt_week_distance.setText(""
						+ String.format("%1$.2f", weekLines.get(lightLine)));
			}

			week_line_lay.setWeekLineDate(weekLines);

			week_days_view.initDate(weekDays);

			quantity_relative.initDate(weekDaysQuantitys);

			SchemeLog.info("QQ", "ChartFragment: " + weekLines.size() + " "
					+ weekDays.size() + " " + weekDaysQuantitys.size());
		}

	}

	/**
	 * lightLine 点击某个点，底部的数据发生变化
	 */
	public class broadcast_choose3 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The index defaults to 0 when the extra is absent.
			lightLine = intent.getIntExtra("chart_broadcast_choose", 0);
			mBaseAct.sendUmeng(getActivity(), "Record", "RunningAnalysis",
					"TapRunningAnalysisGline");
			setDataFromBroad(lightLine);

		}

	}

	@Override
	public void onLoadSucess(BaseJoggersResponse resp) {
		if (resp instanceof RunDataResponse) {
			// The server response is written to the database off the UI thread.
			new SynChartTask((RunDataResponse) resp).execute();
		}
	}

	@Override
	public void onLoadSucess(boolean isResp) {

	}

	@Override
	public void onLoadFail(String errorMsg, int type) {

	}

	public class SynChartTask extends AsyncTask<Void, Void, Void> {
		private RunDataResponse resp;

		public SynChartTask(RunDataResponse resp) {
			this.resp = resp;

		}

		@Override
		protected Void doInBackground(Void... params) {
			RunDatabaseHelper dao = new RunDatabaseHelper(HuPuApp.getAppInstance());
			// The chart table is cleared before the server weeks are written.
			dao.clearChartData();

			for (int i = 0; i < resp.getAllList().size(); i++) {
				// Response entry i maps to the week i - 10 weeks from now, so entry 0 is ten weeks
				// back and entry 10 is the current week.
				String monday = "" + (DateHelper.getMondayLong(i - 10) / 60 / 60 / 24);
				Float[] day_times = dao.getChartWeekValues(
						1, monday, null);

				// A week is saved only when it has at least seven day entries; entries 0 to 6 are
				// added to the stored day values before saving.
				if (resp.getAllList().get(i).getList().size() > 6) {

					dao.saveChartData(0, monday,
							Double.valueOf(resp.getAllList().get(i).getList()
									.get(0).getMileage() + day_times[0]),
							Double.valueOf(resp.getAllList().get(i).getList()
									.get(1).getMileage() + day_times[1]),
							Double.valueOf(resp.getAllList().get(i).getList()
									.get(2).getMileage() + day_times[2]),
							Double.valueOf(resp.getAllList().get(i).getList()
									.get(3).getMileage() + day_times[3]),
							Double.valueOf(resp.getAllList().get(i).getList()
									.get(4).getMileage() + day_times[4]),
							Double.valueOf(resp.getAllList().get(i).getList()
									.get(5).getMileage() + day_times[5]),
							Double.valueOf(resp.getAllList().get(i).getList()
									.get(6).getMileage() + day_times[6]),
							null);
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Uses the helper created in onResume. It reloads the chart, or falls back to zeros if
			// the sync left no data.
			isEmpty = !dao.hasChartData(1);
			if (!isEmpty) {
				chartAsyncTaskRun();
			} else {
				noDataInitChart();
			}
			super.onPostExecute(result);
		}

	}

}
