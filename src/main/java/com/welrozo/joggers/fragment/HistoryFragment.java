/*
 * Shows the user's saved runs as a grouped list with running totals, and keeps that list in step
 * with the server. onCreateView must run first: it binds every view, builds the controller,
 * registers notifyReceiver and schedules handler message 1 after 500 ms. Local data is loaded by
 * HistoryLoadTask, which calls updateSummary to fill the totals and adapter. Network results
 * arrive in onLoadSuccess, which dispatches on the response type, saves the data and then reloads
 * locally. The refreshing and batchPending flags are shared across these callbacks, and
 * deleteRecord relies on groupIndex and childIndex pointing at the run being removed.
 */
package com.welrozo.joggers.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.HistoryListAdapter;
import com.amap.api.location.CoordinateConverter;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.DiyPopuwindowActivity;
import com.welrozo.joggers.activity.HistoryActivity;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.InLoginActivity;
import com.welrozo.joggers.activity.MedalMuseumActivity;
import com.welrozo.joggers.controller.HistoryController;
import com.welrozo.joggers.newview2.PinnedHeaderListView;
import com.welrozo.joggers.packet.DelHistoryResponse;
import com.welrozo.joggers.packet.NewsMedalsResponse;
import com.welrozo.joggers.view.HistoryLoadView;
import com.jalrabex.JalraBexApp;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.data.NewMedalEntity;
import com.jalrabex.domain.BatchRunData;
import com.jalrabex.domain.DelHisInfo;
import com.jalrabex.domain.DelHistory;
import com.jalrabex.domain.RunnedEntity;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.BatchRunResponse;
import com.jalrabex.packet.DeletesHistoryResponse;
import com.jalrabex.packet.HistoryResponse;
import com.jalrabex.packet.ModifyHistoryResponse;
import com.jalrabex.packet.RunnedResponse;
import dialog.ConfirmDialog;
import sync.UploadHelper;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 历史页面
 */
public class HistoryFragment extends BaseFragment implements View.OnClickListener,HistoryLoadView,HistoryListAdapter.OnHistoryItemClickListener{

	 private Button chartButton;
	 private Button titleButton;
	 public View touchView;
	 LinearLayout popLayout;
	 public RelativeLayout loginLayout;
	 private com.jalrabex.utils.DBUtils dataHelper;
	    public ImageView emptyImage;
	    /**
	     * Set to true before a sync request started from the RunnedResponse and
	     * DeletesHistoryResponse branches. onLoadSuccess reads it to choose between ending
	     * pull-to-refresh and setting the list footer, and passes it on to saveHistory.
	     */
	    public boolean refreshing=false;
	    public boolean autoLoad=true;
	    public boolean hasLoaded=false;
	    /**
	     * Message 1 is posted to this handler with a 500 ms delay at the end of onCreateView.
	     */
	    private Handler handler=new HistoryHandler(this);
	    
	    /**
	     * Holds the single local loader; startLoadTask replaces it only after the previous task
	     * has stopped running.
	     */
	    public HistoryLoadTask loadTask;
	    private Button closeButton;
	    
	    Button rightButton;
	    PinnedHeaderListView listView;
	    private HistoryListAdapter adapter;
	    private TextView totalKmText;
	    private TextView totalTimeText;
	    private TextView totalCalText;
	    private TextView totalCountText;
	    /**
	     * Cleared and refilled by HistoryLoadTask.doInBackground on a worker thread, then sorted
	     * there.
	     */
	    private List<HistoryEntity> historyEntities=new ArrayList<HistoryEntity>();;
	    /**
	     * Page number passed to getLastDid when requestHistory decides between a full fetch and a
	     * modification fetch.
	     */
	    private int currentPage = 1;
		private com.jalrabex.utils.DBUtils dataManager;
		public TotalRun totalRun;
		
		/**
		 * deleteRecord reads the entry at these two indices, so both must identify the run being
		 * deleted before it is called.
		 */
		int childIndex;
		int groupIndex;
		/**
		 * Caches the popup background so it is not decoded on every tap; the reference can be
		 * cleared under memory pressure, and showPromptPopup then decodes it again.
		 */
		SoftReference<Bitmap> bgBitmapRef;
		/**
		 * Passed to sendHistoryRequest with "next" when a delete leaves the local history empty.
		 */
		long lastTimeStamp=0;
	    HistoryController  controller;
	    UploadHelper requestTracker;
	    CoordinateConverter coordConverter;
	    records.RunRecordStore recordStore;
	    int retryCount=0;
	    boolean needReset=false;
	    boolean loading=false;
		@Override
		public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
			}

	 /**
	  * Loads the font from the app assets on each call; the four text views must already be bound,
	  * so this runs after findViewById in onCreateView.
	  */
	 private void applyTypeface(){
		 Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Helvetica Condensed Bold.ttf");
		  
		  totalKmText.setTypeface(typeface);
		  totalCountText.setTypeface(typeface);
		  totalTimeText.setTypeface(typeface);
		  totalCalText.setTypeface(typeface);
	  }

    	public HistoryFragment() {
    		super();
    		bQuit=true;
    	}
  
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View rootView =inflater.inflate(R.layout.layout_3history, container,false);
		dataHelper=com.jalrabex.utils.DBUtils.getInstance(getActivity());
		recordStore=new records.RunRecordStore(HuPuApp.getAppContext());
		totalKmText=(TextView)rootView.findViewById(R.id.tv_total_km);
		totalCountText=(TextView)rootView.findViewById(R.id.tv_history_total_count);
		
		totalTimeText=(TextView)rootView.findViewById(R.id.tv_history_total_time);
		totalCalText=(TextView)rootView.findViewById(R.id.tv_history_cal);
		listView=(PinnedHeaderListView)rootView.findViewById(R.id.activity_list);
		listView.setLoadMoreEnabled(true);
		adapter=new HistoryListAdapter(getActivity());
		adapter.setOnHistoryItemClickListener(this);
		touchView=rootView.findViewById(R.id.view_2);
		emptyImage=(ImageView)rootView.findViewById(R.id.historylist_nonedata_img);
		loginLayout=(RelativeLayout)rootView.findViewById(R.id.lay_history_login);
		closeButton=(Button)rootView.findViewById(R.id.btn_history_close);
		rightButton=(Button)rootView.findViewById(R.id.btn_right);
		loginLayout=(RelativeLayout)rootView.findViewById(R.id.lay_history_login);
		closeButton=(Button)rootView.findViewById(R.id.btn_history_close);
		popLayout=(LinearLayout)rootView.findViewById(R.id.pop_layout);
		titleButton=(Button)rootView.findViewById(R.id.btn_title);
		chartButton=(Button)rootView.findViewById(R.id.btn_chart);
		controller=new HistoryController(this);
		chartButton.setOnClickListener(this);
		touchView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		titleButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// The list stays hidden until a load result or updateSummary makes it visible.
		listView.setVisibility(View.GONE);
		// Measuring with UNSPECIFIED specs lets popLayout report its natural size before any
		// layout pass has run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                 View.MeasureSpec.UNSPECIFIED);
        popLayout.measure(w, h);
        applyTypeface();
        // Registration is paired with the single unregisterReceiver call in onDestroyView.
        registerReceivers();
		dataManager = com.jalrabex.utils.DBUtils.getInstance(HuPuApp.getAppContext());
		coordConverter = new CoordinateConverter(getActivity());
		listView.setAdapter(adapter);
		// The tag matches one of the actions registered for notifyReceiver.
		requestTracker=new UploadHelper(getActivity().getApplicationContext(), "downLoadHisAction");
		
	   listView.setOnRefreshListener(new HistoryRefreshListener(this));
	   
	   adapter.setOnItemActionListener(new HistoryItemActionListener(this));
	   
	  handler.sendEmptyMessageDelayed(1, 500);
		
		return rootView;
	}
	
	/**
	 * The indices are handed to the confirm listener, so the dialog acts on the row that was
	 * tapped.
	 */
	public void showDeleteConfirm(int groupIndexPar,int childIndexPar){
		
		final ConfirmDialog dialog = new ConfirmDialog(
				getActivity(),R.style.running_dialog,R.drawable.dialog_pop_01,
				"确定删除?",getString(R.string.ok),getString(R.string.app_cancel));
		dialog.setOnConfirmListener(new DeleteConfirmListener(this, dialog, groupIndexPar, childIndexPar));

		dialog.show();
	}

	/**
	 * Synchronized so two callers cannot both see the task as idle and start two loaders. A call
	 * made while a load is in progress is dropped rather than queued.
	 */
	public synchronized void startLoadTask(List<HistoryEntity> entities){
		if(!isRunning(loadTask)){
			loadTask= new HistoryLoadTask(entities);
			loadTask.execute();
		}
	}

	@Override
	public void onDestroyView() {
		// Only a task in the RUNNING state is cancelled; cancel(true) may interrupt the worker
		// thread.
		if(loadTask!=null&&loadTask.getStatus()==AsyncTask.Status.RUNNING){
			loadTask.cancel(true);
			loadTask=null;
		}
		
		// Detaching stops the controller from calling back into a view that is being destroyed.
		if (controller != null) {
			controller.detachView();
		}
		// One unregister call removes the receiver for all three filters added in
		// registerReceivers.
		getActivity().unregisterReceiver(notifyReceiver);
		super.onDestroyView();
		
	}

	@Override
	public void onDetach() {
	
		super.onDetach();
	}

	@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	       }

	     /**
	      * Set to true after a refreshing batch response has sent a history request. It is cleared
	      * when a HistoryResponse or ModifyHistoryResponse arrives; while it is true, further
	      * batch responses are saved but send no new request.
	      */
	     boolean batchPending=false;
	     
	    /**
	     * When offline, it only reloads local data. When online and no last did is stored for the
	     * page, it asks for a "prev" page of 10 runs starting at the did of the row picked by
	     * getHisDid. Otherwise it asks for modifications since the stored did. The history
	     * requests are sent only when a token exists, but the new-medal fetch is sent whenever the
	     * network is up.
	     */
	    public  void requestHistory() {
	    	String lastDid=datastore.RunDetailStore.getInstance().getLastDid(currentPage);
	 		// A blank or whitespace-only token counts as logged out (0); any other token counts as
	 		// logged in (1).
	 		int loginState= com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").trim().equals("") ? 0 : 1;
	 	
	 		if(!com.jalrabex.utils.RunUtils.isNetworkAvailable(getActivity())){
	 			startLoadTask(null);
	 		}else{
	 			if(com.jalrabex.utils.RunUtils.isEmpty((Object) lastDid)){
	 				
	 					long rowId=dataManager.getHisDid(loginState, 0, true);
		 				long did=datastore.RunDetailStore.getInstance().getDid(rowId, 0);
		 				
		 				if(loginState==1)
		 					sync.HistorySync.getInstance(getActivity().getApplicationContext()).requestHistory(did ,"prev",10,mBaseAct);
	 				
	 			}else{
	 				if (loginState == 1) {
							sync.HistorySync
									.getInstance(getActivity().getApplicationContext())
									.requestModifyHistory(lastDid
											, mBaseAct);
					}
	 			}
	 				
	 				controller.getmedalNewRecordMedal();
	 		}
	}
	@Override
	public void onClick(View v) {
		// btn_title ends the host activity, and btn_chart switches the host to tab 1, which
		// requires the host to be a HistoryActivity. btn_right opens login with request code 2
		// when there is no token, and the medal museum otherwise.
		int i = v.getId();
		
		Intent intentW = null;
		switch (i) {
		
		case R.id.btn_title:
			sendUmeng(getActivity(), "Record","Runningrecord","tapRecordBack");
			getActivity().finish();
			break;
		case R.id.btn_chart:
			((HistoryActivity)getActivity()).switchTab(1);
			break;
		case R.id.btn_right:
			if (com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").equals("")) {

				intentW = new Intent();
				intentW.setClass(getActivity(), InLoginActivity.class);
				// Request code 2 is handled in onActivityResult, which starts a sync after a
				// successful login.
				startActivityForResult(intentW, 2);

			} else {
				intentW = new Intent();
				intentW.setClass(getActivity(), MedalMuseumActivity.class);
				startActivity(intentW);
			}
			break;
		default:
			break;
		}

	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {	
	
		super.onResume();
		 // This only hides the login prompt; nothing here shows it again after a logout.
		 if(!com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").equals("")){
			   loginLayout.setVisibility(View.GONE);
			  }
		
	}

	/**
	 * Reloads the totals for the current login state into the four header views, then rebinds the
	 * adapter to the store's groups and children. Distance is shown with two decimals, so 12.345
	 * becomes "12.35", and calories get a " kcal" suffix. It also sets the static
	 * HomeActivity.historyShown flag and installs a new load-more listener on every call.
	 */
	public void updateSummary() {
		HomeActivity.historyShown=true;
	
			dataManager = com.jalrabex.utils.DBUtils.getInstance(getActivity().getApplicationContext());
			int loginState= com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").trim().equals("") ? 0 : 1;
			
			 totalRun = datastore.RunDetailStore.getInstance().getTotalRun(getActivity(),loginState);
			totalKmText.setText(String.format("%1$.2f", totalRun.getTotalDis()));
			
			totalCalText.setText(String.valueOf(totalRun.getTotalCal()) + " kcal");
			totalCountText.setText(String.valueOf(totalRun.getTotalCount()));
			totalTimeText.setText(com.jalrabex.utils.RunUtils.formatDuration(Long.valueOf(totalRun.getTotalTime())));
			emptyImage.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			datastore.RunDetailStore store=datastore.RunDetailStore.getInstance();
			adapter.setData(store.getGroups(), store.getChildren());
	        adapter.notifyDataSetChanged();
	        listView.setOnLoadMoreListener(new HistoryLoadMoreListener(this));
		}
	
	/**
	 * Removes one run in several steps. It clears the stored medal ids, subtracts the run from its
	 * day's chart distance and from the saved totals, and removes it from the in-memory groups and
	 * the database. Then it refreshes the summary and, if no local history remains, requests the
	 * next page. The row is found through groupIndex and childIndex, while the database and record
	 * store are keyed by did.
	 */
	public void deleteRecord(long did){
		int loginState =  com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").trim().equals("") ? 0 : 1;
		
		TotalRun t =recordStore.getTotalRun(null,0);
		
		List<List<HistoryEntity>> historyAllEntities=datastore.RunDetailStore.getInstance().getChildren();
		   String[] ids= datastore.MedalStore.getInstance(getActivity().getApplicationContext()).getMedalIds();
		   if(com.jalrabex.utils.RunUtils.isNotEmpty(ids)){
			   com.jalrabex.utils.DBUtils.getInstance(getActivity().getApplicationContext()).deleteMedalMuseum(ids);
		   }
		   
		// The day chart is adjusted only for runs whose overSpeed is 0.
		if(historyAllEntities.get(groupIndex).get(childIndex).overSpeed==0){
		String time = recordStore.getStartTime(1, "" + did, loginState);
		
		if (com.jalrabex.utils.RunUtils.isNotEmpty((Object) time)) {
			float distancePar = recordStore.getDistance(1, "" + did, loginState,null);
			
			logging.LogUtil.d("lx", "long:"+Long.valueOf(time)*1000);
			// The stored start time is in seconds and Date expects milliseconds; for example, "60"
			// becomes 60000 ms.
			Date date = new Date(Long.valueOf(time)*1000);
			Calendar calendar = Calendar.getInstance();  
			calendar.setTime(date);
			int day_of_week=calendar.get(Calendar.DAY_OF_WEEK);
			
			int day_index;
			if(day_of_week>1){
				day_index=day_of_week-1-1;
			}else{
			    day_index=day_of_week+6-1;
			}
			String chart_data = com.jalrabex.utils.TimeUtils.formatDay(date);
			logging.LogUtil.d("lx", "chart_data:"+chart_data);
			// The day total is looked up by the Calendar day of week (Sunday is 1, Saturday is 7)
			// together with the formatted day string.
			double mdistance = recordStore.getDayDistance(1, day_of_week,chart_data);
			logging.LogUtil.d("lx", "mdistance:"+mdistance);
			// Rounds half-up to two places, so 3.456 becomes 3.46, before the run distance is
			// subtracted.
			double  f1=new BigDecimal(mdistance).setScale(2,  BigDecimal.ROUND_HALF_UP).doubleValue();
			
			logging.LogUtil.d("lx", "f1:"+f1);
			logging.LogUtil.d("lx", "distance"+distancePar);
			
			// The day total stays at zero or above. With f1 = 5.00 and a run of 3.2, 1.8 is saved;
			// with f1 = 2.0 and a run of 3.0, 0 is saved.
			if (mdistance > 0
					&& (float) f1 -distancePar > 0) {
				
				recordStore.saveDayDistance(1, chart_data,
						f1- distancePar, day_of_week,null);
			
			} else {
				recordStore.saveDayDistance(1, chart_data,
						(double) 0, day_of_week,null);
			}
			
		}
			
		}
		
		// Totals change only for runs with overSpeed 0 and a did that is present and at least 0. A
		// did that is not numeric makes Long.parseLong throw NumberFormatException.
		if(historyAllEntities.get(groupIndex).get(childIndex).overSpeed==0&&(historyAllEntities.get(groupIndex).get(childIndex).did!=null)&&(Long.parseLong(historyAllEntities.get(groupIndex).get(childIndex).did)>-1)){
			
			// subtract the deleted run from the stored totals
				 int rcount = t.getTotalCount() - 1;
				 double rdistance =
						t.getTotalDis() - Double.parseDouble(historyAllEntities.get(groupIndex).get(childIndex).mileage);	
		  		 long rcal = t.getTotalCal() - historyAllEntities.get(groupIndex).get(childIndex).calorie.intValue();
		  		 // elapsedtime is divided by 1000 before being subtracted from the stored total;
		  		 // for example, "1800000" removes 1800.
		  		 long rtime =
		  				t.getTotalTime() - Long.parseLong(historyAllEntities.get(groupIndex).get(childIndex).elapsedtime)/1000;
		  		// Each value is clamped at 0, so a run larger than the stored totals cannot make
		  		// them negative.
		  		if(rcal<0){
		  			rcal=0;
		  		}
		  		if(rdistance<0){
		  			rdistance=0;
		  		}
		  		if(rcount<0){
		  			rcount=0;
		  		}
		  		if(rtime<0){
		  			rtime=0;
		  		}
		  		// Once the count reaches zero, distance, calories and time are forced to zero as
		  		// well, so no remainder is kept for an empty history.
		  		if(rcount==0){
		  			rcal=0;
		  			rdistance=0;
		  			rtime=0;
		  		}
		  		t.setTotalCal(rcal);
				t.setTotalCount(rcount);
				t.setTotalDis(rdistance);
				t.setTotalTime(rtime);
				recordStore.saveTotalRun(null, t,0);
		}
		
		// The in-memory entry is removed by its position, so groupIndex and childIndex must still
		// be valid at this point.
		datastore.RunDetailStore.getInstance().removeItem(groupIndex,childIndex);
		// A non-empty token selects deleteHistory_sina; otherwise the row is removed through
		// deleteHistory.
		if(com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").length()>0){
			com.jalrabex.utils.DBUtils.getInstance(getActivity().getApplicationContext()).deleteHistory_sina(0, ""
					+ did);
		}else{
			com.jalrabex.utils.DBUtils.getInstance(getActivity().getApplicationContext()).deleteHistory(0, ""
					+ did );
		}
		datastore.RunDetailStore.getInstance().removeRecord(did);
		updateSummary();
		// When the store has no runs left after the delete, a "next" page of 10 is requested from
		// lastTimeStamp.
		if(com.jalrabex.utils.RunUtils.isEmpty(datastore.RunDetailStore.getInstance().loadHistory(getActivity()))){
			
			controller.sendHistoryRequest(lastTimeStamp,"next",10);
			
			return;
		}
		
	}
	public void showDeleteFailed(){
		mBaseAct.showToast("删除数据失败");
	}
	
	/**
	 * The medals are saved first; the popup activity opens only when the new-medal list is not
	 * empty.
	 */
	public void onNewMedals(NewMedalEntity newsMedalEntity) {
		datastore.MedalStore.
		getInstance(getActivity().getApplicationContext()).saveNewMedals(newsMedalEntity);
		if(com.jalrabex.utils.RunUtils.isNotEmpty(newsMedalEntity.newmedallist)){
			Intent intent = new Intent();
			intent.setClass(getActivity(), DiyPopuwindowActivity.class);
			startActivity(intent);
		}
	}

	public void finishListLoading() {
		if(com.jalrabex.utils.RunUtils.isNotEmpty(listView)){
			listView.onRefreshComplete();
		}
		
	}
	/**
	 * Logs an event and passes pos to setFooterState. onLoadSuccess passes 3 when a page returns
	 * fewer than 10 runs and 0 for a full page.
	 */
	public void scrollListTo(int pos){
		mBaseAct.sendUmeng(getActivity(),"Record","Runningrecord","RunrecordUp");
		if(com.jalrabex.utils.RunUtils.isNotEmpty(listView)){
			listView.setFooterState(pos);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mBaseAct.sendUmeng(getActivity(),"Record","Runningrecord","RunrecordDown");
		// Code 100 resends the history request, code 2 syncs after a successful login, and code 10
		// reloads local data.
		if (requestCode==100) {
			dataManager = com.jalrabex.utils.DBUtils.getInstance(getActivity().getApplicationContext());
				requestHistory();
		} else if (requestCode ==2) {
			if(resultCode==Activity.RESULT_OK)
			{
				controller.setDataLoadingListener(this);
				controller.setDataLoadingStatus(true);
				
				// An empty time_line sends a full "prev" page of 10 from the did of the chosen
				// row; otherwise only the changes since that value are requested.
				String timeLine= sync.SyncPrefs.getInstance(JalraBexApp.getInstance()).getString("time_line", "");
				if(com.jalrabex.utils.RunUtils.isEmpty((Object) timeLine)){
					
					long rowId=datastore.RunDetailStore.getInstance().getRowId(getActivity(), 0, 1);
					long did=datastore.RunDetailStore.getInstance().getDid(rowId, 0);
					controller.sendHistoryRequest(did,"prev",10);
					
				}else{
					controller.sendModifyHistoryRequest(timeLine);
				}
			}
			
		}
		else if(requestCode==10){
			startLoadTask(null);
			Log.v("zwb", "request:"+requestCode);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onHistoryItemClick(int groupPosition, int childPosition, View clickView) {
		showPromptPopup(groupPosition,childPosition,clickView);
	}
    
	/**
	 * Opens a full-screen popup over the list with the cached background image. An upload_dialog
	 * layout is placed relative to the tapped view, and a tap anywhere on the popup dismisses it.
	 */
	public void showPromptPopup(int groupPositionPar,int childPositionPar,View touc){
        	
        	LayoutInflater mInflater = LayoutInflater.from(getActivity());
			LinearLayout rootView = (LinearLayout) mInflater.inflate(R.layout.pop_promt, null);
			Bitmap bitmap=null;
			 // The bitmap is decoded again when there is no reference, when it has been cleared,
			 // or when the bitmap was recycled.
			 if(bgBitmapRef==null){
		        	bgBitmapRef=null;
		        }else{
		        	bitmap=bgBitmapRef.get();
		        } 
	            if(null==bitmap||bitmap.isRecycled()){
					bitmap= BitmapFactory.decodeStream(getResources().openRawResource( R.drawable.guidebg ));
					bgBitmapRef  =  new SoftReference<Bitmap>(bitmap); 
				}
	            BitmapDrawable pwBack= new BitmapDrawable(bitmap);
	            // View.setBackground exists only from API 16, so older platforms use
	            // setBackgroundDrawable.
	            if(Build.VERSION.SDK_INT>=16){
		            rootView.setBackground(pwBack);
	            }else{
	            	rootView.setBackgroundDrawable(pwBack);
	            }
			final PopupWindow popuwindow = new PopupWindow(rootView);
			
			LinearLayout buttonLayout = (LinearLayout)mInflater.inflate(R.layout.upload_dialog, null);
			int[] location = new int[2];
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// With a null view, location stays {0, 0}, so the top margin becomes negative.
			if (touc != null) {
				touc.getLocationInWindow(location);
				
			}
			
			// For example, if location[1] is 600 and dip2px returns 104, the margin is 496.
			params.topMargin =location[1]-com.jalrabex.utils.RunUtils.dip2px(getActivity(), 52);
			params.leftMargin = com.jalrabex.utils.RunUtils.dip2px(getActivity(),42);
			rootView.addView(buttonLayout,params);
			popuwindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popuwindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
	
			// A non-null background lets the popup handle outside touches and the back key on
			// older platform versions.
			popuwindow.setBackgroundDrawable(new BitmapDrawable());
			popuwindow.setFocusable(true);
			popuwindow.setOutsideTouchable(true);
			
			popuwindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
			rootView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					popuwindow.dismiss();
				}
				
			});
        }
	
	/**
	 * Reads every stored run on a worker thread, copies it into historyEntities and sorts it. On
	 * the UI thread it then either shows the list and summary or shows the empty image.
	 */
	public class  HistoryLoadTask extends AsyncTask<Void, Void, Boolean>{
		
		List<HistoryEntity> entities,loadedEntities;
		public HistoryLoadTask(List<HistoryEntity> entites){

			entities=entites;

		   }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			loadedEntities=datastore.RunDetailStore.getInstance().loadHistory(getActivity().getApplicationContext());
			historyEntities.clear();
			historyEntities.addAll(loadedEntities);
			
			// An empty result returns false so onPostExecute shows the empty-state image; the sort
			// is skipped in that case.
			if(!com.jalrabex.utils.RunUtils.isNotEmpty(loadedEntities)){
				
				return false;
			}else{
				datastore.RunDetailStore.getInstance().sortHistory(historyEntities,2);
				return true;
			}
		}
		@Override
		protected void onPostExecute(Boolean loaded) {
			
			super.onPostExecute(loaded);
			((HistoryActivity)getActivity()).loadDataComplete();
			if(loaded){
				listView.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.GONE);
				updateSummary();
			}else{
				emptyImage.setVisibility(View.VISIBLE);
				emptyImage.setBackgroundResource(R.drawable.historylist_nonedata_img_bg);
			    listView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLoadSuccess(BaseJoggersResponse statusData) {
		if(getActivity()==null){
			return;
		}
		// A delete result first ends the loading state. A null info shows the failure toast; only
		// an is_success of 1 removes the record locally, and any other value does nothing more.
		if (statusData instanceof DelHistoryResponse) {
			DelHisInfo delHis=((DelHistoryResponse) statusData).getInfo();
			loadDataComplete();
			setLoadStatus(true);
			if (delHis == null) {
				showDeleteFailed();
				return;
			}
			if (delHis.getIs_success() == 1) {
				deleteRecord(delHis.getOrder_id());
			}
		} else if(statusData instanceof HistoryResponse){
			requestTracker.hide();
			if(refreshing){
					
					  finishListLoading();
				}else{
					  if(com.jalrabex.utils.RunUtils.isEmpty(((HistoryResponse)statusData).getHistoryAllEntity().list)){
				    		 
				    	 scrollListTo(3);
				    	 
				     }else{
				    	 if((((HistoryResponse)statusData).getHistoryAllEntity().list).size()<10){
				    		
				    		 scrollListTo(3);
				    		 
				    	 }else{
				    		 scrollListTo(0);
				    		 listView.setLoadMoreEnabled(true);
				    	 }
				     } 
				}
			datastore.SyncDataStore.getInstance().saveHistory( getActivity(),(HistoryResponse)statusData,refreshing);

			startLoadTask(null);
			
			HomeActivity.needSyncHistory=false;
			batchPending=false;
	
		}else if(statusData instanceof ModifyHistoryResponse){
			requestTracker.hide();
			if(refreshing){
				  finishListLoading();
			}else{
				  if(com.jalrabex.utils.RunUtils.isEmpty(((ModifyHistoryResponse)statusData).getModifyHistory())){
			    		 
			    	 scrollListTo(3);
			    	 
			     }else{
			    	 if((((ModifyHistoryResponse)statusData).getModifyHistory().getAdd()).size()<10){
			    		
			    		 scrollListTo(3);
			    		 
			    	 }else{
			    		 scrollListTo(0);
			    		 listView.setLoadMoreEnabled(true);
			    	 }
			     } 
			}
			batchPending=false;
			datastore.SyncDataStore.getInstance().saveModifyHistory( getActivity(),((ModifyHistoryResponse)statusData).getModifyHistory());

			startLoadTask(null);
			HomeActivity.needSyncHistory=false;
		}else if(statusData instanceof BatchRunResponse){
			BatchRunData  peer=((BatchRunResponse)statusData).getBatchRunData();
		     datastore.SyncDataStore.getInstance().saveBatchRun(getActivity(),peer);
			if(!batchPending){
		     
		     // On refresh with a token, it asks for a full page or a modification list and marks
		     // batchPending. Without a token, it just ends the refresh.
		     if(refreshing){
		    	 
		    	 int loginState= com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").trim().equals("") ? 0 : 1;
 				if(loginState==1){
 				   String timeLine = sync.SyncPrefs.getInstance(JalraBexApp.getInstance()).getString("time_line", "");
	 				if(com.jalrabex.utils.RunUtils.isEmpty((Object) timeLine)){
						
		 				long rowId=datastore.RunDetailStore.getInstance().getRowId(getActivity(), 0, 1);
		 				long did=datastore.RunDetailStore.getInstance().getDid(rowId, 0);
		 				controller.sendHistoryRequest(did,"prev",10);
						
						 }else{
							 
							 controller.sendModifyHistoryRequest(timeLine);
						 
					 }
		 				batchPending=true;
 				}else{
 					 listView.onRefreshComplete();
 				}
		    	
		     }else{
				    	// On a load-more, the did comes from the row chosen with mode 1, unlike
				    	// the mode 0 used for refresh, and "next" is requested. The list's
				    	// last-update label is set to the current time in the form "yyyy-MM-dd
				    	// HH:mm".
				    	SimpleDateFormat format=new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						String date = format.format(new Date());
				    	int loginState= com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").trim().equals("") ? 0 : 1;
				    	
				    	long rowId=datastore.RunDetailStore.getInstance().getRowId(getActivity().getApplicationContext(), 1, loginState);
				    	long did=datastore.RunDetailStore.getInstance().getDid(rowId, 1);
				        if(loginState==1){
				        	controller.setDataLoadingListener(null);
				        	controller.sendHistoryRequest(did,"next",10);
				        	 
				         }else{
				        	 listView.setFooterState(0);
				      }      	
				        listView.setLastUpdateTime(date);
		     }
		     
			}
		}else if(statusData instanceof RunnedResponse){//新跑步数据
			RunnedEntity runnedEntity=((RunnedResponse)
					statusData).getRunnedEntity();
		   if(runnedEntity!=null&&getActivity()!=null){
			   datastore.SyncDataStore.getInstance().saveRunned( getActivity(),runnedEntity);
			   if (!controller.sendUploadRequest(JalraBexApp.getInstance())) {
					  int loginState= com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").trim().equals("") ? 0 : 1;
		 				
						if(loginState==1){
							// When a sync is needed, it starts the loading state, shows tracker
							// state 4, marks refreshing and sends either a full or a modification
							// request. Otherwise it ends the refresh and reloads local data.
							if(HomeActivity.needSyncHistory){
									
								  ((HistoryActivity)getActivity()).loadDataStarted();
						           requestTracker.show(4);
						           controller.setDataLoadingListener(null);
						           refreshing=true;

						           String timeLine= sync.SyncPrefs.getInstance(JalraBexApp.getInstance()).getString("time_line", "");
							       if(com.jalrabex.utils.RunUtils.isEmpty((Object) timeLine)){
							    	   long rowId=datastore.RunDetailStore.getInstance().getRowId(getActivity(), 0, loginState);
						 				long did=datastore.RunDetailStore.getInstance().getDid(rowId, 0);
							    	   controller.sendHistoryRequest(did,"prev",10);
							       
							       }else{
							       
								     controller.sendModifyHistoryRequest(timeLine);
							       
								   }							
							}else{
							listView.onRefreshComplete();
							 startLoadTask(null);
							}
							
				}else{
					
					startLoadTask(null);
				}
					}
			   
		   }
		 
		}else if(statusData instanceof NewsMedalsResponse){
			NewMedalEntity  newsMedalEntity=((NewsMedalsResponse) statusData).getNewsMedalEntity();
			if(newsMedalEntity!=null){
				if(newsMedalEntity.newmedallist!=null&&newsMedalEntity.newmedallist.size()>0){
					for (int i=0;i<newsMedalEntity.newmedallist.size();i++) {
						dataHelper.saveMedalMuseum(0,
								newsMedalEntity.newmedallist.get(i).medalid,
								newsMedalEntity.newmedallist.get(i).medalnm,
								newsMedalEntity.newmedallist.get(i).medaliscm,
								newsMedalEntity.newmedallist.get(i).medalname,
								newsMedalEntity.newmedallist.get(i).medalword,
								newsMedalEntity.newmedallist.get(i).medaliconurl);
						
					}
					onNewMedals(newsMedalEntity);
				}
			   
		   }
			
		}else if(statusData instanceof DeletesHistoryResponse){
			List<DelHistory> receive=((DeletesHistoryResponse) statusData).getDelsHistory();
			datastore.RunDetailStore.getInstance().applyDeletes( getActivity(),receive);
			   if (!controller.sendUploadRequest(JalraBexApp.getInstance())) {
				   
				   int loginState= com.jalrabex.utils.MySharedPreferencesMgr.getString("token", "").trim().equals("") ? 0 : 1;
	 				
					if(loginState==1){
						if(HomeActivity.needSyncHistory){
								
							  ((HistoryActivity)getActivity()).loadDataStarted();
					           requestTracker.show(4);
					           controller.setDataLoadingListener(null);
					           refreshing=true;

					           String timeLine= sync.SyncPrefs.getInstance(JalraBexApp.getInstance()).getString("time_line", "");
						       if(com.jalrabex.utils.RunUtils.isEmpty((Object) timeLine)){
						    	   long rowId=datastore.RunDetailStore.getInstance().getRowId(getActivity(), 0, loginState);
					 				long did=datastore.RunDetailStore.getInstance().getDid(rowId, 0);
						    	   controller.sendHistoryRequest(did,"prev",10);
						       
						       }else{
						       
							     controller.sendModifyHistoryRequest(timeLine);
						       
							   }							
						}else{
						listView.onRefreshComplete();
						 startLoadTask(null);
						}
						
			}else{
				
				startLoadTask(null);
			}
				}
		}
	}
	
	/**
	 * The same receiver is registered three times, once for each action.
	 */
	private void registerReceivers(){
			getActivity().registerReceiver(notifyReceiver, new IntentFilter(
					"intent_notify"));
			getActivity().registerReceiver(notifyReceiver, new IntentFilter(
					"upload"));
			getActivity().registerReceiver(notifyReceiver, new IntentFilter(
					"downLoadHisAction"));
		}
	
	@Override
	public void onLoadFailure(Throwable error, String content,int code) {
		loadDataComplete();
		setLoadStatus(true);
		if(isAdded()){
		
		mBaseAct.showToast(content);
		((HistoryActivity)getActivity()).loadDataComplete();
		requestTracker.hide();
		startLoadTask(null);
		}
	}
	/**
	 * Created when the fragment is constructed, so it already exists when onCreateView registers
	 * it.
	 */
	BroadcastReceiver notifyReceiver=new HistoryReceiver(this);
}
