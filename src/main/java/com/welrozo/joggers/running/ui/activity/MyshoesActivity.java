/*
 * Lists the user's equipment in a load-more list, paging through requests made by
 * EquipmentController whose results come back through the IEquipmentsView callbacks showView and
 * errorMsg. onResume starts the first request once; showView, for code 1222, replaces the list on
 * page 1 or appends to it, advances mPage after a page of 10 or more items, and marks items whose
 * gear id equals the gearId extra set by goPage. onLoadMore requests the next page while havemore
 * is true. Tapping an item opens its scheme through SchemeUtil, or posts a ShareParams with the
 * raw url when no Uri is parsed.
 */
package com.welrozo.joggers.running.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.ShareParams;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.ui.adapter.MyShoesListAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.view.callback.IEquipmentsView;
import com.jalrabex.widget.XListView;
import com.jalrabex.widget.XListViewFooter;
import com.youdao.adapter.MyEquipListAdapter;
import com.youdao.controller.EquipmentController;
import com.youdao.domain.MyEquipInfo;
import com.youdao.packet.MyEquipmentListResponse;
import com.youdao.view.NoDataNewView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyshoesActivity extends JalraBexActivity implements IEquipmentsView,XListView.IXListViewListener,MyEquipListAdapter.onRightItemClickListener {

	private ImageView layout_title_gohome;
	private TextView layout_title_text;
	private final int TYPE =1; 
	/**
	 * Set false after the first onResume and never reset, so returning to this screen does not
	 * reload the list.
	 */
	private boolean isResumeFinish = true;
	private EquipmentController mController;
	private XListView mListView;
	private  List<MyEquipInfo> mDataList;
	private MyShoesListAdapter mAdapter;
	private NoDataNewView mNoDataView;
	private String gearId;
	private boolean havemore=true;
	/**
	 * Next page to request, starting at 1; it only grows after a full page arrives.
	 */
	private int mPage = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_list_layout);
		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_gohome.setVisibility(View.VISIBLE);
		layout_title_gohome.setImageResource(R.drawable.btn_goback);
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		layout_title_text.setText(getString(R.string.tab_equip_title));
		layout_title_gohome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mController = new EquipmentController(this);
		mListView = (XListView) findViewById(R.id.myshoes_xlistview);
		mNoDataView = (NoDataNewView) findViewById(R.id.no_equip_data);
		mAdapter = new MyShoesListAdapter(this);
		mListView.setPullLoadEnable(true,false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(null);
		// Both views stay hidden until the first response or error decides which one to show.
		mListView.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.GONE);
		mNoDataView.setImage(R.drawable.information_no_network_logo_like);
		mNoDataView.setText(getString(R.string.equip_nodata_txt));
		gearId=getIntent().getStringExtra("gearId");
		
		mAdapter.setOnClickListener(new MyShoesListAdapter.ClickLisenerCallBack() {

			@Override
			public void onItemClick(int index) {
				//处理schemem的点击跳转
				if(mDataList !=null&&mDataList.size()>index){
					String url =mDataList.get(index).getScheme();
					Uri uri = SchemeUtil.paserURL(url);
					if(uri!=null){
						HupuSchemeComm hupuSchemeComm=new HupuSchemeComm();
						hupuSchemeComm.paser(uri);
						SchemeUtil.treatScheme(MyshoesActivity.this, hupuSchemeComm);
					}else{
						// Fallback when the url does not parse into a Uri: the url goes out on
						// EventBus with the title "装备详情" for a ShareParams subscriber to handle.
						EventBus.getDefault().post(new ShareParams(url,	"装备详情", true));
					}
				}
			}

		});
		
	}
	public static void goPage(String gearId,Context context){
		Intent intent=new Intent(context, MyshoesActivity.class);
		intent.putExtra("gearId", gearId);
		context.startActivity(intent);
	}
	@Override
	public void errorMsg(int type, int code, Throwable ex, String msg) {
		// The empty-state view appears only if nothing has loaded yet, so pages already shown stay
		// visible after a failed load-more.
		mListView.stopLoadMore();
		if(mDataList == null || mDataList.isEmpty()){
			mListView.setVisibility(View.GONE);
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onResume() {
		if (isResumeFinish) {
			isResumeFinish = false;
			mController.getMyEquipmentList(1,mPage);
		}
		super.onResume();
	}

	@Override
	public void showView(int type, int code, BaseJoggersResponse response) {
		if (response != null) {
			// Only responses with this code are handled; other codes and null responses leave the
			// views unchanged.
			if (code == 1222) {
				MyEquipmentListResponse myListResponse = (MyEquipmentListResponse) response;
				List<MyEquipInfo> myList = myListResponse.getEquipmentinfo();
				if(myList!=null&&myList.size()>0){
					if(mPage == 1){
						if(mDataList == null){
							mDataList = new ArrayList<MyEquipInfo>();
						}
						mDataList.clear();
					}
					mDataList.addAll(myList);
					// Example: page 1 returns 10 items, so havemore is true and mPage becomes 2;
					// page 2 returns 4 items, so havemore turns false, the footer is hidden and
					// mPage stays 2.
					if(myList.size() >= 10){
						//可以加载更新
						havemore=true;
						mPage++;
					}else{
						//不可以再进行加载更新
						havemore=false;
						mListView.stopLoadMore();
						mListView.mFooterView.setState(3);
						mListView.hidFootview();
					}
					//更改在gereiD选中的状态
					for(int i=0;i<mDataList.size();i++){
						if(mDataList.get(i).getGearId().equals(gearId)){
							mDataList.get(i).setCheck(true);
						}
					}
					mAdapter.setData(mDataList);
					mListView.setVisibility(View.VISIBLE);
				}else{
					// An empty page ends paging; only when it is the first page is the list
					// replaced by the empty-state view.
					havemore=false;
					mListView.setVisibility(View.VISIBLE);
					mListView.stopLoadMore();
					mListView.mFooterView.setState(3);
					mListView.hidFootview();
					if(mPage == 1){
						mListView.setVisibility(View.GONE);
						mNoDataView.setVisibility(View.VISIBLE);
					}
				}
				
			}
		}
	}
	@Override
	public void setActivatedState(boolean activated) {

	}
	@Override
	public boolean getActivatedState() {
		return false;
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		// While havemore is true, requests page mPage and shows the loading footer; otherwise the
		// load-more is stopped without a request.
		if(havemore){
			mController.getMyEquipmentList(1, mPage);
			mListView.mFooterView.setState(XListViewFooter.STATE_LOADING);
		}else{
			mListView.stopLoadMore();
			mListView.mFooterView.setState(3);
		}
	}
	@Override
	public void onRightItemClick(View v, int position) {
		
	}
	@Override
	public void onItemClick(int index) {
		
	}
	
}
