/*
 * Drives the run screen: it binds to RunningService and forwards start, pause, resume and finish
 * actions to the service handle while setting a numeric state in the DataManager singleton. It
 * turns EventBus events (timer ticks, location and GPS changes, recovery, target progress) into
 * converter calls that fill the view cache, followed by uiManager calls that redraw from it.
 * Subclasses supply the UI manager and view-cache types; onCreate builds the cache, onViewCreated
 * attaches the UI, registers on the bus and binds the service, and onViewDestoryed undoes those
 * steps and clears uiManager. Because of that clearing, most network and async callbacks check
 * uiManager for null before touching views. onResume also loads the tip, the weather and the run
 * totals, taking the totals from the server when logged in and from the local database otherwise.
 */
package com.welrozo.joggers.running.bll.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import event.UnbindServiceEvent;
import app.store.PrefsStore;

import com.amap.api.maps.model.LatLng;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.RanninkActivity;
import com.welrozo.joggers.activity.WeatherActivity;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.manager.CityStorage;
import com.welrozo.joggers.manager.RunRecordManager;
import com.welrozo.joggers.running.bll.api.RunApi;
import com.welrozo.joggers.running.bll.api.WeatherApi;
import com.welrozo.joggers.running.bll.converter.RunMainViewCacheConverter;
import com.welrozo.joggers.running.bll.manager.LoggerMananger;
import com.welrozo.joggers.running.bll.services.RunningService;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.LoggerDataManager;
import com.welrozo.joggers.running.dal.db.RunHistoryConverterDao;
import com.welrozo.joggers.running.dal.model.CitiesResultModel;
import com.welrozo.joggers.running.dal.model.HistoryResultModel;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.welrozo.joggers.running.dal.model.ModifyHistoryResultModel;
import com.welrozo.joggers.running.dal.model.MyEquipInfoModel;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.dal.model.WeatherModel;
import com.welrozo.joggers.running.dal.model.WeatherResultModel;
import com.welrozo.joggers.running.eventbus.ChangeAutoPauseUIEvent;
import com.welrozo.joggers.running.eventbus.ChangeLocationEvent;
import com.welrozo.joggers.running.eventbus.ClientOddEvent;
import com.welrozo.joggers.running.eventbus.FirstLocationEvent;
import com.welrozo.joggers.running.eventbus.GpsSignalEvent;
import com.welrozo.joggers.running.eventbus.HideOrShowMapEvent;
import com.welrozo.joggers.running.eventbus.KmLatlngEvent;
import com.welrozo.joggers.running.eventbus.KmSpeedEvent;
import com.welrozo.joggers.running.eventbus.RecoveryDataEvent;
import com.welrozo.joggers.running.eventbus.TargetProgressEvent;
import com.welrozo.joggers.running.eventbus.TimeDownEvent;
import com.welrozo.joggers.running.eventbus.TimerEvent;
import com.welrozo.joggers.running.eventbus.UploadRunningDataEvent;
import com.welrozo.joggers.running.eventbus.WeatherEvent;
import com.welrozo.joggers.running.ui.activity.AmapRunFinishActivity;
import com.welrozo.joggers.running.ui.activity.HistoryActivity;
import com.welrozo.joggers.running.ui.uimanager.RunMainUIManager;
import com.welrozo.joggers.running.ui.viewcache.RunMainViewCache;
import com.welrozo.joggers.running.ui.viewmodel.ShoeViewModel;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.running.ui.viewmodel.WeatherViewModel;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.untils.MapMarkerHelper;
import com.jalrabex.JalraBexApp;
import com.jalrabex.banner.BannerApi;
import com.jalrabex.banner.BannerModel;
import com.jalrabex.banner.BannerModelResult;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.db.BaseDao;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.db.RunHistoryHelper;
import com.jalrabex.domain.DeleteEntity;
import com.jalrabex.domain.ModifyEntity;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.ui.viewmodel.StringResultModel;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.youdao.domain.MyEquipInfo;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second type argument T must be a concrete class with a no-argument constructor, because
 * createViewCache instantiates it by reflection.
 */
public abstract class RunningController<UI extends RunMainUIManager, T extends RunMainViewCache> implements Controller<UI> {
	private static final String TAG="RunningController";

	/**
	 * The view cache is shared state: the converter writes into it and uiManager reads from it, so
	 * each converter call must come before the UI update that depends on it.
	 */
	public T getViewCache() {
		return viewCache;
	}

	/**运动中UIManager */
	UI uiManager;
	/**运动关键数据 */
	T viewCache;
	/**运动页数据转化类 */
	RunMainViewCacheConverter converter;
	/**天气相关网络请求 */
	HttpRequestHandle cityRequestHandle,weatherReuqestHandle;
	/**历史相关网络请求 */
	HttpRequestHandle historyRequestHandle,modifyRequestHandle;
	/**
	 * Each request handle is kept so that the next request of the same kind can cancel it through
	 * cancelRequest, which leaves at most one request of each kind in flight.
	 */
	HttpRequestHandle myEquipmentHandler;
	/**第一次定位变化控制变量 */
	private boolean isOnFirstLocationChanged;
	/**服务连接器 */
	private RunningConnection connection;

	/**开跑前最少gps信号数量 */
	static final int GPS_MINCOUNT_CAN_RUNING=2;

	/**
	 * Timestamp in milliseconds of the last accepted finish attempt; onCompletedClick ignores
	 * clicks that arrive within 6000 ms of it.
	 */
	long time=0;
	//-----------------------初始化接口定义相关-----------------------//

	/**
	 * 生成ViewCache,虚函数
	 * @return viewCache 的具体实例
	 */
	protected T createViewCache(){
		// Reads the generic superclass of the runtime class, so this works only when the concrete
		// subclass directly extends RunningController with real type arguments; otherwise the cast
		// to ParameterizedType throws.
		Type type = getClass().getGenericSuperclass();
		// Index 1 selects T, the view-cache type; index 0 would be the UI manager type.
		Class<T> clazz=  (Class<T>) ((ParameterizedType)type).getActualTypeArguments()[1];
		T t=null;
		try {
			t = clazz.newInstance();
		}  catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}finally{
			// Returning from finally means any failed instantiation yields null, and every later
			// getViewCache() caller receives that null.
			return t;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		/**创建ViewCache */
		viewCache=createViewCache();
		/**创建转换类 */
		converter=new RunMainViewCacheConverter();
	}

	/**
	 * 初始化完成事件
	 * @param uiManager 具体的UIManager实例
	 */
	@Override
	public void onViewCreated(final UI uiManager) {
		this.uiManager=uiManager;
		// Registration must come before the recovery post below, or this controller would not
		// receive its own RecoveryDataEvent.
		registEventBus();
		bindService();
		// A non-zero state means a run is already in progress, for example after the activity was
		// recreated, so the cached run data is converted and shown again.
		if(DataManager.getInstance().getState() != 0){

			EventBus.getDefault().post(new RecoveryDataEvent());

		}

		// The banner result is kept in the view cache; image and link lists are built in parallel,
		// so index i of each belongs to the same banner.
		new BannerApi().getBanner(new DefaultHttpCallback<BannerModelResult>() {
			@Override
			public void onSuccess(String responseString, BannerModelResult bannerModelResult, String url, boolean networkChange) {
				super.onSuccess(responseString, bannerModelResult, url, networkChange);
				viewCache.bannersModel = bannerModelResult.getResult();
				if(viewCache.bannersModel != null){
					List<String> images = new ArrayList<>();
					List<String> linkList = new ArrayList<>();

					for (BannerModel banner : viewCache.bannersModel.banner){
						images.add(banner.img);
						linkList.add(banner.link);
					}
					if(uiManager != null){
						uiManager.showBanner(images,linkList);
					}
				}
			}
		}, "startRun");
	}

	@Override
	public void onViewDestoryed(){
		// Unbinding uses uiManager's activity, so it has to run before uiManager is set to null
		// below.
		unBindService();
		unRegistEventBus();
		uiManager=null;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {
		/**首次定位 */
		firstLocation();
		if (DataManager.getInstance().getState() == 0) {
			/**跑前显示跑鞋按钮 */
			showShoeBtn();
		}

		// isRefesh becomes true after a successful tip request, so tips are fetched at most once
		// until something resets that flag.
		if (!NewLoginActivity.isRefesh){
			getTips();
		}

		/**请求天气 */
		toGetWeather();
		// Logged-in users sync history with the server first; everyone else gets totals computed
		// only from local records.
		if(HuRunUtils.islogin()){
			/**检测历史是否有更新和同步历史列表*/
			checkTimeLineAndSyncHistory();
		}else{
			getLocalHistoryDatas();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestory(){

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
	/**
	 * 自定义的服务控制器(一个内部类)
	 * 服务是否成功连接上控制接口
	 */
	private static class RunningConnection implements ServiceConnection {

		/**运动服务控制句柄,里面定义了运动控制用到的若干函数 */
		private RunningService.RunningHandle handle;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			this.handle = (RunningService.RunningHandle) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			this.handle = null;
		}

		public RunningService.RunningHandle getHandle() {

			return this.handle;
		}
	}

	/**
	 * 注册事件总线
	 */
	private void registEventBus() {
		EventBus.getDefault().register(this);
	}

	/**
	 * 取消事件总线注册
	 */
	private void unRegistEventBus() {
		EventBus.getDefault().unregister(this);
	}
	//-----------------------初始化接口定义相关-----------------------//
	//-----------------------服务绑定解绑相关-----------------------//

	/**
	 * 绑定服务RunningService。
	 */
	private void bindService() {
		Intent intent = new Intent(uiManager.getAttachActivity(), RunningService.class);
		this.connection = new RunningConnection();
		// BIND_AUTO_CREATE starts the service if it is not running; the handle becomes available
		// only later, in onServiceConnected.
		uiManager.getAttachActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);//启动服务并绑定
	}

	/**
	 * 解绑服务RunningService
	 */
	private void unBindService() {
		uiManager.getAttachActivity().unbindService(this.connection);
	}


	//-----------------------服务绑定解绑相关-----------------------//
	/**
	 * 检查是否可以运动（GPS信号相关判断）
	 * @param type 弹框类型
	 * @return 是否可以运动
	 */
	private boolean checkIsCanRunning(int type) {
		// Returns true only when GPS is switched on and the signal level is at least
		// GPS_MINCOUNT_CAN_RUNING; otherwise it shows the matching dialog. Example: GPS on with
		// level 1 shows the signal dialog with the given type and returns false.
		boolean isRunning = false;
		if(!HuRunUtils.gPSIsOPen(JalraBexApp.getAppInstance())) {
			uiManager.showGpsDialog();
		}else if(DataManager.getInstance().getGpsSignal().getLevel() < GPS_MINCOUNT_CAN_RUNING){//有效的GPS信号小于2个时，弹出弹框
			uiManager.showGpsSignalDialog(type);
		}else{
			isRunning = true;
		}

		return isRunning;
	}

	//---------------------开跑事件相关----------------------//

	/**
	 * 正式开始
	 */
	public void doStartRunning(){
		// If the service is not bound yet, the click does nothing at all: no state change and no
		// animation.
		if(connection.getHandle() != null){
			if(LoggerModel.SWTICH_LOG){
				LoggerDataManager.getInstance().addStartCount();
			}
			// State 1 is only a starting step; the service is started later, in changeToStarting,
			// after the countdown and the start animation.
			DataManager.getInstance().changeState(1);
			uiManager.startRuningAnimations();
			// When auto pause is off, the user is asked about it at each start.
			if (!MySharedPreferencesMgr.getBoolean("auto_pause", false)) {
				/**自动暂停未开启时，开跑前询问是否开启 */
				uiManager.showAutoPauseDialog();
			}
		}
	}

	/**
	 * 倒计时事件，倒计时结束时准备开跑
	 * @param timeDownEvent 倒计时事件
	 */
	@Subscribe
	public void onEventMainThread(TimeDownEvent timeDownEvent) {
		// Only the final tick, time 0, prepares the service and plays the back animation; earlier
		// ticks are ignored here.
		if(timeDownEvent.time==0){
			connection.getHandle().prepareStart();
			uiManager.startBackAnmiUI();
		}

	}


	/**
	 * Final step of the start sequence: click, then doStartRunning, then countdown, then animation
	 * end, then changeToStarting.
	 */
	public void onStartAnimationEnd(){
		changeToStarting();
	}

	/**
	 * 点击开跑事件
	 * 提示GPS相关弹框提示
	 */
	public void onClickStartRunning() {
		// Type 2 is the dialog variant passed for the start button; goToPhotoOrTarget passes 6 for
		// the same check.
		boolean isRunning = checkIsCanRunning(2);

		if(isRunning) {
			doStartRunning();
		}

	}

	/**
	 * 滑动完成
	 */
	public void onSeekBarCompleted(){
		// Acts only while running; the state is changed before the service is told to pause, and
		// the bottom area switches to the completed/end buttons.
		if(DataManager.getInstance().isRunning()){
			if(LoggerModel.SWTICH_LOG){
				LoggerDataManager.getInstance().addPauseCount();
			}
			DataManager.getInstance().changeState(3);
			if(connection != null){
				if(connection.getHandle() != null){
					connection.getHandle().pause();
				}
			}

			uiManager.showBottomComletedButtons();
		}

	}

	/**
	 * 继续
	 */
	public void onRestartClick() {
		// Resumes from either a manual or an automatic pause. State 4 is set first, then
		// changeToStarting immediately sets state 2 and restarts the service.
		if(DataManager.getInstance().isPause()|| DataManager.getInstance().isAutoPause()){
			if(LoggerModel.SWTICH_LOG){
				LoggerDataManager.getInstance().addContinueCount();
			}
			DataManager.getInstance().changeState(4);
			connection.getHandle().reStart();
			changeToStarting();
			uiManager.showEndRunSeek();
		}

	}

	/**
	 * 结束点击
	 */
	public void onEndClick() {
		// Ending discards the run: distance is zeroed in the recovery model before the service
		// completes, then state 0 is set and DataManager is destroyed, so nothing is passed to the
		// finish page.
		if(DataManager.getInstance().isPause() || DataManager.getInstance().isAutoPause()){
			DataManager.getInstance().getRunningData().recoveryModel.distance = 0;
			connection.getHandle().compelete();
			DataManager.getInstance().changeState(0);
			DataManager.getInstance().destory();
			/**修改画布开启的标志位*/
			getViewCache().isCanvasStartTag = false;
			updateToInit();
		}

	}
	/**
	 * Shared by the end and finish paths; it reconnects the chat client with its saved token and
	 * resets the view cache and the screen only while a UI is attached.
	 */
	private void updateToInit() {
		RongCloudUtil.getInstance().reconnectWithSavedToken();
		if(uiManager != null){
			getViewCache().init();
			uiManager.onBackinit();
		}
	}

	private void setCompleteDatas(int totalCount){
		DataManager.getInstance().setCompleteDatas(totalCount);
	}
	/**
	 * State 5 is set before the service is told to complete; changeToIdel then moves the state on
	 * to 0.
	 */
	private void changeToComplete(){
		DataManager.getInstance().changeState(5);
		connection.getHandle().compelete();
	}

	/**
	 * saveRunedData is started before DataManager.destory(); once the save completes, the timer
	 * controller is reinitialised and an upload of pending run records is requested over the bus.
	 */
	private void changeToIdel(){
		DataManager.getInstance().changeState(0);
		DataManager.getInstance().saveRunedData(new BaseDao.DataCallback() {
			@Override
			public void onCompleted(Object o) {
				// 保存后上传尚未上传的跑步记录
				RunningEventBusController.init();
				EventBus.getDefault().post(new UploadRunningDataEvent());
			}

			@Override
			public void onCompletedAsync(Object o) {

			}

			@Override
			public void onFailue(Throwable throwable) {
				AppLog.e("run_save","error:"+throwable.getMessage());
			}
		});
		DataManager.getInstance().destory();
		LoggerDataManager.getInstance().onDestory();
	}

	private void setRecordMedal() {
		// The background step may call the medal lookup, which is done off the main thread; the
		// finish page and all state changes happen in onPostExecute on the main thread.
		new AsyncTask(){
			@Override
			protected Object doInBackground(Object[] params) {
				try{
					// A logged-in user gets the medal stored on the run; a guest's medal is
					// cleared to an empty string.
					if(DataManager.getInstance().checkHistoryOverSpeed()){
						if(HuRunUtils.islogin()){
							DataManager.getInstance().setRecordMedal();
						}else{
							DataManager.getInstance().getRunningData().recoveryModel.medal = "";
						}
					}
					if(LoggerModel.SWTICH_LOG){
						LoggerDataManager.getInstance().setLinemileage(DataManager.getInstance().getLineDistance());
					}
				}catch (Exception e){e.printStackTrace();}

				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);

				// The stored run count gets one more when checkHistoryOverSpeed is true. Example:
				// 11 past runs become 12 in the completion data.
				int totalCount = getViewCache().totalCount;
				if(DataManager.getInstance().checkHistoryOverSpeed()){ totalCount++;}

				setCompleteDatas(totalCount);
				converter.convertSpeedList(DataManager.getInstance().getRunningData().recoveryModel,getViewCache());
				// The finish page receives the recovery model and speed list before changeToIdel
				// destroys DataManager's data further down.
				AmapRunFinishActivity.goPage(uiManager.getAttachActivity(),DataManager.getInstance().getRunningData().recoveryModel,(ArrayList<SpeedTabItemViewModel>)getViewCache().peiSuTabListViewModels);
				if(LoggerModel.SWTICH_LOG){
					if(HuRunUtils.isNotEmpty(getViewCache().peiSuTabListViewModels)){


						// speedType 1 entries feed the GPS-open value and type 2 entries the
						// network value of the log record, each stored as an int.
						for(int i=0;i<getViewCache().peiSuTabListViewModels.size();i++){
							SpeedTabItemViewModel speedModel = (SpeedTabItemViewModel) getViewCache().peiSuTabListViewModels.get(i);
							if(speedModel.speedType == 1){
								LoggerDataManager.getInstance().setIsGpsOpen((int) speedModel.speedVal);
							}
							if(speedModel.speedType == 2){
								LoggerDataManager.getInstance().setIsNetWork((int)speedModel.speedVal);
							}
						}
					}
					LoggerDataManager.getInstance().setCostTime(DataManager.getInstance().getRunningData().recoveryModel.runningTimeSecond);
					LoggerDataManager.getInstance().setAllSteps(DataManager.getInstance().getRunningData().recoveryModel.allStep);
					LoggerDataManager.getInstance().setMileage(DataManager.getInstance().getRunningData().recoveryModel.distance);

					LoggerMananger.v(TAG,"总共暂停时间"+DataManager.getInstance().getRunningData().recoveryModel.pauseTimeSecond);
					String result = LoggerMananger.readlog();
					LoggerDataManager.getInstance().setLoggerContent(result);
				}
				// The order here matters: complete the service, reset the UI, then save and clear
				// the run data.
				changeToComplete();
				if(LoggerModel.SWTICH_LOG){
					//完成时保存logger数据
					LoggerDataManager.getInstance().saveLoggerData();
					//timer停止
					RunningEventBusController.init();
					//到此发送到服务器
					EventBus.getDefault().post(new ClientOddEvent(LoggerDataManager.getInstance().getLoggerData()));
				}

				updateToInit();
				changeToIdel();
			}
		}.execute();

	}

	/**
	 * 完成事件
	 */
	public void onCompletedClick() {
		// Debounce: a second click within 6000 ms of an accepted one is ignored. Example: an
		// accepted click at t=10000 blocks clicks until after t=16000. time is updated only when a
		// finish is actually started.
		if(System.currentTimeMillis() - time > 6000) {
			if (DataManager.getInstance().isPause() || DataManager.getInstance().isAutoPause()) {
				// Runs with a distance below 100 are not finished; the end-run dialog is shown
				// instead.
				if (DataManager.getInstance().getRunningData().recoveryModel.distance >= 100) {
					time = System.currentTimeMillis();
					setRecordMedal();
				} else {
					uiManager.showEndRunDialog();
				}

			}
		}

	}



	/**
	 * 切换至跑步状态
	 * 已经允许跑步，那么改变状态，改变UI显示
	 */
	private void changeToStarting() {
		// State 2 is set, the service is started, and the current position is added as a new
		// segment start, which drawMapLineAndTag later uses for the start tag.
		DataManager.getInstance().changeState(2);
		connection.getHandle().start();
		/**添加开始位置 */
		DataManager.getInstance().addNewLatLngs(true);

		if(uiManager != null){
			uiManager.hideTrip();
		}
	}

	//--------------------------Bottom相关事件--------------------------//
	/**
	 * 点击中间速度按钮
	 */
	public void onSpeedClick() {
		if(uiManager != null){

			// Each of the three info buttons toggles its own flag and clears the other two, so at
			// most one flag is true at a time; index 0 is speed, 1 is distance, 2 is calorie.
			getViewCache().currentInfoMainType = RunMainViewCache.SPEED_INFO;
			getViewCache().currentInfoMainTypeFlag[0] = !getViewCache().currentInfoMainTypeFlag[0];
			getViewCache().currentInfoMainTypeFlag[1] = false;
			getViewCache().currentInfoMainTypeFlag[2] = false;
			uiManager.changeRuningInfoSelectedUI();
		}

	}
	/**
	 * 点击左边里程按钮
	 */
	public void onDistanceClick() {
		if(uiManager != null){

			getViewCache().currentInfoMainType = RunMainViewCache.DISTANCE_INFO;
			getViewCache().currentInfoMainTypeFlag[0] = false;
			getViewCache().currentInfoMainTypeFlag[1] = !getViewCache().currentInfoMainTypeFlag[1];
			getViewCache().currentInfoMainTypeFlag[2] = false;
			uiManager.changeRuningInfoSelectedUI();

		}

	}
	/**
	 * 点击右边卡路里按钮
	 */
	public void onCalorieClick() {
		if(uiManager != null){

			getViewCache().currentInfoMainType = RunMainViewCache.CALORIE_INFO;
			getViewCache().currentInfoMainTypeFlag[1] = false;
			getViewCache().currentInfoMainTypeFlag[0] = false;
			getViewCache().currentInfoMainTypeFlag[2] = !getViewCache().currentInfoMainTypeFlag[2];
			uiManager.changeRuningInfoSelectedUI();
		}
	}

	public void showShoeBtn(){
		if (null != uiManager) {
			// A non-empty saved gear id under gearId_key decides which shoe button is shown before
			// a run.
			String myShoeId = MySharedPreferencesMgr.getString("gearId_key","");
			if(HuRunUtils.isNotEmpty(myShoeId)){
				uiManager.showHasAddShowsBtn();
			}else{
				uiManager.showNoAddShoesBtn();
			}
		}
	}

	public void saveShoeGearId(int posi){
		// posi indexes shoeViewModels as built by getShoeList, where index 0 is the empty
		// placeholder entry; choosing it stores an empty gear id.
		ShoeViewModel shoeViewModel = (ShoeViewModel) getViewCache().shoeViewModels.get(posi);
		if(null != shoeViewModel){
			MySharedPreferencesMgr.setString("gearId_key",shoeViewModel.gearId);
		}
	}
	//--------------------------Bottom相关事件--------------------------//

	public void onSpeedMeterClick() {
		// During a run or a pause this button switches between the speed view and the main view;
		// in state 0 it opens the shoe picker instead.
		if (null != uiManager && (DataManager.getInstance().isRunning()
				|| DataManager.getInstance().isPause()
				|| DataManager.getInstance().isAutoPause())) {
			if (!getViewCache().isShowSpeedUi) {
				uiManager.showSpeed();
			}else{
				uiManager.showRunMain();
			}
			getViewCache().isShowSpeedUi = !getViewCache().isShowSpeedUi;

		} else if (null != uiManager && DataManager.getInstance().getState() == 0) {
			// 跑前这个按钮是跑鞋按钮：打开选择跑鞋
			uiManager.shoesLayoutVisibi();
		}
	}


	public void onCurrentLocationClick() {
		if(uiManager!= null) {
			// Clears the flag for the self-location button; the camera animation runs only when a
			// current location has been converted.
			getViewCache().isShowSelfBtn = false;
			if (HuRunUtils.isNotEmpty(getViewCache().currentLocation)) {
				uiManager.startLocationButtonAnimation();
			}
		}
	}

	public void goToPhotoOrTarget(){
		if(DataManager.getInstance().isRunning() || DataManager.getInstance().isPause()|| DataManager.getInstance().isAutoPause()){
			// An empty runId means the run record is not ready yet, so photos are refused with a
			// toast.
			if(HuRunUtils.isEmpty(DataManager.getInstance().getRunningData().recoveryModel.runId)){
				Toast.makeText(HuPuApp.getAppInstance(),"初始化中，请稍后...",Toast.LENGTH_SHORT).show();
			}else{
				if(uiManager != null){
					// Allows counts 0 to 9, so a tenth photo can still be taken but an eleventh is
					// refused; setRunPhotoCount increments this count.
					if(getViewCache().runPhotoCount < 10){
						converter.convertImageUri(DataManager.getInstance().getRunningData().recoveryModel,getViewCache());
						uiManager.goToPhotoActivity();
					}else{
						Toast.makeText(HuPuApp.getAppInstance(),"对不起，每条跑步记录最多保存10张照片",Toast.LENGTH_SHORT).show();
					}

				}
			}
		}else{
			/**
			 * 用户点击目标，会判断GPS信号
			 */
			boolean isRunning = checkIsCanRunning(6);

			if(isRunning){
				if(uiManager != null){
					uiManager.goToTargetActivity();
				}
			}
		}
	}

	public void goToHistoryPage() {
		if(uiManager != null){
			HistoryActivity.goPage(uiManager.getAttachActivity());
		}
	}

	public void goToWeatherPage() {
		if(uiManager != null){
			WeatherActivity.gotoPage(uiManager.getAttachActivity(),getViewCache().weatherModel);
		}
	}

	public void goToRannkingPage() {
		if(uiManager != null){
			// The ranking page opens only when no run is active or paused.
			if(!DataManager.getInstance().isRunning() && !DataManager.getInstance().isPause()&& !DataManager.getInstance().isAutoPause()){
				RanninkActivity.goToRanninkPage(uiManager.getAttachActivity());
			}
		}
	}

	/**
	 * 设置运动中拍照的图片数量
	 */
	public void setRunPhotoCount(){
		getViewCache().runPhotoCount++;
	}

    /**
     * 记录地图镜头变化的次数
     */
    public void setCamraTimes(){
        getViewCache().onCameraChangeTime++;
    }
	public void setShowSelfBtn(boolean isShowSelfBtn){
		getViewCache().isShowSelfBtn = isShowSelfBtn;
	}

	/**
	 * 设置首次定位
	 * @param firstLocationEvent
     */
	@Subscribe
	public void onEventMainThread(FirstLocationEvent firstLocationEvent) {
		firstLocation();
	}

	/**
	 * 首次定位
	 */
	private void firstLocation(){
		// Each call refreshes the position marker, but the camera is moved only on the first call
		// that finds a location, tracked by isOnFirstLocationChanged.
		if (uiManager != null && DataManager.getInstance().getCurrentLatLng() != null) {
			converter.convertCurrentLocation(getViewCache(),DataManager.getInstance().getCurrentLatLng());
			uiManager.showMapLocation(DataManager.getInstance().getCurrentLatLng());
			if (!this.isOnFirstLocationChanged) {
				uiManager.moveToLocation(DataManager.getInstance().getCurrentLatLng());
				this.isOnFirstLocationChanged = true;
			}
		}
	}

	@Subscribe
	public void onEventMainThread(ChangeLocationEvent onLocationChangedEvent){
		if(uiManager != null){
			// The line and kilometre conversions must run before drawMapLineAndTag, which reads
			// mapLineLatlngs and runningKMLocations from the view cache.
			converter.convertLineLocations(getViewCache(),DataManager.getInstance().getRunningData().recoveryModel.latlngList);
			converter.convertKMList(DataManager.getInstance().getRunningData().recoveryModel,getViewCache());
			drawMapLineAndTag();
			converter.convertCurrentLocation(getViewCache(),DataManager.getInstance().getCurrentLatLng());
			uiManager.showMapLocation(DataManager.getInstance().getCurrentLatLng());
		}
	}

	/**
	 * 画线
	 */
	private void drawMapLineAndTag(){
		if(uiManager!=null){
			// The map is redrawn from scratch on each call: clear, start tag from the first point
			// of the first segment, every segment line, then kilometre tags.
			uiManager.clearPoly();
			List<List<LatLng>> latlngs = getViewCache().mapLineLatlngs;
			if(latlngs!= null && latlngs.size() > 0){

				List<LatLng> list = latlngs.get(0);
				if(list!=null && list.size()>0 ){
					uiManager.drawMapStartPointTag(list.get(0));
					for(List<LatLng> lst: latlngs){
						uiManager.drawMapLine(lst);
					}
					List<LatLng> kmLatlngs = getViewCache().runningKMLocations;
					if(HuRunUtils.isNotEmpty(kmLatlngs)){
						// count advances even for null entries, so tag numbers stay aligned with
						// list positions. Example: [A, null, C] tags A as 1 and C as 3.
						int count=1;
						for(LatLng location: kmLatlngs){
							if(null != location){
								uiManager.drawMapKMCountPointTag(location,count);
							}
							count++;
						}
					}
				}
			}
		}

	}

	/**
	 * 根据GPS变化修改UI
	 *
     * @param gpsSignalEvent
     */
	@Subscribe
	public void onEventMainThread(GpsSignalEvent gpsSignalEvent){
		// The drawable is cached first; states 0 and 5 update the main GPS count view, and every
		// other state updates the title-bar count.
		getViewCache().gpsDrawble = DataManager.getInstance().getGpsSignal().getStatusDrawble();

		int state = DataManager.getInstance().getState();
		if(uiManager != null){

			if(state == 0 || state == 5){
				uiManager.updateGpsCount();
			}else{
				uiManager.updateTitleBarGpsCount();
			}

		}

	}


	@Subscribe
	public void onEventMainThread(ChangeAutoPauseUIEvent event){
		// isShowPause selects the completed/end buttons; otherwise the end-run seek bar is shown
		// again.
		if(event.isShowPause){
			if(uiManager != null){
				uiManager.showBottomComletedButtons();
			}
		}else{
			if(uiManager != null){
				uiManager.showEndRunSeek();
			}
		}
	}
	/**
	 * 刷新基础UI
	 */
	private void updateByTime(){
		// Reads only from the view cache, so the converters must have filled it first; the speed
		// list and target percent are updated only when relevant.
		uiManager.updateTime();
		uiManager.updateCalurie();
		uiManager.updateDistance();
		uiManager.updateSpeed();
		if(getViewCache().peiSuTabListViewModels != null){
			uiManager.updateSpeedList();
		}
		if(DataManager.getInstance().isTargetType()){
			uiManager.updateEndRunSeekPercent();
		}

	}

	/**
	 * 定时器刷新顶部视图的方法
	 * @param updateByTimerEvent
     */
	@Subscribe
	public void onEventMainThread(TimerEvent updateByTimerEvent){
		if(uiManager != null){
			RunningModel.RunningRecoveryModel recoveryModel = DataManager.getInstance().getRunningData().recoveryModel;

			// Converts run info, speed list and target progress from the recovery model on each
			// tick, then redraws; nothing happens while no UI is attached.
			converter.convertRunInfos(DataManager.getInstance().getRunningData().recoveryModel,getViewCache());
			converter.convertSpeedList(DataManager.getInstance().getRunningData().recoveryModel,getViewCache());
			converter.convertTargert(DataManager.getInstance().getRunningData().recoveryModel,getViewCache());
			updateByTime();
		}
	}

	public void onEventMainThread(UnbindServiceEvent event){
		unBindService();

	}

	public void goToWhiteActivity(){
		// Opens a vendor-specific background or power settings screen for four exact manufacturer
		// strings; any other manufacturer, or any failure to start the screen, shows the
		// no-settings toast.
		String modelName = Build.MANUFACTURER;
		try {
			if(modelName.equals("Meizu")){
				Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("packageName", "com.welrozo.joggers");
				uiManager.getAttachActivity().startActivity(intent);
			}else if(modelName.equals("HUAWEI")){
				Intent intent = new Intent("demo.example.com.tiaozhuan");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.process.ProtectActivity"));
				uiManager.getAttachActivity().startActivity(intent);
			}else if(modelName.equals("OPPO")){
				Intent intent = new Intent();
				intent.setClassName("com.coloros.oppoguardelf","com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				uiManager.getAttachActivity().startActivity(intent);
			}else if(modelName.equals("Xiaomi")){
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				ComponentName cn = new ComponentName("com.miui.powerkeeper","com.miui.powerkeeper.ui.PowerHideModeActivity");
				intent.setComponent(cn);
				uiManager.getAttachActivity().startActivity(intent);
			}else{
				uiManager.toastNoSettingWhiites();

			}
		} catch (Exception e) {
			uiManager.toastNoSettingWhiites();
		}
	}

	/**
	 * 通过恢复数据跟新Ui
	 */
	private void updateUIByRecovery(){
		// Only states other than 0 and 5 restore the timer values, the map line and the run UI.
		int state = DataManager.getInstance().getState();
		if(state != 0 && state != 5){
			updateByTime();
			drawMapLineAndTag();
			uiManager.recoveryUi();
			// The first recovery shows the whitelist dialog and stores is_kill_first; later
			// recoveries show only a toast.
			if(!MySharedPreferencesMgr.getBoolean("is_kill_first",false)){
				uiManager.dialogWhitelis();
				MySharedPreferencesMgr.setBoolean("is_kill_first",true);
			}else{
				uiManager.toastWhitelis();
			}

		}
		// State 3 additionally restores the completed/end buttons, the same buttons
		// onSeekBarCompleted shows.
		if(state == 3){
			uiManager.showBottomComletedButtons();
		}
	}

	/**
	 * Bound to the main looper, so both updateUIByRecovery and the delayed history reloads run on
	 * the main thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateUIByRecovery();
		}
	};

	/**
	 * 恢复数据，转换了Activity中的数据
	 * @param event
     */
	@Subscribe
	public void onEventBackgroundThread(RecoveryDataEvent event) {
		// Conversion runs on whichever thread delivers this event; the UI work is then posted
		// through the main-looper handler.
		converter.convert(DataManager.getInstance().getRunningData().recoveryModel,getViewCache());
		handler.obtainMessage().sendToTarget();
	}

	@Subscribe
	public void onEventMainThread(KmSpeedEvent event){

	}
	@Subscribe
	public void onEventMainThread(KmLatlngEvent event){

	}
	@Subscribe
	public void onEventMainThread(TargetProgressEvent event){
		getViewCache().runningPercentValue = DataManager.getInstance().getTargetPercentValue();
		// The fraction is scaled and rounded to whole percent. Example: 0.456 becomes "46%".
		String percent = String.format("%1$.0f",DataManager.getInstance().getTargetPercentValue()*100) +"%";
		getViewCache().runningPercent = percent;
		uiManager.updateEndRunSeekPercent();
	}

	@Subscribe
	public void onEventMainThread(WeatherEvent event){
		toGetWeather();
	}

	@Subscribe
	public void onEventMainThread(HideOrShowMapEvent event){
		if(uiManager != null){
			uiManager.hideOrShowMap(event.isHide);
		}
	}

	public void setTarget(int key,float value){

		// The key is kept in the view cache for the UI; key and value together are passed to
		// DataManager.
		getViewCache().currentTargetRuningKey = key;
		DataManager.getInstance().setTarget(key,value);
	}
	//=================================================天气相关==================================================//

	private void toGetWeather(){
		// Weather is requested only while no weather view model exists, so a successful request
		// stops further requests from this cache.
		if(getViewCache().weatherViewModel == null){
			// Without a stored city list, the cities are fetched first and the weather request
			// follows in that callback.
			boolean hasCity = CityStorage.loadCityList() != null;
			if(!hasCity){
				getCities();
			}else{
				if(HuRunUtils.isNotEmpty(HuRunUtils.mWeatherCity)) {
					getWeather();
				}
			}
		}
	}
	private void getCities(){
		cancelRequest(this.cityRequestHandle);
		cityRequestHandle = new WeatherApi().getCities(new DefaultHttpCallback<CitiesResultModel>() {
			@Override
			public void onSuccess(String responseString, CitiesResultModel citiesResultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, citiesResultModel, url, networkChange);
				// Saves the city list, then fetches weather only if a weather city name is already
				// known.
				CityStorage.saveCityList(citiesResultModel.getResult());
				if(HuRunUtils.isNotEmpty(HuRunUtils.mWeatherCity)) {
					getWeather();
				}
			}
		});
	}

	private void getWeather(){
		cancelRequest(weatherReuqestHandle);
		weatherReuqestHandle = new WeatherApi().getWeather(HuRunUtils.mWeatherCity, HuRunUtils.mLng, HuRunUtils.mLat, new DefaultHttpCallback<WeatherResultModel>() {
			@Override
			public void onSuccess(String responseString, WeatherResultModel weatherResultModel, String url, boolean networkChange) {
				super.onSuccess(responseString, weatherResultModel, url, networkChange);
				WeatherModel weatherModel = weatherResultModel.getResult();
				// The raw model is stored even without a UI so the weather page can use it; the
				// view model is built only while attached, so toGetWeather keeps retrying until
				// then.
				getViewCache().weatherModel = weatherModel;
				if(uiManager != null){
					getViewCache().weatherViewModel = new WeatherViewModel();
					// Example: a temperature of 23 becomes "23℃"; a missing PM2.5 value gives an
					// empty string.
					getViewCache().weatherViewModel.temperatureStr = weatherModel.temperature+"℃";
					getViewCache().weatherViewModel.pm25Str = weatherModel.pm25Info == null?"":"PM2.5 "+weatherModel.pm25Info;
					getViewCache().weatherViewModel.weatherIconResId = MapMarkerHelper.getWeatherIcon3(weatherModel.code);
					uiManager.updateWeatherUI();
				}
			}
		});
	}


	//=================================================天气相关==================================================//

	//=================================================历史相关==================================================//
	private void getLocalHistoryDatas(){
		RunHistoryConverterDao converter = new RunHistoryConverterDao();
		// The total shown is the database total plus the records not yet uploaded. Example: 10
		// stored runs and 2 pending give a count of 12; distance is shown with two decimals, so
		// 12.3 becomes "12.30".
		converter.queryAllUnUpload(false, new BaseDao.DataCallback<List<HistoryEntity>>() {
			private TotalRun showTotalRun;
			@Override
			public void onCompleted(List<HistoryEntity> aBoolean) {
				if(uiManager != null){
					// showTotalRun is set by onCompletedAsync; if it is still null here, the
					// totals are left unchanged.
					if(showTotalRun != null) {
						getViewCache().totalDistance = String.format("%1$.2f", showTotalRun.getTotalDis());
						getViewCache().totalCount = showTotalRun.getTotalCount();
						// The computed count is also copied into a static field of HuRunUtils for
						// other code to read.
						HuRunUtils.SRUN_COUNT = getViewCache().totalCount;
						uiManager.updateRunTotalInfo();
					}
				}

			}

			@Override
			public void onCompletedAsync(List<HistoryEntity> aBoolean) {
				RunDatabaseHelper dbHelper = new RunDatabaseHelper(JalraBexApp.getAppInstance());
				TotalRun unSyncTotalRun = RunHistoryHelper.getInstance().computeTotalRun(aBoolean,0);
				TotalRun totalRunAll = dbHelper.getTotalRun(0);
				showTotalRun = new TotalRun();
				showTotalRun.setTotalCal(totalRunAll.getTotalCal() + unSyncTotalRun.getTotalCal());
				showTotalRun.setTotalCount(totalRunAll.getTotalCount() + unSyncTotalRun.getTotalCount());
				showTotalRun.setTotalDis(totalRunAll.getTotalDis() + unSyncTotalRun.getTotalDis());
				showTotalRun.setTotalTime(totalRunAll.getTotalTime() + unSyncTotalRun.getTotalTime());

			}

			@Override
			public void onFailue(Throwable throwable) {

			}
		});
	}
	private void checkTimeLineAndSyncHistory(){
		// A saved time_line selects the incremental modify request; without one, the full history
		// is downloaded.
		String timeline = PrefsStore.getInstance(JalraBexApp.getAppInstance()).getString("time_line", "");
		if(HuRunUtils.isNotEmpty(timeline)){
			getModifyData();
		}else{
			getHistoryTotalData();
		}
	}

	private void getHistoryTotalData(){
		cancelRequest(historyRequestHandle);
		historyRequestHandle = new RunApi().history("",new DefaultHttpCallback<HistoryResultModel>() {
			@Override
			public void onSuccess(String responseString,HistoryResultModel historyModel, String url, boolean networkChange) {
				super.onSuccess(responseString, historyModel,url,networkChange);
				if(historyModel.getResult().mTotalRun != null){
					if(uiManager != null){
						/**保存到DB*/
						RunRecordManager.getInstance().saveHistory(JalraBexApp.getAppInstance(),historyModel.getResult(),true);
						// After saving the server history, local totals are reloaded after 1000 ms
						// through the main-looper handler; network errors and failures load local
						// totals at once.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getLocalHistoryDatas();
							}
						},1000);

					}
				}

			}

			@Override
			public void onNetworkError(NetworkError error, String responseString, String url) {
				super.onNetworkError(error, responseString, url);
				getLocalHistoryDatas();
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				getLocalHistoryDatas();
			}
		});
	}

	private void getModifyData(){
		cancelRequest(modifyRequestHandle);
		// The saved timeline is sent so the server returns only the changes since then.
		String timeline = PrefsStore.getInstance(JalraBexApp.getAppInstance()).getString("time_line", "");
		modifyRequestHandle = new RunApi().modifyHistory(timeline, new DefaultHttpCallback<ModifyHistoryResultModel>(){
			@Override
			public void onSuccess(String responseString, ModifyHistoryResultModel resultModel, String url,boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
				if(resultModel != null && resultModel.getResult() != null) {
					if(resultModel.getResult().getTotal() != null) {
						if (uiManager != null) {
							/**保存到DB*/
							RunRecordManager.getInstance().modifyHistory(JalraBexApp.getAppInstance(),resultModel.getResult());

							// After applying the changes, totals are reloaded after 500 ms; a
							// network error falls back to local totals immediately.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getLocalHistoryDatas();
								}
							},500);

						}
					}
				}
			}

			@Override
			public void onNetworkError(NetworkError error, String responseString, String url) {
				super.onNetworkError(error, responseString, url);
				getLocalHistoryDatas();
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
			}
		});
	}
	//=================================================历史相关==================================================//
	/**
	 * 获取跑鞋列表
	 */
	public void getShoeList(int page,int pageSize){
		cancelRequest(myEquipmentHandler);
		myEquipmentHandler = new RunApi().getMyEquipmentList(page,pageSize,new DefaultHttpCallback<MyEquipInfoModel>() {
			@Override
			public void onStart(String url) {

			}

			@Override
			public void onProgressChanged(long downLength, long totalSize) {

			}

			@Override
			public void onSuccess(String responseString, MyEquipInfoModel resultModel,String url, boolean networkChange) {
				super.onSuccess(responseString, resultModel, url, networkChange);
				// The list is replaced on each response; if the server returns no equipment, it
				// stays empty and no layout call is made.
				viewCache.shoeViewModels = new ArrayList<>();
				if(resultModel != null && resultModel.getResult() != null){
					List<MyEquipInfo> myEquipInfoList = resultModel.getResult();
					if(HuRunUtils.isNotEmpty(myEquipInfoList)){
						// An empty placeholder always occupies index 0, so real shoes start at
						// index 1 and selectPosi defaults to 0.
						ShoeViewModel addShoeViewModel = new ShoeViewModel();
						addShoeViewModel.gearId = "";
						addShoeViewModel.image = "";
						addShoeViewModel.name = "";
						viewCache.selectPosi = 0;
						viewCache.shoeViewModels.add(addShoeViewModel);
						for (int i = 0 ; i <myEquipInfoList.size(); i++){
							ShoeViewModel shoeViewModel = new ShoeViewModel();
							if(HuRunUtils.isNotEmpty(myEquipInfoList.get(i))){
								shoeViewModel.gearId = myEquipInfoList.get(i).getGearId();
								if(shoeViewModel.gearId.equals(MySharedPreferencesMgr.getString("gearId_key",""))){
									// Offset by one for the placeholder. Example: the saved gear
									// id matching the third shoe (i = 2) gives selectPosi 3.
									viewCache.selectPosi = i+1;
								}
								// Only the first image is used; shoes without images keep a null
								// image.
								if(myEquipInfoList.get(i).getImages().length>0){
									shoeViewModel.image = myEquipInfoList.get(i).getImages()[0];
								}
								shoeViewModel.name  = myEquipInfoList.get(i).getName();
							}
							viewCache.shoeViewModels.add(shoeViewModel);
						}

						if (null != uiManager) {
							if(HuRunUtils.isNotEmpty(viewCache.shoeViewModels)){
								uiManager.showShoesLayout();
							}else{
								uiManager.showAddShoesLayout();
							}

						}

					}
				}
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				if (null != uiManager) {
					uiManager.showErrorMsg(responseString);
				}
			}

			@Override
			public void onRetry(String url, int retryNo) {

			}

			@Override
			public void onFinish(String url) {

			}

			@Override
			public void onCancel(String url) {

			}
		});
	}
	private void updateFromService(final String timeline, List<HistoryEntity> mAllList, List<ModifyEntity> mModifyList, List<DeleteEntity> mDeleteList){
		RunHistoryConverterDao converter = new RunHistoryConverterDao();
		// Only mAllList is passed on. When the result is true, the given timeline is saved so the
		// next sync asks only for later changes, and the local totals are reloaded.
		converter.updateFromService(mAllList, null, null, new BaseDao.DataCallback<Boolean>() {
			@Override
			public void onCompleted(Boolean aBoolean) {
				if(aBoolean){
					PrefsStore.getInstance(JalraBexApp.getAppInstance()).saveString("time_line", timeline);
					getLocalHistoryDatas();
				}
			}

			@Override
			public void onCompletedAsync(Boolean aBoolean) {

			}

			@Override
			public void onFailue(Throwable throwable) {

			}
		});
	}

	private void cancelRequest(HttpRequestHandle requestHandle){
		// Null handles are skipped, and handles already cancelled are not cancelled again.
		if(requestHandle != null){
			if(!requestHandle.isCancelled()){
				requestHandle.cancel(true);
			}
		}
	}

	//=================================================历史相关==================================================//

	private void getTips() {
		new RunApi().getTips(new DefaultHttpCallback<StringResultModel>() {
			@Override
			public void onStart(String url) {

			}

			@Override
			public void onProgressChanged(long downLength, long totalSize) {

			}

			@Override
			public void onSuccess(String responseString, StringResultModel stringResultModel, String url, boolean networkChange) {
				// Setting isRefesh on success stops onResume from requesting tips again.
				NewLoginActivity.isRefesh = true;
				String tipsString = null;
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// optString returns an empty string when the key is missing, which hides the
					// tip; the value is cached under running_tip for the failure and retry paths
					// below.
					tipsString = jsonObject.optString("tipsString");
					MySharedPreferencesMgr.setString("running_tip",tipsString);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (null!=uiManager) {
					if(HuRunUtils.isNotEmpty(tipsString)){
						uiManager.showTrip(tipsString);
					}else{
						uiManager.hideTrip();
					}

				}
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				if(uiManager != null){
					// Failure and retry fall back to the last cached tip, or hide the tip when
					// none is cached.
					String tip = MySharedPreferencesMgr.getString("running_tip","");
					if(HuRunUtils.isNotEmpty(tip)){
						uiManager.showTrip(tip);
					}else{
						uiManager.hideTrip();
					}
				}
			}

			@Override
			public void onRetry(String url, int retryNo) {
				if(uiManager != null){
					String tip = MySharedPreferencesMgr.getString("running_tip","");
					if(HuRunUtils.isNotEmpty(tip)){
						uiManager.showTrip(tip);
					}else{
						uiManager.hideTrip();
					}
				}
			}

			@Override
			public void onFinish(String url) {

			}

			@Override
			public void onCancel(String url) {

			}
		});

	}

	/**
	 * 调转页面
	 */
	public void schemeGoPage(String url){
		// Strings that parse as an app scheme are routed by SchemeUtil; any other non-empty string
		// opens in WebActivity, and an empty string does nothing.
		Uri uri = SchemeUtil.paserURL(url);
		if(uri!=null){
			HupuSchemeComm scheme = new HupuSchemeComm();
			scheme.paser(uri);
			SchemeUtil.treatScheme(uiManager.getAttachActivity(), scheme);
		}else if(!"".equals(url)){
			Intent intent = new Intent(uiManager.getAttachActivity(), WebActivity.class);
			intent.putExtra("url", url);
			uiManager.getAttachActivity().startActivity(intent);
		}

	}
}
