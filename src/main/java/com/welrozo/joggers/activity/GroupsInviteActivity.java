/*
 * Lets a user invite people to a group. It reads the group's icon, id and name from the launching
 * intent and builds one link and one invite text from them. Each button tap then goes either to an
 * in-app friend picker or to a ShareSDK share to WeChat chat, WeChat Moments, QQ, QZone or Sina
 * Weibo. ShareSDK is started in onCreate before the views are built and stopped in onDestroy, so
 * every share runs between the two. Each external share first checks the network and stops with a
 * toast when offline, and all shares report to the same inviteListener.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import network.NetworkUtil;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.HashMap;

/**
 * 邀请用户
 *
 */
public class GroupsInviteActivity extends JalraBexActivity implements View.OnClickListener{

	private LinearLayout invite_friend,invite_wx,invite_wxfriend,invite_qq,invite_qqzone,invite_sina;
	/**
	 * Set once in initView from intent extras or derived from them, then shared by every share
	 * branch; a missing extra stays null and is concatenated as the text null.
	 */
	private String imageurl,gid,shareurl,basetext,gname;
	private ImageView layout_title_gohome;
	private TextView layout_title_text;
	private Context mContext;
	private int shareType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView and before any tap, because every share branch asks ShareSDK
		// for a Platform; it is paired with stopSDK in onDestroy.
		ShareSDK.initSDK(GroupsInviteActivity.this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK();
	}

	private void initView(){
		mContext = GroupsInviteActivity.this;
		setContentView(R.layout.layout_groups_invite);
		
		imageurl = getIntent().getStringExtra("gicon");
		gid = getIntent().getStringExtra("gid");
		gname = getIntent().getStringExtra("groupname");
		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_gohome.setOnClickListener(this);
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_text.setText("邀请新成员");

		invite_friend = (LinearLayout) findViewById(R.id.invite_friend);
		invite_wx = (LinearLayout) findViewById(R.id.invite_wx);
		invite_wxfriend = (LinearLayout) findViewById(R.id.invite_wxfriend);
		invite_qq = (LinearLayout) findViewById(R.id.invite_qq);
		invite_qqzone = (LinearLayout) findViewById(R.id.invite_qqzone);
		invite_sina = (LinearLayout) findViewById(R.id.invite_sina);

		invite_friend.setOnClickListener(this);
		invite_wx.setOnClickListener(this);
		invite_wxfriend.setOnClickListener(this);
		invite_qq.setOnClickListener(this);
		invite_qqzone.setOnClickListener(this);
		invite_sina.setOnClickListener(this);
		// The group id and the uid saved in preferences are appended as query parameters; with no
		// saved uid, the uid parameter is left empty.
		shareurl = "http://share.example/show/groupinvite?GroupID="+gid+"&uid="+ MySharedPreferencesMgr.getString("uid","");
		// One invite text serves every channel; the WeChat and QQ branches send the link in its
		// own field, while Weibo appends it to this text.
		basetext = "我加入了星辰跑步群【"+gname+"】,群组号"+gid+",加入我们吧,从现在出发。";
	}

	public void onClick(android.view.View v){
		switch (v.getId()){
			case R.id.layout_title_gohome:
				sendUmeng(mContext, "GroupInfo", "AddMember", "TapAddMemberBack");
				finish();
				break;
			case R.id.invite_friend://邀请群成员
				sendUmeng(mContext, "GroupInfo", "AddMember", "TapAddMemberHupu");
				// Reuses the launching intent, so its gid extra reaches the picker; with no
				// intent_type extra, the picker opens in its invite-friends mode 0.
				Intent mIntent = getIntent();
				mIntent.setClass(mContext, GroupsInviteFriendActivity.class);
				startActivity(mIntent);
				break;
			case R.id.invite_wx://微信分享
				SchemeLog.debug("invite","走到这里没有！！！！！！！！！！！！！！！！！！");
				sendUmeng(mContext, "GroupInfo", "AddMember", "TapAddMemberWxF");
				// Offline taps end here with a toast and never reach ShareSDK; the analytics event
				// above has already been sent.
				if (!NetworkUtil.isNetworkAvailable(this)){
					Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_share, Toast.LENGTH_SHORT).show();
					return;
				}
				Wechat.ShareParams wxsp = new Wechat.ShareParams();
				wxsp.title = "星辰跑步群组邀请";
				wxsp.text = basetext;
				wxsp.shareType = 4;
				wxsp.url = shareurl;
				wxsp.imageUrl = imageurl;
				Platform wx = ShareSDK.getPlatform(GroupsInviteActivity.this, Wechat.NAME);
				wx.setPlatformActionListener(inviteListener);
				wx.share(wxsp);
				break;
			case R.id.invite_wxfriend://微信朋友圈
				sendUmeng(mContext, "GroupInfo", "AddMember", "TapAddMemberWxC");
				if (!NetworkUtil.isNetworkAvailable(this)){
					Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_share, Toast.LENGTH_SHORT).show();
					return;
				}
				WechatMoments.ShareParams wxfsp = new WechatMoments.ShareParams();
				wxfsp.title = "星辰跑步群组邀请";
				wxfsp.text = basetext;
				wxfsp.shareType = 4;
				wxfsp.url = shareurl;
				wxfsp.imageUrl = imageurl;
				Platform wxfriend = ShareSDK.getPlatform(GroupsInviteActivity.this, WechatMoments.NAME);
				wxfriend.setPlatformActionListener(inviteListener);
				wxfriend.share(wxfsp);
				break;
			case R.id.invite_qq://qq好友
				sendUmeng(mContext, "GroupInfo", "AddMember", "TapAddMemberQQ");
				if (!NetworkUtil.isNetworkAvailable(this)){
					Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_share, Toast.LENGTH_SHORT).show();
					return;
				}
				QQ.ShareParams qq = new QQ.ShareParams();
				// QQ and QZone take the link as a title link through setters, not as a url field.
				qq.setTitle("星辰跑步群组邀请");
				qq.setTitleUrl(shareurl);
				qq.setText(basetext);
				qq.setImageUrl(imageurl);
				Platform qqzone = ShareSDK.getPlatform(GroupsInviteActivity.this, QQ.NAME);
				qqzone.setPlatformActionListener(inviteListener);
				qqzone.share(qq);
				break;
			case R.id.invite_qqzone://qq空间
				// Unlike the WeChat and QQ branches, the network check here runs before the
				// analytics event, so an offline tap logs nothing.
				if (!NetworkUtil.isNetworkAvailable(this)){
					Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_share, Toast.LENGTH_SHORT).show();
					return;
				}
				sendUmeng(mContext, "GroupInfo", "AddMember", "TapAddMemberQzone");
				QZone.ShareParams qzone = new QZone.ShareParams();
				qzone.setTitle("星辰跑步群组邀请");
				qzone.setTitleUrl(shareurl);
				qzone.setText(basetext);
				qzone.setImageUrl(imageurl);
				Platform qzone1 = ShareSDK.getPlatform(GroupsInviteActivity.this, QZone.NAME);
				qzone1.setPlatformActionListener(inviteListener);
				qzone1.share(qzone);
				break;
			case R.id.invite_sina://新浪微博
				if (!NetworkUtil.isNetworkAvailable(this)){
					Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_share, Toast.LENGTH_SHORT).show();
					return;
				}
				sendUmeng(mContext, "GroupInfo", "AddMember", "TapAddMemberSina");
				SinaWeibo.ShareParams sina = new SinaWeibo.ShareParams();
				String titlesina = "星辰跑步群组邀请";
				// No title or link field is set for Weibo, so the title, the invite text and the
				// link are joined into one text in that order.
				String textsina = basetext + shareurl;
				sina.text = titlesina + textsina;
				sina.setImageUrl(imageurl);
				Platform sinaweibo = ShareSDK.getPlatform(GroupsInviteActivity.this, SinaWeibo.NAME);
				sinaweibo.setPlatformActionListener(inviteListener);
				sinaweibo.share(sina);
				break;
			default:
				break;
		}
	}

	/**
	 * One listener serves all five share branches, and ShareSDK calls it back after each share
	 * attempt.
	 */
	PlatformActionListener inviteListener = new PlatformActionListener() {
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			String userId = arg0.getDb().getUserId();
			Message msg = new Message();
			msg.obj = userId;
			msg.what = 0;
		}

		public void onError (Platform arg0,int arg1,Throwable arg2){
			// A failed share is only printed to the log; the user sees no message.
			arg2.printStackTrace();
		}

		public void onCancel (Platform arg0,int arg1){
		}
	};

}
