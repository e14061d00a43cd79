/*
 * Shows a group's best-record list and total mileage for the group id passed as the "gid" extra.
 * Each onResume asks GroupsInfoController for the records. The controller answers through
 * showView, which hands the response to setDate to fill the adapter or show the empty panel, or
 * through errorMsg. Tapping a user icon in the list opens that user's CenterActivity page when the
 * network is available. The controller is created in initView with this activity as its view and
 * is detached in onDestroy.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.GroupsRecordAdapter;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.packet.GroupsBestRecordResponse;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.GroupsBestRecordEntity;
import com.jalrabex.packet.BaseJoggersResponse;

import network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群纪录页面
 */
public class GroupsRecordActivity extends JalraBexActivity implements GroupsRecordAdapter.OnUserIconClickListener, IGroupsInfoView{
	private ImageView layout_title_gohome;
	private TextView layout_title_text;
	private Context mContext;
	private GroupsInfoController mController;
	private LinearLayout layout_main, empty;
	private ListView record_list;
	private TextView total_mileage;
	
	private GroupsRecordAdapter grAdapter;
	private List<GroupsBestRecordEntity> entityList;
	private String gid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			// gid stays null when the extra is absent, and onResume then shows the empty panel
			// instead of sending a request.
			gid = getIntent().getStringExtra("gid");
		}
		initView();
	}
	
	private void initView(){
		mContext = this;
		setContentView(R.layout.layout_groups_record);
		entityList = new ArrayList<GroupsBestRecordEntity>();
		mController = new GroupsInfoController(this);
		grAdapter = new GroupsRecordAdapter(mContext, this);
		layout_title_gohome = (ImageView)findViewById(R.id.layout_title_gohome);
		layout_title_gohome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendUmeng(mContext, "GroupInfo", "GroupRecord", "TapGroupRecordBack");
				finish();
			}
		});
		layout_title_text = (TextView)findViewById(R.id.layout_title_text);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_text.setText("群纪录");
		layout_main = (LinearLayout)findViewById(R.id.layout_main);
		record_list = (ListView)findViewById(R.id.record_list);
		empty = (LinearLayout)findViewById(R.id.empty);
		total_mileage = (TextView)findViewById(R.id.total_mileage);
		record_list.setAdapter(grAdapter);
		// The activity is both the controller's view and its data-loading listener, so every
		// result arrives through showView or errorMsg.
		mController.setDataLoadingListener(this);
	}
	
	@Override
	protected void onResume() {
		// Fetching on every resume, not once in onCreate, reloads the records when the user comes
		// back from another screen such as a user's center page.
		if(!TextUtils.isEmpty(gid)){
			mController.getBestRecord(gid);
		}else{
			layout_main.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	
	/**
	 * Only one of the two panels is left visible. A response with three entries and total "12.5"
	 * shows the list and sets the mileage text. A null or empty list hides the list panel and
	 * leaves the mileage text unchanged.
	 */
	private void setDate(String total, List<GroupsBestRecordEntity> gbList){
		if(gbList!=null && gbList.size()>0){
			empty.setVisibility(View.GONE);
			layout_main.setVisibility(View.VISIBLE);
			total_mileage.setText(total);
			// The response's list replaces the field and goes to the adapter, so the ArrayList
			// created in initView is only a starting value.
			entityList = gbList;
			grAdapter.setData(entityList);
		}else{
			layout_main.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setActivatedState(boolean isActive) {
		
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse response) {
		// 2: best record request
		if(flag == 2 && response instanceof GroupsBestRecordResponse){
			setDate(((GroupsBestRecordResponse)response).getTotal_mileage(), ((GroupsBestRecordResponse)response).getEntityList());
		}
	}

	@Override
	public void errorMsg(int flag, int code, Throwable throwable, String msg, int requestCode) {
		// Only errors with requestCode 73 reach the user as a toast. Every other failure is silent
		// and the current view stays as it is.
		if(requestCode == 73){
			showToast(msg);
		}
	}

	@Override
	public void onIconClick(String uniqueKey) {
		// An empty key is ignored, so the tap does nothing and no event is sent.
		if(!TextUtils.isEmpty(uniqueKey)){
			sendUmeng(mContext, "GroupInfo", "GroupRecord", "TapGroupRecordUser");
			if (NetworkUtil.isNetworkAvailable(mContext)){
				Intent intent = new Intent(mContext, CenterActivity.class);
				intent.putExtra("center_uid", uniqueKey);
				mContext.startActivity(intent); 
			}else{
				Toast.makeText(HuPuApp.getAppInstance(), "亲，网络不给力", Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// This pairs with the controller built in initView, and detachView runs before the base
		// teardown.
		mController.detachView();
		super.onDestroy();
	}
}
