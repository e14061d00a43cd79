package com.welrozo.joggers.activity.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EmptyParams;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.fragment.GroupActDetailNativeFragment;
import com.welrozo.joggers.fragment.GroupActDetailWebFragment;
import com.welrozo.joggers.packet.ActCommentResponse;
import com.welrozo.joggers.packet.GroupsActInfoResponse;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.common.ShowUrls;
import com.jalrabex.data.ActCommentEntity;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.domain.ActPopupMsg;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.lorvirex.mlink.annotation.MLinkRouter;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Detail screen for one group activity. It loads the activity by group id and activity id, shows
 * it in a native or web fragment, and sends comments and replies.
 */
@MLinkRouter(keys = {"games"})
public class GroupActDetailActivity extends JalraBexActivity implements IActView {

	private RelativeLayout mTalkLayout;
	private TextView mUnReadMsg;
	private LinearLayout mCommitLayout;
	private EditText mCommitContent;
	private ImageView mCommitBg;
	private InputMethodManager inputMethodManager;
	private MsgNumReceiver msgNumReceiver;
	private ActivityController mController;
	private String mFatherId = "0";             //回复的父id
	public String mGroupId,mGroupName;
	public GroupActInfo mActInfo;
	private String mActId;
	private int mType;
	public boolean isFromCreate,isNeedRefresh;
	private String uname,tempcomment;
	
	public ActPopupMsg mPopupMsg;
	private GroupActDetailNativeFragment mNativeFragment;
	private GroupActDetailWebFragment mWebFragment;

	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        setConfigCallback((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        initView();
        mNativeFragment = new GroupActDetailNativeFragment();
		mWebFragment = new GroupActDetailWebFragment();
		
		initData();

    	msgNumReceiver = new MsgNumReceiver();
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("com.welrozo.joggers.action.RongNewMsgReceived");
    	intentFilter.addAction("com.welrozo.joggers.action.msgLogout");
    	registerReceiver(msgNumReceiver, intentFilter); 

	}

	private void initView() {
		setContentView(R.layout.layout_group_act_detail);
		mTalkLayout = (RelativeLayout) findViewById(R.id.talk_layout);
		mUnReadMsg = (TextView) findViewById(R.id.unread_msg);
		mCommitLayout = (LinearLayout) findViewById(R.id.commit_layout);
		mCommitBg = (ImageView) findViewById(R.id.commit_bg);
		mCommitContent = (EditText) findViewById(R.id.reply_text_content);

		setOnClickListener(R.id.talk_icon);
		setOnClickListener(R.id.commit_bg);
		setOnClickListener(R.id.image_tolight);

	}

	@Override
	protected void onDestroy() {
		if (mController != null) {
			mController.detachView();
		}
		// The receiver is always registered in onCreate, so it is unregistered exactly once here.
		unregisterReceiver(msgNumReceiver);
		super.onDestroy();
	}
	
	private void initData() {

		mGroupId = getIntent().getStringExtra("gid");
        mGroupName = getIntent().getStringExtra("groupname");
		mActId = getIntent().getStringExtra("act_id");
		isFromCreate = getIntent().getBooleanExtra("iscreate", false);
		mPopupMsg = (ActPopupMsg) getIntent().getSerializableExtra("create_msg");
		mController = new ActivityController(this);
		mController.setDataLoadingListener(this, "", 0);
		mController.getGroupsActDetail(mGroupId, mActId);
	}

	private void checkMsgViewShow() {
		// The badge is hidden first, so it stays hidden when RongIM is unavailable or the count
		// call fails. When shown, it is a dot without a number.
		mUnReadMsg.setVisibility(View.GONE);
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, mGroupId, new RongIMClient.ResultCallback() {
				@Override
				public void onSuccess(Object o) {
					showUnreadCount((Integer) o);
				}

				public void showUnreadCount(Integer i) {
					if (i.intValue() > 0) {
						mUnReadMsg.setVisibility(View.VISIBLE);
                        mUnReadMsg.setText("");
					} else {
						mUnReadMsg.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
				}
			});
		}
	}

	private void setContentData(GroupActInfo actInfo){
		if(actInfo==null){
			showToast("获取活动详情失败");
			finish();
		}else{
			// When the intent carried no gid, the group id comes from the loaded activity. Chat
			// and comments both use it.
			if(HuRunUtils.isEmpty(mGroupId)){
				mGroupId = actInfo.gid;
			}
			setTalkLayout(actInfo.role);
			// Types 3 and up use the web fragment (mType 2). Lower types use the native fragment
			// (mType 1), e.g. type 4 goes to the web view.
			if(actInfo.type>=3){
				mType = 2;
			}else{
				mType = 1;
			}
			initFragment(mType);
		}
	}
	
	/**
	 * 初始化Fragment
	 */
	public void initFragment(int type){
    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (type == 1) {
			// A fragment that is already added is refreshed through onResume rather than added a
			// second time to the same container.
			if (mNativeFragment.isAdded()) {
				mNativeFragment.onResume();
			}else{
				transaction.add(R.id.act_detail_frame, mNativeFragment);
			}
			transaction.show(mNativeFragment);
			// State loss is allowed because this runs from a network callback, which may arrive
			// after the activity has saved its state.
			transaction.commitAllowingStateLoss();
		} else if (type == 2) {
			if (mWebFragment.isAdded()) {
				mWebFragment.onResume();
			}else{
				transaction.add(R.id.act_detail_frame, mWebFragment);
			}
			transaction.show(mWebFragment);
			transaction.commitAllowingStateLoss();
		}
    }
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key-down is consumed here and super is not called. The result carries
		// "isRefresh" only when isNeedRefresh has been set.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(mActInfo != null){
				sendUmeng(this, "GroupRoom", "ActivityDetails", "tapActivityDetailsBack_" + mActInfo.type);
			}
			if(isNeedRefresh){
				Intent intent = getIntent();
				intent.putExtra("isRefresh",true);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				setResult(RESULT_OK);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void backout(){
		if(isNeedRefresh){
			Intent intent = getIntent();
			intent.putExtra("isRefresh",true);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void treatClickEvent(int viewId) {
		if (viewId == R.id.commit_bg) {
			switchReplyLayout(false);
		} else if (viewId == R.id.image_tolight) {
			switchReplyLayout(false);
			String comment = mCommitContent.getText().toString().trim();
			if (HuRunUtils.isNotEmpty(comment)) {
				
				switchReplyLayout(false);
				boolean isReply = false;
				// A comment counts as a reply only when it contains both a space and an "@".
				// Otherwise it is sent as typed, still with mFatherId as the parent.
				if(comment.indexOf(" ")!=-1 & comment.indexOf("@")!=-1){
					isReply =true;
				}
				if(isReply){
					comment = "回复"+tempcomment+comment.replace(uname, "");
				}
				mController.publishComment(mGroupId, mActInfo.aid, comment, mFatherId,"");
			} else {
				showToast("评论内容不能为空！");
			}
		} else if (viewId == R.id.talk_icon) {
			if(mActInfo != null){
				sendUmeng(mBaseAct, "GroupRoom73", "ActivityDetails73", "tapChatButten_" + mActInfo.type);
			}
			RongCloudUtil.getInstance().reconnectWithSavedToken();
			Intent intent = new Intent(GroupActDetailActivity.this, PrivateChatActivity.class);
			// CLEAR_TOP reuses a chat screen already in the task instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("target_id", mGroupId);
            intent.putExtra("chat_title", mActInfo != null ? mActInfo.gName : mGroupName);
			intent.putExtra("chat_type", "group");
			startActivity(intent);
			mUnReadMsg.setVisibility(View.GONE);
		}
	}
	
   /**
   * switchReplyLayout:回复布局展开与隐藏
   */
    public void switchReplyLayout(boolean isShow) {
        if (isShow) {           
            mCommitLayout.setVisibility(View.VISIBLE);
            mCommitBg.setVisibility(View.VISIBLE);
            mCommitContent.requestFocus();
            inputMethodManager.showSoftInput(mCommitContent, InputMethodManager.SHOW_IMPLICIT);
        } else {           
            mCommitContent.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(mCommitContent.getWindowToken(), 0);
            mCommitLayout.setVisibility(View.GONE);
            mCommitBg.setVisibility(View.GONE);
        }
    }

    // Reaches through private WebView fields to a static config callback and gives it the
    // WindowManager passed in. onCreate passes the application context's one, not one tied to this
    // activity. If any field is missing, the exception is swallowed and nothing changes. If the
    // callback is still null, it is left alone.
    public void setConfigCallback(WindowManager windowManager) {  
	    try {  
	        Field field = WebView.class.getDeclaredField("mWebViewCore");  
	        field = field.getType().getDeclaredField("mBrowserFrame");  
	        field = field.getType().getDeclaredField("sConfigCallback");  
	        field.setAccessible(true);  
	        Object configCallback = field.get(null);  
	  
	        if (null == configCallback) {  
	            return;  
	        }  
	  
	        field = field.getType().getDeclaredField("mWindowManager");  
	        field.setAccessible(true);  
	        field.set(configCallback, windowManager);  
	    } catch (Exception e) {  
	    }  
	} 
	
	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse response) {
		if (isLoadingDialogShowing()) {
			loadDataComplete();
		}

		if (!HuRunUtils.isEmpty(response)) {
			if (response instanceof GroupsActInfoResponse) {
				mActInfo = ((GroupsActInfoResponse) response).mActInfo;
				setContentData(mActInfo);

			} else if (response instanceof ActCommentResponse) {
				if(mActInfo.comment == null){
					mActInfo.comment = new LinkedList<ActCommentEntity>();
                }
                ActCommentEntity commentEntity = ((ActCommentResponse) response).actCommentEntity;
                if(commentEntity != null) {
                    String name = MySharedPreferencesMgr.getString("nickname", "");
                    String header = MySharedPreferencesMgr.getString("header","");
                    // The author fields are filled from the locally stored nickname and avatar of
                    // the current user.
                    commentEntity.name = name;
                    commentEntity.header = header;
                }
				// The new comment goes to the front of the list, so the newest comment is shown
				// first. The list is created on first use.
				mActInfo.comment.add(0,commentEntity);
				if(mType==1){
					mNativeFragment.updateList(mActInfo.comment);
				}else{
					mWebFragment.updateList(mActInfo.comment);
				}
                mCommitContent.setText("");
			}
		}

	}

	@Override
	public void errorMsg(int flag, int actionId, Throwable error, String msg,
			int requestCode) {
		if (isLoadingDialogShowing()) {
			loadDataComplete();
		}
		showToast(msg);

	}

	@Override
	public void onSuccess(int flag, int requestCode, BaseJoggersResponse response,String... args) {

	}

	@Override
	public void setActivatedState(boolean isActivate) {
	
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}
	
	public void showShareDialog() {
		
		if (mActInfo != null) {
			String shareUrl = "";
			if (HuRunUtils.isNotEmpty(mActInfo.shareUrl)) {
				shareUrl = mActInfo.shareUrl;
			} else {
				// Without a server share URL, one is built from the activity and group ids. The
				// news id joins them with a comma, e.g. "12,34".
				shareUrl = ShowUrls.getNewDetailUrl(mActInfo.aid, mGroupId);
			}
			Map<String, Object> configData = new HashMap<String, Object>();
			configData.put(ShareKeys.shareTitleKey, mActInfo.title);
			configData.put(ShareKeys.shareDesKey, mActInfo.getTime());
			configData.put(ShareKeys.shareUrlKey, shareUrl);
			configData.put(ShareKeys.shareImageUrlKey,mActInfo.img);
			configData.put(ShareKeys.shareIsShowKey, false);
			configData.put(ShareKeys.shareTypeKey,5);
			configData.put(ShareKeys.shareNewsIdKey, mActInfo.aid+","+mGroupId);
					
			ShareDialog dialogCreator = ShareDialog.getDoubleDialog(GroupActDetailActivity.this,configData);
			dialogCreator.setListener(null);
			dialogCreator.goDialogShow();
		}
	}

	public void reply(ActCommentEntity entity){
        // Without a saved token no reply box opens. An EmptyParams event is posted on the event
        // bus instead.
        if (MySharedPreferencesMgr.getString("token", "").equals(""))
            EventBus.getDefault().post(new EmptyParams());
        else {
            mFatherId = entity.cid;
            uname =  "@"+entity.name;
            // The reply target is kept as an at-tag linking to the user's profile. For a user
            // named Tom the box shows "@Tom ". When "@Tom hi" is sent, "@Tom" is cut and the tag
            // is put back, giving "回复<at …>Tom</at> hi".
            tempcomment = "<at href=\"joggers://profile/"+entity.uid+"\">"+entity.name+"</at>";
            mCommitContent.setText(Html.fromHtml("@"+tempcomment+" "));
            switchReplyLayout(true);
            Editable etext = mCommitContent.getEditableText();
            Selection.setSelection(etext, etext.length());
        }
	}
	
	public void updateInfo(GroupActInfo actInfo){
		mActInfo = actInfo;
		if(mActInfo != null){
			setTalkLayout(mActInfo.role);
		}
	}

	private void setTalkLayout(int role){
		// Roles -1 and 3 get no group chat entry.
		if(role == -1 || role == 3){
			mTalkLayout.setVisibility(View.GONE);
		}else{
			mTalkLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 未读消息与退出登录广播接收
	 */
	 class MsgNumReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context paramContext, Intent intent) {
			if (intent.getAction().equals("com.welrozo.joggers.action.RongNewMsgReceived")) {
				checkMsgViewShow();
			} else if (intent.getAction().equals("com.welrozo.joggers.action.msgLogout")){
				mUnReadMsg.setVisibility(View.GONE);
			}
		}
	}
}
