package com.welrozo.joggers.centerpage.bll.controller;

import android.content.Intent;
import android.text.TextUtils;

import com.welrozo.joggers.activity.MyCollectionActivity;
import com.welrozo.joggers.activity.MyEnergyActivity;
import com.welrozo.joggers.activity.MyFriendsActivity;
import com.welrozo.joggers.activity.MyLevelActivity;
import com.welrozo.joggers.activity.PraiseOfListActivity;
import com.welrozo.joggers.activity.SettingActivity;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.activity.order.OrderlistActivity;
import com.welrozo.joggers.centerpage.dal.model.CenterInfoResultModel;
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
import com.jalrabex.ui.uimanager.UIManager;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.ui.viewmodel.GetMyMedalResultModel;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.youdao.activity.MyNewsPostActivity;
import com.youdao.activity.TabEquipmentActivity;

import app.user.http.UserHttpApi;
import usercenter.binding.CenterInfoBinder;
import ui.callbacks.UserCenterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the user center page. It treats the attached view as a UserCenterView and the
 * view cache as a UserCenterViewCache.
 */
public class UserCenterController extends BaseController {
	@Override
	public void onViewCreated(UIManager uimanager) {
		bindView((UserCenterView)uimanager);
	}
	
	@Override
	public void onViewCreated(AbstractUIManager uimanager) {
		bindView((UserCenterView)uimanager);
	}
	
	public void bindView(UserCenterView task) {
		super.onViewCreated(task);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppLog.d("UserCenter", "centerContorller onResume");
		// The login state depends only on whether the "token" preference is non-empty.
		if(TextUtils.isEmpty(MySharedPreferencesMgr.getString("token", ""))){	// 未登陆
			if(uimanager != null){
				((UserCenterView)uimanager).showLoggedOut();
			}
		}else{	// 登陆了
			// 登陆 用户基本信息
			if(uimanager != null){
				((UserCenterView)uimanager).showLoggedIn();
			}
			// The load is asynchronous, so refreshViews first draws whatever is already in the
			// cache.
			loadCenterInfo();
			((UserCenterView)uimanager).refreshViews();
		}
	}
	
	@Override
	public void onViewDestoryed() {
		super.onViewDestoryed();
		// All three requests are cancelled here so their callbacks do not fire after the view is
		// gone.
		cancelRequest(centerInfoRequest);
		cancelRequest(uploadHeaderRequest);
		cancelRequest(medalRequest);
	}
	
	HttpRequestHandle centerInfoRequest;
	private void loadCenterInfo() {
		this.cancelRequest(centerInfoRequest);
		UserHttpApi api = new UserHttpApi();
		centerInfoRequest = api.getUserCenterInfo("", "0", new DefaultHttpCallback() {
			@Override
			public void onSuccess(String content, ResultModel result, String oriJson,  boolean returnOri) {
				handleCenterInfoSuccess(content, (CenterInfoResultModel)result, oriJson, returnOri);
			}

			public void handleCenterInfoSuccess(String content,CenterInfoResultModel model,String oriJson,
					boolean returnOri){
				super.onSuccess(content, model, oriJson, returnOri);
				// The raw response is kept under "mycenterInfo". The failure and network-error
				// callbacks re-parse it with Gson so the page still shows the last good data.
				MySharedPreferencesMgr.setString("mycenterInfo", content);
				applyCenterInfo(model);
				MySharedPreferencesMgr.setString("header", model.result.header);
				try {
					// total_energy arrives as a string. A null or non-numeric value throws, is
					// caught, and leaves "user_total_energy" unchanged.
					MySharedPreferencesMgr.setInt("user_total_energy", Integer.parseInt(model.result.total_energy));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Medals are requested only after applyCenterInfo has bound this response, and
				// only when the cached medal count is above zero.
				if(((UserCenterViewCache)viewcache).medalCount > 0){
				    loadMedals(model.result.uid);
                }
			}
			
			@Override
			public void onFailure(Throwable error, String content, String oriJson) {
				super.onFailure(error, content, oriJson);
				if(uimanager != null){
					((UserCenterView)uimanager).showError("\u6570\u636e\u52a0\u8f7d\u51fa\u9519");
				}
				// On failure the last stored response is shown. If nothing was ever stored, the
				// cache is left as it is.
				String j = MySharedPreferencesMgr.getString("mycenterInfo", "");
				if(!TextUtils.isEmpty(j)){
					CenterInfoResultModel m = GsonUtil.getGson().fromJson(j, CenterInfoResultModel.class);
					applyCenterInfo(m);
				}
			}
			
			@Override
			public void onNetworkError(NetworkError error, String errormessage, String oriJson) {
				super.onNetworkError(error, errormessage, oriJson);
				if(uimanager != null){
					((UserCenterView)uimanager).showError("\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
				}
				String j = MySharedPreferencesMgr.getString("mycenterInfo", "");
				if(!TextUtils.isEmpty(j)){
					CenterInfoResultModel m = GsonUtil.getGson().fromJson(j, CenterInfoResultModel.class);
					applyCenterInfo(m);
				}
			}
		});
	}
	
	HttpRequestHandle medalRequest;
	
	private void loadMedals(String uid){
	    this.cancelRequest(medalRequest);
	    UserHttpApi api = new UserHttpApi();
	    medalRequest = api.getMyMedal(uid, new DefaultHttpCallback(){
	        @Override
			public void onSuccess(String url, ResultModel result,
					String oriJson, boolean returnOri) {
				handleMedalsSuccess(url, (GetMyMedalResultModel)result, oriJson, returnOri);
			}
	        
	        public void handleMedalsSuccess(String url,GetMyMedalResultModel model,
	        		String oriJson, boolean returnOri){
	        	super.onSuccess(url, model, oriJson, returnOri);
                List<MedalModel> medals = model.result.medals;
                ((UserCenterViewCache)viewcache).medalIcons = new ArrayList<String>();
                if(medals != null && medals.size()>0){
                	// The loop walks from the end of the list, skips ids 116 to 119, and stops at
                	// 4 icons. For example, 10 medals with none skipped give the icons at indices
                	// 9, 8, 7 and 6.
                	for(int i=medals.size()-1;i>=0;i--){
                		MedalModel medal = medals.get(i);
                		String medal_id = medal.medal_id;
                		if(medal_id.equals("116") || medal_id.equals("117")
                				|| medal_id.equals("118") || medal_id.equals("119")){
                			continue;
                		}
                		if(TextUtils.isEmpty(medal_id)){
                			continue;
                		}
                		String icon = DBUtils.getInstance(JalraBexApp.getAppInstance())
                				.getChooseMedalIcon(0, medal_id, true);
                		((UserCenterViewCache)viewcache).medalIcons.add(icon);
                		if(((UserCenterViewCache)viewcache).medalIcons.size()==4){
                			break;
                		}
                	}
                	// The views are updated only when medals came back. An empty response leaves
                	// the icon list cleared without redrawing.
                	if(uimanager != null){
                    	((UserCenterView)uimanager).updateMedals();
                    	((UserCenterView)uimanager).updateMedalIcons();
                    }
                }
	        }
	        
	    });
	}	
	
	/**
	 * Binds the model into the view cache and redraws. The certificate hint appears when the
	 * server count exceeds the saved "zhengshu_count"; for example, a saved 2 and a server "3"
	 * show the hint.
	 */
	private void applyCenterInfo(CenterInfoResultModel model){
		CenterInfoBinder binder = new CenterInfoBinder();
		binder.bindCenterInfo(model, (UserCenterViewCache)viewcache, true);
		if(uimanager != null){
			((UserCenterView)uimanager).showCenterInfo();
			((UserCenterView)uimanager).refreshViews();
		}
		// 本地记录的证书数目小于服务端返回的数目时显示提示
		int numOfZhengshu = MySharedPreferencesMgr.getInt("zhengshu_count", 0);
		if(!TextUtils.isEmpty(((UserCenterViewCache)viewcache).centerInfo.certificate_count) && numOfZhengshu < Integer.parseInt(((UserCenterViewCache)viewcache).centerInfo.certificate_count)){
			if(uimanager != null){
				((UserCenterView)uimanager).showCertificateHint();				
			}
		}
	}
	
	HttpRequestHandle uploadHeaderRequest;
	public void uploadHeader(File source) {
		this.cancelRequest(uploadHeaderRequest);
		UserHttpApi api = new UserHttpApi();
		uploadHeaderRequest = api.updateHeader(source, new DefaultHttpCallback() {
			@Override
			public void onSuccess(String url, ResultModel result, String oriJson, boolean returnOri) {
				handleUploadSuccess(url, (UpdateHeaderResultModel)result, oriJson, returnOri);
			}
			
			public void handleUploadSuccess(String url,UpdateHeaderResultModel model,String oriJson,boolean returnOri){
				super.onSuccess(url, model, oriJson, returnOri);

				// The upload writes the same "header" preference that a center info load writes.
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
		// Records the current server count as seen, or 0 when the count is empty. After this, the
		// hint in applyCenterInfo stays off until the server count grows. For example, saving "3"
		// hides the hint until the server reports 4.
		MySharedPreferencesMgr.setInt("zhengshu_count", TextUtils.isEmpty(((UserCenterViewCache)viewcache).centerInfo.certificate_count)?0:Integer.parseInt(((UserCenterViewCache)viewcache).centerInfo.certificate_count));
		if(uimanager != null){
			((UserCenterView)uimanager).refreshCertificateCount();
		}
	}
	
	/**
	 * Clears every loaded flag so each section loads again. It sends the same analytics event as
	 * showLoginView.
	 */
	public void resetUserCenterState(){
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyPB");
		if(uimanager != null){
			((UserCenterView)uimanager).clearViews();
		}
		((UserCenterViewCache)getViewCache()).centerInfoLoaded = false;
		((UserCenterViewCache)getViewCache()).certificatesLoaded = false;
		((UserCenterViewCache)getViewCache()).historyLoaded = false;
		((UserCenterViewCache)getViewCache()).friendsLoaded = false;
		((UserCenterViewCache)getViewCache()).groupsLoaded = false;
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
		// The URL is parsed with the application instance rather than the current activity.
		SchemeUtil.paserURL(JalraBexApp.getAppInstance(), url);
	}
	
	/**
	 * 打开我的帖子
	 */
	public void openMyTopics() {
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyTopics");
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
		// These extras come from the bound center info, so they reflect the last applied response.
		intent.putExtra("headImage", ((UserCenterViewCache)getViewCache()).centerInfo.header);
		intent.putExtra("uid", ((UserCenterViewCache)getViewCache()).centerInfo.uid);
		intent.putExtra("numOfZhengshu", ((UserCenterViewCache)getViewCache()).centerInfo.certificate_count);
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
		intent.putExtra("url", ApiUrls.bmiInfoUrl);
		intent.putExtra("isBeShare", false);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	
	/**
	 * 跳转我的身体信息
	 */
	public void openBodyReportWeb() {
		// This sends the same event label as openBmiWeb; only the URL differs.
		AnalyticsManager.getInstance().sendEvent("Mine", "myPage", "tapMyBMI");
		Intent intent = new Intent(((UserCenterView)uimanager).getActivity(), WebActivity.class);
		intent.putExtra("url", ApiUrls.fatInfoUrl);
		intent.putExtra("isBeShare", false);
		((UserCenterView)uimanager).getActivity().startActivity(intent);
	}
	/**
	 * 打开消息页
	 */
	public void openMessages(){
		// Does nothing when no view is attached.
		if(uimanager == null){
			return;
		}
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

	 @Override
	    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
	        return super.onActivityResult(requestCode, resultCode, data);
	    }

	public void showRecordDetail(String id) {
		// An empty id with an attached view shows a toast and stops.
		if(HuRunUtils.isEmpty(id) && uimanager != null){
			((UserCenterView)uimanager).showToast("\u672a\u627e\u5230\u5bf9\u5e94\u8bb0\u5f55");
			return;
		}
		// The request takes a bracketed list holding one id; for example, id "42" becomes "[42]".
		String dids = "["+ id +"]";
		RunApi api = new RunApi();
		api.getHistoryByDids(dids, new DefaultHttpCallback(){
			
			@Override
			public void onSuccess(String url, ResultModel result, String oriJson,
					boolean returnOri) {
				handleHistorySuccess(url, (HistoryResultModel)result, oriJson, returnOri);
			}
			
			public void handleHistorySuccess(String url, HistoryResultModel model, String oriJson, boolean returnOri){
				super.onSuccess(url, model, oriJson, returnOri);
				
				if(model.getResult().list == null || model.getResult().list.size()==0){
					if(uimanager != null){
						((UserCenterView)uimanager).showToast("\u672a\u627e\u5230\u5bf9\u5e94\u8bb0\u5f55");
					}					
				}else{
					// Only the first returned record is used. It is converted to a RunningModel,
					// and its speed list is built before the finish screen opens.
					HistoryEntity historyEntity = model.getResult().list.get(0);
					OlderDataConverter converter = new OlderDataConverter();
					RunningModel.RunningRecoveryModel runModel = converter.convertToNew(historyEntity);
					RunMainViewCacheConverter convert = new RunMainViewCacheConverter();
					ArrayList<SpeedTabItemViewModel> temps = (ArrayList<SpeedTabItemViewModel>) convert.convertSpeedList(runModel);
					AmapRunFinishActivity.goPage(((UserCenterView)uimanager).getActivity(), 
							runModel, temps, true);
				}
			}
			
			@Override
			public void onNetworkError(NetworkError error, String errormessage,String oriJson) {
				super.onNetworkError(error, errormessage, oriJson);
				((UserCenterView)uimanager).showError(errormessage);
			}

			@Override
			public void onFailure(Throwable error, String content, String oriJson) {
				super.onFailure(error, content, oriJson);
				
				((UserCenterView)uimanager).showError(content);
			}
		});
	}
}
