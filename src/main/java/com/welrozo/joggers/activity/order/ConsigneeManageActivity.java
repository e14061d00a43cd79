/*
 * Shows the user's consignee addresses in a swipeable list, in one of two modes set by the
 * isChoose extra: picking an address to hand back to the caller, or managing addresses with a
 * swipe-to-delete menu. onCreate asks an OrderController for the list. Replies arrive through
 * showView, onSuccess and errorMsg, which refill the adapter from consigneeInfos. Creating or
 * editing opens CreateOrUpdateConsigneeActivity with request code 101. onActivityResult then
 * either passes the saved address straight to the caller in choose mode or fetches the list again
 * in manage mode. deleteConsignee carries the row picked for deletion from onMenuItemClick to the
 * delete reply in onSuccess.
 */
package com.welrozo.joggers.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.ConsigneeAdapter;
import com.welrozo.joggers.controller.OrderController;
import com.welrozo.joggers.packet.ConsigneeListResponse;
import com.welrozo.joggers.view.IActView;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.ConsigneeInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

public class ConsigneeManageActivity extends JalraBexActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ConsigneeAdapter.OnAddressModify, IActView,SwipeMenuListView.OnMenuItemClickListener {

	private Context mContext;
	private TextView title;
	private Button back;
	private SwipeMenuListView list_view;
	private TextView createnew;
	
	private OrderController mController;
	private ConsigneeAdapter adapter;
	
	private View emptyView;// 空view

	/**
	 * Last list received from the list reply, null until that reply arrives; onItemClick,
	 * onAddressModifyClick and the delete path all index into it by list position.
	 */
	private ArrayList<ConsigneeInfo> consigneeInfos;
	
	/**
	 * Read once from the isChoose extra in onCreate. When true, no delete menu is installed and
	 * tapping a row returns that row to the caller.
	 */
	private boolean isChoose = false;// 是选择还是管理地址

	/**
	 * Row last picked from the swipe menu, kept so the delete reply can remove that same object
	 * from consigneeInfos.
	 */
	private ConsigneeInfo deleteConsignee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_consigneelist);
		title = (TextView) findViewById(R.id.lay_title);
		back = (Button) findViewById(R.id.lay_left);
		list_view = (SwipeMenuListView) findViewById(R.id.list_view);
		createnew = (TextView) findViewById(R.id.createnew);
		emptyView = (RelativeLayout) findViewById(R.id.layout_empty);
		back.setOnClickListener(this);
		createnew.setOnClickListener(this);
		
		// Builds the single delete item shown when a row is swiped: a red background, white title,
		// and a width from dip2px(mContext, 68).
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dip2px(mContext,68));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // isChoose stays false when the extra is absent, so a plain intent opens manage mode.
        if (getIntent()!=null) {
			isChoose = getIntent().getBooleanExtra("isChoose", false);
		}
		if (isChoose) {
			title.setText("选择地址");
		}else{
			title.setText("地址管理");
			// Only manage mode gets the delete menu; in choose mode rows have no swipe items.
			list_view.setMenuCreator(creator);
		}
		list_view.setOnMenuItemClickListener(this);
        list_view.setTypeFlag(0);
        list_view.setOnMenuItemClickListener(this);
        
        list_view.setOnItemClickListener(this);
        adapter = new ConsigneeAdapter(mContext, isChoose);
		list_view.setAdapter(adapter);
		adapter.setOnAddressModifyClickListener(this);
		// The list shows layout_empty whenever the adapter has no rows, including before the first
		// reply.
		list_view.setEmptyView(emptyView);
		
		// The list is requested once here. loadDataStarted marks loading until showView or
		// errorMsg calls loadDataComplete.
		mController = new OrderController(this);
		mController.getConsigneeList();
		loadDataStarted();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The controller is detached and dropped on pause; onResume builds a fresh one if it is
		// still null.
		if (mController != null) {
			mController.detachView();
			mController = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mController == null) {
			mController = new OrderController(this);
		}
	}

	@Override
	public void showView(int flag, int requestCode,
			BaseJoggersResponse baseResponse) {
		// The loading state is cleared for every reply, including request codes not handled below.
		loadDataComplete();
		switch (requestCode) {
		case 194:
			// Only a ConsigneeListResponse is taken for this code; any other type leaves the list
			// as it was.
			if (baseResponse instanceof ConsigneeListResponse) {
				ConsigneeListResponse response = (ConsigneeListResponse) baseResponse;
				consigneeInfos = response.getInfos();
				adapter.setData(consigneeInfos);
				// 当前页面是选择地址,并且列表是空的,直接跳到创建地址
				if (isChoose&&HuRunUtils.isEmpty(consigneeInfos)) {
					// The editor's result comes back through onActivityResult with request 101. In
					// choose mode that result is passed on to this screen's caller.
					Intent intent = new Intent(mContext,
							CreateOrUpdateConsigneeActivity.class);
					startActivityForResult(intent, 101);
				}
			}
			break;
		}
	}

	@Override
	public void errorMsg(int flag, int actionFlag, Throwable e,
			String msg, int type) {
		loadDataComplete();
		showToast(msg);
	}

	@Override
	public void onSuccess(int flag, int requestCode,
			BaseJoggersResponse baseResponse, String... result) {
		switch (requestCode) {
		case 195:
			// A result[0] of "1" with a pending row counts as success: the row is removed by
			// object from the local list and the adapter is reset, with no refetch. Any other
			// value, or no pending row, shows a retry toast.
			if (result[0].equals("1") && deleteConsignee!=null) {
				// 移除元素
				consigneeInfos.remove(deleteConsignee);
				adapter.setData(consigneeInfos);
			}else {
				showToast("删除失败,请重试");
			}
			break;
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
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Position is checked against the list size, so an empty list or a position past the end
		// sends no request. deleteConsignee is set before the request so onSuccess can find the
		// row.
		if (consigneeInfos!=null&&consigneeInfos.size()>0) {
			if (position < consigneeInfos.size()) {
				sendUmeng(mContext, "Order73", "AddressAdministration", "LeftslipAddress");
				deleteConsignee = consigneeInfos.get(position);
				mController.deleteConsignee(deleteConsignee
						.getId());
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_left:
			sendUmeng(mContext, "Order73", "AddressAdministration", "AddressAdministrationBack");
			finish();
			break;
		case R.id.createnew:
			sendUmeng(mContext, "Order73", "AddressAdministration", "tabAdministrationAmendNewAddressButten");
			Intent intent = new Intent(mContext,
					CreateOrUpdateConsigneeActivity.class);
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
		
	}

	/**
	 * ListView的ItemClick监听，修改地址信息
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes consigneeInfos directly, the same list that was handed to
		// adapter.setData.
		ConsigneeInfo info = consigneeInfos.get(position);
		if (isChoose) {
			sendUmeng(mContext, "Order73", "AddressAdministration", "ChoosePlaceBack");
			for (int i = 0; i < consigneeInfos.size(); i++) {
				consigneeInfos.get(i).setIsChoosed(false);// 现将选中所有的设置为false,后面统一刷新ui
			}
			info.setIsChoosed(true);
			adapter.notifyDataSetChanged();
			// The tapped ConsigneeInfo goes back under the consignee extra with RESULT_OK, and
			// this screen closes.
			Intent intent = new Intent();
			intent.putExtra("consignee", info);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else {
			sendUmeng(mContext, "Order73", "AddressAdministration", "tabAdministrationAmendAddressButten");
			Intent intent = new Intent(mContext,
					CreateOrUpdateConsigneeActivity.class);
			intent.putExtra("isModify", true);
			intent.putExtra("consignee", info);
			// This path starts the editor with request code 101, as onAddressModifyClick does, so
			// a saved change comes back and the list is fetched again.
			startActivityForResult(intent, 101);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The editor returns the saved address under the consignee extra. A cancelled
				// editor or a null intent changes nothing here.
				ConsigneeInfo consignee = (ConsigneeInfo) data
						.getSerializableExtra("consignee");
				// In choose mode a new or edited address is passed straight to this screen's
				// caller, so a freshly created address is selected without returning to the list.
				if (isChoose) {
					Intent intent = new Intent();
					intent.putExtra("consignee", consignee);
					SchemeLog.info("QQ", "onActivityResult ConsigneeInfo "+consignee.toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					// onActivityResult runs before onResume, and onPause may have left mController
					// null while the editor was in front, so a controller is made here before
					// refetching.
					mController = new OrderController(this);
					mController.getConsigneeList();
					loadDataStarted();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the adapter's edit action by opening the editor in modify mode for the row at that
	 * position, the same as a row tap in manage mode.
	 */
	@Override
	public void onAddressModifyClick(int position) {
		sendUmeng(mContext, "Order73", "AddressAdministration", "tabAdministrationAmendAddressButten");
		ConsigneeInfo info = consigneeInfos.get(position);
		Intent intent = new Intent(mContext,
				CreateOrUpdateConsigneeActivity.class);
		intent.putExtra("consignee", info);
		intent.putExtra("isModify", true);
		startActivityForResult(intent, 101);
	}
	
}
