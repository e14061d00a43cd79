/*
 * Drives two user-center screens from one controller: the signed-in user's own page
 * (UserCenterView) and another user's profile (UserCenterView2), chosen by the view type in
 * onViewCreated. For the own page, onResume checks the saved token, then loads center info, saves
 * the raw JSON in shared preferences as a fallback for later failures, binds it into the view
 * cache and follows with up to four medal icons. For a profile, onCreate reads center_uid,
 * addfriendtype and from_private_chat from the bundle, and bindView loads that user's info, up to
 * twelve medal icons, friend state and like state. Friend and like actions need a token and
 * otherwise open login with request code 101, after which onActivityResult reloads; it also
 * uploads a picked header image. Requests other than the record-detail lookup are kept in fields,
 * cancelled before being replaced and cancelled again when the view is destroyed.
 */
package com.welrozo.joggers.centerpage.bll.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrozo.joggers.activity.MyCollectionActivity;
import com.welrozo.joggers.activity.MyEnergyActivity;
import com.welrozo.joggers.activity.MyFriendsActivity;
import com.welrozo.joggers.activity.MyLevelActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.PraiseOfListActivity;
import com.welrozo.joggers.activity.SettingActivity;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.activity.order.OrderlistActivity;
import com.welrozo.joggers.centerpage.dal.model.CenterInfoResultModel;
import com.welrozo.joggers.centerpage.dal.model.FriendStatusResultModel;
import com.welrozo.joggers.centerpage.dal.model.PraiseInfoResultModel;
import com.welrozo.joggers.centerpage.dal.model.UpdateHeaderResultModel;
import com.welrozo.joggers.centerpage.ui.activity.CertificateListActivity;
import com.welrozo.joggers.centerpage.ui.activity.MedalHallActivity;
import com.welrozo.joggers.centerpage.ui.activity.MessageHomeActivity;
import com.welrozo.joggers.centerpage.ui.activity.MyGroupActivity;
import com.welrozo.joggers.centerpage.ui.viewcache.UserCenterViewCache;
import com.welrozo.joggers.running.bll.api.RunApi;
import com.welrozo.joggers.running.bll.converter.OlderDataConverter;
import com.welrozo.joggers.running.bll.converter.RunMainViewCacheConverter;
import com.welrozo.joggers.running.dal.model.HistoryResultModel;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.ui.activity.AmapRunFinishActivity;
import com.welrozo.joggers.running.ui.activity.HistoryActivity;
import com.welrozo.joggers.running.ui.viewmodel.SpeedTabItemViewModel;
import com.welrozo.joggers.running.utils.GsonUtil;
import com.welrozo.joggers.weightscale.ui.activity.WeightManageActivity;
import com.jalrabex.JalraBexApp;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.ui.viewmodel.GetMyMedalResultModel;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.youdao.activity.MyNewsPostActivity;
import com.youdao.activity.TabEquipmentActivity;
import com.youdao.pic.ChangePicActivity;

import app.user.http.UserHttpApi;
import usercenter.binding.CenterInfoBinder;
import ui.callbacks.UserCenterView;
import ui.callbacks.UserCenterView2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the user center page. It treats the attached view as a UserCenterView (own page)
 * or a UserCenterView2 (用户中心页面(他人)), and the view cache as a UserCenterViewCache.
 */
public class UserCenterController extends BaseController<AbstractUIManager, UserCenterViewCache> {
	/**
	 * Uid of the profile being shown, read from "center_uid" in onCreate; an empty value or one
	 * equal to the saved uid marks the user's own profile.
	 */
	String centerUid;
	HttpRequestHandle friendStatusRequest;
	HttpRequestHandle agreeFriendRequest;
	HttpRequestHandle medalOrPraiseRequest;
	HttpRequestHandle praiseRequest;
	/**
	 * Token read in onCreate and read again after login; friend and like taps test this copy
	 * instead of reading preferences each time.
	 */
	private String token ;
	/**
	 * Sent with the add-friend request as a string, for example 0 becomes "0".
	 */
	private int addFriendType = 0;
	/**
	 * When 1, the send-message action finishes the current activity instead of opening a new chat
	 * screen.
	 */
	private int fromPrivateChat = 0;
	private boolean isSelf = false;

	@Override
	public void onViewCreated(AbstractUIManager uimanager) {
		// UserCenterView2 is tested first; any other view is cast to UserCenterView, so a view of
		// neither type throws here.
		if (uimanager instanceof UserCenterView2) {
			bindView((UserCenterView2)uimanager);
			return;
		}
		bindView((UserCenterView)uimanager);
	}
	
	public void bindView(UserCenterView view) {
		super.onViewCreated(view);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppLog.d("UserCenter", "centerContorller onResume");
		// Profile pages load once in bindView; returning here keeps onResume from reloading them
		// and from casting the view to UserCenterView.
		if (uimanager instanceof UserCenterView2) {	// 他人的页面在onCreate/bindView中加载
			return;
		}
		// An empty saved token counts as logged out.
		if(TextUtils.isEmpty(MySharedPreferencesMgr.getString("token", ""))){	// 未登陆
			if(uimanager != null){
				((UserCenterView)uimanager).showLoggedOut();
			}
		}else{	// 登陆了
			// 登陆 用户基本信息
			if(uimanager != null){
				((UserCenterView)uimanager).showLoggedIn();
			}
			// Runs on every resume while logged in, so the own page refetches its info each time
			// it becomes visible.
			loadCenterInfo();
			((UserCenterView)uimanager).refreshViews();
		}
	}
	
	@Override
	public void onViewDestoryed() {
		super.onViewDestoryed();
		// Cancels every stored request so no callback updates a detached view; the record-detail
		// request from showRecordDetail is not stored and so is not cancelled here.
		cancelRequest(centerInfoRequest);
		cancelRequest(uploadHeaderRequest);
		cancelRequest(medalRequest);
		cancelRequest(friendStatusRequest);
		cancelRequest(agreeFriendRequest);
		cancelRequest(medalOrPraiseRequest);
		cancelRequest(praiseRequest);
	}
	
	HttpRequestHandle centerInfoRequest;
	private void loadCenterInfo() {
		this.cancelRequest(centerInfoRequest);
		UserHttpApi api = new UserHttpApi();
		// Passes an empty uid and "0", while the profile overload passes centerUid.
		centerInfoRequest = api.getUserCenterInfo("", "0", new DefaultHttpCallback<CenterInfoResultModel>() {
			@Override
			public void onSuccess(String responseString, CenterInfoResultModel result, String url,  boolean networkChange) {
				handleCenterInfoSuccess(responseString, result, url, networkChange);
			}

			public void handleCenterInfoSuccess(String responseString,CenterInfoResultModel model,String url,
					boolean networkChange){
				super.onSuccess(responseString, model, url, networkChange);
				// The raw response is saved before binding, so onFailure and onNetworkError can
				// rebind the last data that loaded.
				MySharedPreferencesMgr.setString("mycenterInfo", responseString);
				applyCenterInfo(model);
				MySharedPreferencesMgr.setString("header", model.result.header);
				// total_energy arrives as a string; a value that does not parse is caught and
				// printed, and the stored energy keeps its previous value.
				try {
					MySharedPreferencesMgr.setInt("user_total_energy", Integer.parseInt(model.result.total_energy));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// medalCount is filled by the binder inside applyCenterInfo, so medals are fetched
				// only after binding and only when that count is above zero.
				if(viewcache.medalCount > 0){
				    loadMedals(model.result.uid);
                }
			}
			
			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				if(uimanager != null){
					((UserCenterView)uimanager).showError("\u6570\u636e\u52a0\u8f7d\u51fa\u9519");
				}
				// Rebinds the last saved center info JSON; with nothing saved, the view only shows
				// the error.
				String j = MySharedPreferencesMgr.getString("mycenterInfo", "");
				if(!TextUtils.isEmpty(j)){
					CenterInfoResultModel m = GsonUtil.getGson().fromJson(j, CenterInfoResultModel.class);
					applyCenterInfo(m);
				}
			}
			
			@Override
			public void onNetworkError(NetworkError error, String responseString, String url) {
				super.onNetworkError(error, responseString, url);
				if(uimanager != null){
					((UserCenterView)uimanager).showError("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
				}
				// Same fallback as onFailure, after the network error message.
				String j = MySharedPreferencesMgr.getString("mycenterInfo", "");
				if(!TextUtils.isEmpty(j)){
					CenterInfoResultModel m = GsonUtil.getGson().fromJson(j, CenterInfoResultModel.class);
					applyCenterInfo(m);
				}
			}
		});
	}
	
	/**
	 * Handle for the own page's medal request, separate from the profile's medalOrPraiseRequest.
	 */
	HttpRequestHandle medalRequest;
	
	private void loadMedals(String uid){
	    this.cancelRequest(medalRequest);
	    UserHttpApi api = new UserHttpApi();
	    medalRequest = api.getMyMedal(uid, new DefaultHttpCallback<GetMyMedalResultModel>(){
	        @Override
			public void onSuccess(String responseString, GetMyMedalResultModel result,
					String url, boolean networkChange) {
				handleMedalsSuccess(responseString, result, url, networkChange);
			}
	        
	        public void handleMedalsSuccess(String responseString,GetMyMedalResultModel model,
	        		String url, boolean networkChange){
	        	super.onSuccess(responseString, model, url, networkChange);
                List<MedalModel> medals = model.result.medals;
                // A new list replaces the old one on each response, so icons never pile up across
                // reloads.
                viewcache.medalIcons = new ArrayList<String>();
                if(medals != null && medals.size()>0){
                	// Walks from the end of the response backwards, so the last medals listed are
                	// shown first.
                	for(int i=medals.size()-1;i>=0;i--){
                		MedalModel medal = medals.get(i);
                		String medal_id = medal.medal_id;
                		// Medals with these four ids are skipped and never take one of the icon
                		// slots.
                		if(medal_id.equals("116") || medal_id.equals("117")
                				|| medal_id.equals("118") || medal_id.equals("119")){
                			continue;
                		}
                		if(TextUtils.isEmpty(medal_id)){
                			continue;
                		}
                		String icon = DBUtils.getInstance(JalraBexApp.getAppInstance())
                				.getChooseMedalIcon(0, medal_id, true);
                		viewcache.medalIcons.add(icon);
                		// Stops at four icons: with six usable medals, only the last four in the
                		// response are kept, in reverse order.
                		if(viewcache.medalIcons.size()==4){
                			break;
                		}
                	}
                	// The view is told to update only when the response held at least one medal;
                	// an empty response leaves the new empty list in the cache without a redraw.
                	if(uimanager != null){
                    	((UserCenterView)uimanager).updateMedals();
                    	((UserCenterView)uimanager).updateMedalIcons();
                    }
                }
	        }
	        
	    });
	}	
	
	private void applyCenterInfo(CenterInfoResultModel model){
		// Binds with true for the own page; the profile loader binds the same model type with
		// false.
		CenterInfoBinder binder = new CenterInfoBinder();
		binder.bindCenterInfo(model, viewcache, true);
		if(uimanager != null){
			((UserCenterView)uimanager).showCenterInfo();
			((UserCenterView)uimanager).refreshViews();
		}
		// 本地记录的证书数目小于服务端返回的数目时显示提示
		int numOfZhengshu = MySharedPreferencesMgr.getInt("zhengshu_count", 0);
		// The hint shows when the locally saved certificate count is below the server's count:
		// saved 2 and server "3" shows it, and because the saved count defaults to 0, any positive
		// server count shows it until saveCertificateCount runs.
		if(!TextUtils.isEmpty(viewcache.centerInfo.certificate_count) && numOfZhengshu < Integer.parseInt(viewcache.centerInfo.certificate_count)){
			if(uimanager != null){
				((UserCenterView)uimanager).showCertificateHint();				
			}
		}
	}
	
	/** 选择新头像的请求码，选好后由onActivityResult上传 */
	private static final int REQUEST_HEADER = 102;

	/**
	 * 点击头像：选一张图片作为新头像
	 */
	public void changeHeader() {
		// Asks the picker for one image; it is started from the fragment, and its result comes
		// back to onActivityResult under REQUEST_HEADER.
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), ChangePicActivity.class);
		intent.putExtra("picCount", 1);
		((UserCenterView)uimanager).getFragment().startActivityForResult(intent, REQUEST_HEADER);
	}

	HttpRequestHandle uploadHeaderRequest;
	/**
	 * Called from onActivityResult with the first picked image; a second call cancels an upload
	 * still running.
	 */
	public void uploadHeader(File source) {
		this.cancelRequest(uploadHeaderRequest);
		UserHttpApi api = new UserHttpApi();
		uploadHeaderRequest = api.updateHeader(source, new DefaultHttpCallback<UpdateHeaderResultModel>() {
			@Override
			public void onSuccess(String responseString, UpdateHeaderResultModel result, String url, boolean networkChange) {
				handleUploadSuccess(responseString, result, url, networkChange);
			}
			
			public void handleUploadSuccess(String responseString,UpdateHeaderResultModel model,String url,boolean networkChange){
				super.onSuccess(responseString, model, url, networkChange);

				// The new header url is saved to preferences before the view shows it, so onResume
				// and later loads start from the updated value.
				MySharedPreferencesMgr.setString("header", model.result.getHeader());
				
				if(uimanager != null){
					((UserCenterView)uimanager).setHeader(model.result.getHeader());
				}
			}
		});
	}
	
	/**
	 * 保存证书的数量
	 */
	public void saveCertificateCount(){
		// Saves the server's certificate count as already seen (0 when empty), so applyCenterInfo
		// stops showing the hint until the server count rises again.
		MySharedPreferencesMgr.setInt("zhengshu_count", TextUtils.isEmpty(viewcache.centerInfo.certificate_count)?0:Integer.parseInt(viewcache.centerInfo.certificate_count));
		if(uimanager != null){
			((UserCenterView)uimanager).refreshCertificateCount();
		}
	}
	
	/**
	 * Clears the five loaded flags so every section counts as not loaded on the next load.
	 */
	public void resetUserCenterState(){
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyPB");
		if(uimanager != null){
			((UserCenterView)uimanager).clearViews();
		}
		getViewCache().centerInfoLoaded = false;
		getViewCache().certificatesLoaded = false;
		getViewCache().historyLoaded = false;
		getViewCache().friendsLoaded = false;
		getViewCache().groupsLoaded = false;
	}
	
	/**
	 * 唤起登录界面
	 */
	public void showLoginView(){
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyPB");
		if(uimanager != null){
			((UserCenterView)uimanager).openLogin();
		}
	}
		
	
	public void openWeightManage(){
		AnalyticsManager.getInstance().sendEvent("Weigh", "Weigh", "Weigh");										
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), WeightManageActivity.class);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 打开外部链接
	 * @param url 	链接地址
	 */
	public void openScheme(String url, int type) {
		// Opens the link through the application instance rather than the current activity.
		SchemeUtil.paserURL(JalraBexApp.getAppInstance(), url);
	}
	
	/**
	 * 打开我的帖子
	 */
	public void openMyTopics() {
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyTopics");
		// Opens the posts page through the activity's own goPage helper instead of a local Intent.
		MyNewsPostActivity.goPage(((UserCenterView)uimanager).getActivity());
	}
	
	/**
	 * 打开我的订单
	 */
	public void openMyOrders() {
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyOrder");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), OrderlistActivity.class);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 打开我的奖章
	 */
	public void openMyMedals() {
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyMedal");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(),
				MedalHallActivity.class);
		// is_my_medal set to true marks the medal hall as the signed-in user's own.
		intent.putExtra("is_my_medal", true);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 打开配置列表
	 */
	public void openMyEquipment() {
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyEquip");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), TabEquipmentActivity.class);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 打开证书列表
	 */
	public void openMyCertificates() {
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyCertificate");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), CertificateListActivity.class);
		// Passes the header, uid and certificate count from the last bound center info.
		intent.putExtra("headImage", getViewCache().centerInfo.header);
		intent.putExtra("uid", getViewCache().centerInfo.uid);
		intent.putExtra("numOfZhengshu", getViewCache().centerInfo.certificate_count);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 打开我的收藏
	 */
	public void openMyFavorites() {
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyFavorite");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(),
				MyCollectionActivity.class);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}

	/**
	 * 打开设置
	 */
	public void openSettings(){
		// 发送统计
		AnalyticsManager.getInstance().sendEvent("Mine", "noLogin", "tapSettings");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), SettingActivity.class);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 打开我的能量页
	 */
	public void openMyEnergy(){
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyEnergy");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), MyEnergyActivity.class);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 打开跑步记录页
	 */
	public void openRunningRecords(){
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyRunningRecord");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), HistoryActivity.class);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 打开我的赞列表
	 */
	public void openMyLikes(){
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyLikes");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), PraiseOfListActivity.class);
		// An empty uid is passed for the user's own likes; onViewLikesClick passes the shown
		// profile's uid instead.
		intent.putExtra("uid", "");
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 打开我的等级
	 */
	public void openMyLevel(){
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyLevel");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), MyLevelActivity.class);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 跳转我的身体信息
	 */
	public void openBmiWeb() {
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyBMI");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), WebActivity.class);
		// Opens the web page for the BMI url with sharing turned off.
		intent.putExtra("url", ApiUrls.bmiInfoUrl);
		intent.putExtra("isBeShare", false);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 跳转我的身体信息
	 */
	public void openBodyReportWeb() {
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyBMI");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), WebActivity.class);
		// Same web screen as openBmiWeb, but with the body-fat url; both send the same analytics
		// event.
		intent.putExtra("url", ApiUrls.fatInfoUrl);
		intent.putExtra("isBeShare", false);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	/**
	 * 打开消息页
	 */
	public void openMessages(){
		// Each of the next three openers returns without action when no view is attached.
		if(uimanager == null){
			return;
		}
		// Opens the message home on its first tab index, 0.
		MessageHomeActivity.goToMessageActivity(((UserCenterView)uimanager).getActivity(), 0);
	}

	public void openMyFriends() {		
		if(uimanager == null){
			return;
		}
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), MyFriendsActivity.class);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}

	public void openMyGroups() {
		if(uimanager == null){
			return;
		}
		MyGroupActivity.goPage(((UserCenterView)uimanager).getActivity());
	}

	public void showRecordDetail(String id) {
		// An empty id with a view attached shows a toast and stops here.
		if(HuRunUtils.isEmpty(id) && uimanager != null){
			((UserCenterView)uimanager).showToast("\u672a\u627e\u5230\u5bf9\u5e94\u8bb0\u5f55");
			return;
		}
		// The service takes a bracketed id list, so id "42" is sent as "[42]".
		String dids = "["+ id +"]";
		RunApi api = new RunApi();
		api.getHistoryByDids(dids, new DefaultHttpCallback<HistoryResultModel>(){
			
			@Override
			public void onSuccess(String responseString, HistoryResultModel result, String url,
					boolean networkChange) {
				handleHistorySuccess(responseString, result, url, networkChange);
			}
			
			public void handleHistorySuccess(String responseString, HistoryResultModel model, String url, boolean networkChange){
				super.onSuccess(responseString, model, url, networkChange);
				
				// A null or empty list shows the not-found toast; otherwise only the first record
				// is used.
				if(model.getResult().list == null || model.getResult().list.size()==0){
					if(uimanager != null){
						((UserCenterView)uimanager).showToast("\u672a\u627e\u5230\u5bf9\u5e94\u8bb0\u5f55");
					}					
				}else{
					HistoryEntity historyEntity = model.getResult().list.get(0);
					OlderDataConverter converter = new OlderDataConverter();
					// The history record is converted to the running model first, and the speed
					// list for the finish screen is derived from that model.
					RunningModel.RunningRecoveryModel runModel = converter.convertToNew(historyEntity);
					RunMainViewCacheConverter convert = new RunMainViewCacheConverter();
					ArrayList<SpeedTabItemViewModel> temps = (ArrayList<SpeedTabItemViewModel>) convert.convertSpeedList(runModel);
					AmapRunFinishActivity.goPage(((UserCenterView)uimanager).getActivity(), 
							runModel, temps, true);
				}
			}
			
			@Override
			public void onNetworkError(NetworkError error, String responseString,String url) {
				super.onNetworkError(error, responseString, url);
				((UserCenterView)uimanager).showError(responseString);
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url) {
				super.onFailure(error, responseString, url);
				
				((UserCenterView)uimanager).showError(responseString);
			}
		});
	}

    @Override
    public void onCreate(Bundle sis, Bundle data) {
        super.onCreate(sis, data);

        // The token is read once here; only a successful login result refreshes it.
        token = MySharedPreferencesMgr.getString("token","");
        if (data != null) {
            centerUid = data.getString("center_uid");
            addFriendType = data.getInt("addfriendtype", 0);
            fromPrivateChat = data.getInt("from_private_chat", 0);
            AppLog.error("zwb", "UserCenterController uid:"+centerUid);
            // The viewed uid matching the saved uid, or being empty, sets isSelf for bindView.
            if ( centerUid.equals(MySharedPreferencesMgr.getString("uid", "")) || centerUid.equals("")) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        }
    }

    public void bindView(UserCenterView2 view) {
        super.onViewCreated(view);
        // Profile data is requested as soon as the view binds, instead of in onResume.
        loadCenterInfo(centerUid);
        // The user's own profile hides the friend controls.
        if (isSelf){
            ((UserCenterView2) uimanager).hideFriendLayout();
        }
    }

    /**
     * 加载用户信息
     */
    private void loadCenterInfo(String uid) {
        cancelRequest(centerInfoRequest);
        centerInfoRequest = new UserHttpApi().getUserCenterInfo(uid,"0", new DefaultHttpCallback<CenterInfoResultModel>() {
            @Override
            public void onSuccess(String responseString, CenterInfoResultModel model, String url, boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);

                AppLog.info("zwb", "content:" + responseString + "  model:" + model);
                // Binds with false, the profile variant, filling userInfo and isLiked used below.
                new CenterInfoBinder().bindCenterInfo(model, viewcache, false);
                ((UserCenterView2) uimanager).showUserInfo();

                // Medals are requested only after info succeeds, for the same uid.
                loadUserMedals(uid);

                // The friend status from the response picks which friend button shows.
                showFriendState(viewcache.userInfo.friendstatus);

                // The like state from the response picks between showing the like count and the
                // prompt to like.
                if (viewcache.isLiked)
                    ((UserCenterView2) uimanager).showLights();
                else
                    ((UserCenterView2) uimanager).showZanPrompt();
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                ((UserCenterView2) uimanager).showMessage("数据加载出错 " + responseString);
            }

            @Override
            public void onNetworkError(NetworkError error, String responseString, String url) {
                super.onNetworkError(error, responseString, url);
                ((UserCenterView2) uimanager).showMessage("网络异常,请检查后重试");

            }
        });

    }

    //获取用户勋章列表
    private void loadUserMedals(String uid) {
        cancelRequest(medalOrPraiseRequest);
        medalOrPraiseRequest = new UserHttpApi().getMyMedal(uid, new DefaultHttpCallback<GetMyMedalResultModel>() {
            @Override
            public void onSuccess(String responseString, GetMyMedalResultModel model, String url, boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);
                // A new list on each response; no view method is called here, so the icons wait in
                // the cache for the view to read.
                viewcache.medalIcons = new ArrayList<String>();
                if (model != null && model.result != null && model.result.medals != null) {
                    List<MedalModel> list = model.result.medals;
                    // Reverse walk, as in the own page's loader, so the last medals listed come
                    // first.
                    for (int i = list.size()-1; i >= 0; i--) {//逆向遍历
                        String id = list.get(i).medal_id;
                        // Skips the same four ids as the own page's loader, and empty ids.
                        if (id.equals("116")||id.equals("117")||id.equals("118")||id.equals("119")||TextUtils.isEmpty(id))
                            continue;
                        String icon = DBUtils.getInstance(JalraBexApp.getAppInstance()).getChooseMedalIcon(0, id, true);//获取勋章图标
                        viewcache.medalIcons.add(icon );
                        // Caps the profile at twelve icons, against four on the own page.
                        if (viewcache.medalIcons.size() == 12) break;
                    }
                }
            }
        });
    }

    private void loadFriendStatus(String uid) {
        cancelRequest(friendStatusRequest);
        // The status returned by the server replaces the cached friend status and redraws the
        // button.
        friendStatusRequest = new UserHttpApi().requestAddFriend(uid, addFriendType + "", new DefaultHttpCallback<FriendStatusResultModel>() {
            @Override
            public void onSuccess(String responseString, FriendStatusResultModel model, String url, boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);
                AppLog.info("zwb", "requestAddFriend :" + model + " " + responseString);
                viewcache.userInfo.friendstatus = model.result.status;
                showFriendState(viewcache.userInfo.friendstatus);

            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                ((UserCenterView2) uimanager).showMessage("数据加载出错");
            }

            @Override
            public void onNetworkError(NetworkError error, String responseString, String url) {
                super.onNetworkError(error, responseString, url);
                ((UserCenterView2) uimanager).showMessage("网络异常,请检查后重试");
            }
        });
    }

    /**
     * Confirms a pending friend request; the returned status redraws the button, so a confirmed
     * request shows send-message.
     */
    public void agreeAddFriend(String uid) {
        cancelRequest(agreeFriendRequest);
        agreeFriendRequest = new UserHttpApi().confirmAddFriend(uid, new DefaultHttpCallback<FriendStatusResultModel>() {
            @Override
            public void onSuccess(String responseString, FriendStatusResultModel model, String url, boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);
                AppLog.info("zwb", "agreeAddFriend :" + model + " " + responseString);
                viewcache.userInfo.friendstatus = model.result.status;
                showFriendState(viewcache.userInfo.friendstatus);
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                ((UserCenterView2) uimanager).showMessage("数据加载出错");

            }

            @Override
            public void onNetworkError(NetworkError error, String responseString, String url) {
                super.onNetworkError(error, responseString, url);
                ((UserCenterView2) uimanager).showMessage("网络异常,请检查后重试");

            }
        });
    }


    private void thumbsUp(String touid) {
        // Uses its own handle, so a like does not cancel a medal request still loading.
        cancelRequest(praiseRequest);
        praiseRequest = new UserHttpApi().thumbsUpUser(touid, new DefaultHttpCallback<PraiseInfoResultModel>() {
            @Override
            public void onSuccess(String responseString, PraiseInfoResultModel model, String url, boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);
                AppLog.info("zwb", "thumbsUserUp :" + model + " " + responseString);
                // The like count is stored as a string and isLiked is set, so the next tap on like
                // opens the list of likes instead.
                viewcache.userInfo.lights = "" + model.result.thumbs;
                viewcache.isLiked = true;
                ((UserCenterView2) uimanager).showLights();
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                ((UserCenterView2) uimanager).showMessage("数据加载出错");

            }

            @Override
            public void onNetworkError(NetworkError error, String responseString, String url) {
                super.onNetworkError(error, responseString, url);
                ((UserCenterView2) uimanager).showMessage("网络异常,请检查后重试");

            }
        });
    }

    /**
     * Status codes map to buttons: 0 add friend, 1 pending verification, 2 send message, 3 agree;
     * any other value leaves the button unchanged.
     */
    private void showFriendState(int state) {
        if (state == 0) {
            ((UserCenterView2) uimanager).showAddFriend();
        } else if (state == 1) {
            ((UserCenterView2) uimanager).showPendingVerify();
        } else if (state == 2) {
            ((UserCenterView2) uimanager).showSendMessage();
        } else if (state == 3) {
            ((UserCenterView2) uimanager).showAgree();
        }
    }

    /**
     * Acts on the same codes as showFriendState; status 1 has no action.
     */
    private void handleFriendAction(int state) {
        if (state == 0) {
            AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapApplyFriend");

            loadFriendStatus(centerUid);
        } else if (state == 1) {

        } else if (state == 2) {
            AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapSendMessage");
            // Coming from a private chat, finishing this screen returns to that chat instead of
            // opening a second one.
            if (fromPrivateChat==1){
                ((UserCenterView2) uimanager).getActivity().finish();
            }else {
                Intent msgIntent = new Intent((((UserCenterView2) uimanager).getActivity()), PrivateChatActivity.class);
                // CLEAR_TOP reuses an existing chat activity in the task and closes the screens
                // above it.
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                msgIntent.putExtra("target_id", centerUid);
                msgIntent.putExtra("chat_title", viewcache.userInfo.nickname);
                msgIntent.putExtra("chat_type", "private");
                (((UserCenterView2) uimanager).getActivity()).startActivity(msgIntent);
            }
        } else if (state == 3) {
            AnalyticsManager.getInstance().sendEvent("Friends","NewFriend","TapNewFriendAccept");

            agreeAddFriend(centerUid);
        }
    }


    public void onFriendActionClick() {
        //检查用户状态
        if (TextUtils.isEmpty(token)) {
            onLoginClick();
            return;
        }
        handleFriendAction(viewcache.userInfo.friendstatus);
    }

    public void onLikeClick() {
        //检查用户状态
        if (TextUtils.isEmpty(token)) {
            onLoginClick();
            return;
        }
        // The first tap sends a like; once isLiked is true, taps open the list of likes.
        if (!viewcache.isLiked){
            AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapLike");
            thumbsUp(centerUid);

        }else
            onViewLikesClick();
    }

    public void onViewLikesClick(){
        AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapViewLike");
        Intent intent = new Intent(((UserCenterView2) uimanager).getActivity(), PraiseOfListActivity.class);
        intent.putExtra("uid", viewcache.userInfo.uid);
        ((UserCenterView2) uimanager).getActivity().startActivity(intent);
    }

    public void onLoginClick() {
        AnalyticsManager.getInstance().sendEvent("Mine","othersPage","tapLogin");
        // Request code 101 is the one onActivityResult matches to reload after login.
        Intent loginintent = new Intent(((UserCenterView2) uimanager).getActivity(), NewLoginActivity.class);
        ((UserCenterView2) uimanager).getActivity().startActivityForResult(loginintent,
                101);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.info("zwb", "onActivityResult:" + requestCode + " resultCode:" + resultCode);
        // After a successful login, the token is refreshed and the profile reloaded, so friend and
        // like state match the new session.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            token = MySharedPreferencesMgr.getString("token","");
            loadCenterInfo(centerUid);
            return true;
        }
        // A header pick returns true even when no image came back, so the base class never sees
        // this request code.
        if (requestCode == REQUEST_HEADER && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("selectImageList");
            if (images != null && !images.isEmpty()) {
                uploadHeader(new File(images.get(0)));
            }
            return true;
        }
        // Every other request code goes to the base class.
        return super.onActivityResult(requestCode, resultCode, data);
    }

}
