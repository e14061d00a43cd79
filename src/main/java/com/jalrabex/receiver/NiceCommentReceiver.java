/*
 * On each broadcast, shows a four-item dialog and acts on the tapped item: it opens the channel's
 * app market detail page, starts an IM chat, or stores "do not show" flags in shared preferences.
 * The dialog is fetched once per receiver instance and reused, while the item listener is attached
 * again on every broadcast. The context from the latest broadcast is kept in a field so the click
 * handlers can use it later.
 */
package com.jalrabex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import network.NetworkUtil;

import com.jalrabex.aliIM.YunwangImHelper;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.dialog.NiceCommentDialog;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

public class NiceCommentReceiver extends BroadcastReceiver{
	/**
	 * Set by onReceive and read later by openAppMarket and startImChat, so those handlers depend
	 * on onReceive having run first on this instance.
	 */
	private Context context;
	private NiceCommentDialog dialog;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (dialog == null) {
			dialog = NiceCommentDialog.getSinglerDialog(context);
		}
		dialog.setItemListener(itemListener);
		dialog.show();
		
	}
	
	private NiceCommentDialog.OnNiceCommentItemClickListener itemListener = new NiceCommentDialog.OnNiceCommentItemClickListener() {

		@Override
		public void onClickItem(int selectItem) {
			// The dialog closes before any action, and an index outside 0 to 3 only closes it.
			dialog.dismiss();
			switch (selectItem) {
			case 0:
				//去商店
				openAppMarket();
				break;
			case 1:
				//客服留言
				startImChat();
				break;
			case 2:
				//不再提醒此版本
				MySharedPreferencesMgr.setBoolean("is_no_show_this", true);
				break;
			case 3:
				//不再提醒
				MySharedPreferencesMgr.setBoolean("is_no_show_this", true);
				// Item 3 sets both flags, while item 2 sets only is_no_show_this.
				MySharedPreferencesMgr.setBoolean("is_no_show_all", true);
				break;
			default:
				break;
			}
		}
	};
	
	
	//分渠道打开app市场
	private void openAppMarket() {
		// Maps ApiUrls.channelName to a market package name; an unlisted channel, for example
		// "huawei", passes an empty market name to launchAppDetail.
		String appMarket = "";
		if ("360".equals(ApiUrls.channelName)) {// 360助手
			appMarket = "com.qihoo.appstore";
		} else if ("xiaomi".equals(ApiUrls.channelName)) {// 小米助手
			appMarket = "com.xiaomi.market";
		} else if ("baidu".equals(ApiUrls.channelName)) {// 百度助手
			appMarket = "com.baidu.appsearch";
		} else if ("anzhi".equals(ApiUrls.channelName)) {// 安智助手
			appMarket = "cn.goapk.market";
		} else if ("myapp".equals(ApiUrls.channelName)) {// 应用宝助手
			appMarket = "com.tencent.android.qqdownloader";
		} else {
			appMarket = "";
		}
		HuRunUtils.launchAppDetail(context, "com.welrozo.joggers", appMarket);
	}
	
	private void startImChat() {
		//判断网络连接
		if (NetworkUtil.isNetworkAvailable(context)) {
			// The saved token is passed as the IM user id, or an empty string when none is stored.
			String userId = MySharedPreferencesMgr.getString("token", "");
			YunwangImHelper.loginAndOpen(context, false, userId);
		} else {
			Toast.makeText(context, "亲，木有网络！", Toast.LENGTH_SHORT).show();
		}
	}

}
