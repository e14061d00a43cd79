/*
 * Hosts a two-tab message screen, chat and notices, driven by a MessageListController that fills a
 * view cache and calls back through the MessageUIManager held in mUIManager. Those callbacks push
 * the cached chat and system lists into the two MessageFragment pages. A broadcast receiver
 * registered in onCreate and removed in onDestroy forwards "on_msg_receiver" intents to the
 * controller. onResume either shows the login panel or reconnects chat and reloads conversations.
 */
package com.welrozo.joggers.centerpage.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.centerpage.bll.controller.MessageUI.MessageUIManager;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;

import com.welrozo.joggers.R;
import com.welrozo.joggers.centerpage.bll.controller.MessageListController;
import com.welrozo.joggers.centerpage.ui.fragment.MessageFragment;
import com.welrozo.joggers.centerpage.ui.viewcache.MessageViewCache;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.NoScrollViewPager;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.adapter.ShowTimePagerAdapter;

import java.util.ArrayList;

/**
 * Message screen with chat and notice tabs. The layout is built in MessageUIManager.onCreateView, not
 * directly in onCreate.
 */
public class MessageHomeActivity extends BaseActivity<MessageListController, MessageUIManager>
        implements View.OnClickListener {
    private ArrayList<Fragment> fragments;
    /**
     * Used only as the offscreen page limit. With two pages, it keeps both fragments alive, so
     * setData reaches each of them.
     */
    private final int PAGE_COUNT = 4;
    private final int DEAULT_INDEX = 1;
    private BGAFixedIndicator mIndicator;
    private String[] mTitles = {"聊天", "通知"};
    private NoScrollViewPager mPager;
    private RelativeLayout layout_nologin;
    private ImageView layout_title_gohome,layout_title_adduser;
    private TextView layout_title_text;
    private Button btn_login;
    /**
     * Starting tab, read from the "moudel" extra with a default of 0. goToMessageActivity(ctx, 1)
     * opens the notice tab.
     */
    private int mInitIndex = 0;
	/**
	 * Intents that reach this receiver are handed to the controller; a null intent is ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				controller.handleReceiver(intent);
			}
		}
	};
    
    public static void goToMessageActivity(Context context,int moudel){
        Intent intent = new Intent(context,MessageHomeActivity.class);
        intent.putExtra("moudel", moudel);
        context.startActivity(intent);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, new IntentFilter(
				"on_msg_receiver"));
	}

    private void initView(){
        setContentView(R.layout.msg_home_layout);
        mIndicator = (BGAFixedIndicator) findViewById(R.id.msg_indicator);
        mPager = (NoScrollViewPager) findViewById(R.id.msg_viewpager);
        layout_nologin = (RelativeLayout) findViewById(R.id.layout_nologin);
        layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
        layout_title_gohome.setImageDrawable(getResources().getDrawable(R.drawable.btn_goback));
        layout_title_text = (TextView) findViewById(R.id.layout_title_text);
        layout_title_adduser = (ImageView) findViewById(R.id.layout_title_gother);
        layout_title_adduser.setImageDrawable(getResources().getDrawable(R.drawable.ic_list));
        layout_title_adduser.setPadding(JalraBexActivity.dip2px(this, 10.0F), JalraBexActivity.dip2px(this, 10.0F),
                JalraBexActivity.dip2px(this, 10.0F), JalraBexActivity.dip2px(this, 10.0F));
        layout_title_text.setText("消息");
        layout_title_adduser.setOnClickListener(this);
        layout_title_gohome.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        layout_title_adduser.setVisibility(View.GONE);
    }
    /**
     * The fragment order here, chat first and notice second, is the index order the UI manager's
     * show methods rely on.
     */
    private void initData(){
    	    mInitIndex = getIntent().getIntExtra("moudel", 0);
        mPager.setOffscreenPageLimit(PAGE_COUNT);
        fragments = new ArrayList<>();
        MessageFragment chatFragment = new MessageFragment();
        MessageFragment noticeFragment = new MessageFragment();
        fragments.add(chatFragment);
        fragments.add(noticeFragment);
        mPager.setOffscreenPageLimit(PAGE_COUNT);
        mPager.setAdapter(new ShowTimePagerAdapter(getSupportFragmentManager(),mTitles,fragments));
        // Selects the starting tab from mInitIndex. With the default of 0, the chat tab opens.
        mIndicator.initData(mInitIndex, mPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_title_gohome:
                finish();
                break;
            case R.id.layout_title_gother:
            	controller.openFriends();
                break;
            case R.id.btn_login:
            	controller.openLogin();
                break;
        }
    }

	@Override
	protected void onResume() {
		// Both views are hidden first, and the login panel is then shown only for a logged-out
		// user. layout_nologin must already be bound by initView at this point.
		layout_nologin.setVisibility(View.GONE);
		layout_title_adduser.setVisibility(View.GONE);
		if (!HuRunUtils.islogin()) {
			layout_title_adduser.setVisibility(View.GONE);
			layout_nologin.setVisibility(View.VISIBLE);
		} else {
			// For a logged-in user, chat reconnects with the saved token before conversations are
			// reloaded.
			RongCloudUtil.getInstance().reconnectWithSavedToken();
			controller.loadConversations();
		}
		super.onResume();
	}

	@Override
	public MessageListController createController() {
		return new MessageListController();
	}
	
	@Override
	public MessageUIManager createUIManager() {
		// Returns the manager instance held in the field rather than building a new one.
		return mUIManager;
	}
	
	private MessageUIManager mUIManager = new MessageUIManager() {

		@Override
		public void onDestoryView() {

		}

		@Override
		public View onCreateView(LayoutInflater inflater, View container,
				Bundle savedInstanceState) {
			initView();
			initData();
			// Returns null because initView has already set the activity's content view.
			return null;
		}
		@Override
		public void setFilter(int filter) {

		}

		@Override
		public void onLoadStart() {

		}

		@Override
		public void onLoadEnd() {

		}

		// Index 0 takes chatItems and index 1 takes systemItems, matching the fragment order from
		// initData.
		@Override
		public void showAllMessages() {
			((MessageFragment) fragments.get(0)).setData(getViewCache().chatItems);
			((MessageFragment) fragments.get(1)).setData(getViewCache().systemItems);
		}
		
		@Override
		public void showChatMessages() {
			((MessageFragment) fragments.get(0)).setData(getViewCache().chatItems);
		}
		
		@Override
		public void showNoticeMessages() {
			((MessageFragment) fragments.get(1)).setData(getViewCache().systemItems);
		}

		@Override
		public void setEmptyVisibility(int visibility) {
			findViewById(R.id.msg_empty).setVisibility(visibility);
		}

		// A change of names refreshes both lists.
		@Override
		public void notifyNamesChanged() {
			showAllMessages();
		}

		@Override
		public void refreshUnreadCount() {
			// Sends "msg_num_change" so other receivers can update their unread count.
			sendBroadcast(new Intent("msg_num_change"));
		}
	};
    
    /**
     * Reads the cache owned by the controller, which holds the chat and system lists.
     */
    public MessageViewCache getViewCache(){
		return getController().getViewCache();
	}
    
    @Override
    protected void onDestroy() {
    	// Unregistering before super.onDestroy stops any further intents from reaching the
    	// controller.
    	unregisterReceiver(mReceiver);
    	super.onDestroy();
    }
    
}
