/*
 * Lets the user type a keyword, run a paged AMap POI search limited to the category list in `poi`
 * and the city in `HuRunUtils.mCity`, and pick a result. Each page's title and snippet rows are
 * shown in the list, and picking a row returns the name, description, latitude/longitude strings
 * and city to the caller. When the first page is empty, an empty-state panel appears, and tapping
 * it opens CreateAdressActivity with the keyword; a result code 2 from that screen is forwarded as
 * this screen's result. `keyWord`, `currentPage` and `islast` are shared by the search triggers,
 * `onPoiSearched` and `onLoadMore`, while `query` holds the latest request so replies to older
 * requests are ignored.
 */
package com.welrozo.joggers.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.PoiAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索
 */
public class PoiActivity extends JalraBexActivity implements View.OnClickListener,AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener,XListView.IXListViewListener{
	
	private EditText mEd_group_name;	// 地址输入框
	private TextView mCancel_btn;	// 取消按钮
	private TextView mSearch_text;	// 点击搜索
	private RelativeLayout mClick_layout;
	/**
	 * Both format strings are loaded in initData and filled with the quoted keyword when a search
	 * finds nothing.
	 */
	private String mFormaQuery;	//查询格式化
	private String mFormatCreate;	//创建格式化
	private XListView xlistview;
	
	/**
	 * Mirrors the edit box after every change; each search, the empty-state text and the forwarded
	 * "address" extra use it.
	 */
	private String keyWord = "";
	/**
	 * Reset to 0 by a new search, raised by onLoadMore, and stepped back when a page request
	 * fails.
	 */
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch poiSearch;
	/**
	 * Latest request; onPoiSearched drops any reply whose query is not equal to it.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiResult poiResult; // poi返回的结果
	private LinearLayout mNodata_layout;	//无数据提示
	private TextView mNoquery_tv;
	private TextView mCreate_tv;
	private LatLonPoint lp = new LatLonPoint(39.908127, 116.375257);// 116.375257,39.908127
	private List<PoiItem> poiItems;// poi数据
	private PoiAdapter mPoiAdapter;
	/**
	 * Pipe-separated category names passed as the type argument of every query.
	 */
	private final static String poi = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
	/**
	 * Rows of [title, snippet], rebuilt from scratch for each page that returns items.
	 */
	private List<String[]> poiData = new ArrayList<String[]>();
	/**
	 * Request code for CreateAdressActivity, checked in onActivityResult; the rcode parameter of
	 * onPoiSearched shadows it there.
	 */
	private static final int rcode = 100;
	
	/**
	 * Consumes only Enter key-down, and only to hide the keyboard; searching is started by the
	 * editor search action or by tapping the prompt row.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean flag = false;
			if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				flag = true;
				hideSoft(mEd_group_name);
				
			}
			return flag;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_layout);
		initView();
		initData();
	}
	
	private void initData() {
		// Loading more stays off until a search has been started.
		xlistview.setPullLoadEnable(false,true);
		xlistview.setPullRefreshEnable(false);
		xlistview.setXListViewListener(this);
		mPoiAdapter = new PoiAdapter(this);
		xlistview.setAdapter(mPoiAdapter);
		showSoft(mEd_group_name);
		mFormatCreate = getResources().getString(R.string.create_query);
		mFormaQuery = getResources().getString(R.string.no_query);
	}

	private void initView() {
		mEd_group_name = (EditText) findViewById(R.id.ed_group_name);
		mSearch_text = (TextView)findViewById(R.id.search_text);
		mClick_layout = (RelativeLayout)findViewById(R.id.click_layout);
		xlistview = (XListView)findViewById(R.id.tabulation_xlistview);
		mCancel_btn = (TextView)findViewById(R.id.cancel_btn);
		mNodata_layout = (LinearLayout)findViewById(R.id.no_data_layout);
		mNoquery_tv = (TextView)findViewById(R.id.noquery_tv);
		mCreate_tv = (TextView)findViewById(R.id.create_tv);
		mEd_group_name.setOnKeyListener(onKeyListener);
		mClick_layout.setOnClickListener(this);
		mCancel_btn.setOnClickListener(this);
		xlistview.setOnItemClickListener(this);
		mNodata_layout.setOnClickListener(this);
		// The search action clears the old results and paging state before querying page 0 of
		// keyWord.
		mEd_group_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         /*
          *       actionId 按钮标记
          *          搜索 为 3
          */
               public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
                       boolean flag = false;
                       if(actionId ==3){      
                              flag = true;
                              mPoiAdapter.clearData();
                              // Without clearing islast, a previous short last page would block
                              // load-more for the new keyword.
                              islast = false;
                              currentPage = 0;
                              xlistview.setPullLoadEnable(true,false);
                              mClick_layout.setVisibility(View.GONE);
                              xlistview.setFirstLoad(false);
                              hideSoft(mEd_group_name);
                              doSearchQuery(keyWord);
                       }
                      return flag;   
               }   
       });   
		 mEd_group_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) 
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) 
			{
				
			}
			
			@Override
			public void afterTextChanged(final Editable editable) 
			{
				// The "search: …" prompt row is visible only while the box holds text.
				if(!TextUtils.isEmpty(editable))
				{
					if(mClick_layout.getVisibility()!= View.VISIBLE)
						mClick_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					if(mClick_layout.getVisibility() != View.GONE)
						mClick_layout.setVisibility(View.GONE);
				}
				
				if(mClick_layout.getVisibility() == View.VISIBLE)
					mSearch_text.setText(Html.fromHtml("<font color = #4f4f4f>搜索: </font><font color = #3bb7d9>"+TextUtils.htmlEncode(editable.toString()) + "</font>"));
				keyWord = editable.toString();
			}
		});
	}
	
	/**
	 * 开始进行poi搜索
	 */
	private void doSearchQuery(String key) {
		query = new PoiSearch.Query(key, poi, HuRunUtils.mCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		// Page size 10 pairs with the size < 10 check in onPoiSearched that detects the last page.
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查询页码
		
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	/**
	 * Set once a page proves to be the last; onLoadMore then just stops the spinner instead of
	 * querying.
	 */
	boolean islast = false;
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		xlistview.setFirstLoad(true);
		if(rcode == 0){
			if(result != null && result.getQuery() != null ){
				// Guards against a slow reply for an older keyword or page overwriting newer
				// results.
				if(result.getQuery().equals(query)){
					poiResult = result;
					poiItems = poiResult.getPois();
					poiData.clear();
					if(poiItems.size() > 0)
					{
						xlistview.setVisibility(View.VISIBLE);
						mNodata_layout.setVisibility(View.GONE);
						for(int i=0;i<poiItems.size();i++){
							String[] arr = new String[2];
							arr[0] = poiItems.get(i).getTitle();
							arr[1] = poiItems.get(i).getSnippet();
							poiData.add(arr);
						}
						mPoiAdapter.setData(poiData);
						mPoiAdapter.notifyDataSetChanged();
						xlistview.stopLoadMore();
						// E.g. a page of 7 items cannot be followed by another one, so load-more
						// is ended.
						if(poiItems.size()<10){
							islast = true;
						}
					}
					else if(currentPage > 0)
					{
						islast = true;
						xlistview.stopLoadMore();
					}
					else
					{
						//无数据
						
						xlistview.stopLoadMore();
						xlistview.setVisibility(View.GONE);
						mNodata_layout.setVisibility(View.VISIBLE);
						// The keyword is wrapped in double quotes before formatting, so keyword
						// park appears as "park" in both texts.
						String nodata_capture = String.format(mFormaQuery, "\"" + keyWord + "\"");
						String create_capture = String.format(mFormatCreate, "\"" + keyWord + "\"");
						mNoquery_tv.setText(nodata_capture);
						mCreate_tv.setText(create_capture);
					}
				}
			}else{
				xlistview.stopLoadMore();
			}

		}else{
			xlistview.stopLoadMore();
			if(currentPage > 0)
				currentPage--;
		}
	}
	@Override
	public void onClick(View view) 
	{
		// Same reset and search as the keyboard search action, followed by an analytics event.
		if(view == mClick_layout)
		{
			mPoiAdapter.clearData();
			islast = false;
			currentPage = 0;
			xlistview.setPullLoadEnable(false,true);
			mClick_layout.setVisibility(View.GONE);
			xlistview.setFirstLoad(false);
			hideSoft(mEd_group_name);
			doSearchQuery(keyWord);
			
			sendUmeng(this,"GroupRoom", "ActivityCreat", "TapAddAddressSearch");
			
		}
		else if(view == mCancel_btn)
		{
			sendUmeng(this,"GroupRoom", "ActivityCreat", "TapAddAddressBack");
			finish();
		}
		else if(view == mNodata_layout)
		{
			Intent intent = new Intent();
			intent.setClass(PoiActivity.this, CreateAdressActivity.class);
			// Passes the current keyword to the address-creation screen.
			intent.putExtra("keyword", keyWord);
			startActivityForResult(intent, rcode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 for this request is forwarded; "address" is the typed keyword, while
		// "address_desc" comes from the other screen's "address" extra.
		if(requestCode==rcode&&resultCode==2){
			Intent intent = new Intent();
			intent.putExtra("address", keyWord);
			intent.putExtra("latlng", data.getStringArrayExtra("latlng"));
			intent.putExtra("city", data.getStringExtra("city"));
			intent.putExtra("address_desc", data.getStringExtra("address"));
			sendUmeng(this,"GroupRoom", "ActivityCreat", "CheckedResultsPageAddress");
			this.setResult(Activity.RESULT_OK,intent);
			this.finish();
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Each call asks for the next page of the same keyword until islast is set.
		if(!islast){
			currentPage++;
			doSearchQuery(keyWord);
		}else{
			xlistview.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The launching intent is reused to carry the result extras back.
		Intent intent = getIntent();
		// 列表带有头部，位置 0 不是数据项
		if(position>=1){
			// Row 0 is the list header, so row n maps to poiItems index n-1, e.g. row 3 reads item
			// 2; latlng is sent as a string array [latitude, longitude].
			LatLonPoint j = poiItems.get(position-1).getLatLonPoint();
			String[] xy = new String[2];
			xy[0] = j.getLatitude()+"";
			xy[1] = j.getLongitude()+"";
			intent.putExtra("address", mPoiAdapter.getAdress(position-1, 0));
			intent.putExtra("address_desc", mPoiAdapter.getAdress(position-1, 1));
			intent.putExtra("latlng", xy);
			intent.putExtra("city", poiItems.get(position-1).getCityName());
			sendUmeng(this,"GroupRoom", "ActivityCreat", "CheckedResultsPageAddress");
			this.setResult(Activity.RESULT_OK,intent);
			this.finish();
		}else{
			// Tapping the header closes the screen without setting a result, so the caller
			// receives RESULT_CANCELED.
			this.finish();
		}
	}
}
