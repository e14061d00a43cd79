/*
 * Shows a gear item's detail page in the inherited web view under a custom top bar with back,
 * share and compare buttons. gotoProductDetailActivity starts it with gearId and gearName.
 * initData asks EquipmentController for the product details, and showView copies the name, text,
 * image and web address from the ProductDetaResponse into the share fields. loadUrl builds the
 * page address from a template stored in preferences. onDestroy detaches the controller.
 */
package com.youdao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.ShareParams;

import com.jalrabex.activity.HupuWebActivity;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.domain.ProductDetatails;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.callback.IEquipmentsView;
import com.youdao.R;
import com.youdao.controller.EquipmentController;
import com.youdao.packet.ProductDetaResponse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 装备详情Activity
 */
public class ProductDetailsActivity extends HupuWebActivity implements
		IEquipmentsView {
	private ProductDetatails productDetails;
	private EquipmentController mController;

	protected TextView mTitleTxt;
	protected ImageView mBackBtn;
	protected ImageView mShareBtn;
	protected ImageView mCompareBtn;

	/**
	 * Replaced in initData by the intent extra, which is null when the extra is missing.
	 */
	private String gearId = ""; // 装备id
	private String gearName = "";// 装备名

	public static void gotoProductDetailActivity(Context context, String gearId, String gearName) {
		Intent intent = new Intent();
		intent.setClass(context, ProductDetailsActivity.class);
		intent.putExtra("gearId", gearId);
		intent.putExtra("gearName", gearName);
		context.startActivity(intent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();

	}

	@Override
	protected void initView() {
		super.initView();
		// The bar is inflated into the base class's mTopLayout, so the id-based setOnClickListener
		// calls below find these buttons in the activity's view tree.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_product_details, mTopLayout);
		mBackBtn = (ImageView) view.findViewById(R.id.product_btn_back);
		mTitleTxt = (TextView) view.findViewById(R.id.product_name);
		mShareBtn = (ImageView) view.findViewById(R.id.product_btn_goshare);
		mCompareBtn = (ImageView) view.findViewById(R.id.product_btn_compare);
		setOnClickListener(R.id.product_btn_back);
		setOnClickListener(R.id.product_btn_goshare);
		setOnClickListener(R.id.product_btn_compare);
	}

	public void initData() {
		mController = new EquipmentController(this);
		if (getIntent() != null) {
			gearId = getIntent().getStringExtra("gearId");
			gearName = getIntent().getStringExtra("gearName");
			mController.getProductDetails(gearId);
		}

		// setTitle falls back to this default when it is given empty text.
		mDefaultTitle = "装备详情";
	}

	@Override
	public void loadUrl() {
		// The template's {gearId} placeholder is replaced with the id, so "a/{gearId}/b" with
		// gearId "7" loads "a/7/b"; with no template stored, only a toast is shown.
		String url = MySharedPreferencesMgr.getString("detail_url", "");
		if (HuRunUtils.isNotEmpty(url)) {
			mUrl = url.replace("{gearId}", gearId);
			mWebView.loadUrl(mUrl);
		} else {
			showToast("地址错误咯>_<");
		}
	}

	@Override
	public void treatClickEvent(int id) {
		if (id == R.id.product_btn_back) {
			sendUmeng(this, "Gear", "GearShoeDetail", "shoeBack");
			// Loading is stopped before finish, and overridePendingTransition after finish sets
			// the slide-out animation.
			mWebView.stopLoading();
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (id == R.id.product_btn_goshare) {
			sendUmeng(this, "Gear", "GearShoeDetail", "shoeShare");
			// No dialog opens until showView has filled share_name from product details with a
			// non-empty name.
			if (!share_name.equals("")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(ShareKeys.shareTitleKey, share_name);
				map.put(ShareKeys.shareDesKey, share_conent);
				map.put(ShareKeys.shareUrlKey, share_url);
				map.put(ShareKeys.shareImageUrlKey, share_image);
				map.put(ShareKeys.shareIsShowKey, false);
				map.put(ShareKeys.shareTypeKey, 4);
				ShareDialog of = ShareDialog.getDoubleDialog(ProductDetailsActivity.this, map);
				of.goDialogShow();
			}
		} else if (id == R.id.product_btn_compare) {
			sendUmeng(this, "Gear", "GearShoeDetail", "shoeCompare");
			String compareUrl = MySharedPreferencesMgr.getString("compareUrl", "");
			if (HuRunUtils.isNotEmpty(compareUrl)) {
				// Nothing is posted when no compareUrl is stored; otherwise a ShareParams event
				// carries the URL and the list title to the default EventBus.
				EventBus.getDefault().post(new ShareParams(compareUrl, "对比列表", false));
			}
		}
	}

	@Override
	public void setTitle(String text) {
		if (HuRunUtils.isEmpty(text)) {
			mTitleTxt.setText(mDefaultTitle);
		} else {
			mTitleTxt.setText(text);
		}

	}

	/**
	 * The visibility calls for back, close and share have no effect here; the custom bar's buttons
	 * stay as inflated.
	 */
	@Override
	public void setBackVisible(int visibility) {

	}

	@Override
	public void setCloseVisible(int visibility) {

	}

	@Override
	public void setShareVisible(int visibility) {

	}

	@Override
	public void setActivatedState(boolean activatedState) {

	}

	@Override
	public boolean getActivatedState() {

		return false;
	}

	@Override
	public void showView(int type, int reqType, BaseJoggersResponse response) {
		if (response instanceof ProductDetaResponse) {
			productDetails = ((ProductDetaResponse) response).getDetails();
			// A null details object leaves the share fields as they were, so sharing stays
			// unavailable.
			if (productDetails != null) {
				share_name = productDetails.getName();
				share_conent = productDetails.getShareContent();
				share_image = productDetails.getShareImg();
				share_url =productDetails.getWebUrl();
			}
		}
	}

	@Override
	public void errorMsg(int type, int reqType, Throwable error, String msg) {

	}

	@Override
	protected void onDestroy() {
		if (mController != null) {
			mController.detachView();
		}
		super.onDestroy();
	}
}
