/*
 * Lets the user find a place by typing text, which runs an AMap keyword search for points of
 * interest in the current city, ten per page with load-more paging. Each edit restarts the search
 * at page 0. Picking a row fills the district label and the address field and stores the place's
 * latitude and longitude. A popup with province and city wheels changes the city that later
 * searches use. The finish button returns the coordinates, city and address text with result code
 * 2, while the back key and the back arrow ask for confirmation before leaving.
 */
package com.welrozo.joggers.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.CityData;
import com.welrozo.joggers.adapter.PoiAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.widget.XListView;
import com.pyj.wheel.AbstractWheelTextAdapter;
import com.pyj.wheel.ArrayWheelAdapter;
import com.pyj.wheel.OnWheelChangedListener;
import com.pyj.wheel.OnWheelScrollListener;
import com.pyj.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class CreateAdressActivity extends JalraBexActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, XListView.IXListViewListener {

	private String addressName;
	private EditText mDesc_address_tv;
	private TextView mAddress_tv;
	private TextView mAct_address_tv;
	private TextView mTitle_txt;

	private ImageView mGo_home;

	private TextView mOk_btn;

	private TextView tv;

	/**
	 * Written only by the popup's confirm button; nothing shown here reads these two.
	 */
	private String my_province = "";
	private String my_city = "";
	private Button button_ok;

	private PoiAdapter mPoiAdapter;

	private XListView xlistview;

	/**
	 * Zero-based page number sent with each query; load-more raises it and a failed search lowers
	 * it again.
	 */
	private int currentPage = 0;
	private PoiSearch.Query query;
	private LatLonPoint lp = new LatLonPoint(39.908127, 116.375257);
	private PoiSearch poiSearch;
	private PoiResult poiResult;
	/**
	 * Holds only the latest page returned, and row clicks index into it.
	 */
	private List<PoiItem> poiItems;
	private List<String[]> poiData = new ArrayList<String[]>();
	/**
	 * Latitude and longitude as strings, in that order; both are empty until a result row is
	 * picked, and they are cleared again whenever the text or the city changes.
	 */
	private String[] location = { "", "" };
	private String keyWord = "";

	/**
	 * Set once a page comes back with fewer than ten items, so that load-more stops asking for
	 * further pages.
	 */
	boolean islast = false;
	/**
	 * Category filter for the search, with the types joined by '|'.
	 */
	private static final String poi = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|"
			+ "住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

	private int width;
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.create_address);
		mAct_address_tv = (TextView) findViewById(R.id.act_address_tv);
		mDesc_address_tv = (EditText) findViewById(R.id.address_desc_tv);
		mAddress_tv = (TextView) findViewById(R.id.address_name_tv);
		xlistview = (XListView) findViewById(R.id.tabulation_xlistview);
		mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
		mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
		mOk_btn = (TextView) findViewById(R.id.layout_title_ok);
	}

	/**
	 * City used as the search area; a row pick or the popup's confirm button replaces it.
	 */
	private String mCity;

	private void initData() {
		// mCity is still null on the first call, so the starting city always comes from the stored
		// district.
		mCity = mCity == null ? HuRunUtils.getmDistrict() : mCity;
		mOk_btn.setVisibility(View.VISIBLE);
		mOk_btn.setText("完成");
		mTitle_txt.setText("创建位置");
		mGo_home.setBackgroundResource(R.drawable.btn_goback);
		mGo_home.setOnClickListener(this);
		mOk_btn.setOnClickListener(this);
		mAct_address_tv.setOnClickListener(this);
		mDesc_address_tv.setOnClickListener(this);

		mAct_address_tv.setText(HuRunUtils.getShowDistrict());
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		addressName = getIntent().getStringExtra("keyword");
		mAddress_tv.setText(addressName);
		xlistview.setVisibility(View.VISIBLE);
		// Load-more begins disabled; each text change sets the same state again before it
		// searches.
		xlistview.setPullLoadEnable(false, true);
		xlistview.setPullRefreshEnable(false);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(this);
		mPoiAdapter = new PoiAdapter(this);
		xlistview.setAdapter(mPoiAdapter);
		mDesc_address_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A new text starts again from page 0 with the list visible, nothing marked as
				// the last page and no picked coordinates.
				xlistview.setVisibility(View.VISIBLE);
				location[0] = "";
				location[1] = "";
				mPoiAdapter.clearData();
				islast = false;
				currentPage = 0;
				xlistview.setPullLoadEnable(false, true);
				doSearchQuery(s.toString());
			}
		});
	}

	/**
	 * 搜索poi
	 */
	private void doSearchQuery(String s) {
		query = new PoiSearch.Query(s, poi, mCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查询页码
		// A new PoiSearch is built for each request, and the listener is this activity, so every
		// result arrives in onPoiSearched.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		xlistview.setFirstLoad(true);
		// A code of 0 counts as success; any other code is treated as a failure.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				// Compares the result with the latest query and drops results from older requests,
				// for example a reply for an earlier text that arrives after the user typed again.
				if (result.getQuery().equals(query)) {
					poiResult = result;
					poiItems = poiResult.getPois();
					// poiData is refilled from this page alone before it is handed to the adapter.
					poiData.clear();
					if (poiItems.size() > 0) {
						for (int i = 0; i < poiItems.size(); i++) {
							String titlestr = poiItems.get(i).getTitle();
							String snippest = poiItems.get(i).getSnippet();
							String[] temp = { titlestr, snippest };
							poiData.add(temp);
						}
						mPoiAdapter.setData(poiData);
						mPoiAdapter.notifyDataSetChanged();
						xlistview.stopLoadMore();
						// A short page marks the end: with 7 items, islast becomes true and the
						// next load-more only stops the footer.
						if (poiItems.size() < 10) {
							islast = true;
						}
					} else {
						xlistview.stopLoadMore();
					}
				}
			} else {
				xlistview.stopLoadMore();
			}
		} else {
			// Rolls back the increment made in onLoadMore, so that the next load-more asks for the
			// same page again.
			if (currentPage > 0) {
				currentPage--;
			}
			xlistview.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not a result row, so positions from 1 upward map to poiItems[position -
		// 1].
		if (position >= 1) {
			String provinceName = poiItems.get(position - 1).getProvinceName();
			String cityName = poiItems.get(position - 1).getCityName();
			String adName = poiItems.get(position - 1).getAdName();
			hideSoft(mDesc_address_tv);
			// When the province and city names match, the label shows the city and district;
			// otherwise it shows the province and the city.
			if (provinceName.equals(cityName)) {
				mCity = cityName;
				mAct_address_tv.setText(cityName + "-" + adName);
			} else {
				mCity = cityName;
				mAct_address_tv.setText(provinceName + "-" + cityName);
			}
			// Uses the row's second stored field and falls back to the first field when the second
			// is empty.
			String address = HuRunUtils.isEmpty(mPoiAdapter.getAdress(position - 1, 1))
					? mPoiAdapter.getAdress(position - 1, 0) : mPoiAdapter.getAdress(position - 1, 1);
			// setText fires the text watcher, which clears location, shows the list and starts a
			// new search; the coordinates are therefore written, and the list hidden, only after
			// this call.
			mDesc_address_tv.setText(address);
			LatLonPoint latLonPoint = poiItems.get(position - 1).getLatLonPoint();
			location[0] = String.valueOf(latLonPoint.getLatitude());
			location[1] = String.valueOf(latLonPoint.getLongitude());

			xlistview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mAct_address_tv) {
			hideSoft(mDesc_address_tv);
			// Finds the province and city indexes for mCity so that the wheels open on the current
			// city.
			int[] city = CityData.findPosition(mCity);
			PopupWindow popupWindow = makePopupWindow(this, city[0], city[1]);
			int[] location = new int[2];
			mAct_address_tv.getLocationOnScreen(location);
			// The popup opens at the bottom centre of the window; the screen coordinates read into
			// the local array do not affect where it appears.
			popupWindow.showAtLocation(mAct_address_tv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (v == mGo_home) {
			final MyDialog dialog = new MyDialog(this, R.style.running_dialog, R.drawable.dialog_pop_01,
					getString(R.string.give_address), getString(R.string.back), getString(R.string.give));
			dialog.setListener(new MyDialog.MyDialogListener() {
				@Override
				public void rightButtonClick() {
					CreateAdressActivity.this.finish();
				}

				@Override
				public void leftButtonClick() {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (v == mOk_btn) {
			Intent intent = new Intent();
			// Holds empty strings if no row was picked since the last text or city change.
			intent.putExtra("latlng", location);
			intent.putExtra("city", mCity);
			intent.putExtra("address", mDesc_address_tv.getText().toString());
			// The caller receives result code 2 together with the extras "latlng", "city" and
			// "address".
			setResult(2, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only opens the confirm dialog; the right button closes the activity and the
		// left button dismisses the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final MyDialog dialog = new MyDialog(this, R.style.running_dialog, R.drawable.dialog_pop_01,
					getString(R.string.give_address), getString(R.string.back), getString(R.string.give));
			dialog.setListener(new MyDialog.MyDialogListener() {
				@Override
				public void rightButtonClick() {
					CreateAdressActivity.this.finish();
				}

				@Override
				public void leftButtonClick() {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		return false;
	}

	/**
	 * Left empty so that back does not close the activity directly; leaving goes through the
	 * dialog.
	 */
	@Override
	public void onBackPressed() {

	}

	private PopupWindow makePopupWindow(Context context, int indexProvince, int indexCity) {
		final PopupWindow pop = new PopupWindow(context);

		View view = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);
		pop.setContentView(view);
		tv = (TextView) view.findViewById(R.id.tv_cityName);
		final WheelView country = (WheelView) view.findViewById(R.id.country);
		// The popup's views and listeners are built again on every open, and tv and button_ok are
		// reassigned each time.
		country.setVisibleItems(2);
		country.setViewAdapter(new CountryAdapter(this));

		final String[][] cities = CityData.cities;

		final WheelView city = (WheelView) view.findViewById(R.id.city);
		city.setVisibleItems(2);

		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While a wheel is being dragged, each step is ignored; the city wheel is rebuilt
				// once, when scrolling finishes.
				if (!scrolling) {
					updateCities(city, cities, newValue);
				}
			}
		});
		country.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The scrolling flag is shared by both wheels, and this handler resets it and
				// rebuilds the city list for the chosen province.
				scrolling = false;
				updateCities(city, cities, country.getCurrentItem());
				tv.setText(CityData.provinces[country.getCurrentItem()]);
			}
		});
		city.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				int index = city.getCurrentItem();
				// Clamps a city index left over from a longer list: index 5 against a province
				// with 3 cities becomes 2.
				if (CityData.cities[country.getCurrentItem()].length <= index) {
					index = CityData.cities[country.getCurrentItem()].length - 1;
				}
				tv.setText(CityData.provinces[country.getCurrentItem()] + "-"
						+ CityData.cities[country.getCurrentItem()][index]);
			}
		});
		// The city wheel is filled before any index is set. The city is set last, so indexCity
		// stays the final choice even if moving the province wheel rebuilds and recentres the city
		// wheel through the change listener.
		updateCities(city, cities, indexProvince);
		country.setCurrentItem(indexProvince);
		city.setCurrentItem(indexCity);
		button_ok = (Button) view.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				my_province = CityData.provinces[country.getCurrentItem()];
				// Same clamp as on scroll finish: wheel index 6 against a province with 4 cities
				// gives index 3.
				int cityIndex = Math.min(city.getCurrentItem(), CityData.cities[country.getCurrentItem()].length - 1);
				my_city = CityData.cities[country.getCurrentItem()][cityIndex];
				mAct_address_tv.setText(CityData.provinces[country.getCurrentItem()] + "-"
						+ CityData.cities[country.getCurrentItem()][cityIndex]);
				// Searches made after this point use the chosen city.
				mCity = CityData.cities[country.getCurrentItem()][cityIndex];

				pop.dismiss();
				// Clearing the text fires the watcher, which resets paging and runs a search on
				// the empty text in the new city.
				mDesc_address_tv.setText("");

				mDesc_address_tv.setText("");
				location[0] = "";
				location[1] = "";
			}
		});

		pop.setWidth(width);
		// Full screen width and half the screen height, from the display size read in initData.
		pop.setHeight(height / 2);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);

		return pop;
	}

	/**
	 * Adapter for countries
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Countries names
		private String countries[] = CityData.provinces;

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Each wheel row is inflated from country_layout, and its text goes into the
			// country_name view.
			super(context, R.layout.country_layout, 0);

			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			return view;
		}

		@Override
		public int getItemsCount() {
			// The wheel has one row per entry in CityData.provinces, and getItemText returns the
			// name at the same index.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * Empty because pull-to-refresh is turned off in initData.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Requests the next page for the current text; once the last page is known, it only ends
		// the footer's loading state.
		if (!islast) {
			currentPage++;
			doSearchQuery(mDesc_address_tv.getText().toString());
		} else {
			xlistview.stopLoadMore();
		}

	}

	/**
	 * Shared by both wheel listeners in the popup to tell dragging apart from a programmatic
	 * change.
	 */
	private boolean scrolling = false;

	/**
	 * Updates the city wheel
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		// Starts on the middle city: a list of 5 gives index 2, and a list of 1 gives index 0.
		city.setCurrentItem(cities[index].length / 2);

	}
}
