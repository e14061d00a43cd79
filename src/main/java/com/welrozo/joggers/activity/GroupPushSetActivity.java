/*
 * Shows the user's groups as a list of push switches and returns their checked states to the
 * calling screen. onCreate reads the saved "push_gids" string from PrefsStore, which is either the
 * "-2" marker or a JSON list of GroupPush entries. LoadGroupsTask then reads two group lists from
 * DBUtils on a background thread, builds one MyGroupsTypeEntity with a checked state per group in
 * groupsArray, and hands that list to the PushGroupAdapter. Leaving through the title back icon or
 * the Back key packs the states into a GroupPush list, returns it as the "gids" extra with
 * RESULT_OK, and finishes.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import app.store.PrefsStore;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.PushGroupAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.MyGroupsTypeEntity;
import com.jalrabex.domain.GroupPush;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupPushSetActivity extends JalraBexActivity implements View.OnClickListener{
	private XListView mListView;
	private DBUtils dbUtils;
	private PushGroupAdapter mAdapter;
	/**
	 * Filled on the background thread and then given to the adapter; getCheckGids reads it only
	 * once the task has finished.
	 */
	private List<MyGroupsTypeEntity> groupsArray = new ArrayList<MyGroupsTypeEntity>();
	private LoadGroupsTask mLoadDataTask;
	/**
	 * Stays null unless the saved string is non-empty and not "-2"; when isPushAll is set it is
	 * never consulted.
	 */
	List<GroupPush> mGps;
	private String gids;
	boolean isPushAll = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_push_set_layout);
		gids = PrefsStore.getInstance(getApplicationContext()).getString("push_gids", "");
		// "-2" is tested first so the marker is never parsed as JSON; an empty string leaves mGps
		// null and isPushAll false, so no entity gets setChecked called.
		if (!gids.equals("-2") && HuRunUtils.isNotEmpty(gids)) {
			mGps = (List<GroupPush>) HuRunUtils.fromJson(gids, new TypeToken<List<GroupPush>>(){}.getType());
		}else if (gids.equals("-2")) {
			// "-2" means push is enabled for all groups
			isPushAll = true;
		}
		// initView must come first, because initData attaches the adapter to the mListView found
		// there.
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the adapter is not
		// touched after the screen is gone.
		if (mLoadDataTask != null && !mLoadDataTask.isCancelled()) {
			mLoadDataTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void initView(){
		mListView = (XListView)findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		TextView title = (TextView)findViewById(R.id.layout_title_text);
		title.setText("\u7fa4\u6d88\u606f\u8bbe\u7f6e");
		ImageView backImg = (ImageView)findViewById(R.id.layout_title_gohome);
		backImg.setBackgroundResource(R.drawable.btn_goback);
		backImg.setOnClickListener(this);
	}
	
	private void initData() {
		dbUtils = DBUtils.getInstance(getApplicationContext());
		mAdapter = new PushGroupAdapter(this);
		mListView.setAdapter(mAdapter);
		mLoadDataTask = new LoadGroupsTask();
		mLoadDataTask.execute();
	}
	
	class LoadGroupsTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Clearing first keeps a second run from duplicating entries.
			groupsArray.clear();
			// Results from getMyGroups(1) are appended before those from getMyGroups(-3), and the
			// adapter shows them in that order.
			List<MyGroup> myGroups = dbUtils.getMyGroups(1);
			List<MyGroup> otherGroups = dbUtils.getMyGroups(-3);
			if (myGroups != null && myGroups.size() > 0) {
				for (int i = 0; i < myGroups.size(); i++) {
					MyGroupsTypeEntity entity = new MyGroupsTypeEntity();
					entity.setMyGroupEntity(myGroups.get(i));
					if (!isPushAll) {
						if (HuRunUtils.isNotEmpty(mGps)) {
							for (int j = 0; j < mGps.size(); j++) {
								// Every saved entry is compared, so with duplicate gids the last
								// one wins: {7,"1"} then {7,"0"} leaves group 7 unchecked. A group
								// with no saved entry gets no setChecked call.
								if (myGroups.get(i).getGid().equals(mGps.get(j).getGid())) {
									if (mGps.get(j).getIs_open().equals("1")) {
										entity.setChecked(true);
									}else {
										entity.setChecked(false);
									}
									
								}
							}
						}
					}else {
						entity.setChecked(true);
					}

					groupsArray.add(entity);
				}
				
			}
			// The second list follows the same checked-state rules as the first.
			if (otherGroups != null && otherGroups.size() > 0) {
				for (int i = 0; i < otherGroups.size(); i++) {
					MyGroupsTypeEntity entity = new MyGroupsTypeEntity();					
					entity.setMyGroupEntity(otherGroups.get(i));
					if (!isPushAll) {
						if (HuRunUtils.isNotEmpty(mGps)) {
							for (int j = 0; j < mGps.size(); j++) {
								if (otherGroups.get(i).getGid().equals(mGps.get(j).getGid())) {
									if (mGps.get(j).getIs_open().equals("1")) {
										entity.setChecked(true);
									}else {
										entity.setChecked(false);
									}
								}
							}
						}	
					}else {
						entity.setChecked(true);
					}

					groupsArray.add(entity);
				}
				
			}
			return null;
		}	
		
        @Override  
        protected void onPostExecute(Void result) {
        	showGroups(result);
        }
        
        /**
         * Called from onPostExecute, so the adapter is only changed on the main thread.
         */
        protected void showGroups(Void result) {
			mAdapter.setData(groupsArray);
			mAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
		
	}
	private List<GroupPush> getCheckGids(){
		List<GroupPush> gids = new ArrayList<GroupPush>();
		// While loading, groupsArray is still being written on another thread, so the caller gets
		// an empty list instead of a partial one.
		if (mLoadDataTask != null && mLoadDataTask.getStatus() != AsyncTask.Status.FINISHED) {
			return gids;
		}
		if (HuRunUtils.isNotEmpty(groupsArray)) {
			for (int i = 0; i < groupsArray.size(); i++) {
				GroupPush gp = new GroupPush();
				// Every group is returned, unchecked ones as "0", so the caller sees explicit off
				// switches as well as on ones.
				if (groupsArray.get(i).isChecked()) {
					gp.setIs_open("1");
					gp.setGid(groupsArray.get(i).getMyGroupEntity().getGid());
				}else {
					gp.setIs_open("0");
					gp.setGid(groupsArray.get(i).getMyGroupEntity().getGid());
				}
				gids.add(gp);
			}
		}
		return gids;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_title_gohome) {
			Intent intent = getIntent();
			// Reusing getIntent sends the original extras back together with the result.
			intent.putExtra("gids", (Serializable)getCheckGids());
			setResult(Activity.RESULT_OK, intent );
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys get default handling; Back returns the same result as the title icon.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Intent intent = getIntent();
		intent.putExtra("gids", (Serializable)getCheckGids());
		setResult(Activity.RESULT_OK, intent );
		finish();
		return false;
	}


}
