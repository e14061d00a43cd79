/*
 * Shows the user's owned equipment (TYPE 1) in a swipeable list that loads one page at a time
 * through EquipmentController, and removes an entry when its right-side action is tapped. The
 * controller is handed this fragment as its IEquipmentsView, and results come back through
 * showView: request code 1222 is cast to a list page and 12203 to a delete result. errorMsg
 * handles failures. mPage, havemore and mDataList hold the paging state shared by onResume,
 * onLoadMore and showView. mDelPosition carries the tapped row from onRightItemClick to the delete
 * result.
 */
package com.youdao.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.event.ShareParams;

import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.view.PinnedSwipeListView;
import com.jalrabex.view.callback.IEquipmentsView;
import com.jalrabex.widget.XListView;
import com.jalrabex.widget.XListViewFooter;
import com.youdao.R;
import com.youdao.adapter.MyEquipListAdapter;
import com.youdao.controller.EquipmentController;
import com.youdao.domain.MyEquipInfo;
import com.youdao.packet.DelEquipmentListResponse;
import com.youdao.packet.MyEquipmentListResponse;
import com.youdao.view.NoDataNewView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EquipMyHasFragment extends BaseFragment implements IEquipmentsView,XListView.IXListViewListener,MyEquipListAdapter.onRightItemClickListener{
	
	private EquipmentController mController;
	
	/**
	 * TYPE is passed to both the list request and the delete request.
	 */
	private final int TYPE = 1;//1:拥有；0：想买
	private List<MyEquipInfo> mDataList;
	private MyEquipListAdapter mAdapter;
	private PinnedSwipeListView mListView;
	private NoDataNewView mNoDataView;
	
	/**
	 * Guards onResume so the first page is requested once; nothing here sets it back to true, so
	 * later resumes do not reload.
	 */
	private boolean isResumeFinish = true;
	/**目前是否还有更多数据*/
	private boolean havemore = true;
	/**
	 * Next page to request; it starts at 1 and showView advances it only after a page of 10 or
	 * more items.
	 */
	private int mPage = 1;
	/**
	 * Row in mDataList waiting for its delete result, or -1 when none. Only one is tracked, so a
	 * second tap before the result overwrites it.
	 */
	private int mDelPosition = -1;
	
	public EquipMyHasFragment(){
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new EquipmentController(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.equip_list_layout, container, false);
		mListView = (PinnedSwipeListView)rootView.findViewById(R.id.equip_list);
		mNoDataView = (NoDataNewView)rootView.findViewById(R.id.no_equip_data);
		
		mAdapter = new MyEquipListAdapter(getActivity(), mListView.getRightViewWidth());
		mAdapter.setOnRightItemClickListener(this);
		mListView.setPullRefreshEnable(false);
		// Pull-to-refresh stays off, which matches the empty onRefresh; more pages arrive through
		// onLoadMore.
		mListView.setPullLoadEnable(false, true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(null);
		
		// Both views start hidden, and the first response decides which one appears.
		mListView.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.GONE);
		mNoDataView.setImage(R.drawable.information_no_network_logo_like);
		mNoDataView.setText(getString(R.string.equip_nodata_txt));
		
		return rootView;
	}

	@Override
	public void onResume() {
		if(isResumeFinish){
			isResumeFinish = false;
			mController.getMyEquipmentList(TYPE, mPage);
		}
		super.onResume();
	}

	@Override
	public void setActivatedState(boolean activated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void showView(int type, int requestCode, BaseJoggersResponse response) {
		if(response != null){
			if(requestCode == 1222){
				MyEquipmentListResponse ret = (MyEquipmentListResponse)response;
				List<MyEquipInfo> list = ret.getEquipmentinfo();
				if(list!= null && list.size()>0){
					// On page 1 the cached rows are cleared before appending, so a page-1 response
					// replaces the list instead of duplicating it.
					if(mPage == 1){
						if(mDataList == null){
							mDataList = new ArrayList<MyEquipInfo>();
						}
						mDataList.clear();
					}
					mDataList.addAll(list);
					
					// A full page means more may follow. For example, 10 items on page 1 move
					// mPage to 2, while 7 items stop paging and hide the footer.
					if(list.size() >= 10){
						havemore = true;
						mPage++;
					}else{
						havemore = false;
						mListView.stopLoadMore();
						mListView.mFooterView.setState(3);
						mListView.hidFootview();
					}
					mAdapter.setData(mDataList);
					mListView.setVisibility(View.VISIBLE);
				}else{
					havemore = false;
					mListView.setVisibility(View.VISIBLE);
					mListView.stopLoadMore();
					mListView.mFooterView.setState(3);
					mListView.hidFootview();
					if(mPage == 1){
						mListView.setVisibility(View.GONE);
						mNoDataView.setVisibility(View.VISIBLE);
					}
				}
			}else if(requestCode == 12203){
				DelEquipmentListResponse ret = (DelEquipmentListResponse)response;
				// A result of 1 removes the remembered row locally instead of reloading the list,
				// then clears the pending index.
				if(ret.getResult() == 1){
					if(mDelPosition >= 0){
						mDataList.remove(mDelPosition);
						if(mDataList.size() > 0){
							// If rows remain, the adapter is set again and given the shortened
							// list; if the last row was removed, the empty-state view is shown.
							mListView.setAdapter(mAdapter);
							mAdapter.setData(mDataList);
						}else{
							mListView.setVisibility(View.GONE);
							mNoDataView.setVisibility(View.VISIBLE);
						}
						mDelPosition = -1;
					}
				}else{
					// On failure the pending index is dropped and a toast reports that the delete
					// failed.
					mDelPosition = -1;
					showToast("删除失败", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	public void errorMsg(int type, int requestCode, Throwable error, String msg) {
		mListView.stopLoadMore();
		// A failure switches to the empty view only when nothing has loaded yet; rows already
		// shown stay on screen.
		if(mDataList == null || mDataList.isEmpty()){
			mListView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRightItemClick(View v, int position) {
		// Positions beyond the loaded rows are ignored, so a stale tap never indexes past
		// mDataList.
		if(mDataList != null && mDataList.size() > position){
			MyEquipInfo item = mDataList.get(position);
			String gearId = item.getGearId();
			mDelPosition = position;
			mController.delMyEquipmentList(gearId, TYPE);
		}
	}

	@Override
	public void onItemClick(int position) {
		if(mDataList != null && mDataList.size() > position){
			MyEquipInfo item = mDataList.get(position);
			String url = item.getScheme();
			// A scheme that parses to a Uri is handled in-app through SchemeUtil. Otherwise the
			// raw string is posted on EventBus as a ShareParams with a fixed title.
			Uri parse = SchemeUtil.paserURL(url);
			if (parse != null) {
				HupuSchemeComm mParamsData = new HupuSchemeComm();
				mParamsData.paser(parse);
				SchemeUtil.treatScheme(getActivity(), mParamsData);
			}else{
				ShareParams para = new ShareParams(url, "装备详情", true);
			     EventBus.getDefault().post(para);
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// This requests mPage, which showView already advanced after the last full page. Once
		// havemore is false, it only settles the footer.
		if(havemore){
			mController.getMyEquipmentList(TYPE, mPage);
			mListView.mFooterView.setState(XListViewFooter.STATE_LOADING);
		}else{
			mListView.stopLoadMore();
			mListView.mFooterView.setState(3);
		}
	}

	@Override
	public void onDestroy() {
		if(mController != null){
			mController.detachView();
		}
		super.onDestroy();
	}
}
