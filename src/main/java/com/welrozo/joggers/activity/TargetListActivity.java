/*
 * Shows the goal picker for the kind chosen by the "target_for_run" extra (1 time, 2 distance, 3
 * calories, default 1). The screen has five fixed preset buttons plus a swipeable list of
 * user-created goals loaded from DBUtils on a background task. Picking a preset or a saved goal
 * finishes with RESULT_OK carrying "targetKey" (the kind) and "targetVal" (a float). The
 * custom-entry row opens TargetGoActivity, and onActivityResult adds targetKey to its reply and
 * forwards it. Only one loader runs: LoadTimeTask serves both time and calories, LoadDistanceTask
 * serves distance.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.DistanceTargetAdapter;
import com.welrozo.joggers.adapter.MyTimeAdapter;
import com.welrozo.joggers.view.TargetButton;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.DistanceTime;
import com.jalrabex.data.RGB;
import com.jalrabex.data.TargetTime;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.view.SwipeListView;

import java.util.ArrayList;

/**
 * 目标页面
 */
public class TargetListActivity extends JalraBexActivity 
{
	
	/**
	 * Also used as the request code for TargetGoActivity and returned to the caller as
	 * "targetKey".
	 */
	private int isFromTarget;//判断是哪的目标是时间则默认，距离，卡路里3者
	
	//---------------------------------------------------------------
	private final String timelist[] = { "20分钟", "30分钟", "45分钟", "1小时","1小时30分钟" };
	private final String distancelist[] = { "2千米", "5千米", "10.5千米（四分之马拉松）","21.1千米（半马）", "42.2千米（全马）" };
	private final String callist[] = { "210卡路里", "500卡路里", "800卡路里", "1100卡路里","1500卡路里" };

	/**
	 * Value arrays line up with the label arrays by index; button i returns Float.valueOf of entry
	 * i. TargetGoActivity skips saving custom text equal to one of these strings.
	 */
	private final String timelist_value[] = { "20", "30", "45", "60", "90" };
	private final String distancelist_value[] = { "2", "5", "10.5", "21.1", "42.2" };
	private final String callist_value[] = { "210", "500", "800", "1100","1500" };
	/**
	 * Second line shown only on calorie buttons; must have at least as many entries as callist.
	 */
	private final String callist_explain[] = { "一碗白米饭的热量", "两个鲜肉包的热量",
			"一份咖喱饭外加一个叉烧包", "一份牛肉面外加两个馒头", "两个巨无霸加一杯大可乐" };
	
	//--------------------------------------------------------------
	Button lay_left;
	TextView txt_title;
	LinearLayout linlay_add;
	
	private SwipeListView target_list;
	private RelativeLayout createmyself;
	private TextView creatname;
	
	private MyTimeAdapter timeadapter;
	private DistanceTargetAdapter distanceadapter;
	/**
	 * Replaced by the loader tasks in doInBackground, then given to an adapter in onPostExecute on
	 * the UI thread.
	 */
	public ArrayList<TargetTime> myTimeList = new ArrayList<TargetTime>();
	public ArrayList<DistanceTime> myDistanceList = new ArrayList<DistanceTime>();
	
	/**
	 * Each task is created with the activity and executed at most once, in onCreate, which fits
	 * AsyncTask's single-execution rule. Only the task matching isFromTarget is started.
	 */
	public LoadTimeTask timeTask = new LoadTimeTask();
	public LoadDistanceTask distanceTask = new LoadDistanceTask();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.layout_target_list);
		isFromTarget = getIntent().getIntExtra("target_for_run", 1);
		
		
		//-------------------------------------------------------------
		
		
		HuRunUtils.targetListActivity = this;
		
		//找到布局文件中各个空件
		linlay_add = (LinearLayout)findViewById(R.id.linlay_add);
		createmyself = (RelativeLayout)findViewById(R.id.createmyself);			
		//---------
		txt_title = (TextView) findViewById(R.id.txt_title);
		target_list = (SwipeListView)findViewById(R.id.target_list);
		// Width of the swipe-revealed right view; the adapters receive it through
		// getRightViewWidth.
		target_list.setRightViewWidth(getResources().getDimensionPixelOffset(R.dimen.arrow));
		creatname = (TextView)findViewById(R.id.creatname);
		
		setOnClickListener(R.id.createmyself);
		// 根据传入的key显示不同的页面
		if (isFromTarget == 1) 
		{	
			RGB color = new RGB(55, 147, 205);
			// Time and distance pass a raw text size of 21 and no explanations; calories use a
			// dimension resource and two-line buttons.
			addView(timelist, timelist_value, null, color, 21, false);
			txt_title.setText("时间设定");
			//改变右上角我自己创建的创建目标文字颜色
			creatname.setTextColor(Color.parseColor("#3793cd"));
			//开启任务
			timeTask.execute();
		} 
		else if (isFromTarget == 2) 	
		{
			RGB color = new RGB(247, 131, 92);
			addView(distancelist, distancelist_value, null, color, 21, false);
			txt_title.setText("距离设定");
			//开启任务
			distanceTask.execute();
		} 
		else if (isFromTarget == 3) 
		{
			RGB color = new RGB(252, 93, 123);
			int textSize = getResources().getDimensionPixelSize(R.dimen.target_textsize);
			addView(callist, callist_value, callist_explain, color, textSize, true);
			txt_title.setText("卡路里设定");
			creatname.setTextColor(Color.parseColor("#fc5d7b"));
			// Calories reuse LoadTimeTask, which branches on isFromTarget to load showCal instead
			// of showTime.
			timeTask.execute();
		}
		
				
		createmyself.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(TargetListActivity.this,TargetGoActivity.class);
				intent.putExtra("target_for_run", isFromTarget);
				// The request code is the goal kind; onActivityResult does not check it and
				// forwards any OK reply with data.
				startActivityForResult(intent, isFromTarget);
			}
		});
		//--------------------------左边公用部分控件
		lay_left = (Button) findViewById(R.id.lay_left);
		lay_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TargetListActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() 
	{
		// A newer instance may have taken the static handle since; clearing only our own reference
		// leaves theirs in place.
		if (HuRunUtils.targetListActivity == this)
		{
			HuRunUtils.targetListActivity = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void treatClickEvent(int viewId) 
	{
		switch(viewId){
		
			case R.id.lay_left:
				finish();
				break;
			default:
				break;
		}
		super.treatClickEvent(viewId);
	}
	
	
	/**
	 * @param target_list
	 *            使listView 完全显示
	 */
	public void setListViewHeightBasedOnChildren(SwipeListView target_list) 
	{
		// 获取SwipeListView对应的Adapter
		ListAdapter listAdapter = target_list.getAdapter();
		if (listAdapter == null) 
		{
			return;
		}

		int totalHeight = 0;
		// Each row view is built fresh and measured with measure(0, 0), an unspecified spec, so
		// its natural height is counted.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) 
		{ // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, target_list);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = target_list.getLayoutParams();
		// One divider per row is added, e.g. three 60 px rows with a 2 px divider give 180 + 6 =
		// 186 px.
		params.height = totalHeight
				+ (target_list.getDividerHeight() * (listAdapter.getCount())); 
		//以下为测试代码，确认listview高度
		SchemeLog.debug("targetlist", params.height+"距离距离juli顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶顶");
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		target_list.setLayoutParams(params);
	}
	
	/**
	 * 为时间、距离、卡路里 自动创建展示数据的view
	 * @param inarr
	 * @param inarrvalue
	 * @param explain_arr
	 * @param color
	 * @param textsize
	 * @param isHave2line
	 */
	public void addView(String[] inarr, final String[] inarrvalue,String[] explain_arr, RGB color, float textsize,boolean isHave2line) 
	{
		// Indexes of inarr, inarrvalue and explain_arr (when not null) must line up; a shorter
		// array throws.
		for (int i = 0, len = inarr.length; i < len; i++) 
		{
			TargetButton button = null;
			if (explain_arr != null)
				button = new TargetButton(this, color, inarr[i], textsize,isHave2line, explain_arr[i]);
			else
				button = new TargetButton(this, color, inarr[i], textsize,isHave2line, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not density-scaled.
			params.setMargins(20, 10, 20, 10);
			button.setLayoutParams(params);
			
			// Copied into a final local so each listener keeps its own position.
			final int index = i;
			button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							if (isFromTarget == 1) 
							{
								// The analytics label comes from the class's own value array for
								// the kind, while the returned value comes from inarrvalue.
								sendUmeng(TargetListActivity.this, "Target", "TargetTime", "Tap"+timelist_value[index]+"min");
							} 
							else if (isFromTarget == 2) 
							{// 距离
								sendUmeng(TargetListActivity.this, "Target", "TargetDistance", "Tap"+distancelist_value[index]+"Km");
							} 
							else if (isFromTarget == 3) 
							{// 卡路里
								sendUmeng(TargetListActivity.this, "Target", "TargetCalorie", "Tap"+callist_value[index]+"cal");
								
							}
							Intent mIntent = new Intent();
							mIntent.putExtra("targetKey", isFromTarget);
							// E.g. the 10.5 km button returns targetKey 2 and targetVal 10.5f.
							mIntent.putExtra("targetVal", Float.valueOf(inarrvalue[index]));
							TargetListActivity.this.setResult(RESULT_OK, mIntent);
							TargetListActivity.this.finish();

						}
					});
			linlay_add.addView(button);// 将按钮添加至linearLayout中
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if ((resultCode == RESULT_OK)&&(data!=null)) 
		{
			// TargetGoActivity returns only targetVal; adding the kind here gives the caller the
			// same two extras as a preset pick.
			data.putExtra("targetKey", isFromTarget);
			float outvalue = data.getFloatExtra("targetVal", 0f);
			int outkey = data.getIntExtra("targetKey", 0);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	private void startRun(String value) 
	{
		Intent mIntent = new Intent();
		mIntent.putExtra("targetKey", isFromTarget);
		// The value comes from an adapter's getUid and must parse as a float, or Float.valueOf
		// throws.
		mIntent.putExtra("targetVal", Float.valueOf(value));
		TargetListActivity.this.setResult(RESULT_OK, mIntent);
		TargetListActivity.this.finish();
	}
	
	//----------------------自定义距离目标任务----------------------
	public class LoadDistanceTask extends AsyncTask<Void, Void, Boolean>
	{
		DBUtils dbUtils;

		@Override
		protected void onPreExecute()
		{	
			// Runs on the UI thread before the background step; DBUtils is obtained with the
			// application context.
			dbUtils = DBUtils.getInstance(getApplicationContext());
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) 
		{
			// Runs off the UI thread and assigns the field that onPostExecute then reads on the UI
			// thread.
			myDistanceList = dbUtils.showDistance(1);//加载后台数据
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			setupAdapter(result);
		}
		
		protected void setupAdapter(Boolean result)
		{
			super.onPostExecute(result);
			distanceadapter = new DistanceTargetAdapter(TargetListActivity.this, target_list.getRightViewWidth());
			distanceadapter.setData(myDistanceList);
			target_list.setAdapter(distanceadapter);
			// Sizes the list so every saved goal shows at once; it is called again after each
			// delete.
			setListViewHeightBasedOnChildren(target_list);
			distanceadapter.setOnRightItemClickListener(new DistanceTargetAdapter.onRightItemClickListener() 
			{					
				@Override
				public void onRightItemClick(View v, int position) 
				{	
					// The database row is deleted by its distance value, not by list position.
					float mtime = distanceadapter.getItemData(position).distancecount;
					sendUmeng(TargetListActivity.this, "Target", "TargetDistance", "LeftSelfDistanceTarget");
					dbUtils.deleteDistace(mtime, 0);
					// Removing the item, resetting the adapter and recomputing the height make the
					// list shrink by the deleted row.
					distanceadapter.removeItem(position);
					target_list.setAdapter(distanceadapter);
					setListViewHeightBasedOnChildren(target_list);
				}
			});
			
			//设置点击跳转
			target_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
				{
					sendUmeng(TargetListActivity.this, "Target", "TargetDistance", "LeftSelfDistanceTarget");
					
					// Returns the tapped saved goal through startRun with the current kind.
					startRun(distanceadapter.getUid(position));
				}
			});
		}
		
	}
	
	//载入时间、卡路里数据的异步任务
	public class LoadTimeTask extends AsyncTask<Void, Void, Boolean>
	{
		DBUtils dbUtils;

		@Override
		protected void onPreExecute()
		{	
			// Uses the activity itself as the DBUtils context, unlike LoadDistanceTask.
			dbUtils = DBUtils.getInstance(TargetListActivity.this);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) 
		{
			// Any kind other than 1 loads calorie goals, since this task also serves kind 3.
			if(isFromTarget == 1)
				myTimeList = dbUtils.showTime(1);//加载后台数据
			else 
				myTimeList=dbUtils .showCal(1);					
			return true;	
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			setupAdapter(result);
		}
		
		protected void setupAdapter(Boolean result)
		{
			super.onPostExecute(result);
			if (isFromTarget == 1) 
			{
				// The last argument selects time rows; the calorie branch below passes 2.
				timeadapter = new MyTimeAdapter(TargetListActivity.this, target_list.getRightViewWidth(),1);
				timeadapter.setData(myTimeList);
				target_list.setAdapter(timeadapter);
				setListViewHeightBasedOnChildren(target_list);
				
				timeadapter.setOnRightItemClickListener(new MyTimeAdapter.onRightItemClickListener() 
				{					
					@Override
					public void onRightItemClick(View v, int position) 
					{	
						// Time goals are deleted by their minute count.
						int mtime = timeadapter.getItemData(position).timecount;
						sendUmeng(TargetListActivity.this, "Target", "TargetTime", "LeftSelfTimeTarget");
						dbUtils.deleteTime(mtime,0);
						timeadapter.removeItem(position);
						target_list.setAdapter(timeadapter);
						setListViewHeightBasedOnChildren(target_list);
					}
				});
				
				//设置点击跳转
				target_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) 
					{
						sendUmeng(TargetListActivity.this, "Target", "TargetTime", "DelSelfTimeTarget");
						startRun(timeadapter.getUid(position));
					}
				});
			} 
			else
			{
				timeadapter = new MyTimeAdapter(TargetListActivity.this, target_list.getRightViewWidth(),2);
				timeadapter.setData(myTimeList);
				target_list.setAdapter(timeadapter);
				setListViewHeightBasedOnChildren(target_list);
				timeadapter.setOnRightItemClickListener(new MyTimeAdapter.onRightItemClickListener() 
				{					
					@Override
					public void onRightItemClick(View v, int position) 
					{	
						int mtime = timeadapter.getItemData(position).timecount;
						sendUmeng(TargetListActivity.this, "Target", "TargetTime", "LeftSelfDistanceTarget");
						// Calorie goals hold their amount in timecount and are removed with
						// deleteCal.
						dbUtils.deleteCal(mtime, 0);
						timeadapter.removeItem(position);
						target_list.setAdapter(timeadapter);
						setListViewHeightBasedOnChildren(target_list);
					}
				});
				//设置点击跳转
				target_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						sendUmeng(TargetListActivity.this, "Target", "TargetTime", "DelSelfDistanceTarget");
						startRun(timeadapter.getUid(position));
					}
				});				
			}
		
		}
		
	}
	
}
