/*
 * Turns navigation events posted on the default greenrobot EventBus into activity launches. A
 * single shared instance is subscribed with registerObserver, so onEvent fires only between that
 * call and unregisterObserver; postEvent just publishes a BaseParams. onEvent checks the event's
 * concrete type in a fixed chain, copies its fields into Intent extras under the keys each screen
 * reads, and picks the target activity class. It then launches that activity either from a
 * caller-supplied Activity or from HuPuApp.getInstance().
 */
package com.welrozo.joggers.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.event.ActivityParams;
import app.event.BaseParams;
import app.event.DefaultParams;
import app.event.EmptyParams;
import app.event.ImageListParams;
import app.event.ImageParams;
import app.event.ItemListParams;
import app.event.KeyIndexParams;
import app.event.LabelCodeParams;
import app.event.NamedCountParams;
import app.event.PathParams;
import app.event.RangeParams;
import app.event.ShareParams;
import app.event.SimpleNamedCountParams;
import app.event.SizeParams;
import app.event.TextParams;
import app.event.UrlParams;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.activity.BigImageActivity;
import com.welrozo.joggers.activity.CaptureActivity;
import com.welrozo.joggers.activity.DiyPopuwindowActivity;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.GroupsIntroductionActivity;
import com.welrozo.joggers.activity.GroupsMessageActivity;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.RunFinishPhotoActivity;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.welrozo.joggers.manager.MedalManager;
import com.welrozo.joggers.weikelive.ui.activity.ChatConversationActivity;
import com.welrozo.joggers.weikelive.ui.activity.LiveDetailActivity;
import com.welrozo.joggers.weikelive.ui.activity.LiveListActivity;
import com.jalrabex.JalraBexApp;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.activity.TagListActivity;
import com.youdao.ui.activity.PostDetailActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class EventBusController {
	private static EventBusController mInstance;

	/**
	 * Lazily creates the shared instance; the second null check inside the class lock stops two
	 * threads that both passed the first check from each building one.
	 */
	public static EventBusController getInstance() {
		if (mInstance == null) {
			synchronized (EventBusController.class) {
				if (mInstance == null) {
					mInstance = new EventBusController();
				}
			}
		}
		return mInstance;
	}

	public void registerObserver() {
		EventBus.getDefault().register(this);
	}

	public void unregisterObserver() {
		EventBus.getDefault().unregister(this);
	}

	public void postEvent(BaseParams obj) {
		EventBus.getDefault().post(obj);
	}

	// 根据事件类型打开对应的页面
	@Subscribe
	public void onEvent(BaseParams obj) {
		Intent its = new Intent();
		Class<?> cls = null;
		Activity mActivity = null;
		// The instanceof chain is tested top to bottom and the first matching type wins; an event
		// of a type not listed leaves cls null and nothing is opened.
		if(obj instanceof ImageParams ){
			cls = BigImageActivity.class;
			if (((ImageParams) obj).imageUrls != null) {
				its.putStringArrayListExtra("imgs",
						((ImageParams) obj).imageUrls);
				
			}
			// A position of -1 means none was given, so the extra is left out.
			if(((ImageParams) obj).position!=-1){
				its.putExtra("position", ((ImageParams) obj).position);
			}
			if(((ImageParams) obj).imgInfos!=null){
				its.putExtra("imginfos", ((ImageParams) obj).imgInfos);
				cls = BigImageActivity.class;
			}
		}else if(obj instanceof TextParams){
			its.putExtra("is_my_center", ((TextParams) obj).enabled);
			its.putExtra("center_uid", ((TextParams) obj).text);
			cls = CenterActivity.class;
		}else if(obj instanceof KeyIndexParams){
			its.putExtra("gid", ((KeyIndexParams) obj).key);
			its.putExtra("is_notification", ((KeyIndexParams) obj).index);
			cls = GroupsInformationActivity.class;
		}else if(obj instanceof NamedCountParams){
			its.putExtra("gid", ((NamedCountParams) obj).name);
			its.putExtra("intent_flag", ((NamedCountParams) obj).count);
			cls = GroupsIntroductionActivity.class;
		}else if(obj instanceof LabelCodeParams){
			its.putExtra("gid", ((LabelCodeParams) obj).label);
			its.putExtra("is_notification", ((LabelCodeParams) obj).code);
			cls = GroupsMessageActivity.class;
		}else if(obj instanceof RangeParams){
			cls = HomeActivity.class;
			// The changeFragment extra is added only when tag is non-empty, and is_notification
			// only when startIndex isn't -1; with neither, HomeActivity opens with no extras.
			if (HuRunUtils.isNotEmpty(((RangeParams) obj).tag)) {
				its.putExtra("changeFragment", ((RangeParams) obj).tag);
			}
			if(((RangeParams) obj).startIndex!=-1){
				its.putExtra("is_notification",((RangeParams) obj).startIndex);
				cls = HomeActivity.class;
			}
		}else if(obj instanceof EmptyParams){
			cls = NewLoginActivity.class;
		}else if(obj instanceof ImageListParams){
			its.putStringArrayListExtra("imagelist", ((ImageListParams) obj).list);
			its.putExtra("runfinish_photo_index",((ImageListParams) obj).maxCount);
			its.putExtra("imagetype", ((ImageListParams) obj).columns);
			mActivity = ((ImageListParams) obj).activity;
			cls = RunFinishPhotoActivity.class;
		}else if(obj instanceof ShareParams){
			// ShareParams fields are mapped as they stand: title fills the url extra, content
			// fills the title extra and showLoading fills the isBeShare flag.
			its.putExtra("url", ((ShareParams) obj).title);
			its.putExtra("title", ((ShareParams) obj).content);
			its.putExtra("isBeShare", ((ShareParams) obj).showLoading);
			mActivity = ((ShareParams) obj).activity;
			cls = WebActivity.class;
		}else if(obj instanceof SizeParams){
			// width is sent as text, so 42 becomes "42", while height is passed unconverted.
			its.putExtra("news_id", ((SizeParams) obj).width+"");
			its.putExtra("is_notification", ((SizeParams) obj).height);
			cls = PostDetailActivity.class;
		}else if(obj instanceof SimpleNamedCountParams){
			its.putExtra("tagid",((SimpleNamedCountParams) obj).name);
			its.putExtra("need_initbefore", ((SimpleNamedCountParams) obj).count);
			cls = TagListActivity.class;
		}else if(obj instanceof ActivityParams){
			its.putExtra("isPostScan", ((ActivityParams) obj).silent);
			its.putExtra("postContent", ((ActivityParams) obj).title);
			cls = CaptureActivity.class;
			mActivity = ((ActivityParams) obj).activity;
		}else if(obj instanceof ItemListParams){
			ArrayList<String> ids = ((ItemListParams) obj).items;
			// A null id list returns at once without opening anything. Each non-empty id first has
			// its stored medal status updated with the current time in whole seconds, then is read
			// back from the database so the popup sees the updated record. Empty ids are skipped,
			// so ["", "12"] yields one medal.
			if(ids!=null){
				ArrayList<MedalModel> medals = new ArrayList<MedalModel>();
				for (int i = 0; i < ids.size(); i++) {
					String id = ids.get(i);
					if (!TextUtils.isEmpty(id)) {
						DBUtils.getInstance(JalraBexApp.getAppInstance())
								.updateMedalStatus(0, id,
										1,
										System.currentTimeMillis() / 1000, true);
						MedalModel model = DBUtils
								.getInstance(JalraBexApp.getAppInstance())
								.getChooseMedal(0, id);
						medals.add(model);
					}
				}
				// The collected medals are handed to MedalManager before the popup is opened; if
				// every id was empty, cls is null and no screen starts.
				if (medals != null && medals.size() > 0) {
					MedalManager.getInstance(HuPuApp.getAppInstance()).setMedals(medals);
					cls = DiyPopuwindowActivity.class;
					its.putExtra("canShare", true);
					its.putExtra("isGet", true);
				}else{
					cls = null;
				}
			}else{
				return;
			}	
		}else if(obj instanceof DefaultParams){
			cls = LiveListActivity.class;
		}else if(obj instanceof PathParams){
			String roomId = ((PathParams) obj).path;
			its.putExtra("roomId", roomId);
			cls = LiveDetailActivity.class;
		}else if (obj instanceof UrlParams) {
			cls = ChatConversationActivity.class;
			its.putExtra("roomId", ((UrlParams) obj).url);
		} 
		 
		if (cls != null) {
			// Starting for a result needs both cacheable and a supplied activity, and retryCount
			// is used as the request code. Otherwise HuPuApp.getInstance() starts the activity
			// with FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting context is not
			// an Activity.
			if (obj.cacheable && mActivity != null) {
				its.setClass(mActivity, cls);
				mActivity.startActivityForResult(its, obj.retryCount);
			} else {
				its.setClass(HuPuApp.getInstance(), cls);
				its.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HuPuApp.getInstance().startActivity(its);
			}
		}
	}

}
