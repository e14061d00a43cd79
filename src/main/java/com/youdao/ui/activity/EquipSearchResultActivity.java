/*
 * Web page that shows equipment search results, or any URL passed in, inside the inherited web
 * view. The intent's "flag" extra picks the mode: initData either takes the "url" extra or builds
 * a results URL from the stored search URL and the keywords. loadUrl signs that URL or shows an
 * error view instead. When the page supplies menu data, setTopMenu turns the item at position 0
 * into a cart button and puts the rest into a share popup.
 */
package com.youdao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.store.UrlBlackList;

import com.bumptech.glide.Glide;
import com.jalrabex.activity.HupuWebActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.ShowUrls;
import com.jalrabex.data.WebDataEntity;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.UrlSecretUtils;
import com.jalrabex.widget.HupuWebPopup;
import com.youdao.R;

import java.util.ArrayList;

public class EquipSearchResultActivity extends HupuWebActivity implements
		HupuWebPopup.OnWebItemClickListener
{

	public static void gotoResultActivity(Context context, String keywords)
	{
		// The short form always opens in search mode.
		gotoResultActivity(context, keywords, true);
	}

	public static void gotoResultActivity(Context context, String keywords,
			boolean isSearch)
	{
		Intent intent = new Intent(context, EquipSearchResultActivity.class);
		intent.putExtra("keywords", keywords);
		intent.putExtra("flag", isSearch);
		context.startActivity(intent);
	}

	private boolean isFromSearch = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initData(getIntent());
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The flag is true only from onNewIntent until onResume, which clears it after
		// super.onResume has run.
		isNeedRefresh = true;
		initData(intent);
	};

	private ImageView mBackBtn;
	private TextView mSearchBtn;
	private ImageView mShareBtn;
	private HupuWebPopup mPopUp;
	private RelativeLayout mCartLayout;

	private ImageView mCartIcon;

	@Override
	public void initView()
	{
		super.initView();
		View v = LayoutInflater.from(this).inflate(
				R.layout.layout_equipment_index, mTopLayout);
		mBackBtn = (ImageView) v.findViewById(R.id.layout_title_gohome);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setImageResource(R.drawable.btn_goback);
		mSearchBtn = (TextView) v.findViewById(R.id.search_btn);
		mCartLayout = (RelativeLayout) v.findViewById(R.id.cart_layout);
		mCartIcon = (ImageView) v.findViewById(R.id.cart_ic);
		mCartTxt = (TextView) v.findViewById(R.id.cart_txt);
		mShareBtn = (ImageView) v.findViewById(R.id.share_btn);
		mShareBtn.setOnClickListener(mOnClickListener);
		mSearchBtn.setOnClickListener(mOnClickListener);
		mBackBtn.setOnClickListener(mOnClickListener);

		mPopUp = new HupuWebPopup(this, this);
		mPopUp.setKeyValue("Sousuokuang2");
	}

	private void initData(Intent intent)
	{
		// A missing flag defaults to false, meaning URL mode. gotoResultActivity never puts a
		// "url" extra, so callers of URL mode must supply one.
		isFromSearch = intent.getBooleanExtra("flag", false);
		if (!isFromSearch)
		{
			mUrl = intent.getStringExtra("url");
		} else
		{
			String url = MySharedPreferencesMgr.getString(
					"home_search_url", "");
			String keywords = intent.getStringExtra("keywords");
			if (keywords == null)
			{
				// A missing keyword becomes an empty string before the results URL is built.
				keywords = "";
			}
			mUrl = ShowUrls.getGearListUrl(url, keywords);
		}
		System.out.println("mUrl = " + mUrl + "    " + isFromSearch);
	}

	@Override
	public void onResume()
	{
		System.gc();
		super.onResume();
		isNeedRefresh = false;
	}

	@Override
	public void loadUrl()
	{
		// Only a non-empty URL not on the block list is loaded, after being passed with the device
		// id through initSecret. Otherwise the share, cart, progress and web views are hidden and
		// the error view shows the block message.
		if (!HuRunUtils.isEmpty(mUrl) && !UrlBlackList.getInstance().isBlocked(mUrl)) {

			String result = UrlSecretUtils.initSecret(mUrl, mDeviceId);
			mWebView.loadUrl(result);
		}
		else
		{
			mShareBtn.setVisibility(View.GONE);
			mCartLayout.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			mErrView.setVisibility(View.VISIBLE);
			ImageView noneImage = (ImageView) mErrView
					.findViewById(R.id.none_image);
			noneImage.setImageResource(R.drawable.ic_black_err);

			TextView errorTxt = (TextView) mErrView
					.findViewById(R.id.information_text);
			errorTxt.setText(getString(R.string.web_black_error));
		}

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View target)
		{
			int id = target.getId();
			if (id == R.id.share_btn)
			{
				// All three buttons log under category "Sousuokuang2" and action "dingbutonglan",
				// differing only in the label.
				AnalyticsManager.getInstance().sendEvent(
						"Sousuokuang2",
						"dingbutonglan", "gengduo");
				// Default items fill the popup only when the page has not given it any. They are
				// not used if the page sent items earlier through setTopMenu.
				if (!mPopUp.hasData())
				{
					mPopUp.setData(getDefaultItemData(true, true));
				}
				mPopUp.showWebPopup(mShareBtn);
			} else if (id == R.id.search_btn)
			{
				AnalyticsManager.getInstance().sendEvent(
						"Sousuokuang2",
						"dingbutonglan", "sousuokuang");
				Intent intent = new Intent(EquipSearchResultActivity.this,
						EquipSearchActivity.class);
				startActivity(intent);
			} else if (id == R.id.layout_title_gohome)
			{
				AnalyticsManager.getInstance().sendEvent(
						"Sousuokuang2",
						"dingbutonglan", "fanhui");
				finish();
			}
		}

	};

	@Override
	public void onItemClick(String url)
	{
		// A popup item runs its URL as a scheme, then closes the popup.
		clickScheme(url);
		mPopUp.dismiss();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A popup still showing at destroy is dismissed.
		if (mPopUp != null && mPopUp.isShowing())
		{
			mPopUp.dismiss();
		}
	}

	private TextView mCartTxt;

	@Override
	public void setTopMenu(WebDataEntity dataEntity)
	{
		Log.d("cfl", "setTopMenu..." + dataEntity);
		super.setTopMenu(dataEntity);
		if (dataEntity != null)
		{
			if (HuRunUtils.isNotEmpty(dataEntity.title))
			{
				setTitle(dataEntity.title);
			}
			if (dataEntity != null && dataEntity.items != null
					&& dataEntity.items.size() > 0)
			{
				ArrayList<WebDataEntity.WebItem> itemData = new ArrayList<WebDataEntity.WebItem>();
				WebDataEntity.WebItem cartBtn = null;
				for (int i = 0; i < dataEntity.items.size(); i++)
				{
					// Items with position 0 become the cart button, and with several such items
					// the last one wins. For example, positions [0, 2, 3] give one cart button and
					// two popup items.
					if (dataEntity.items.get(i).position == 0)
					{
						cartBtn = dataEntity.items.get(i);
					} else
					{
						itemData.add(dataEntity.items.get(i));
					}
				}
				// A null here, meaning no position-0 item, hides the cart.
				setCartBtn(cartBtn);
				// The share button is shown only when at least one non-cart item exists. Those
				// items replace the popup data.
				if (itemData != null && itemData.size() > 0)
				{
					mShareBtn.setVisibility(View.VISIBLE);
					mPopUp.setData(itemData);
				}

			}
		}
	}

	private void setCartBtn(final WebDataEntity.WebItem webItem)
	{
		if (webItem != null)
		{
			mCartLayout.setVisibility(View.VISIBLE);

			// The icon and the label are each shown only when non-empty. Tapping the cart runs the
			// item's scheme.
			if (HuRunUtils.isNotEmpty(webItem.icon))
			{
				mCartIcon.setVisibility(View.VISIBLE);
				Glide.with(this).load(webItem.icon).into(mCartIcon);
			} else
			{
				mCartIcon.setVisibility(View.GONE);
			}
			if (HuRunUtils.isNotEmpty(webItem.name))
			{
				mCartTxt.setVisibility(View.VISIBLE);
				mCartTxt.setText(webItem.name);
			} else
			{
				mCartTxt.setVisibility(View.GONE);
			}

			mCartLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					clickScheme(webItem.scheme);
				}
			});
		} else
		{
			mCartLayout.setVisibility(View.GONE);
		}
	}

}
