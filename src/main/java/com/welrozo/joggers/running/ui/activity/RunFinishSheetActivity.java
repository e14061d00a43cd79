/*
 * Shows the post-run analysis screen with pace, cadence and altitude averages and a chart for each
 * metric, optionally compared against a second run record. A caller stages the current run in a
 * static field through goPage, which also passes the average pace string as an intent extra.
 * onCreate reads both, binds the views and draws broken-line charts. The checkbox switches every
 * metric between broken-line and curve charts. The contrast button opens a list screen, and its OK
 * result plus a record staged through setHistoryPageModel switches the page into comparison mode.
 * Both static models are cleared in onDestroy, so each launch must stage its data again.
 */
package com.welrozo.joggers.running.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.dal.model.RunningModel.RunningRecoveryModel;
import com.welrozo.joggers.running.ui.widget.CustomeBrokenLineView;
import com.welrozo.joggers.running.ui.widget.CustomeBrokenLineView.PointerClickListner;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.widget.LineGraphicView;

/**
 * 功能：跑后总结里的数据分析详情（配速、步频、海拔） 
 */
public class RunFinishSheetActivity extends JalraBexActivity
{
	TextView view_avgps, view_avgbp, view_avghb; // 平均配速，步频，海拔

	private TextView text_contrast_ps1, text_contrast_ps2; // 跑吧吧平均配速
	private TextView text_contrast_bp1, text_contrast_bp2; // 跑吧吧平均步频
	private TextView text_contrast_hb1, text_contrast_hb2; // 跑吧吧平均海拔

	CustomeBrokenLineView view_broken_ps, view_broken_bp, view_broken_hb; // 分析折线图：平均配速，步频，海拔
	LineGraphicView view_lgview_ps, view_lgview_bp, view_lgview_hb; // 分析曲线图：平均配速，步频，海拔
	TextView view_textview_ps, view_textview_bp,view_textview_hb; // 分析曲线图：无数据
	
	private LinearLayout view_contrastlayout_ps; // 平均配速，对比布局
	private LinearLayout view_contrastlayout_bp; // 平均步频，对比布局
	private LinearLayout view_contrastlayout_hb; // 平均海拔，对比布局

	CheckBox rf_checkbox_line; // 折线图和曲线图的开关
	ImageView rf_btn_byb;
	TextView rf_title ; //title



	// 跑后总结（这次跑步）
	private static RunningRecoveryModel goPageModel;
	// 跑步记录（跑吧吧说说）
	private static RunningRecoveryModel historyPageModel;

	private String avgHistroyBupin;
	private String avgHistroyHaiba;
	private String avgHistroyPeiSu;

	/**
	 * Copied from goPageModel in getData, so this instance keeps its own reference to the run it
	 * is drawing.
	 */
	private RunningRecoveryModel recoveryModel; // 当前跑步数据
	/**
	 * Stays null until onActivityResult accepts a staged history record; every drawing method
	 * treats null as having no second series.
	 */
	private RunningRecoveryModel historyrecoveryModel = null; // 跑吧吧说说
	/**
	 * Empty by default, so the isNotEmpty checks hide the matching label when a value is missing;
	 * avg_ps comes from the intent, the other two from the model.
	 */
	String avg_ps = "", avg_bp = "", avg_hb = ""; // 平均配速、步频、海拔 1:这次跑步
													// x:跑吧吧

	boolean isContrastPage = false; // 是否是对比分析页面
	/**
	 * Records which chart type was last shown, so startContrast redraws the same type after a
	 * comparison record arrives.
	 */
	boolean isZhexian = true; // 折线图还是曲线图标志，true折线图，false曲线图

	/**
	 * getData runs first because setData reads the fields it fills, and initView must come before
	 * setData because every drawing call uses the views it looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rfsheet);

		getData();

		initView();

		setData();
	}

	/**
	 * The model travels through a static field, not the intent; only the preformatted pace string
	 * goes in as an extra.
	 */
	public static void goPage(final Context context,
			RunningRecoveryModel model, String avg_ps)
	{
		goPageModel = model;
		context.startActivity(getIntent(context, avg_ps));
	}
	/**
	 * 设置跑步记录（跑吧吧说说）
	 * @param historymodel
	 */
	public static void setHistoryPageModel(RunningRecoveryModel historymodel){
		historyPageModel = historymodel ;
	}

	/**
	 * The extra key "avgPS" must match the one getData reads back.
	 */
	private static Intent getIntent(final Context context, String avg_ps)
	{
		Intent intent = new Intent(context, RunFinishSheetActivity.class);
		intent.putExtra("avgPS", avg_ps);
		return intent;
	}

	// 获取数据
	private void getData()
	{

		// Without a staged model finish() is requested, but onCreate still runs initView and
		// setData with recoveryModel null, which the display methods treat as having no data.
		if (goPageModel == null)
			finish();
		else
		{
			isContrastPage = false;
			isZhexian = true;

			recoveryModel = goPageModel;

			avg_ps = getIntent().getStringExtra("avgPS");
			avg_bp = recoveryModel.avgCadence;

			// Altitude is truncated toward zero for display, e.g. "123.7" becomes "123" and "-3.9"
			// becomes "-3".
			if (HuRunUtils.isNotEmpty(recoveryModel.avgAaltityde))
				avg_hb = "" + (int) Double.parseDouble(recoveryModel.avgAaltityde);
		}
	}
	/**
	 * 初始化view
	 */
	private void initView()
	{
		rf_checkbox_line = (CheckBox) findViewById(R.id.rf_checkbox_line);
		rf_btn_byb = (ImageView) findViewById(R.id.rf_btn_byb);
		rf_title = (TextView) findViewById(R.id.rf_title);

		view_avgps = (TextView) findViewById(R.id.view_avgpeisu);
		view_avgbp = (TextView) findViewById(R.id.view_avgbupin);
		view_avghb = (TextView) findViewById(R.id.view_avghaiba);

		view_contrastlayout_ps = (LinearLayout) findViewById(R.id.view_contrastlayout_ps);
		view_contrastlayout_bp = (LinearLayout) findViewById(R.id.view_contrastlayout_bp);
		view_contrastlayout_hb = (LinearLayout) findViewById(R.id.view_contrastlayout_hb);
		text_contrast_ps1 = (TextView) findViewById(R.id.text_contrast_ps1);
		text_contrast_ps2 = (TextView) findViewById(R.id.text_contrast_ps2);
		text_contrast_bp1 = (TextView) findViewById(R.id.text_contrast_bp1);
		text_contrast_bp2 = (TextView) findViewById(R.id.text_contrast_bp2);
		text_contrast_hb1 = (TextView) findViewById(R.id.text_contrast_hb1);
		text_contrast_hb2 = (TextView) findViewById(R.id.text_contrast_hb2);

		view_broken_ps = (CustomeBrokenLineView) findViewById(R.id.view_broken_ps);
		view_broken_bp = (CustomeBrokenLineView) findViewById(R.id.view_broken_bp);
		view_broken_hb = (CustomeBrokenLineView) findViewById(R.id.view_broken_hb);
		view_lgview_ps = (LineGraphicView) findViewById(R.id.view_lgview_ps);
		view_lgview_bp = (LineGraphicView) findViewById(R.id.view_lgview_bp);
		view_lgview_hb = (LineGraphicView) findViewById(R.id.view_lgview_hb);

		view_textview_ps = (TextView) findViewById(R.id.view_textview_ps);
		view_textview_bp = (TextView) findViewById(R.id.view_textview_bp);
		view_textview_hb = (TextView) findViewById(R.id.view_textview_hb);
		
		// Checked means broken-line charts, unchecked means curves; in comparison mode the curve
		// path draws both records, otherwise only this run.
		rf_checkbox_line
				.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked)
					{
						sendUmeng(context, "TableAnalysis", "Switch", "switch");
						if (isChecked) // 折线图
						{
							showZhexianView(recoveryModel,historyrecoveryModel);
							showTwoDatasZxSheet(recoveryModel,historyrecoveryModel);
						}
						else
						// 曲线图
						{
							showQuxianView(recoveryModel,historyrecoveryModel);
							if (isContrastPage)
								showContrastQxSheet();
							else
								showSingleQxSheet(recoveryModel);
						}
					}
				});

	}

	public void clickToBack(View v)
	{
		clickToBack();
	}

	/**
	 * Shared by the layout's back button handler and the hardware back key, so both log the same
	 * analytics event before closing.
	 */
	private void clickToBack()
	{
		sendUmeng(context, "TableAnalysis", "Back", "Back");
		finish();
	}

	// 侦听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isHandled = false;
		// Only the key-down action is consumed; returning true keeps the default back handling
		// from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			isHandled = true;
			clickToBack();
		}
		else
			isHandled = super.onKeyDown(keyCode, event);
		return isHandled;
	}

	// 和跑吧吧比较(对比运动员)
	public void clickToBYB(View v)
	{
		sendUmeng(context, "TableAnalysis", "Contrast", "Contrast");
		Intent intent = new Intent();
        intent.setClass(this,ContrastListActivity.class);
        // runId is added only when a current run exists; otherwise the list screen starts without
        // it.
        if(null!=recoveryModel){
        	intent.putExtra("runId", recoveryModel.runId);
        }
        // Request code 101 is the only one onActivityResult reacts to.
        startActivityForResult(intent, 101);
	}

	/**
	 * 设置数据
	 */
	private void setData()
	{
		// Draws the initial state: single-run labels and broken-line charts, with the history
		// model still null.
		showSingleSheetText();
		showZhexianView(recoveryModel,historyrecoveryModel);
		showTwoDatasZxSheet(recoveryModel,historyrecoveryModel);

		// Each broken-line chart forwards its taps and scrolls to the other two, so all three
		// charts show the same selected point and horizontal offset.
		view_broken_ps.setListner(new PointerClickListner()
		{
			@Override
			public void onPointerClick(int index)
			{
				view_broken_bp.setClickPointer(index);
				view_broken_hb.setClickPointer(index);
			}

			@Override
			public void onScroll(float offset)
			{
				view_broken_bp.setScrollX(offset);
				view_broken_hb.setScrollX(offset);
			}
		});

		view_broken_bp.setListner(new PointerClickListner()
		{
			@Override
			public void onPointerClick(int index)
			{
				// Only the cadence chart logs a tap event; taps on the other two charts are
				// mirrored without analytics.
				sendUmeng(context, "TableAnalysis", "TapPoint", "TapPoint");
				view_broken_ps.setClickPointer(index);
				view_broken_hb.setClickPointer(index);
			}

			@Override
			public void onScroll(float offset)
			{
				view_broken_ps.setScrollX(offset);
				view_broken_hb.setScrollX(offset);
			}
		});

		view_broken_hb.setListner(new PointerClickListner()
		{
			@Override
			public void onPointerClick(int index)
			{
				view_broken_ps.setClickPointer(index);
				view_broken_bp.setClickPointer(index);
			}

			@Override
			public void onScroll(float offset)
			{
				view_broken_ps.setScrollX(offset);
				view_broken_bp.setScrollX(offset);
			}
		});

	}

	// 折线图
	private void showZhexianView(RunningRecoveryModel model1,RunningRecoveryModel model2)
	{
		// For each metric the broken-line chart is shown when either record has a non-empty list,
		// otherwise the no-data text is shown; the curve view is hidden in both cases.
		isZhexian = true;
		if( (model1!=null && model1.speedList!=null && model1.speedList.size()!=0 )
				|| (model2!=null && model2.speedList!=null && model2.speedList.size()!=0 ))
		{
			view_broken_ps.setVisibility(View.VISIBLE);
			view_lgview_ps.setVisibility(View.GONE);
			view_textview_ps.setVisibility(View.GONE);
		}else
		{
			view_broken_ps.setVisibility(View.GONE);
			view_lgview_ps.setVisibility(View.GONE);
			view_textview_ps.setVisibility(View.VISIBLE);
		}
		if( (model1!=null && model1.cadenceList!=null && model1.cadenceList.size()!=0 )
				|| (model2!=null && model2.cadenceList!=null && model2.cadenceList.size()!=0 ))
		{
			view_broken_bp.setVisibility(View.VISIBLE);
			view_lgview_bp.setVisibility(View.GONE);
			view_textview_bp.setVisibility(View.GONE);
		}else
		{
			view_broken_bp.setVisibility(View.GONE);
			view_lgview_bp.setVisibility(View.GONE);
			view_textview_bp.setVisibility(View.VISIBLE);
		}
		if( (model1!=null && model1.altitydeList!=null && model1.altitydeList.size()!=0 )
				|| (model2!=null && model2.altitydeList!=null && model2.altitydeList.size()!=0 ))
		{
			view_broken_hb.setVisibility(View.VISIBLE);
			view_lgview_hb.setVisibility(View.GONE);
			view_textview_hb.setVisibility(View.GONE);
		}else
		{
			view_broken_hb.setVisibility(View.GONE);
			view_lgview_hb.setVisibility(View.GONE);
			view_textview_hb.setVisibility(View.VISIBLE);
		}
	}

	// 曲线图
	private void showQuxianView(RunningRecoveryModel model1,RunningRecoveryModel model2)
	{
		// Mirrors showZhexianView but tests the curve lists and shows the LineGraphicView instead,
		// so a metric may have data in one mode and none in the other.
		isZhexian = false;
		if( (model1!=null && model1.curveSpeedList!=null && model1.curveSpeedList.size()!=0 )
				|| (model2!=null && model2.curveSpeedList!=null && model2.curveSpeedList.size()!=0 ))
		{
			view_broken_ps.setVisibility(View.GONE);
			view_lgview_ps.setVisibility(View.VISIBLE);
			view_textview_ps.setVisibility(View.GONE);
		}else
		{
			view_broken_ps.setVisibility(View.GONE);
			view_lgview_ps.setVisibility(View.GONE);
			view_textview_ps.setVisibility(View.VISIBLE);
		}
		if( (model1!=null && model1.curvecadenceList!=null && model1.curvecadenceList.size()!=0 )
				|| (model2!=null && model2.curvecadenceList!=null && model2.curvecadenceList.size()!=0 ))
		{
			view_broken_bp.setVisibility(View.GONE);
			view_lgview_bp.setVisibility(View.VISIBLE);
			view_textview_bp.setVisibility(View.GONE);
		}else
		{
			view_broken_bp.setVisibility(View.GONE);
			view_lgview_bp.setVisibility(View.GONE);
			view_textview_bp.setVisibility(View.VISIBLE);
		}
		if( (model1!=null && model1.curveAltitydeList!=null && model1.curveAltitydeList.size()!=0 )
				|| (model2!=null && model2.curveAltitydeList!=null && model2.curveAltitydeList.size()!=0 ))
		{
			view_broken_hb.setVisibility(View.GONE);
			view_lgview_hb.setVisibility(View.VISIBLE);
			view_textview_hb.setVisibility(View.GONE);
		}else
		{
			view_broken_hb.setVisibility(View.GONE);
			view_lgview_hb.setVisibility(View.GONE);
			view_textview_hb.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Clearing the statics keeps a later launch from showing this run or an old comparison
		// record; the next goPage and setHistoryPageModel calls must supply them again.
		goPageModel = null;
		historyPageModel = null;
	}

	/**
	 * 跑吧吧说说跑步记录（activity回调）
	 */
	@Override
    protected void onActivityResult( int requestCode,  int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The history record arrives through setHistoryPageModel, not in data; an OK result with
        // no staged record leaves the page in single-run mode.
        if (requestCode == 101 && resultCode == RESULT_OK){
        	/*
    		 * 判断是否有历史数据
    		 */
    		if(historyPageModel!=null){
    			isContrastPage =true;
    			rf_title.setText("对比");
    			historyrecoveryModel = historyPageModel;
    			startContrast();
    		}
        }
    }

	/**
	 * 没有跑吧吧
	 */
	private void showSingleSheetText()
	{
		// 运动员部分：提示
		view_contrastlayout_ps.setVisibility(View.INVISIBLE);
		// INVISIBLE keeps the comparison rows' space in the layout, so the screen does not shift
		// when comparison mode shows them.
		view_contrastlayout_bp.setVisibility(View.INVISIBLE);
		view_contrastlayout_hb.setVisibility(View.INVISIBLE);

		// 数据
		if (HuRunUtils.isNotEmpty(avg_ps))
		{
			view_avgps.setText("平均配速：" + avg_ps + "/公里");
			view_avgps.setVisibility(View.VISIBLE);
		}
		else
			view_avgps.setVisibility(View.INVISIBLE);

		if (HuRunUtils.isNotEmpty(avg_bp))
		{
			view_avgbp.setText("平均步频：" + avg_bp + "步/分");
			view_avgbp.setVisibility(View.VISIBLE);
		}
		else
			view_avgbp.setVisibility(View.INVISIBLE);

		if (HuRunUtils.isNotEmpty(avg_hb))
		{
			view_avghb.setText("平均海拔：" + avg_hb + "米");
			view_avghb.setVisibility(View.VISIBLE);
		}
		else
			view_avghb.setVisibility(View.INVISIBLE);
	}

	/**
	 * 折线图
	 */
	private void showTwoDatasZxSheet(RunningRecoveryModel model1,RunningRecoveryModel model2)
	{
		// 是否是对比跑步
		if (isContrastPage)
		{
			// The comparison state is passed to every chart on each redraw, because the checkbox
			// can redraw after comparison mode has been entered.
			view_broken_ps.setContrast(true);
			view_broken_bp.setContrast(true);
			view_broken_hb.setContrast(true);
		}
		else
		{
			view_broken_ps.setContrast(false);
			view_broken_bp.setContrast(false);
			view_broken_hb.setContrast(false);
		}

		// 一组数据，两组数据， 0组数据的时候
		if (model1 != null && model2==null )// 当前跑步
		{
			// A missing record is passed as a null series; in every call the last argument is 1, 2
			// or 3 for pace, cadence and altitude, and cadence uses the long-valued setter.
			view_broken_ps.setDataDouble(model1.speedList, null, 1);
			view_broken_bp.setDataLong(model1.cadenceList, null, 2);
			view_broken_hb.setDataDouble(model1.altitydeList, null, 3);
		}
		else if(model1 == null && model2!=null){//和跑吧吧对比
			
			view_broken_ps.setDataDouble(null,model2.speedList, 1);
			view_broken_bp.setDataLong(null,model2.cadenceList, 2);
			view_broken_hb.setDataDouble(null,model2.altitydeList, 3);	
		}else if (model1 != null && model2!=null){//两组数据

			view_broken_ps.setDataDouble(model1.speedList, model2.speedList, 1);// 配速
			view_broken_bp.setDataLong(model1.cadenceList, model2.cadenceList, 2); // 步频
			view_broken_hb.setDataDouble(model1.altitydeList, model2.altitydeList, 3); // 海拔
		}else{
			// With neither record both series are null, but the charts still receive the call.
			view_broken_ps.setDataDouble(null, null, 1);// 配速
			view_broken_bp.setDataLong(null, null, 2); // 步频
			view_broken_hb.setDataDouble(null, null, 3); // 海拔
		}
	}

	/**
	 * 曲线图
	 */
	private void showSingleQxSheet(RunningRecoveryModel model)
	{
		// A null model skips drawing entirely, leaving the curve views with whatever they held.
		if (model != null)
		{
			// These locals shadow the String fields of the same names, so the formatted averages
			// used by the text labels stay unchanged.
			double avg_bp = 0;
			double avg_hb = 0;
			// Pace as seconds per distance unit, e.g. runningTimeSecond 1830 over distance 5 gives
			// 366.
			double avg_ps = model.runningTimeSecond / model.distance;

			if (HuRunUtils.isNotEmpty(model.avgCadence))
				avg_bp = Double.valueOf(model.avgCadence);
			if (HuRunUtils.isNotEmpty(model.avgAaltityde))
				avg_hb = Double.valueOf(model.avgAaltityde);

			view_lgview_ps.setData(model.curveSpeedList, 1, model.distance, avg_ps);
			// Cadence uses the same argument form as the two-record calls made during comparison,
			// with null as the second list and Double.MIN_VALUE, the smallest positive double, as
			// its distance.
			view_lgview_bp.setData(model.curvecadenceList, null, model.distance, Double.MIN_VALUE, avg_bp);
			view_lgview_hb.setData(model.curveAltitydeList, 3, model.distance,avg_hb);
		}
	}

	/**
	 * 对比跑步文字部分
	 */
	private void showContratSheetText()
	{
		// 运动员部分：提示
		view_contrastlayout_ps.setVisibility(View.VISIBLE);
		view_contrastlayout_bp.setVisibility(View.VISIBLE);
		view_contrastlayout_hb.setVisibility(View.VISIBLE);

		// Comparison mode replaces the single-run labels with two rows per metric: row 1 reuses
		// this run's formatted strings, and row 2 is built from the history record.
		view_avgps.setVisibility(View.INVISIBLE);
		view_avgbp.setVisibility(View.INVISIBLE);
		view_avghb.setVisibility(View.INVISIBLE);
		// 数据 1:这次跑步
		if (HuRunUtils.isNotEmpty(avg_ps))
		{
			text_contrast_ps1.setText("平均配速：" + avg_ps + "/公里"); // 这次跑步
			text_contrast_ps1.setVisibility(View.VISIBLE);
		}else{
			text_contrast_ps1.setVisibility(View.INVISIBLE);
		}

		if (HuRunUtils.isNotEmpty(avg_bp))
		{
			text_contrast_bp1.setText("平均步频：" + avg_bp + "步/分");
			text_contrast_bp1.setVisibility(View.VISIBLE);
		}else{
			text_contrast_bp1.setVisibility(View.INVISIBLE);
		}

		if (HuRunUtils.isNotEmpty(avg_hb))
		{
			text_contrast_hb1.setText("平均海拔：" + avg_hb + "米");
			text_contrast_hb1.setVisibility(View.VISIBLE);
		}else{
			text_contrast_hb1.setVisibility(View.INVISIBLE);
			
		}
		// Row 2 starts hidden and is shown only for values the history record has, so a record
		// without altitude leaves that row blank.
		text_contrast_ps2.setVisibility(View.INVISIBLE);
		text_contrast_bp2.setVisibility(View.INVISIBLE);
		text_contrast_hb2.setVisibility(View.INVISIBLE);
		// 2：跑吧吧
		if (historyrecoveryModel!= null)
		{
			// The history pace is skipped when distance is zero or negative.
			if (historyrecoveryModel.distance > 0)
			{
				// Truncated to whole seconds and formatted as minutes'seconds", e.g. 1500 over
				// distance 4 gives 375, printed as 06'15".
				long times = (long) (historyrecoveryModel.runningTimeSecond / historyrecoveryModel.distance);
				String rtime = String.format("%02d'%02d\"", times / 60, times % 60);
				text_contrast_ps2.setText("平均配速：" + rtime + "/公里");
				text_contrast_ps2.setVisibility(View.VISIBLE);
			}
			if (HuRunUtils.isNotEmpty(historyrecoveryModel.avgCadence))
			{
				text_contrast_bp2.setText("平均步频：" + historyrecoveryModel.avgCadence + "步/分");
				text_contrast_bp2.setVisibility(View.VISIBLE);
			}
			if (HuRunUtils.isNotEmpty(historyrecoveryModel.avgAaltityde))
			{
				text_contrast_hb2.setText("平均海拔："+ (int)Double.parseDouble(historyrecoveryModel.avgAaltityde) + "米");
				text_contrast_hb2.setVisibility(View.VISIBLE);
			}
		}
	}

	// 与跑吧吧对比：距离为横轴，每公里配速为纵轴
	private void startContrast()
	{
		// The text is refreshed first, then the chart type that isZhexian marks as current is
		// redrawn with both records.
		showContratSheetText();
		if (isZhexian) // 折线图
		{
			showZhexianView(recoveryModel,historyrecoveryModel);
			showTwoDatasZxSheet(recoveryModel,historyrecoveryModel);
		}else // 曲线图
		{
			showQuxianView(recoveryModel,historyrecoveryModel);
			showContrastQxSheet();
		}
	}
	
	
	/**
	 * 对比分析曲线图
	 */
	private void showContrastQxSheet()
	{
		if (isContrastPage)
		{
			view_lgview_ps.setContrast(true);
			view_lgview_bp.setContrast(true);
			view_lgview_hb.setContrast(true);
		}
		else
		{
			view_lgview_ps.setContrast(false);
			view_lgview_bp.setContrast(false);
			view_lgview_hb.setContrast(false);
		}
		
		// 初始化变量
		double avg_ps2=0, avg_bp2=0, avg_hb2=0;
		// Each average stays 0 unless its record exists with a positive distance, which also
		// guards the pace division; Double.valueOf and parseDouble throw NumberFormatException on
		// non-numeric text.
		double avg_ps1=0, avg_bp1=0, avg_hb1=0;
		if (historyrecoveryModel!=null && historyrecoveryModel.distance>0)
		{
			// 步频
			if (HuRunUtils.isNotEmpty(historyrecoveryModel.avgCadence))
				avg_bp2 = Double.valueOf(historyrecoveryModel.avgCadence);
			
			// 海拔
			if (HuRunUtils.isNotEmpty(historyrecoveryModel.avgAaltityde))
				avg_hb2 = Double.parseDouble(historyrecoveryModel.avgAaltityde);
			
			// 配速
			avg_ps2 = historyrecoveryModel.runningTimeSecond / historyrecoveryModel.distance; // 每公里平均配速
		}

		if (recoveryModel!=null && recoveryModel.distance>0)
		{
			// 步频
			if (HuRunUtils.isNotEmpty(recoveryModel.avgCadence))
				avg_bp1 = Double.valueOf(recoveryModel.avgCadence);
			
			// 海拔
			if (HuRunUtils.isNotEmpty(recoveryModel.avgAaltityde))
				avg_hb1 = Double.parseDouble(recoveryModel.avgAaltityde);
			
			// 配速
			avg_ps1 = recoveryModel.runningTimeSecond / recoveryModel.distance; // 每公里平均配速
			
		}

		// Each chart gets one reference value, the larger of the two averages, e.g. paces 366 and
		// 330 give 366; if neither record exists, none of the branches draws anything.
		if (recoveryModel!=null && historyrecoveryModel==null)
		{
			view_lgview_ps.setData(recoveryModel.curveSpeedList, 1,recoveryModel.distance, Math.max(avg_ps2, avg_ps1));
			view_lgview_bp.setData(recoveryModel.curvecadenceList, null,recoveryModel.distance, Double.MIN_VALUE, Math.max(avg_bp2, avg_bp1));
			view_lgview_hb.setData(recoveryModel.curveAltitydeList, 3,recoveryModel.distance, Math.max(avg_hb2, avg_hb1));
		}else if(recoveryModel==null && historyrecoveryModel !=null)
		{
			// With no current run, the first list is null and its distance is Double.MIN_VALUE,
			// matching the single-record curve calls.
			view_lgview_ps.setData(null,historyrecoveryModel.curveSpeedList, 1,Double.MIN_VALUE, historyrecoveryModel.distance, Math.max(avg_ps2, avg_ps1));
			view_lgview_bp.setData(null,historyrecoveryModel.curvecadenceList, Double.MIN_VALUE,historyrecoveryModel.distance, Math.max(avg_bp2, avg_bp1));
			view_lgview_hb.setData(null,historyrecoveryModel.curveAltitydeList, 3,Double.MIN_VALUE, historyrecoveryModel.distance, Math.max(avg_hb2, avg_hb1));
		}else if(recoveryModel!=null && historyrecoveryModel !=null)
		{
			view_lgview_ps.setData(recoveryModel.curveSpeedList,historyrecoveryModel.curveSpeedList, 1,recoveryModel.distance, historyrecoveryModel.distance, Math.max(avg_ps2, avg_ps1));
			view_lgview_bp.setData(recoveryModel.curvecadenceList, historyrecoveryModel.curvecadenceList,recoveryModel.distance, historyrecoveryModel.distance, Math.max(avg_bp2, avg_bp1));
			view_lgview_hb.setData(recoveryModel.curveAltitydeList,  historyrecoveryModel.curveAltitydeList, 3,recoveryModel.distance, historyrecoveryModel.distance, Math.max(avg_hb2, avg_hb1));
		}	
	}


}
