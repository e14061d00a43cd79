/*
 * Searches groups by keyword and shows the results in a paged list whose rows can be opened or
 * joined. A search request goes out on create with the keyword extra, on each tap of the search
 * row, and again whenever the list is scrolled to its last item while more pages may exist.
 * Results come back through showView, which appends each page to grouplist and refreshes the
 * adapter. Errors come back through errorMsg. The join flow records the tapped row in
 * clickPosition, so that a later apply response or activity result can update that row's status.
 */
package com.welrozo.joggers.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.GroupsIntroductionActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.adapter.GroupSearchAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.GroupSearchResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

public class GroupSearchGroupActivity extends JalraBexActivity implements GroupSearchAdapter.OnAgreeGroupClickListener, IGroupsInfoView {

	GroupsInfoController mController;
	
	/**
	 * Holds this activity so the anonymous listeners below can pass it as a context or listener.
	 */
	GroupSearchGroupActivity mThis;
	/**
	 * Search type passed unchanged with every request.
	 */
	private String type="1";
	private RelativeLayout layout_seach;
	private LinearLayout search_layout_all;
	private RelativeLayout layout_nodata;
	private TextView text_clear;
	private EditText layout_titlesearch_group;
	private TextView text_serchname;
	private TextView text_nodata;
	
	private ArrayList<GroupRecommend> grouplist;
	private GroupSearchAdapter groupSearchAdapter;
	private ListView search_all_grouplist;
	private TextView search_all_grouptitle;
	/**
	 * Page number of the last requested page; offset is the page size, and both are sent as
	 * strings.
	 */
	private int page=1;
	private int offset=20;
	
	/**
	 * True only when the last page returned at least offset items. It is checked before the scroll
	 * listener requests another page.
	 */
	private boolean hasMore =false;
	// true while a search request is in flight
	private boolean startLoad;
	
	private String searchText = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis=this;
		setContentView(R.layout.activity_group_searchgroups);
		
		searchText = getIntent().getStringExtra("keyWord");
		layout_seach=(RelativeLayout)findViewById(R.id.layout_seach);
		layout_nodata=(RelativeLayout)findViewById(R.id.layout_nodata);
		text_clear=(TextView)findViewById(R.id.text_clear);
		layout_titlesearch_group=(EditText)findViewById(R.id.layout_titlesearch_group);
		text_serchname=(TextView)findViewById(R.id.text_serchname);
		text_nodata=(TextView)findViewById(R.id.text_nodata);
		search_all_grouptitle=(TextView)findViewById(R.id.search_all_grouptitle);
		search_all_grouplist=(ListView)findViewById(R.id.search_all_grouplist);
		search_layout_all=(LinearLayout)findViewById(R.id.search_layout_all);
		
		// The hint is set in code rather than in the layout.
		layout_titlesearch_group.setHint("搜索群组名称、ID号");
		layout_titlesearch_group.addTextChangedListener(nameWatcher);
		layout_titlesearch_group.setOnKeyListener(onKey);
		
		setOnClickListener(R.id.text_clear);
		setOnClickListener(R.id.layout_seach);
		
		
		grouplist=new ArrayList<GroupRecommend>();
		groupSearchAdapter=new GroupSearchAdapter(mThis);
		search_all_grouplist.setAdapter(groupSearchAdapter);
		groupSearchAdapter.setOnGroupClickListener(mThis);
		
		
		
		mController=new GroupsInfoController(this);
		
		search_all_grouplist.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				SchemeLog.d("QQ", " GroupSearchGroupActivity onScroll first:"+first+" visible:"+visible+" total:"+total);
				// load the next page once the last item is visible
				if(total>0&&(first+visible)==total&&hasMore&&!startLoad){
					page=page+1;
					mController.getGroupOrActivitySearchResult(searchText, type, page+"", offset+"");
					loadDataStarted();
					startLoad = true;
				}
			}
		});
		
		
		search_all_grouplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				sendUmeng(mThis, "Group", "SearchGroupActivity", "TapSearchGAGroupInfo");	
				// The position is used directly as an index into grouplist, so the list and the
				// adapter data must hold the same rows.
				GroupRecommend model = grouplist.get(position);
				// Status 0 opens the information screen directly. Any other status opens the
				// introduction screen for a result, and the row's status is updated later in
				// onActivityResult.
				if(model.getStatus()==0){
					Intent intent = new Intent(mThis, GroupsInformationActivity.class);
					intent.putExtra("gid", model.getGid());
					intent.putExtra("groupname", model.getName());
					startActivity(intent);
				}else{
					Intent intent = new Intent(mThis, GroupsIntroductionActivity.class);
					intent.putExtra("gid", model.getGid());
					intent.putExtra("intent_flag", 0);
					intent.putExtra("position", position);
					intent.putExtra("status", model.getStatus());
					startActivityForResult(intent, 202);
				}
			}
		});
		// Setting the text fires nameWatcher, which shows the search row. The response handler
		// hides that row again.
		layout_titlesearch_group.setText(searchText);
		
		if(HuRunUtils.isNetWorkConnected(mThis)){
			page=1;
			mController.getGroupOrActivitySearchResult(searchText, type, page+"", offset+"");
			loadDataStarted();
			startLoad = true;
		}else{
			showToast("网络未连接");
		}
	}
	
	private View.OnKeyListener onKey = new View.OnKeyListener() {
	      public boolean onKey(View v, int keyCode, KeyEvent event) {
	    	  // Enter only hides the keyboard and is consumed, and a search
	    	  // starts only from a layout_seach click.
	    	  if (keyCode == KeyEvent.KEYCODE_ENTER) {
	    		  InputMethodManager localInputMethodManager = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    		  if (localInputMethodManager.isActive()) {
	    			  localInputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	    		  }  
	    		  return true;
	    	  }  
	    	  return false;
	      }
	};
	
	
	private TextWatcher nameWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// While typing, the text is echoed into the search row and the result list is hidden.
			// Clearing the field brings the list back without a new request.
			text_serchname.setText(s);
			layout_seach.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
			search_layout_all.setVisibility(s.length()>0?View.GONE:View.VISIBLE);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			layout_seach.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
			search_layout_all.setVisibility(s.length()>0?View.GONE:View.VISIBLE);
			// Hides the no-data panel as soon as the text starts changing, so an old not-found
			// message is never left beside new input.
			layout_nodata.setVisibility(View.GONE);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	public void treatClickEvent(int id) {
		switch(id){
			case R.id.layout_seach:
				if(HuRunUtils.isNetWorkConnected(mThis)){
					sendUmeng(mThis, "Group", "SearchGroupActivity", "TapGroupSearchBox");
					// A new search restarts at page 1 and empties grouplist first, so the response
					// handler treats the reply as a first page.
					page = 1;
					searchText = layout_titlesearch_group.getText().toString();
					grouplist.clear();
					mController.getGroupOrActivitySearchResult(searchText, type, page+"", offset+"");
					loadDataStarted();
					startLoad = true;
				}else{
					showToast("网络未连接");
				}
				break;
			case R.id.text_clear:
				// Closes the screen with a slide animation. No request is cancelled here.
				sendUmeng(mThis, "Group", "SearchGroupActivity", "TapSearchGACancel");
				layout_seach.setVisibility(View.GONE);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
		}
	}
	
	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse pResult) {
		// This response answers applyJoinGroup. The row at clickPosition takes the returned apply
		// status, and then the whole list is pushed to the adapter again.
		if(requestCode==88){
			GroupApplyResponse response = null;
			if (pResult instanceof GroupApplyResponse){
				response = (GroupApplyResponse) pResult;
			}
			if(response==null){
				showToast("申请失败,请重试");
				return;
			}
			showToast("申请加入群成功");
			grouplist.get(clickPosition).setStatus(response.getApplyStatus());
			groupSearchAdapter.setKeyWord(searchText);
			groupSearchAdapter.setMYData(grouplist, 1);
		}
		if(requestCode==187){
			// Clears the in-flight flag before parsing, so a malformed or empty reply still lets
			// scrolling request pages again.
			loadDataComplete();
			startLoad = false;
			if(!HuRunUtils.isEmpty(pResult)){
				GroupSearchResponse response = null;
				if (pResult instanceof GroupSearchResponse){
					response = (GroupSearchResponse) pResult;
				}
				if(response!=null){
					
					ArrayList<GroupRecommend> list = response.getGroupSearchModel().getGroups();
					// An empty first page shows the no-data panel; an empty later page keeps the
					// loaded results and ends paging.
					if(grouplist.size()<=0&&(list==null||list.size()<=0)){
						grouplist.clear();
						groupSearchAdapter.setKeyWord(searchText);
						groupSearchAdapter.setMYData(grouplist, 1);
						layout_seach.setVisibility(View.GONE);
						layout_nodata.setVisibility(View.VISIBLE);
						text_nodata.setText("没有找到"+"\""+searchText+"\"");
						search_layout_all.setVisibility(View.GONE);
					}else{
						if(list!=null){
							grouplist.addAll(list);
						}
						layout_seach.setVisibility(View.GONE);
						
						search_layout_all.setVisibility(View.VISIBLE);
						// hasMore is reset on each reply. For example, with offset 20, a page of
						// 20 items sets it to true, while a page of 7 leaves it false and stops
						// scroll paging.
						hasMore = false;

						// An empty later page appends nothing and leaves the adapter untouched, so
						// the rows already loaded stay on screen.
						if(list!=null&&list.size()>0){
							search_all_grouptitle.setVisibility(View.VISIBLE);
							groupSearchAdapter.setKeyWord(searchText);
							groupSearchAdapter.setMYData(grouplist, 1);
							if(list.size()>=offset){
								hasMore = true;
							}
						}
					}
				}
			}
		}
	}
	
	

	@Override
	public void errorMsg(int flag, int source_id, Throwable error, String msg, int requestCode) {
		loadDataComplete();
		startLoad = false;
		// Rolls back the page counter after a failed page load, so the next scroll to the end
		// retries the same page. Page 1 is never decremented.
		if(requestCode==187&&page>1){
			page=page-1;
		}
		showToast(""+msg);
	}
	
	
	
	@Override
	public void onDestroy() {
		if(mController!=null){
			mController.detachView();
		}
		super.onDestroy();
	}

	@Override
	public void setActivatedState(boolean state) {
		
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	private int clickPosition;
	@Override
	public void onAgreeGroupClick(int position) {
		// With no login token, the user is sent to login and no row is recorded.
		if(myToken.equals("")){
			startActivity(new Intent(mThis, NewLoginActivity.class));
			return;
		}
		clickPosition = position;
		GroupRecommend model = grouplist.get(position);
		// Groups that need no verification are applied to directly with an empty message, and the
		// result arrives in showView. Other groups go through the apply screen, whose result
		// returns in onActivityResult.
		if (model.notNeedVerified()) {
			mController.applyJoinGroup(model.getGid(), "");
		} else {
			Intent intent = new Intent();
			intent.setClass(mThis, ApplyGroupAuthActivity.class);
			intent.putExtra("gid", model.getGid());
			intent.putExtra("position", position);
			startActivityForResult(intent, 202);
		}
	}

	@Override
	public void onRenzClick() {
		Intent intent = new Intent(this,AuthGroupActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==202 && resultCode == RESULT_OK){
			// Both the introduction screen and the apply screen use request 202. The returned
			// position wins over clickPosition, and the status defaults to 1 when the extra is
			// absent.
			clickPosition = data.getIntExtra("position", clickPosition);
			grouplist.get(clickPosition).setStatus(data.getIntExtra("status", 1));
			groupSearchAdapter.setKeyWord(searchText);
			groupSearchAdapter.setMYData(grouplist, 1);
		}
	}

}
