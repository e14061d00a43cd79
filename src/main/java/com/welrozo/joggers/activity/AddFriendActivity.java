/*
 * Shows a list of recommended users to add as friends, offers a search by name, and sends
 * invitations from contacts or through WeChat, QQ or Weibo. onCreate binds the views and click
 * ids, then getTalentUsers sends a signed request whose reply arrives in onReqResponse under flag
 * 136; that reply fills RecommendAdapter and switches between the list and the empty view. Clicks
 * reach treatClickEvent by view id, and all three share cases report back through inviteListener.
 * Tapping add on a row calls onAddClick, which sends a second signed request with flag 35 and
 * marks the row at once, without waiting for the reply.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import network.NetworkUtil;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.RecommendAdapter;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.welrozo.joggers.view.ListViewForScrollView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.TalentUserslAllEntity;
import com.jalrabex.dialog.TXLDialog;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;

public class AddFriendActivity extends JalraBexActivity implements RecommendAdapter.OnAddClickListener {

	/**
	 * Holds this activity so anonymous listeners, dialogs and response handlers can refer to it.
	 */
	private AddFriendActivity mThis;
	/**
	 * Screen width in pixels, read once in onCreate and handed to RecommendAdapter's constructor.
	 */
	private int mwith;
	private ImageView layout_title_gohome;
	/**
	 * Last reply for flag 136; the item click listener reads its list by position, so it must stay
	 * in step with the data given to the adapter.
	 */
	private TalentUserslAllEntity resp;
	private ListViewForScrollView recommend_list;
	private RecommendAdapter runadapter;
	private EditText layout_titlesearch;
	private RelativeLayout layout_seach, no_data;
	private TextView text_serchname;
	/**
	 * Invite link and image used by every share case; initUrl sets them in onCreate, before any
	 * click can reach treatClickEvent.
	 */
	private String basemyurl;
	private String basemyimage;
	private int shareType = 1;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		setContentView(R.layout.layout_addfriend);

		// The width is measured before the adapter is built, because the adapter takes it as a
		// constructor argument.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mwith = dm.widthPixels;

		layout_title_gohome = (ImageView) findViewById(R.id.add_goback);
		recommend_list = (ListViewForScrollView) findViewById(R.id.recommend_list);
		runadapter = new RecommendAdapter(this, mwith);
		runadapter.setOnAddClickListener(this);
		layout_titlesearch = (EditText) findViewById(R.id.layout_titlesearch);
		layout_seach = (RelativeLayout) findViewById(R.id.layout_seach);
		text_serchname = (TextView) findViewById(R.id.text_serchname);
		no_data = (RelativeLayout) findViewById(R.id.no_data);

		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);

		// Registers these ids with the base class so that taps on them arrive in treatClickEvent.
		setOnClickListener(R.id.add_goback);
		setOnClickListener(R.id.add_zxing);
		setOnClickListener(R.id.addfriend_wx);
		setOnClickListener(R.id.addfriend_txl);
		setOnClickListener(R.id.addfriend_qq);
		setOnClickListener(R.id.addfriend_sina);
		setOnClickListener(R.id.layout_seach);

		initUrl();
		getTalentUsers();
		layout_titlesearch.addTextChangedListener(nameWatcher);
	}

	/**
	 * Signs client, token and time with RequestUtils.getRequestSign and sends request 136 with no
	 * body. The same time string goes into the signed map and is passed as sendRequest's first
	 * argument, so the two stay equal. initParameter runs before mDeviceId is read.
	 */
	private void getTalentUsers() {
		initParameter();
		HashMap<String, String> params = new HashMap<String, String>();
		String timeMillis = TimeUtil.getTimeString();
		params.put("client", mDeviceId);
		params.put("token", MySharedPreferencesMgr.getString("token", ""));
		params.put("time", timeMillis);
		sendRequest(timeMillis, 136, null, null, new DataResponseHandler(mThis), true, RequestUtils.getRequestSign(params));
	}

	private void initUrl() {
		// The uid comes from preferences, and an empty string is used when none is stored.
		basemyurl = "http://jog-test.mobileapi.app.example/show/invite?uid=" + MySharedPreferencesMgr.getString("uid", "");
		basemyimage = "http://irun.app.example/static/backend/share_one.png";
	}

	@Override
	public void onReqResponse(Object res, int flag) {
		// Any other flag, including 35 from requestAddFriend, and a null result are ignored here.
		if (flag == 136 && res != null) {
			resp = (TalentUserslAllEntity) res;
			recommend_list.setAdapter(runadapter);
			// With an empty or missing list, no_data is shown instead of the list. The data is
			// still passed to the adapter in both cases.
			if (HuRunUtils.isNotEmpty(resp.listEntity)) {
				recommend_list.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
			} else {
				recommend_list.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
			}
			runadapter.setMYData(resp.listEntity);
			runadapter.notifyDataSetChanged();

			// The listener is set again on each reply and reads resp, so a tap opens the profile
			// of the uid at that position in the latest reply.
			recommend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position >= 0) {
						Intent in = new Intent(mThis, CenterActivity.class);
						in.putExtra("is_my_center", false);
						in.putExtra("center_uid", resp.listEntity.get(position).uid);
						startActivity(in);
					}
				}
			});
		}
	}

	@Override
	public void onErrResponse(Throwable error, String msg, int flag) {
		// Base handling runs first, then the message is shown as a toast on the application
		// context.
		super.onErrResponse(error, msg, flag);
		Toast.makeText(HuPuApp.getAppInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ShareSDK is started on each resume and stopped on each pause, so sharing is set up only
		// while this screen is in front.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ShareSDK.stopSDK();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void treatClickEvent(int viewId) {
		super.treatClickEvent(viewId);
		switch (viewId) {
		case R.id.add_goback:
			sendUmeng(mThis, "Friends24", "AddFriend", "tapBack");
			finish();
			break;
		case R.id.add_zxing:
			sendUmeng(mThis, "Friends24", "AddFriend", "tapQRCode");
			Intent openCameraIntent = new Intent(mThis, CaptureActivity.class);
			startActivity(openCameraIntent);
			break;
		// Opens the search screen with the typed name, then clears the field. Clearing also fires
		// nameWatcher, which keeps layout_seach hidden for the empty text.
		case R.id.layout_seach:
			sendUmeng(mThis, "Friends24", "AddFriend", "tapSearchFriend");
			layout_seach.setVisibility(View.GONE);
			Intent intentsss = new Intent(this, RunningMasterActivity.class);
			intentsss.putExtra("searchname", layout_titlesearch.getText().toString());
			startActivity(intentsss);
			layout_titlesearch.setText("");
			layout_titlesearch.clearFocus();
			break;
		case R.id.addfriend_txl:
			// 从通讯录添加好友
			sendUmeng(mThis, "add address book friends", "addfriends", "AddAddressBookicon"); // 添加通信录好友
			// Importing contacts needs a bound phone. With none stored, the bind screen opens for
			// a result with request code 100.
			String bindphone = MySharedPreferencesMgr.getString("phone", "");
			if (HuRunUtils.isEmpty(bindphone)) { // 未绑定手机号时先去绑定
				Intent it = new Intent();
				it.setClass(AddFriendActivity.this, BindPhoneActivity.class);
				startActivityForResult(it, 100);
			} else {
				// A stored readContactsPermission of 1 skips the dialog. Otherwise TXLDialog asks
				// first: the right button stores 1, so later taps go straight to
				// AddContactsActivity, and the left button stores 0.
				int flag = MySharedPreferencesMgr.getInt("readContactsPermission", 0);
				if (flag == 1) {
					startActivity(new Intent(mThis, AddContactsActivity.class));
				} else {
					final TXLDialog dialog = new TXLDialog(mThis, R.style.MyWebDialog);
					dialog.show();
					dialog.setListener(new TXLDialog.NewDialogListener() {

						@Override
						public void rightButtonClick() {
							MySharedPreferencesMgr.setInt("readContactsPermission", 1);
							dialog.dismiss();
							startActivity(new Intent(mThis, AddContactsActivity.class));
						}

						@Override
						public void leftButtonClick() {
							MySharedPreferencesMgr.setInt("readContactsPermission", 0);
							dialog.dismiss();
						}
					});
				}
			}
			break;
		case R.id.addfriend_wx:
			sendUmeng(mThis, "Friends24", "AddFriend", "tapInviteWechat");
			// Each share case checks, in order, that the platform app is usable and that sharing
			// is authorized. On the first failure it shows a toast and returns from
			// treatClickEvent.
			boolean wechat = ShareSDK.getPlatform("Wechat").isClientValid();
			if (!wechat) {
				showToast("您尚未安装微信或版本过低，请确认后重试！");
				return;
			}
			if (!NetworkUtil.isShareAuthorized(mThis)) {
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_share, Toast.LENGTH_SHORT).show();
				return;
			}
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.title = "示例跑步好友邀请";
			sp.text = "邀请你成为示例好友，相互监督相互PK，有胆就来一决高下吧！";
			sp.shareType = 4;
			sp.url = basemyurl;
			sp.imagePath = basemyimage;
			Platform weChat = ShareSDK.getPlatform(mThis, Wechat.NAME);
			weChat.setPlatformActionListener(inviteListener); // 设置分享事件回调
			// 执行图文分享
			weChat.share(sp);
			break;
		case R.id.addfriend_qq:
			sendUmeng(mThis, "Friends24", "AddFriend", "tapInviteQQ");
			boolean qq = ShareSDK.getPlatform("QQ").isClientValid();
			if (!qq) {
				showToast("您尚未安装QQ或版本过低，请确认后重试！");
				return;
			}
			if (!NetworkUtil.isShareAuthorized(mThis)) {
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_share, Toast.LENGTH_SHORT).show();
				return;
			}
			QQ.ShareParams qqShareParams = new QQ.ShareParams();
			qqShareParams.setTitle("示例跑步好友邀请");// 分享标题
			qqShareParams.setTitleUrl(basemyurl);
			qqShareParams.setText("邀请你成为示例好友，相互监督相互PK，有胆就来一决高下吧！");// 分享文本
			qqShareParams.setImageUrl(basemyimage);
			Platform qzone = ShareSDK.getPlatform(mThis, QQ.NAME);
			qzone.setPlatformActionListener(inviteListener); // 设置分享事件回调
			// 执行图文分享
			qzone.share(qqShareParams);
			break;
		case R.id.addfriend_sina:
			sendUmeng(mThis, "Friends24", "AddFriend", "tapInviteWeibo");
			boolean sina = ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid();
			if (!sina) {
				showToast("您尚未安装微博或版本过低，请确认后重试！");
				return;
			}
			if (!NetworkUtil.isShareAuthorized(mThis)) {
				showToast(getString(R.string.seauth_share));
				return;
			}
			SinaWeibo.ShareParams sp_sina = new SinaWeibo.ShareParams();
			// This case sets no separate link field, so the invite link is appended to the text.
			sp_sina.text = "示例跑步好友邀请," + "邀请你成为示例好友，相互监督相互PK，有胆就来一决高下吧! " + basemyurl;
			Platform weChat_sina = ShareSDK.getPlatform(mThis, SinaWeibo.NAME);
			weChat_sina.setPlatformActionListener(inviteListener); // 设置分享事件回调
			weChat_sina.share(sp_sina);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the typed text into text_serchname and shows layout_seach only while the field is
	 * non-empty. For example, typing "a" shows it and deleting that letter hides it again.
	 */
	private TextWatcher nameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			text_serchname.setText(s);
			layout_seach.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Here s is the text before the change; onTextChanged then resets the visibility from
			// the new length.
			layout_seach.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * One listener serves WeChat, QQ and Weibo invites alike.
	 */
	PlatformActionListener inviteListener = new PlatformActionListener() {
		public void onError(Platform platform, int action, Throwable error) {
			error.printStackTrace();// 分享失败
			showToast("邀请失败");
		}

		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			// Logs the action and the user id and name from the platform's stored data before
			// confirming.
			SchemeLog.info("QQ", "shareComplete:" + action + " " + plat.getDb().getUserId() + " " + plat.getDb().getUserName());
			showToast("邀请成功");
		}

		public void onCancel(Platform platform, int action) {// 分享取消
			showToast("邀请取消");
		}
	};

	/**
	 * Marks the row through setRecommendId right away, before the server answers request 35.
	 * onReqResponse does not handle flag 35, so a failure shows only through onErrResponse.
	 */
	@Override
	public void onAddClick(int position, String uid) {
		requestAddFriend(uid);
		runadapter.setRecommendId(uid, position);
		runadapter.notifyDataSetChanged();
		Toast.makeText(HuPuApp.getAppInstance(), "已申请添加，等待对方验证", Toast.LENGTH_LONG).show();
	}

	/**
	 * uid and add_type go into the request body and into the signed map together with client,
	 * token and time. The same time string is passed to sendRequest so that it matches the signed
	 * value.
	 */
	public void requestAddFriend(String uid) {
		PanHttpReqParam reqparam = new PanHttpReqParam();
		HashMap<String, String> params = new HashMap<String, String>();
		String timtMillis = TimeUtil.getTimeString();
		initParameter();
		reqparam.put("uid", uid);
		reqparam.put("add_type", "0");
		params.put("uid", uid);
		params.put("add_type", "0");
		params.put("client", mDeviceId);
		params.put("token", MySharedPreferencesMgr.getString("token", ""));
		params.put("time", timtMillis);
		sendRequest(timtMillis, 35, null, reqparam, new DataResponseHandler(mThis), false, RequestUtils.getRequestSign(params) );
	}
}
