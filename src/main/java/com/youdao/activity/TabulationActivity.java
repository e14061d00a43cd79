/*
 * Shows a board's tabbed list. It reads the board name and a flag from the launching intent, and
 * hands the board name to the three tab fragments through their static boardType fields. A
 * RadioGroup and the ViewPager are wired through listener classes, so tab taps and swipes both
 * drive the pages. The on-screen back button and the hardware back key share one exit path that
 * can post a TabFinishEvent first. The edit button either asks for a login or opens the post
 * screen for this board.
 */
package com.youdao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.R;
import com.youdao.ui.activity.PostBBSActivity;
import com.youdao.fragments.TabulationEssenceFragment;
import com.youdao.fragments.TabulationFragment;
import com.youdao.fragments.TabulationHotFragment;

import de.greenrobot.event.EventBus;
import event.LoginRequestEvent;
import com.jalrabex.common.AppLog;

/**
 * 版块内部的导航列表
 */
public class TabulationActivity extends JalraBexActivity {
	private String boardName;
	/**
	 * A nonzero value means leaving this screen must post a TabFinishEvent before finishing. It
	 * comes from the need_initbefore extra and defaults to 0.
	 */
	private int needInitBefore = 0;
	
	private adapter.TabPagerAdapter pagerAdapter;

	ViewPager viewPager;
	
	RadioGroup tabRadioGroup;
	
	RadioGroup tabLineRadioGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tabulation);
		boardName = getIntent().getStringExtra("boardidtoname");
		needInitBefore = getIntent().getIntExtra("need_initbefore", 0);
		// These are static fields shared by every instance of each fragment class. They must hold
		// the board name before the pager creates its fragments.
		TabulationFragment.boardType = boardName;
		TabulationHotFragment.boardType = boardName;
		TabulationEssenceFragment.boardType = boardName;
		
		viewPager = (ViewPager) findViewById(R.id.tabulation_viewpager);
		tabRadioGroup = (RadioGroup) findViewById(R.id.tabulation_radioGroup);
		tabLineRadioGroup = (RadioGroup) findViewById(R.id.tabulation_radioLineGroup);
		//返回键
		setOnClickListener(R.id.lay_left);
		//新建帖子
		setOnClickListener(R.id.community_edit);
		
		pagerAdapter = new adapter.TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The support ViewPager raises limits below 1 to its default of 1, so adjacent pages are
		// still kept alive.
		viewPager.setOffscreenPageLimit(0);
		//设置点击tab的监听事件
		tabRadioGroup.setOnCheckedChangeListener(new BoardRadioListener(TabulationActivity.this));
		//设置滑动页面的监听事件
		viewPager.setOnPageChangeListener(new BoardPageListener(TabulationActivity.this));
	}
	
	@Override
	public void treatClickEvent(int viewId) {
		super.treatClickEvent(viewId);
		if(viewId == R.id.lay_left){
			sendUmeng(TabulationActivity.this, "BBS25", "Show", "ShowBack");
			if(needInitBefore==0){
				finish();
			}else{
				EventBus.getDefault().post(new event.TabFinishEvent("",
						1, 0));
				finish();
			}
		}else if(viewId == R.id.community_edit){
			sendUmeng(TabulationActivity.this, "BBS", "Show", "ShowNewTopic");
			// An empty stored token is treated as logged out, so a login request event is
			// broadcast instead of opening the editor.
			if (MySharedPreferencesMgr.getString("token", "").equals("")) {
				EventBus.getDefault().post(new LoginRequestEvent());
			} else {
				Intent intent = new Intent(TabulationActivity.this, PostBBSActivity.class);
				intent.putExtra("isTag", false);
				intent.putExtra("boardidtoname", boardName);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			AppLog.debug("tabulation", "点击了community_edit");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(needInitBefore==0){
				finish();
			}else{
				EventBus.getDefault().post(new event.TabFinishEvent("",
						1, 0));
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the back key once the screen has finished, so the default back
		// handling does not also run.
		return true;
	}
}
