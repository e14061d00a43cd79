/*
 * Shows one list of running groups, chosen by the "flag" argument, and lets the user open or join
 * a group. onCreateView wires the views and asks GroupsInfoController for page 1, and the
 * controller answers through showView or errorMsg. showView adds the returned groups to
 * groupRecommends and pushes them to the adapter, or shows an empty-state panel. For lists other
 * than type 1, scrolling to the bottom asks for the next page. The fragment casts its host to
 * GroupMoreGroup to read the login token and city name, and the host can call reLoadData,
 * changeGpsStatuView and changeCityReload. Join actions either call the controller directly or
 * start screens with request code 202, whose results update the clicked row's status.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.CreateGroupActivity;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.GroupsIntroductionActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.group.ApplyGroupAuthActivity;
import com.welrozo.joggers.activity.group.AuthGroupActivity;
import com.welrozo.joggers.activity.group.GroupMoreGroup;
import com.welrozo.joggers.adapter.GroupSearchAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.GroupgListResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

/**
 * 推荐群组
 */
public class GroupRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		GroupSearchAdapter.OnAgreeGroupClickListener, IGroupsInfoView {
	
	/**
	 * Host activity, set in onCreateView and used to build intents, toasts and network checks.
	 */
	private Context mContext;
	
	/**
	 * Stores the list kind under "flag", and onCreateView copies it into type; for example
	 * newInstance(3) gives the same-city list, which needs a city before it can load.
	 */
	public static GroupRecommendFragment newInstance(int aType) {
		GroupRecommendFragment fragment = new GroupRecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("flag", aType);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Sent as the request's type string, and type - 1 is used as the suffix of click events and as
	 * the host's value field.
	 */
	private int type = 1; // type  = 1表示推荐圈子   type = 2表示已认证圈子   type = 3表示同城圈子
	
	private ListView list_view;

	private TextView information_text;
	private RelativeLayout no_dataone;
	private RelativeLayout no_gps_layout;
	private RelativeLayout neterror_layout;
	
	private TextView neterror_retry;
	private TextView nodata_toCreateGroup;
	private TextView nogps_toSet;

	private int page = 1; // page默认从1开始
	/**
	 * Used only to spot a full page: a reply with at least 20 groups sets hasMore.
	 */
	private int offset = 20; // 每页显示加载20条，即offset=20
	
    /**
     * Sent with every list request: empty for types 1 and 2, and the host's city name for type 3.
     */
    private String city = "";

	private boolean hasMore = false;
	/**
	 * True while a next-page request is in flight, so onScroll does not send duplicates; showView
	 * and errorMsg clear it.
	 */
	private boolean startLoad;
	private ArrayList<GroupRecommend> groupRecommends;
	private GroupSearchAdapter mAdapter;
	GroupsInfoController mController;
	/**
	 * Row of the last join attempt, so the apply reply or an activity result can update that row's
	 * status.
	 */
	private int clickPosition;

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == nodata_toCreateGroup){
				Intent intent = new Intent();
				// An empty token on the host means no login, so the login screen opens instead of
				// group creation.
				if(((GroupMoreGroup)getActivity()).myToken.equals("")){
					intent.setClass(mContext, NewLoginActivity.class);
				}else {
					intent.setClass(mContext, CreateGroupActivity.class);
				}
				startActivity(intent);
			}
			if(v == nogps_toSet){
				try {
					// Opens the system location settings and marks this on the host; if the intent
					// cannot be started, a toast asks the user to turn on GPS by hand.
					Intent callGPSSettingIntent = new Intent(
							"android.settings.LOCATION_SOURCE_SETTINGS");
					startActivity(callGPSSettingIntent);
					((GroupMoreGroup)getActivity()).flagSetGPS = 1;
				} catch (Exception ex) {
					showToast("设置失败,请手动去开启GPS", Toast.LENGTH_SHORT);
				}
			}
			if(v == neterror_retry){
				if(HuRunUtils.isNetWorkConnected(mContext)){
					getGroupListData();
				}else{
					showToast("网络未连接!", Toast.LENGTH_SHORT);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mContext = getActivity();
		// Falls back to 1, the recommended list, when "flag" is absent.
		type = getArguments().getInt("flag", 1);
		View view = inflater.inflate(R.layout.layout_recommend_groups,
				container, false);

		// Resets the list and paging state each time the view is built, so a rebuilt view starts
		// again from page 1.
		groupRecommends = new ArrayList<GroupRecommend>();
		page = 1;
		hasMore = false;
		startLoad = false;
		mController = new GroupsInfoController(this);

		list_view = (ListView) view.findViewById(R.id.list_view);
		information_text = (TextView) view.findViewById(R.id.information_text);
		no_dataone = (RelativeLayout) view.findViewById(R.id.no_data_one);
		no_gps_layout = (RelativeLayout)view.findViewById(R.id.no_gps_layout);
		neterror_layout = (RelativeLayout)view.findViewById(R.id.neterror_layout);
		neterror_retry = (TextView) view.findViewById(R.id.neterror_retry);
		
		nodata_toCreateGroup = (TextView)view.findViewById(R.id.nodata_toCreateGroup);
		nogps_toSet = (TextView)view.findViewById(R.id.nogps_toSet);
		nodata_toCreateGroup.setOnClickListener(click);
		nogps_toSet.setOnClickListener(click);
		neterror_retry.setOnClickListener(click);

		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only types 2 and 3 page. The test holds when the last row is visible; for
				// example first 10, visible 10, total 20 gives 20 == 20.
				if (type != 1 && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount == totalItemCount) {
					if (hasMore && !startLoad) {
						// The page number goes up before the request, and errorMsg takes it back
						// if that request fails.
						++page;
						mController.getGroupList(type + "", page + "", city);
						startLoad = true;
					}
				}
			}
		});

		mAdapter = new GroupSearchAdapter(mContext);

		list_view.setAdapter(mAdapter);
		list_view.setOnItemClickListener(this);
		list_view.setVisibility(View.VISIBLE);
		mAdapter.setOnGroupClickListener(this);

		no_gps_layout.setVisibility(View.GONE);
		no_dataone.setVisibility(View.GONE);
		neterror_layout.setVisibility(View.GONE);

	 if(HuRunUtils.isNetWorkConnected(mContext)){
			getGroupListData();
		}else{
			neterror_layout.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Requests the current page. The same-city list needs the host's city, and an empty city is
	 * read as GPS being off, so the no-GPS panel appears and no request is sent.
	 */
	private void getGroupListData(){
		neterror_layout.setVisibility(View.GONE);
		// 获取数据
		if (type == 3) {
			city = ((GroupMoreGroup)getActivity()).cityName;
			if(HuRunUtils.isEmpty(city)){
				// 先估计关闭了GPS
				no_gps_layout.setVisibility(View.VISIBLE);
			}else {
				mController.getGroupList(type + "", page + "", city);
			}
		} else {
			city = "";
			mController.getGroupList(type + "", page + "", city);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mController != null) {
			mController.detachView();
		}
	}

	/**
	 * Empties the list and requests page 1 again. For the same-city list it does nothing while no
	 * city is known.
	 */
	public void reLoadData() {
		if (type == 3 && HuRunUtils.isEmpty(city)) {
			return;
		}
		if (null != groupRecommends) {
			groupRecommends.clear();
			if(mAdapter!=null){
				mAdapter.setMYData(groupRecommends, type);
			}
		}
		page = 1;
		mController.getGroupList(type + "", page + "", city);
	}

	// 处理GPS开关切换
	public void changeGpsStatuView(boolean hasGps) {
		// Acts only while no city is set and the views exist. Turning GPS on clears the list but
		// sends no request; changeCityReload loads once a city arrives.
		if (HuRunUtils.isNotEmpty(city) || null == no_gps_layout) {
			return;
		}
		if (hasGps) {
			no_gps_layout.setVisibility(View.GONE);
			if (null != groupRecommends) {
				groupRecommends.clear();
			}
		} else {
			no_gps_layout.setVisibility(View.VISIBLE);
		}
	}

	// 当返回的经纬度转换的city与当前的city不一致的时候，这时要重新切换数据
	public void changeCityReload(String aCity) {
		if (null == no_gps_layout) {
			return;
		}
		
		no_gps_layout.setVisibility(View.GONE);

		// Reloads only on a real change: with city "" and aCity non-empty, it clears the rows,
		// stores aCity and requests page 1. The same city only hides the no-GPS panel.
		if (!city.equals(aCity)) {
			if (null != groupRecommends) {
				groupRecommends.clear();
			}
			mAdapter.setMYData(groupRecommends, type);
			city = aCity;
			page = 1;
			mController.getGroupList(type + "", page + "", city);
		}
	}
	
	@Override
	public void showView(int flag, int requestType, BaseJoggersResponse response) {
		// Apply-to-join reply: on success the clicked row takes the returned status, and the host
		// is flagged to reload the list at index type - 1.
		if (requestType == 88) {
			GroupApplyResponse resp = response instanceof GroupApplyResponse ? (GroupApplyResponse) response : null;
			if (resp == null) {
				showToast("申请失败,请重试", Toast.LENGTH_SHORT);
			} else {
				((GroupMoreGroup) getActivity()).shoudReload = true;
				((GroupMoreGroup) getActivity()).value = type - 1;
				showToast("申请加入群成功", Toast.LENGTH_SHORT);
				groupRecommends.get(clickPosition).setStatus(resp.getApplyStatus());
				mAdapter.setMYData(groupRecommends, type);
			}
		}
		if (requestType == 171) {
			// Cleared first, so paging can resume even if this reply carries nothing.
			startLoad = false;
			no_dataone.setVisibility(View.GONE);
			if (HuRunUtils.isEmpty(response)) {
				return;
			}
			GroupgListResponse groupgListResponse = response instanceof GroupgListResponse ? (GroupgListResponse) response : null ;
			if (groupgListResponse == null) {
				return;
			}
			// Reset on every list reply and set again only by a full page.
			hasMore = false;
			// A null list ends paging. The empty-state panel appears only when no rows are loaded
			// yet, so an empty later page keeps the existing rows. Only the same-city list offers
			// the create button.
			if(null ==groupgListResponse.getgList()){
				// 暂无数据
				if(null == groupRecommends || groupRecommends.size()==0){
					no_dataone.setVisibility(View.VISIBLE);
					if (type == 1) {
						information_text.setText("空空如也\n这里还没有推荐的群组");
						nodata_toCreateGroup.setVisibility(View.GONE);
					} else if (type == 2) {
						information_text.setText("空空如也\n这里还没有认证的群组");
						nodata_toCreateGroup.setVisibility(View.GONE);
					} else {
						information_text.setText("这片新大陆还没有被开拓\n快快创建群组打造影响力吧");
						nodata_toCreateGroup.setVisibility(View.VISIBLE);
					}
				}
				return;
			}
			// 正常
			if (groupgListResponse.getgList().size() >= offset) {
				hasMore = true;
			}
			groupRecommends.addAll(groupgListResponse.getgList());
			mAdapter.setMYData(groupRecommends,type);
		}
	}

	@Override
	public void errorMsg(int flag, int recode, Throwable t, String retmsg,
			int requestCode) {
		// Takes the page back only for a failed next-page load, so the next scroll asks for the
		// same page. A failed first load leaves page at 1.
		if (requestCode == 171 && startLoad) {
			startLoad = false;
			--page;
		}
		showToast(retmsg + " ", Toast.LENGTH_LONG);
	}

	/**
	 * Required by IGroupsInfoView; this fragment keeps no activated state.
	 */
	@Override
	public void setActivatedState(boolean flag) {
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!HuRunUtils.isNetWorkConnected(mContext)){
			showToast("网络未连接!", Toast.LENGTH_SHORT);
			return;
		}
		
		sendUmeng(mContext, "Group", "AllGroup", "tapAllGroupRecommendGroup_"+(type-1));
		// The row's status picks the screen: 0 opens the group's information page, and any other
		// value opens its introduction for result 202, passing the position and status so the row
		// can be updated.
		GroupRecommend g = groupRecommends.get(position);
		if (g.getStatus() == 0) {
			sendUmeng(mContext, "Group", "AllGroup", "tapAllGroupRecommendJoin_"+(type-1));
			Intent intent = new Intent(mContext,
					GroupsInformationActivity.class);
			intent.putExtra("gid", g.getGid());
			intent.putExtra("groupname", g.getName());
			startActivity(intent);
		} else {
			
			sendUmeng(mContext, "Group", "AllGroup", "tapAllGroupRecommendUnorganized_"+(type-1));
			Intent intent = new Intent(mContext,
					GroupsIntroductionActivity.class);
			intent.putExtra("gid", g.getGid());
			intent.putExtra("intent_flag", 0);
			intent.putExtra("position", position);
			intent.putExtra("status", g.getStatus());
			intent.putExtra("type", type + "");
			getActivity().startActivityForResult(intent, 202);
		}
	}

	@Override
	public void onAgreeGroupClick(int position) {
		
		if(!HuRunUtils.isNetWorkConnected(mContext)){
			showToast("网络未连接!", Toast.LENGTH_SHORT);
			return;
		}
		
		// Joining needs a login, so an empty token sends the user to the login screen.
		if(((GroupMoreGroup)getActivity()).myToken.equals("")){
			startActivity(new Intent(mContext, NewLoginActivity.class));
			return;
		}
		// 申请加入群
		clickPosition = position;
		GroupRecommend g = groupRecommends.get(position);
		// 不需要认证
		if (g.notNeedVerified()) {
			mController.applyJoinGroup(g.getGid(), "");
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext,ApplyGroupAuthActivity.class);
			intent.putExtra("gid", g.getGid());
			intent.putExtra("position", position);
			intent.putExtra("type", type + "");
			getActivity().startActivityForResult(intent, 202);
		}
	}
	
	@Override
	public void onRenzClick() {
		Intent intent = new Intent(mContext, AuthGroupActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Updates the row at the returned position, falling back to clickPosition, with the
		// returned status or 1 if none is given.
		if (requestCode == 202 && resultCode == getActivity().RESULT_OK && data != null) {
			clickPosition = data.getIntExtra("position", clickPosition);
			groupRecommends.get(clickPosition).setStatus(data.getIntExtra("status", 1));
			mAdapter.setMYData(groupRecommends, type);
		}
	}
	
}
