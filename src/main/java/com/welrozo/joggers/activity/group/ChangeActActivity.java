/*
 * Lets the user pick one of two activity types (the rows mLh_layout and mJs_layout) and then opens
 * LhDetailActivity with a type code, a group id and a group name. If the launching intent carries
 * a gid, that group is used directly. Otherwise onCreate asks ActivityController for the user's
 * managed groups, and showView chooses a mode from how many come back. ishasData holds that mode
 * and steers every branch of onClick, so it must be set before the rows do anything useful. A
 * result code of 100 from the detail screen closes this screen as well.
 */
package com.welrozo.joggers.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.GroupSearchAdapter;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.MyManagerGroupResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

public class ChangeActActivity extends JalraBexActivity implements View.OnClickListener,IActView{

	private RelativeLayout mLh_layout;
	private RelativeLayout mJs_layout;
	private CheckBox mCb_lh;
	private CheckBox mCb_js;
	private TextView mTitle_txt;
	private TextView layout_title_ok;
	private ImageView mGo_home;
	private String mGid;
	private String mGname;
	private ListView mListView;
	private ActivityController mController;
	private GroupSearchAdapter adapter;
	private List<GroupRecommend> list;
	private int ishasData = 0;//1:存在，0不存在,2，创建一个还有多个,3已传入群组
	private RelativeLayout contactHeader;

	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		setContentView(R.layout.change_act_type);
		mLh_layout = (RelativeLayout) findViewById(R.id.lh_layout);
		mJs_layout = (RelativeLayout) findViewById(R.id.js_layout);
		mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
		mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
		mListView = (ListView) findViewById(R.id.list_group);
		mGid = getIntent().getStringExtra("gid");
		mGname = getIntent().getStringExtra("groupname");

		mCb_lh = (CheckBox) findViewById(R.id.cb_lh);
		mCb_js = (CheckBox) findViewById(R.id.cb_js);

		contactHeader = (RelativeLayout)findViewById(R.id.contactHeader);
		layout_title_ok = (TextView) findViewById(R.id.layout_title_ok);
		mLh_layout.setOnClickListener(this);
		mJs_layout.setOnClickListener(this);
		mGo_home.setOnClickListener(this);
		mTitle_txt.setText("选择活动类型");
		mGo_home.setBackgroundResource(R.drawable.btn_goback);

		layout_title_ok.setOnClickListener(this);

		// Without a gid the groups must be loaded first; until showView runs, ishasData stays 0
		// and a tap on either type row only shows the no-group toast.
		if (HuRunUtils.isEmpty(mGid)) {
			mController = new ActivityController(this);
			mController.getMyManager();

			adapter = new GroupSearchAdapter(this);
			// Rows act as a single choice: the tapped row is checked, every other row is
			// unchecked, and its gid and name replace mGid and mGname, which the Next button sends
			// later.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					sendUmeng(ChangeActActivity.this,"GroupRoom","ActivityType",
							"TapActivityTypeGroup");
					for(int i=0;i<list.size();i++){
						if(i == position){
							list.get(position).setIsCheck(true);
							mGid = list.get(position).getGid();
							mGname = list.get(position).getName();
						}else{
							list.get(i).setIsCheck(false);
						}

					}
					adapter.notifyDataSetChanged();
				}
			});
			mListView.setAdapter(adapter);
		} else {
			// A group came with the intent, so the list and checkboxes are hidden and each type
			// row opens the detail screen at once, using the intent's gid and name.
			ishasData = 3;
			mListView.setVisibility(View.GONE);
			mCb_lh.setVisibility(View.GONE);
			mCb_js.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		if (v == mLh_layout) {
			// With exactly one group there is nothing to choose, so the tap opens the detail
			// screen for list element 0 straight away.
			if (ishasData == 1) {
				sendUmeng(this,"Group285","ChooseActivity","chooseLehuo");
				Intent mIntent = new Intent();
				mIntent.putExtra("type", 1);
				mIntent.putExtra("gid", list.get(0).getGid());
				mIntent.putExtra("groupname", list.get(0).getName());
				mIntent.setClass(this, LhDetailActivity.class);
				startActivityForResult(mIntent, 100);
			} else if (ishasData == 2) {
				// With several groups the row only moves the check between the two boxes, keeping
				// them mutually exclusive; the detail screen opens from the Next button instead.
				mCb_lh.setChecked(true);
				mCb_js.setChecked(false);
			} else if (ishasData == 3) {
				Intent mIntent = new Intent();
				mIntent.putExtra("type", 1);
				mIntent.putExtra("gid", mGid);
				mIntent.putExtra("groupname", mGname);
				mIntent.setClass(this, LhDetailActivity.class);
				startActivityForResult(mIntent, 100);
			} else {
				showToast("没有群组,无法创建活动");
			}
		} else if (v == mJs_layout) {
			if (ishasData == 1) {//存在
				sendUmeng(this,"Group285","ChooseActivity","chooseContest");
				Intent mIntent = new Intent();
				mIntent.putExtra("type", 0);
				mIntent.putExtra("gid", list.get(0).getGid());
				mIntent.putExtra("groupname", list.get(0).getName());
				mIntent.setClass(this, LhDetailActivity.class);
				startActivityForResult(mIntent, 100);
			} else if (ishasData == 2) {
				mCb_js.setChecked(true);
				mCb_lh.setChecked(false);
			} else if (ishasData == 3) {
				Intent mIntent = new Intent();
				mIntent.putExtra("type", 0);
				mIntent.putExtra("gid", mGid);
				mIntent.putExtra("groupname", mGname);
				mIntent.setClass(this, LhDetailActivity.class);
				startActivityForResult(mIntent, 100);
			} else {
				showToast("没有群组,无法创建活动");
			}

		} else if(v == mGo_home){
			sendUmeng(this,"Group285","ChooseActivity","tapBack");
			finish();
		}else if(v==layout_title_ok){
			// Next is made visible only in the several-groups mode, so mGid and mGname come from
			// the list selection, which defaults to the first group; the type is 0 only when
			// mCb_js is checked, otherwise 1.
			sendUmeng(this,"Group285","ChooseActivity","tabNext");
			Intent mIntent = new Intent();
			mIntent.putExtra("type", mCb_js.isChecked()?0:1);//0,竞赛,1乐活
			mIntent.putExtra("gid", mGid);
			mIntent.putExtra("groupname", mGname);
			mIntent.setClass(this, LhDetailActivity.class);
			startActivityForResult(mIntent, 100);
		}

	}

	@Override
	public void setActivatedState(boolean acti) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void showView(int flag, int requestCode,
						 BaseJoggersResponse response) {
		// Only the managed-group response is handled. An empty or null list keeps mode 0. For
		// example, three groups give mode 2: the list, title, divider, checkboxes and Next button
		// are shown, and group 0 and the first type box are pre-checked. One group gives mode 1
		// and changes no views.
		if (response instanceof MyManagerGroupResponse) {
			list = ((MyManagerGroupResponse) response).getgList();
			if (HuRunUtils.isEmpty(list)) {
				ishasData = 0;
			} else if (list.size() > 1) {
				ishasData = 2;
				mListView.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.change_group_title)).setVisibility(View.VISIBLE);
				findViewById(R.id.change_group_line).setVisibility(View.VISIBLE);
				mCb_lh.setVisibility(View.VISIBLE);
				mCb_js.setVisibility(View.VISIBLE);
				list.get(0).setIsCheck(true);//默认选中一个
				mGid = list.get(0).getGid();
				mGname = list.get(0).getName();
				mCb_lh.setChecked(true);
				adapter.setMYData(list, 0);
				layout_title_ok.setVisibility(View.VISIBLE);
				layout_title_ok.setText("下一步");
			} else {
				ishasData = 1;
			}

		}

	}

	@Override
	public void onSuccess(int flag, int requestCode,
						  BaseJoggersResponse response, String... obj) {

	}

	@Override
	public void errorMsg(int flag, int responseCode, Throwable error,
						 String content, int requestCode) {
		// Controller errors only raise a toast; the screen stays open and the mode is left
		// unchanged.
		showToast(content);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every launch here uses request code 100; when the detail screen replies with result 100
		// this chooser finishes too, so going back skips it.
		if (requestCode == 100 && resultCode == 100) {
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
