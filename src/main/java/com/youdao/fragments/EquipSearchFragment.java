/*
 * Runs a gear search screen: a typed keyword, a hot term or a history term goes to an
 * EquipSearchController, which answers through onSucess or onLoadFail. Result pages accumulate in
 * allGearList, which is shown as a list or a two-column grid according to showType, with a second
 * pair of views for responses under code 106 (the isAce state). Each paging request passes gearId,
 * the id of the last item received, so clearData must reset it before a fresh query. indexFlag,
 * read from the fragment arguments, chooses keyword search or getShoeByRec and hides parts of the
 * header.
 */
package com.youdao.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrabex.domain.GearList;
import com.jalrabex.domain.HistoryData;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.manager.c_2;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.widget.XListView;
import com.youdao.R;
import com.youdao.activity.EquipSearch2Activity;
import com.youdao.activity.ProductDetailsActivity;
import com.youdao.adapter.EquipGridAdapter;
import com.youdao.adapter.EquipListAdapter;
import com.youdao.adapter.EquipRecGridAdapter;
import com.youdao.controller.EquipSearchController;
import com.youdao.manager.EquipManager;
import com.youdao.packet.EquipHotResponse;
import com.youdao.packet.EquipSearchResponse;
import com.youdao.packet.SortType;
import com.youdao.view.SearchLayout;
import com.youdao.view.callback.ISearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备搜索框
 *
 */
public class EquipSearchFragment extends BaseFragment implements 
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, SearchLayout.ItemClick, ISearchView{

	/**
	 * Reads the saved display mode and the launch arguments before any view exists, because
	 * initView and initData branch on showType and indexFlag.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		// showType is parsed from the string c_2 yields for the key showType, with "1" passed as
		// the fallback; a stored value that is not an integer would throw NumberFormatException
		// here.
		showType = Integer.parseInt(c_2.a(getActivity()).b("showType", "1"));
		if (args != null) {
			indexSearchId = args.getString("indexSearchId");
			indexFlag = args.getInt("indexFlag", 0);
			titleName = args.getString("titleName");
		}
		// With indexFlag 1 the incoming id becomes the brand filter, so the first search started
		// in initData is already narrowed to it.
		if (1 == indexFlag) {
			brand = indexSearchId;
		}
	}
	
	@Override
	public void onPause() {
		// Hands the current mode back under the same key read in onCreate, so the list or grid
		// choice carries over to the next opening.
		c_2.a(getActivity()).a("showType", "" + showType);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// The controller is created in initData, which runs from onCreateView; the null check
		// covers a fragment destroyed before its view was built.
		if (mController != null) {
			mController.detachView();
		}
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData attaches adapters and listeners to
		// the views that initView looks up.
		View view = inflater.inflate(R.layout.equipserach_layout, null);
		initView(view);
		initData();
		return view;
	}
	
	/**
	 * Resets paging before a new query: gearId back to "" makes the next request start from the
	 * first page, and both adapters and allGearList are emptied so items from the previous query
	 * do not mix in. The isfirst flag set here is read by onLoadMore.
	 */
	public void clearData() {
		isfirst = true;
		isLoadFinished = false;
		haveloadmore = false;
		gearId = "";
		mAdapter.clearData();
		mGridAdapter.clearData();
		if (allGearList != null) {
			allGearList.clear();
		}
		tabulation_xlistview.setFirstLoad(false);
	}
	
	@Override
	public void onClick(View view) {
		// A fresh keyword search from the suggestion row drops every filter and indexFlag, then
		// queries with only the keyword and the current sort.
		if (view == mClick_layout) {
			indexFlag = 0;
			clearData();
			score = "";
			year = "";
			minPrice = "";
			maxPrice = "";
			brand = "";
			// EquipManager's shared data is cleared together with the local filter fields reset
			// above.
			EquipManager.getInstance().clearData();
			mController.getShoeBySearch(keyWord, "", "", "", "", gearId, "", mType);
			mClick_layout.setVisibility(View.GONE);
			sendUmeng(getActivity(), "Gear", "GearSearch", "searchWord-" + keyWord);
			hideSoft(mEd_group_name);
		 } else if (view == mSortLayout) {
			// The popup highlights the entry matching the current sort's operation id; its four
			// rows route their clicks back into this same onClick.
			showPopWindow(view, mType.getOperationId());
		} else if (view == mImageShowType) { //列表或者网格切换
			// Toggles between list (1) and grid (0) and refills the visible adapter from
			// allGearList; no request is sent.
			if (showType == 1) {
				showType = 0;
			} else {
				showType = 1;
			}
			if (showType == 1) {
				mImageShowType.setImageDrawable(getResources().getDrawable(
						R.drawable.search_grid));
				sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultTable2List");
			} else {
				mImageShowType.setImageDrawable(getResources().getDrawable(
						R.drawable.search_list));
				sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultList2Table");
			}
			// Ordinary results live in tabulation_xlistview or gridview, while code 106 results
			// (isAce) use the ace views, and the other pair is kept hidden.
			if (!isAce) {
				mNodataLayout.setVisibility(View.GONE);
				if (showType == 1) {
					tabulation_xlistview.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
					mAdapter.clearData();
					mAdapter.setData(allGearList);
					mAdapter.notifyDataSetChanged();
				} else {
					tabulation_xlistview.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					mGridAdapter.clearData();
					if (HuRunUtils.isNotEmpty(allGearList)) {
						//遇到当前是双数才做分页下一页是可以有GearList
						if (allGearList.size() % 2 == 0  && (!isLast)) {
							mGridAdapter.setData(allGearList, true);
							mGridAdapter.setFootreViewEnable(true);
						} else {
							mGridAdapter.setData(allGearList, false);
							mGridAdapter.setFootreViewEnable(false);
						}
						mGridAdapter.notifyDataSetChanged();
					}
				}
			} else {
				tabulation_xlistview.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				if (showType == 1) {
					ace_xlistView.setVisibility(View.VISIBLE);
					ace_gridView.setVisibility(View.GONE);
					mAdapter.clearData();
					mAdapter.setData(allGearList);
					mAdapter.notifyDataSetChanged();
					// changeListHeight sizes the ace view to the full height of its content after
					// the adapter data changes.
					changeListHeight(1);
				} else {
					ace_xlistView.setVisibility(View.GONE);
					ace_gridView.setVisibility(View.VISIBLE);
					mAdapter.clearData();
					mRecGridAdapter.setData(allGearList);
					mRecGridAdapter.notifyDataSetChanged();
					changeListHeight(0);
				}
			}
		} else if (view == mCancel_btn) {
			sendUmeng(getActivity(), "Gear", "GearSearch", "searchCancel");
			// onSucess and onLoadFail label this button 取消 (close the screen) or 筛选 (open the
			// filter drawer), so its text decides the action. The cast expects the host activity
			// to be EquipSearch2Activity.
			if (mCancel_btn.getText().equals("取消")) {
				getActivity().finish();
			} else {
				sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultFilter");
				((EquipSearch2Activity)getActivity()).openDrawers();
				hideSoft(mEd_group_name);
			}
		} else if (view == mClearLayout) {
			sendUmeng(getActivity(), "Gear", "GearSearch", "searchClearHistory");
			// Once the history file is deleted, reloading it through GetHisDataTask finds nothing
			// and hides the history section.
			EquipManager.deleteFile(getActivity());
			new GetHisDataTask().execute();
		} else if (view == zhsort) {
			// Each sort row closes the popup, stores the sort, resets paging and reruns the
			// current query: getShoeByRec for indexFlag 2, keyword search otherwise. While isAce
			// is set no request is sent, though the label still changes.
			mPopupwindow.dismiss();
			mType = SortType.OPERATION_TIME;
			clearData();
			sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultSort{1}");
			if (!isAce) {
				if (2 == indexFlag) {
					mController.getShoeByRec(indexSearchId, gearId, mType);
				} else {
					mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
				}
			}
			mClick_layout.setVisibility(View.GONE);
			mSortName.setText(sortText[0]);
			hideSoft(mEd_group_name);
		} else if (view == prgdsort) {
			sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultSort{2}");
			mPopupwindow.dismiss();
			mType = SortType.OPERATION_PRICE_ESC1;
			clearData();
			if (!isAce) {
				if (2 == indexFlag) {
					mController.getShoeByRec(indexSearchId, gearId, mType);
				} else {
					mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
				}
			}
			mClick_layout.setVisibility(View.GONE);
			mSortName.setText(sortText[1]);
			hideSoft(mEd_group_name);
		} else if (view == prdgsort) {
			sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultSort{3}");
			mPopupwindow.dismiss();
			mType = SortType.OPERATION_PRICE_DESC2;
			clearData();
			if (!isAce) {
				if (10 == indexFlag) {
					// With indexFlag 10 this sort sends an empty keyword instead of keyWord.
					mController.getShoeBySearch("", score, year, minPrice, maxPrice, gearId, brand, mType);
				} else if(2 == indexFlag){
					mController.getShoeByRec(indexSearchId, gearId, mType);
				} else {
					mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
				}
			}
			mClick_layout.setVisibility(View.GONE);
			mSortName.setText(sortText[2]);
			hideSoft(mEd_group_name);
		} else if (view == hotsort) {
			sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultSort{4}");
			mPopupwindow.dismiss();
			mType = SortType.OPERATION_LIKE;
			clearData();
			if (!isAce) {
				if (10 == indexFlag) {
					mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
				} else if (2 == indexFlag) {
					mController.getShoeByRec(indexSearchId, gearId, mType);
				} else {
					mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
				}
			}
			mClick_layout.setVisibility(View.GONE);
			hideSoft(mEd_group_name);
			mSortName.setText(sortText[3]);
		} else if (view == mGoHome_btn) {
			getActivity().finish();
			sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultBack");
		}
	}
	
	private void initView(View view) {
		mHotLayout = (SearchLayout) view.findViewById(R.id.hot_layout);
		mHistoryLayout = (SearchLayout) view.findViewById(R.id.history_layout);
		mEd_group_name = (EditText) view.findViewById(R.id.ed_group_name);
		mSearch_text = (TextView)view.findViewById(R.id.search_text);
		mClick_layout  = (RelativeLayout)view.findViewById(R.id.click_layout);
		mLayout1 = (RelativeLayout) view.findViewById(R.id.layout1);
		mLayout2 = (LinearLayout) view.findViewById(R.id.layout2);
		mSerach_layout = (LinearLayout) view.findViewById(R.id.search_layout);
		tabulation_xlistview = (XListView) view.findViewById(R.id.tabulation_xlistview);
		gridview = (GridView) view.findViewById(R.id.gridview);
		ace_xlistView = (XListView) view.findViewById(R.id.aec_xlistview);
		ace_gridView = (GridView) view.findViewById(R.id.aec_gridview);
		mNodataLayout = (ScrollView) view.findViewById(R.id.nodata_layout);
		mCancel_btn = (TextView) view.findViewById(R.id.cancel_btn);
		mSortLayout = (LinearLayout) view.findViewById(R.id.sort_layout);
		mImageShowType = (ImageView) view.findViewById(R.id.show_type);
		mClearLayout = (RelativeLayout) view.findViewById(R.id.clearlayout);
		mHisLine = (ImageView) view.findViewById(R.id.his_line);
		mSortName = (TextView) view.findViewById(R.id.sortName);
		mGoHome_btn = (ImageView) view.findViewById(R.id.gohome_btn);
		mTitleName = (TextView) view.findViewById(R.id.product_name);
		// Enter in the search box runs search() through onKeyListener; the text watcher below only
		// mirrors the typed text.
		mEd_group_name.setOnKeyListener(onKeyListener);
		tabulation_xlistview.setOnItemClickListener(this);
		gridview.setOnItemClickListener(this);
		ace_xlistView.setOnItemClickListener(this);
		ace_gridView.setOnItemClickListener(this);
		mClick_layout.setOnClickListener(this);
		mHotLayout.setClickListener(this);
		mHistoryLayout.setClickListener(this);
		mSortLayout.setOnClickListener(this);
		mImageShowType.setOnClickListener(this);
		mCancel_btn.setOnClickListener(this);
		mClearLayout.setOnClickListener(this);
		mGoHome_btn.setOnClickListener(this);
		
		// The toggle icon shows the mode a tap would switch to: the grid icon while in list mode,
		// the list icon while in grid mode.
		if (showType == 1) {
			mImageShowType.setImageDrawable(getResources().getDrawable(R.drawable.search_grid));
		} else {
			mImageShowType.setImageDrawable(getResources().getDrawable(R.drawable.search_list));
		}
		mEd_group_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// The suggestion row is visible only while the box holds text, and keyWord always
				// tracks the box, so any later search, sort or paging request uses what is typed
				// now.
				if (!TextUtils.isEmpty(editable)) {
					if (mClick_layout.getVisibility() != View.VISIBLE) {
						mClick_layout.setVisibility(View.VISIBLE);
					}
				} else {
					if (mClick_layout.getVisibility() != View.GONE) {
						mClick_layout.setVisibility(View.GONE);
					}
				}
				
				if (mClick_layout.getVisibility() == View.VISIBLE){
					// htmlEncode escapes the typed text so characters such as < or & are shown
					// literally instead of being read as markup by fromHtml.
					mSearch_text.setText(Html.fromHtml("<font color = #4f4f4f>搜索: </font><font color = #3bb7d9>"
								+ TextUtils.htmlEncode(editable.toString()) + "</font>"));
				}
				keyWord = editable.toString();
			}
		});
	}
	
	/**
	 * Gives an ace view an explicit height equal to its content, measuring each child with
	 * unspecified specs through measure(0, 0). Type 1 means the list and any other value the grid;
	 * a missing adapter leaves the height unchanged.
	 */
	@SuppressLint("NewApi") private void changeListHeight(int type) {
		if (type == 1) {
			ListAdapter listAdapter = (ListAdapter) ace_xlistView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalheight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, ace_xlistView);
				listItem.measure(0, 0);
				totalheight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams layoutParams = ace_xlistView.getLayoutParams();
			// Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
			layoutParams.height = totalheight + ace_xlistView.getDividerHeight()
					* (listAdapter.getCount() - 1);
			ace_xlistView.setLayoutParams(layoutParams);
		} else {
			ListAdapter listAdapter = (ListAdapter) ace_gridView.getAdapter();
			int col;
			if (listAdapter == null) {
				return;
			}
			// Number of rows in a two-column grid, rounded up: 5 items give col 3 and 4 items give
			// 2.
			if (listAdapter.getCount() % 2 == 0) {
				col = listAdapter.getCount()/2;
			} else {
				col = (listAdapter.getCount() + 1) / 2;
			}
			
			int totalheight = 0;
			// Example: col 3 with items 120 px tall and 8 px vertical spacing gives 360 + 2 × 8 =
			// 376.
			for (int i = 0; i < col; i++) {
				View listItem = listAdapter.getView(i, null, ace_gridView);
				listItem.measure(0, 0);
				totalheight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams layoutParams = ace_gridView.getLayoutParams();
			layoutParams.height = totalheight + ace_gridView.getVerticalSpacing()
					* (col - 1);
			ace_gridView.setLayoutParams(layoutParams);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Builds the controller and adapters, then starts loading hot keys and history at once and,
	 * depending on indexFlag, the first result page. ace_xlistView shares mAdapter with
	 * tabulation_xlistview.
	 */
	private void initData() {
		mController = new EquipSearchController(this);
		mAdapter = new EquipListAdapter(getActivity());
		mGridAdapter = new EquipGridAdapter(getActivity());
		mRecGridAdapter = new EquipRecGridAdapter(getActivity());
		// Only the main list pages by pulling up; pull refresh is off for both lists and the ace
		// list does not page.
		tabulation_xlistview.setPullLoadEnable(true, false);
		tabulation_xlistview.setPullRefreshEnable(false);
		ace_xlistView.setPullRefreshEnable(false);
		ace_xlistView.setPullLoadEnable(false, false);
		tabulation_xlistview.setXListViewListener(this);
		tabulation_xlistview.setAdapter(mAdapter);
		gridview.setAdapter(mGridAdapter);
		ace_xlistView.setAdapter(mAdapter);
		ace_gridView.setAdapter(mRecGridAdapter);
		mController.getHotKey();
		new GetHisDataTask().execute();
		// The grid pages by scrolling: when scrolling stops with the last cell visible and the
		// footer present, another page is requested unless isLoadFinished is set or the footer
		// already reports status 2.
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE 
						&& mGridAdapter.getFooterView() != null 
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// status 2: the footer is already loading
					if(!isLoadFinished && mGridAdapter.getFooterView().getStatus() != 2){
						if (10 == indexFlag) {
							mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
						} else if (2 == indexFlag) {
							mController.getShoeByRec(indexSearchId, gearId, mType);
						} else {
							mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId,brand, mType);
						}
					}
				}		
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		// indexFlag 0 keeps the search header and sends nothing until input arrives; 1 and 10 hide
		// mLayout2 and search at once; 2 hides the search bar, shows titleName and asks for gear
		// by indexSearchId.
		if (10 == indexFlag) {
			mLayout2.setVisibility(View.GONE);
			mController.getShoeBySearch(keyWord, "", "", "", "", "", gearId, mType);
		} else if (1 == indexFlag) {
			mLayout2.setVisibility(View.GONE);
			mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
		} else if (2 == indexFlag) {
			mGoHome_btn.setVisibility(View.VISIBLE);
			mCancel_btn.setVisibility(View.GONE);
			mSerach_layout.setVisibility(View.GONE);
			mTitleName.setVisibility(View.VISIBLE);
			mTitleName.setText(titleName);
			mLayout2.setVisibility(View.GONE);
			mController.getShoeByRec(indexSearchId, gearId, mType);
		}
	}
	
	/**
	 * Stores the filter values so later sorting and paging reuse them, then reruns the keyword
	 * search with them. clearData is not called, so gearId and allGearList carry over from before
	 * the call.
	 */
	public void loadScreeningData(String score, String year, String minPrice, String maxPrice, String brand) {
		this.score = score;
		this.year = year;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.brand = brand;
		mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
	}
	
	@Override
	public void setActivatedState(boolean activated) {	
	}
	
	@Override
	public boolean getActivatedState() {
		return false;
	}

	/**
	 * On failure any message is shown for 1000 ms, the button reverts to 取消 and the back button is
	 * hidden.
	 */
	@Override
	public void onLoadFail(String desc, int code) {
		if (HuRunUtils.isNotEmpty(desc)) {
			showTost(desc, 1000);
		}
		mCancel_btn.setText("取消");
		mGoHome_btn.setVisibility(View.GONE);
	}

	@Override
	public void onSucess(BaseJoggersResponse response, int code) {
		if (response instanceof EquipSearchResponse) {
			tabulation_xlistview.setFirstLoad(true);
			// Codes 101, 105, 110, 111 and 112 are handled as ordinary result pages and 106 goes
			// to the ace views; any other code changes nothing. The keyword is saved to history on
			// every ordinary page, including later pages of the same search.
			if (code == 101 || code == 105
					|| code == 110 
					|| code == 111
					|| code == 112) {
				new SaveHisDataTask(keyWord).execute();
				isAce = false;
				mLayout1.setVisibility(View.VISIBLE);
				mLayout2.setVisibility(View.GONE);
				mNodataLayout.setVisibility(View.GONE);
				isfirst = false;
				List<GearList> mList = ((EquipSearchResponse)response).getGearList();
				if (HuRunUtils.isNotEmpty(mList)) {
					// After a non-empty page, indexFlag 0, 1 or 10 switch the button to 筛选 and
					// show the back button, while indexFlag 2 keeps 取消.
					if (indexFlag == 0 || indexFlag == 10 || indexFlag == 1) {
						mCancel_btn.setText("筛选");
						mGoHome_btn.setVisibility(View.VISIBLE);
					} else {
						mCancel_btn.setText("取消");
					}
					// Example: a page of 10 leaves isLast false so onLoadMore asks again; a page
					// of 7 sets it true and paging stops.
					if (mList.size() >= 10) {
						isLast = false;
					} else {
						isLast = true;
					}
					if (showType == 1) {
						tabulation_xlistview.setVisibility(View.VISIBLE);
						gridview.setVisibility(View.GONE);
						mAdapter.setData(mList);
						mAdapter.notifyDataSetChanged();
						tabulation_xlistview.stopLoadMore();
						// gearId becomes the last item's id, the cursor for the next request. In
						// grid mode it is advanced only on a page of at least 10, because a
						// shorter page sets isLoadFinished.
						gearId = mList.get(mList.size() - 1).getGearId();
					} else {
						tabulation_xlistview.setVisibility(View.GONE);
						gridview.setVisibility(View.VISIBLE);
						if (mList.size() < 10) {
							isLoadFinished = true;
							mGridAdapter.setData(mList, false);
							mGridAdapter.setFootreViewEnable(false);
							mGridAdapter.notifyDataSetChanged();
						} else {
							mGridAdapter.setData(mList, true);
							mGridAdapter.notifyDataSetChanged();
							mGridAdapter.setFootreViewEnable(true);
							gearId = mList.get(mList.size() - 1).getGearId();
						}	
					}
					// Every page is appended here, so allGearList holds each item shown and
					// onItemClick indexes into it.
					if (HuRunUtils.isEmpty(allGearList)) {
						allGearList = new ArrayList<GearList>();
					}
					allGearList.addAll(mList);
				} else {
					// 如果自动加载无更多数据，就设置为true
					isLast = true;
					if (HuRunUtils.isNotEmpty(allGearList)) {
						if (showType == 1) {
							tabulation_xlistview.stopLoadMore();
						} else {
							isLoadFinished = true;
							mGridAdapter.setData(mList, false);
							mGridAdapter.setFootreViewEnable(false);
							mGridAdapter.notifyDataSetChanged();
						}
					}
				}
				// When nothing at all has arrived, recommended gear is requested instead and the
				// button reverts to 取消.
				if (HuRunUtils.isEmpty(allGearList)) {
					mController.getRecSearchGearList();
					mCancel_btn.setText("取消");
				}
			} else if (code == 106) {
				mNodataLayout.setVisibility(View.VISIBLE);
				List<GearList> mList = ((EquipSearchResponse)response).getGearList();
				isAce = true;
				tabulation_xlistview.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				if (showType == 1) {
					ace_xlistView.setVisibility(View.VISIBLE);
					ace_gridView.setVisibility(View.GONE);
					if (HuRunUtils.isNotEmpty(mList)) {
						mCancel_btn.setText("筛选");
						mGoHome_btn.setVisibility(View.VISIBLE);
						ace_xlistView.setAdapter(mAdapter);
						mAdapter.setData(mList);
						mAdapter.notifyDataSetChanged();
						changeListHeight(1);
						if (HuRunUtils.isEmpty(allGearList)) {
							allGearList = new ArrayList<GearList>();
						}
						allGearList.addAll(mList);
					}
				} else {
					ace_xlistView.setVisibility(View.GONE);
					ace_gridView.setVisibility(View.VISIBLE);
					if (HuRunUtils.isNotEmpty(mList)) {
						mCancel_btn.setText("筛选");
						mGoHome_btn.setVisibility(View.VISIBLE);
						ace_gridView.setAdapter(mRecGridAdapter);
						mRecGridAdapter.setData(mList);
						mRecGridAdapter.notifyDataSetChanged();
						changeListHeight(0);
						if (HuRunUtils.isEmpty(allGearList)) {
							allGearList = new ArrayList<GearList>();
						}
						allGearList.addAll(mList);
					}
				}
			}
		} else if (response instanceof EquipHotResponse) {
			// The hot terms are kept in hotData so that onClick(position, 0) can map a tapped
			// index back to its word.
			hotData = ((EquipHotResponse)response).getHots();
			mHotLayout.setData(hotData, 0);
			mHotLayout.loadView();
		}
	}
	
	/**
	 * Same reset as tapping the suggestion row, but searching the given word and without an
	 * analytics event.
	 */
	private void search(String word) {
		indexFlag = 0;
		clearData();
		score = "";
		year = "";
		minPrice = "";
		maxPrice = "";
		brand = "";
		EquipManager.getInstance().clearData();
		mController.getShoeBySearch(word, "", "", "", "", gearId, "", mType);
		mClick_layout.setVisibility(View.GONE);
		hideSoft(mEd_group_name);
	}
	
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;
			// Reacts only to key down and consumes it, so one Enter press starts a single search.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				search(keyWord);
				ret = true;
			}
			return ret;
		}
	};
	
	@Override
	public void onRefresh() {
	}

	/**
	 * Called by the main list's pull-up. While isfirst is set a request is sent, and while isLast
	 * is false another is sent with haveloadmore marked; once isLast is true the list's loading
	 * state is stopped.
	 */
	@Override
	public void onLoadMore() {
		sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultLoadMore");
		if (isfirst) {
			if (2 == indexFlag) {
				mController.getShoeByRec(indexSearchId, gearId, mType);
			} else {
				mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
			}
		}
		if (!isLast) {
			haveloadmore = true;
			if (2 == indexFlag) {
				mController.getShoeByRec(indexSearchId, gearId, mType);
			} else {
				mController.getShoeBySearch(keyWord, score, year, minPrice, maxPrice, gearId, brand, mType);
			}
		} else {
			tabulation_xlistview.stopLoadMore();
		}
	}

	private EditText mEd_group_name;
	private RelativeLayout mClick_layout;
	private TextView mSearch_text;
	private SearchLayout mHotLayout;
	private SearchLayout mHistoryLayout;
	private GridView gridview;
	private GridView ace_gridView;
	private XListView tabulation_xlistview;
	private XListView ace_xlistView;
	private RelativeLayout mLayout1;
	private LinearLayout mLayout2;
	private LinearLayout mSerach_layout;
	private ScrollView mNodataLayout;
	private TextView mCancel_btn;
	private ImageView mImageShowType;
	private EquipListAdapter mAdapter;
	private EquipGridAdapter mGridAdapter;
	private EquipRecGridAdapter mRecGridAdapter;
	private RelativeLayout mClearLayout;
	private ImageView mHisLine;
	List<String> hotData;
	private HistoryData hisData;
	private TextView mSortName;
	private LinearLayout mSortLayout;
	private ImageView mGoHome_btn;
	private TextView mTitleName;

	/**
	 * The sort sent with every request; its getOperationId value picks the highlighted popup
	 * entry.
	 */
	private SortType mType = SortType.OPERATION_TIME;
	/**
	 * Labels indexed by sort row, 0 for zhsort through 3 for hotsort, shown in mSortName.
	 */
	private static final String[] sortText = { "综合排序", "价格从高到低", "价格从低到高", "人气从高到低" };
	private String keyWord = "";
	/**
	 * Id of the last received item, sent as the paging cursor; "" requests the first page.
	 */
	private String gearId = "";
	/*1为列表,0为网格*/
	private int showType = 1;
	boolean haveloadmore = false;
	/**
	 * True after clearData or a hot or history tap until the next ordinary result arrives; read by
	 * onLoadMore.
	 */
	private boolean isfirst = false;
	private EquipSearchController mController;
	/**
	 * True when the last page held fewer than 10 items or none; stops list paging and the grid
	 * footer.
	 */
	public boolean isLast = true;
	/**
	 * True once a code 106 response arrives and false again after an ordinary one.
	 */
	private boolean isAce = false;
	private String indexSearchId = "";
	/**
	 * 0 for a user-typed search, 1 for a brand-filtered search, 2 for an id-based request, 10 for
	 * a search started at once with the header hidden.
	 */
	private int indexFlag = 0;
	private String titleName = "";
	
	/**
	 * Every item received since the last clearData, in arrival order; created lazily on the first
	 * non-empty page.
	 */
	private List<GearList> allGearList;
	private String minPrice = "";
	private String maxPrice = "";
	private String brand = "";
	private String score = "";
	private String year = "";

	PopupWindow mPopupwindow;
	TextView zhText;
	TextView price1_text;
	TextView price2_text;
	TextView hot_text;
	RelativeLayout zhsort;
	RelativeLayout prgdsort;
	RelativeLayout prdgsort;
	RelativeLayout hotsort;
	/**
	 * Set when the grid receives a short or empty page; blocks grid scroll paging until clearData.
	 */
	private boolean isLoadFinished;
	
	/**
	 * Opens details for the tapped item taken from allGearList. In list mode positions are shifted
	 * by one, so position 3 reads index 2; grid positions are used as they are. Items whose id is
	 * empty or the text "null" are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailsActivity.class);
		if(showType == 1){
			if(allGearList.size() > position-1 && allGearList.get(position-1) != null){
				if(HuRunUtils.isNotEmpty(allGearList.get(position-1).getGearId())
						&& !allGearList.get(position-1).getGearId().equals("null")){
					intent.putExtra("gearId", allGearList.get(position-1).getGearId());
					intent.putExtra("gearName", allGearList.get(position-1).getName());
					startActivity(intent);
					sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultDetail" + (position-1));
				}
			}
			
		}else{
			if(allGearList.size() > position && allGearList.get(position) != null){
				if(HuRunUtils.isNotEmpty(allGearList.get(position).getGearId())
						&& !allGearList.get(position).getGearId().equals("null")){
					intent.putExtra("gearId", allGearList.get(position).getGearId());
					intent.putExtra("gearName", allGearList.get(position).getName());
					startActivity(intent);
					sendUmeng(getActivity(), "Gear", "GearSearchResult", "resultDetail" + position);
				}
			}
			
		}
	}
	
	/**
	 * Builds a new full-screen popup on every call (-1 is MATCH_PARENT for both sizes) and binds
	 * its four sort rows to this fragment, so onClick compares against the rows of the latest
	 * popup.
	 */
	private void showPopWindow(View v, int checkedID) {
		View view = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.sort_popwindow, null, false);

		zhsort = (RelativeLayout) view.findViewById(R.id.zh_sort);
		prgdsort = (RelativeLayout) view.findViewById(R.id.price1_sort);
		prdgsort = (RelativeLayout) view.findViewById(R.id.price2_sort);
		hotsort = (RelativeLayout) view.findViewById(R.id.hot_sort);
		zhText = (TextView) view.findViewById(R.id.zh_text);
		price1_text = (TextView) view.findViewById(R.id.price1_text);
		price2_text = (TextView) view.findViewById(R.id.price2_text);
		hot_text = (TextView) view.findViewById(R.id.hot_text);

		zhsort.setOnClickListener(this);
		prgdsort.setOnClickListener(this);
		prdgsort.setOnClickListener(this);
		hotsort.setOnClickListener(this);

		// Highlights one entry per checkedID: 1 for price1, 2 for price2, 3 for hot, 4 for zh; any
		// other id leaves the colours as the layout defines them.
		switch (checkedID) {
		case 1:
			zhText.setTextColor(Color.parseColor("#8e8e93"));
			price1_text.setTextColor(Color.parseColor("#3bb8d9"));
			price2_text.setTextColor(Color.parseColor("#8e8e93"));
			hot_text.setTextColor(Color.parseColor("#8e8e93"));

			break;
		case 2:
			zhText.setTextColor(Color.parseColor("#8e8e93"));
			price1_text.setTextColor(Color.parseColor("#8e8e93"));
			price2_text.setTextColor(Color.parseColor("#3bb8d9"));
			hot_text.setTextColor(Color.parseColor("#8e8e93"));

			break;
		case 3:
			zhText.setTextColor(Color.parseColor("#8e8e93"));
			price1_text.setTextColor(Color.parseColor("#8e8e93"));
			price2_text.setTextColor(Color.parseColor("#8e8e93"));
			hot_text.setTextColor(Color.parseColor("#3bb8d9"));

			break;
		case 4:
			zhText.setTextColor(Color.parseColor("#3bb8d9"));
			price1_text.setTextColor(Color.parseColor("#8e8e93"));
			price2_text.setTextColor(Color.parseColor("#8e8e93"));
			hot_text.setTextColor(Color.parseColor("#8e8e93"));

			break;

		default:
			break;
		}

		mPopupwindow = new PopupWindow(view, -1, -1);
		view.setBackgroundColor(Color.parseColor("#b0000000"));
		// A background drawable together with setFocusable(true) lets the popup close on a back
		// press or a touch outside it.
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setFocusable(true);
		mPopupwindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupwindow.showAsDropDown(v);
	}
	
	/**
	 * Reads history off the main thread into the hisData field, then on the main thread shows it
	 * or hides the history section, its line and the clear button when there is none.
	 */
	class GetHisDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			hisData = EquipManager.getHistoryData(getActivity());
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (hisData != null) {
				final List<String> list = hisData.getList();
				if (HuRunUtils.isEmpty(list)) {
					mHisLine.setVisibility(View.GONE);
					mHistoryLayout.removeView();
					mHistoryLayout.setVisibility(View.GONE);
					mClearLayout.setVisibility(View.GONE);
				} else {
					mHisLine.setVisibility(View.VISIBLE);
					mHistoryLayout.setData(list, 1);
					mHistoryLayout.loadView();
				}
			} else {
				mHisLine.setVisibility(View.GONE);
				mHistoryLayout.removeView();
				mHistoryLayout.setVisibility(View.GONE);
				mClearLayout.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}	
	}
	
	/**
	 * Writes one keyword to history in the background; it has no onPostExecute, so the history
	 * shown on screen is not refreshed.
	 */
	class SaveHisDataTask extends AsyncTask<Void, Void, Void> {
		private String mData;
		
		public SaveHisDataTask(String data) {
			mData = data;
		}

		@Override
		protected Void doInBackground(Void... params) {
			EquipManager.putHistoryData(getActivity(), mData);
			return null;
		}	
	}

	/**
	 * SearchLayout callback: flag 0 comes from the hot layout and indexes hotData, flag 1 from the
	 * history layout and indexes hisData. clearData is not called here; only isfirst and the
	 * list's first-load state are reset before the search.
	 */
	@Override
	public void onClick(int position, int flag) {
		if (flag == 0) {
			keyWord = hotData.get(position);
			isfirst = true;
			sendUmeng(getActivity(), "Gear", "GearSearch", "searchHot-" + keyWord);
			tabulation_xlistview.setFirstLoad(false);
			mController.getShoeBySearch(keyWord, "", "", "", "", gearId, "", mType);
		} else if (flag == 1) {
			keyWord = hisData.getList().get(position);
			sendUmeng(getActivity(), "Gear", "GearSearch", "searchHistory-" + keyWord);
			isfirst = true;
			tabulation_xlistview.setFirstLoad(false);
			mController.getShoeBySearch(keyWord, "", "", "", "", gearId, "", mType);
		}
		
	}	
}
