/*
 * Runs the weight management page. On view creation it reads the stored auto mode, last save date
 * and target, then either opens UpdateWeightActivity for a new entry or shows today's entry and
 * loads the chart. loadChart cancels any pending request and writes the server's target, chart
 * entries, status and advice text into the shared viewcache before the UI refreshes. The screens
 * it launches report back through onActivityResult with codes 100, 101 and 102: re-showing today's
 * entry, recalculating and saving BMI, or updating the target.
 */
package app.weight.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.weight.api.WeightApi;
import app.weight.view.WeightManageUi;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.activity.MyCareerActivity;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.weightscale.dal.model.ChartsModel;
import com.welrozo.joggers.weightscale.dal.model.GetWeightChartResultModel;
import com.welrozo.joggers.weightscale.dal.model.WeightChartModel;
import com.welrozo.joggers.weightscale.ui.activity.SetWeightTargetActivity;
import com.welrozo.joggers.weightscale.ui.activity.UpdateWeightActivity;
import com.welrozo.joggers.weightscale.ui.viewcache.WeightManageViewCache;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.AppLog;
import com.jalrabex.domain.WeightScaleViewModel;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.ui.uimanager.UIManager;
import com.jalrabex.ui.uimanager.BaseUIManager;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.youdao.ui.activity.TopicDetailActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Controller for the weight management page. It keeps page state in the WeightManageViewCache and
 * drives the screen through WeightManageUi.
 */
public class WeightManageController extends BaseController<WeightManageUi, WeightManageViewCache> {
	/**
	 * Stored date of the last weight entry, compared with TimeUtil.getNowDateShort(); empty when
	 * nothing has been saved.
	 */
	String saveDate;
	/**
	 * Chooses between the auto and manual display; read from "weight_autoget" here and again on
	 * result 100.
	 */
	boolean autoGet;
	/**
	 * Set only by showAutoWeight, after today's stored entry is found.
	 */
	boolean autoLoaded = false;

	@Override
	public void onViewCreated(WeightManageUi uimanager) {
		bindView(uimanager);
	}

	/**
	 * onViewCreated ends here. If no weight date is stored, or the stored date is
	 * not today, it opens UpdateWeightActivity. Otherwise it shows today's entry in auto or manual
	 * mode. A non-numeric "weight_target" makes parseFloat throw.
	 */
	public void bindView(WeightManageUi uimanager) {
		super.onViewCreated(uimanager);
		autoGet = MySharedPreferencesMgr.getBoolean("weight_autoget", false);
		saveDate = MySharedPreferencesMgr.getString("weight_savedate", "");
		// A missing preference gives target 0.0.
		viewcache.type = Float
				.parseFloat(MySharedPreferencesMgr.getString("weight_target", "0"));
		// An empty list makes loadPreviousDay and loadNextWeek return early until a chart response
		// arrives.
		viewcache.charts = new java.util.ArrayList<>();
		if (TextUtils.isEmpty(saveDate)) {
			startUpdateWeightActivity();
		} else {
			// 跨天了
			if (!saveDate.equals(TimeUtil.getNowDateShort())) {
				startUpdateWeightActivity();
				// WeightCanModify is re-enabled only when a new day starts. On the same day the
				// stored flag is kept.
				MySharedPreferencesMgr.setBoolean("WeightCanModify", true);

			} else {
				// The flag defaults to true, so editing is disabled only after result 101 has
				// stored false on the same day.
				if (!MySharedPreferencesMgr.getBoolean("WeightCanModify", true)) {
					if (uimanager != null) {
						uimanager.disableWeightModify();
					}
				}
				// Without a UI manager, neither today's entry nor the chart is loaded.
				if (uimanager != null) {
					if (autoGet)
						showAutoWeight();
					else
						showManualWeight();
				}
			}
		}
	}

	/**
	 * Handle of the latest chart request, kept so that each new loadChart cancels the one still
	 * pending.
	 */
	HttpRequestHandle request;

	/**
	 * The today argument is the anchor date sent to the server, while date below is always the
	 * current day.
	 */
	private void loadChart(String today) {
		if (request != null && !request.isCancelled())
			request.cancel(true);
		final String uid = MySharedPreferencesMgr.getString("uid", "");
		// Compared with the last entry's formatTime to decide whether today already has a recorded
		// weight.
		final String date = TimeUtil.getYYYYMMDD();
		WeightApi client = new WeightApi();
		request = client.getWeightChart(uid, today, new DefaultHttpCallback<GetWeightChartResultModel>() {

			@Override
			public void onSuccess(String responseString, GetWeightChartResultModel model, String url, boolean networkChange) {
				handleChartResult(responseString, model, url, networkChange);
			}

			public void handleChartResult(String responseString, GetWeightChartResultModel resultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
				WeightChartModel result = resultModel.result;
				int trend = 0;
				ArrayList<ChartsModel> charts = result.listCharts;
				int chartsSize = charts.size();
				// The server's target replaces the one read from preferences; a non-numeric value
				// throws.
				viewcache.type = Float.parseFloat(result.targetWeight);
				viewcache.charts = charts;
				// The last entry is read only when the response holds at least one chart
				// entry.
				if (chartsSize > 0 && date.equals(charts.get(chartsSize - 1).formatTime)) {
					viewcache.status = 
						String.format("已有<font color='#3BB7D9'>%s</font>人参与减肥话题,<font color='#3BB7D9'>点击</font>加入!",
							result.weightNum);
					// With one entry both indices are 0 and trend stays 0; with weights 70.5 then
					// 70.0, previous is greater, so trend is -1.
					int last2Index = chartsSize - 2 >= 0 ? chartsSize - 2 : 0;
					int lastIndex = chartsSize - 1 >= 0 ? chartsSize - 1 : 0;
					float previous = Float.parseFloat(charts.get(last2Index).weight);
					float now = Float.parseFloat(charts.get(lastIndex).weight);
					if (last2Index != lastIndex) {
						if (previous < now) {
							trend = 1;
						} else if (previous > now) {
							trend = -1;
						}
					}
					if (uimanager != null) {
						// Only a falling trend sets non-empty advice; a flat or rising trend
						// clears it and picks the unit text by whether the last entry's calorie
						// value is positive.
						if (trend == -1) {
							viewcache.unit = "近日的跑步锻炼有了效果，体重正在下降，继续加油吧！";
							uimanager.showAdvice("体重最近保持的不错,继续保持,坚持跑步吧!");
						} else {
							if (Float.parseFloat(charts.get(lastIndex).calorie) > 0) {
								viewcache.unit = "近日跑步消耗还不够，想要减轻体重需要更多的卡路里消耗，多多跑步吧！";
							} else {
								viewcache.unit = "近日体重有上升趋势,要多多跑步哦!";
							}
							//关闭提示语
							uimanager.showAdvice("");
						}
						uimanager.refreshChart();
						uimanager.showWeightTips();
					}
				} else {
					// When the last entry is not today's, or there are none, status and unit stay
					// unchanged and the plain chart view is shown.
					if (uimanager != null) {
						uimanager.refreshChart();
						uimanager.showChartView();
					}
				}
			}

			// On failure viewcache keeps its previous chart data.
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
			}
		});
	}

	/**
	 * Request codes 100, 101 and 102 are matched in onActivityResult.
	 */
	public void startUpdateWeightActivity() {
		Intent intent = new Intent(uimanager.getActivity(), UpdateWeightActivity.class);
		uimanager.getActivity().startActivityForResult(intent, 100);
	}

	public void startMyCareerActivity() {
		Intent intent = new Intent(uimanager.getActivity(), MyCareerActivity.class);
		uimanager.getActivity().startActivityForResult(intent, 101);
	}

	public void startSetTargetActivity() {
		Intent intent = new Intent(uimanager.getActivity(), SetWeightTargetActivity.class);
		uimanager.getActivity().startActivityForResult(intent, 102);
	}

	public void openTopicDetail() {
		TopicDetailActivity.gotoTopicDetailActivity(uimanager.getActivity(), "#减肥求监督#");
	}

	// BMI标准
	public void openFirstWebPage() {
		String url = ApiUrls.bmiInfoUrl;
		Intent intent = new Intent(uimanager.getActivity(), WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("isBeShare", false);
		uimanager.getActivity().startActivity(intent); 
	}

	// 体脂率标准
	public void openSecondWebPage() {
		String url = ApiUrls.fatInfoUrl;
		Intent intent = new Intent(uimanager.getActivity(), WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("isBeShare", false);
		uimanager.getActivity().startActivity(intent); 
	}

	// 加载前一天的信息
	public void loadPreviousDay() {
		// Needs at least two entries; the new anchor is the day before the first entry shown.
		if (viewcache == null || viewcache.charts == null || viewcache.charts.size() <= 1)
			return;

		String nextDate = TimeUtil.getOneDayBefore(viewcache.charts.get(0).formatTime);
		loadChart(nextDate);
	}

	// 加载后一周的信息
	public void loadNextWeek() {
		// The new anchor is seven days after the last entry shown.
		if (viewcache == null || viewcache.charts == null || viewcache.charts.size() == 0)
			return;

		int lastIndex = viewcache.charts.size() - 1;
		String nextDate = TimeUtil.get7DayAfter(viewcache.charts.get(lastIndex).formatTime);
		loadChart(nextDate);
	}

	private void showManualWeight() {
		// Today's stored entry may be null; manual mode still shows the prompt and loads the
		// chart.
		WeightScaleViewModel model = DBUtils.getInstance(HuPuApp.getAppInstance()).queryWeightScale(TimeUtil.getNowDateShort());
		viewcache.viewModel = model;
		if (uimanager != null) {
			uimanager.showInputWeightPrompt();
			loadChart(TimeUtil.getYYYYMMDD());
		}
	}

	private void showAutoWeight() {
		WeightScaleViewModel model = DBUtils.getInstance(HuPuApp.getAppInstance()).queryWeightScale(TimeUtil.getNowDateShort());
		viewcache.viewModel = model;
		// Auto mode needs a stored entry; with none, nothing is shown and no chart is requested.
		if (uimanager != null && model != null) {
			uimanager.showAutoWeightInput();
			autoLoaded = true;
			loadChart(TimeUtil.getYYYYMMDD());
		}
	}

	@Override
	public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		AppLog.error("zwb", "onActivityResult " + requestCode + " " + resultCode + " isAuto " + autoGet + " auto:" + MySharedPreferencesMgr.getBoolean("weight_autoget", false));
		if (requestCode == 100) {
			this.autoGet = MySharedPreferencesMgr.getBoolean("weight_autoget", false);
			// The default "0" never equals today, so with no saved date the page closes as well.
			if (!MySharedPreferencesMgr.getString("weight_savedate", "0").equals(TimeUtil.getNowDateShort())) {
				uimanager.getActivity().finish();
				return true;
			}

			if (autoGet)
				showAutoWeight();
			else
				showManualWeight();
		} else if (requestCode == 101) {
			// Editing stays locked for the rest of the day; bindView re-enables it on the next
			// day.
			MySharedPreferencesMgr.setBoolean("WeightCanModify", false);
			if (uimanager != null) {
				uimanager.disableWeightModify();
			}
			//重新计算调整BMI
			WeightScaleViewModel model = DBUtils.getInstance(HuPuApp.getAppInstance()).queryWeightScale(TimeUtil.getNowDateShort());
			// With no entry today, this returns before the base class sees the result.
			if (model == null) {
				return true;
			}
			// A height stored with decimals makes parseInt throw.
			float bmi, height = Integer.parseInt(MySharedPreferencesMgr.getString("height", "170"));
			if (MySharedPreferencesMgr.getString("gender", "1").equals("1")) {
			}
			height = height / 100;
			bmi = Float.parseFloat(model.showWeight);
			// Height "170" becomes 1.7 m; weight 65 gives 65 / 2.89 = 22.49, formatted as "22.5".
			bmi = bmi / (height * height);

			// Locale.US keeps a dot as the decimal separator, so the stored string parses back as
			// a float.
			String bmiStr = String.format(Locale.US, "%1$.1f", bmi);
			model.bmi = bmiStr;
			DBUtils.getInstance(HuPuApp.getAppInstance()).insertOrUpdateTableWeightScale(model);
			// The cached model gets the same value so the page matches the saved record.
			if (viewcache.viewModel != null) {
				viewcache.viewModel.bmi = bmiStr;
			}
			if (autoGet) {
				if (uimanager != null) {
					uimanager.showAutoWeightInput();
				}
			} else {
				if (uimanager != null) {
					uimanager.showInputWeightPrompt();
				}
			}
		} else if (requestCode == 102) { //更改体重目标值
			// A cancelled target screen leaves the target unchanged.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String target = data.getStringExtra("target");
					// A result without a "target" extra passes null to parseFloat, which throws.
					viewcache.type = Float.parseFloat(target);
					if (uimanager != null) {
						uimanager.showTargetUpdated();
					}
				}
			}
		}
		// Every path that does not return early hands the result to the base class.
		return super.onActivityResult(requestCode, resultCode, data);
	}


}
