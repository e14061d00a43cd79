/*
 * Equipment search screen: a text field, hot and history keyword panels, and a suggestion list,
 * all backed by the controller's view cache. Typing asks the controller for suggestions. Pressing
 * Enter, tapping the search button or tapping a panel keyword goes through goSearch, which starts
 * the search and hides the keyboard. The UI manager built here reads the cache to show or hide
 * each section. The layout is created lazily in onCreateView, so view fields are null until then.
 */
package com.youdao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.bll.controller.EquipSearchController;
import com.youdao.ui.adapter.EquipSearchAdapter;
import com.youdao.ui.uimanager.EquipSearchUIManager;
import com.youdao.ui.viewcache.EquipSearchViewCache;
import com.youdao.view.SearchLayout;

public class EquipSearchActivity extends
		BaseActivity<EquipSearchController, EquipSearchUIManager> implements
		View.OnClickListener
{

	private EditText mSearchEdit;

	private ImageView mCleanIcon;

	private TextView mSearch_btn;
	private ImageView mBack_btn;

	/**
	 * Clearing the text fires afterTextChanged with an empty string, which hides the clean icon
	 * and the suggestion list. The initial data is then reloaded. The null checks cover an intent
	 * that arrives before the views or the controller exist.
	 */
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (mSearchEdit != null)
		{
			mSearchEdit.setText("");
		}
		if (controller != null)
		{
			controller.getInitData();
		}

	};

	// typeId 0: hot search, 1: history
	private SearchLayout.ItemClick mItemClick = new SearchLayout.ItemClick()
	{

		@Override
		public void onClick(int position, int typeId)
		{
			// typeId matches the value passed to setData: 0 in showHotLayout and 1 in
			// showHistoryLayout. position indexes that same list, and any other typeId is ignored.
			if (typeId == 0)
			{
				String keywords = getViewCache().hotData.get(position);
				goSearch(keywords);
			} else if (typeId == 1)
			{
				String keywords = getViewCache().historyData.get(position);
				goSearch(keywords);
			}
		}
	};

	@Override
	public EquipSearchController createController()
	{
		return new EquipSearchController();
	}

	@Override
	public EquipSearchUIManager createUIManager()
	{
		// Returns the anonymous manager below. Its onCreateView builds the layout itself with
		// setContentView and returns null.
		return mUIManager;
	}

	private EquipSearchViewCache getViewCache()
	{
		return getController().getViewCache();
	}

	private View.OnKeyListener onKeyListener = new View.OnKeyListener()
	{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			boolean ret = false;
			// Only the ACTION_DOWN of Enter searches, so the matching key-up does not search a
			// second time. Returning true consumes the event.
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_DOWN))
			{
				String keywords = mSearchEdit.getText().toString();
				goSearch(keywords);
				ret = true;
			}
			return ret;
		}
	};

	private TextWatcher onTextChanged = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Each non-empty edit requests suggestions for the whole current text. Emptying the
			// field hides the clean icon and the list directly.
			if (s.length() > 0)
			{
				mCleanIcon.setVisibility(View.VISIBLE);
				controller.getSearchList(s.toString());
			} else
			{
				mCleanIcon.setVisibility(View.GONE);
				mSearchList.setVisibility(View.GONE);
			}
		}
	};
	private ListView mSearchList;
	private EquipSearchAdapter mAdapter;
	private ImageView mHisLine;

	private SearchLayout mHotLayout;

	private SearchLayout mHistoryLayout;

	private RelativeLayout mClearLayout;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			try
			{
				// Suggestion taps call the controller directly rather than goSearch, so the
				// keyboard is not hidden here.
				String keywords = mAdapter.getKeywords(position);
				controller.goSearch(keywords);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	private EquipSearchUIManager mUIManager = new EquipSearchUIManager()
	{
		@Override
		public View onCreateView(LayoutInflater inflater, View container,
				Bundle savedInstanceState)
		{
			// initView must run first, because the data callbacks touch the view fields it
			// assigns.
			initView();
			controller.getInitData();
			return null;
		}

		@Override
		public void onDestoryView()
		{
		}

		@Override
		public void showHistoryLayout()
		{
			// The history section is shown only when the history list is non-empty. Otherwise its
			// items are removed and the divider, panel and clear row are hidden.
			if (!(HuRunUtils.isEmpty(getViewCache().historyData) || getViewCache().historyData
					.size() <= 0))
			{
				mHisLine.setVisibility(View.VISIBLE);
				mHistoryLayout.setVisibility(View.VISIBLE);
				mClearLayout.setVisibility(View.VISIBLE);
				mHistoryLayout.setData(getViewCache().historyData, 1);
				mHistoryLayout.loadView();
			} else
			{
				mHisLine.setVisibility(View.GONE);
				mHistoryLayout.removeView();
				mHistoryLayout.setVisibility(View.GONE);
				mClearLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void showHotLayout()
		{
			// When hot data is empty, the method returns without touching mHotLayout, so whatever
			// it showed before stays.
			if (!(HuRunUtils.isNotEmpty(getViewCache().hotData) && (getViewCache().hotData
					.size() > 0)))
			{
				return;
			}
			mHotLayout.setData(getViewCache().hotData, 0);
			mHotLayout.loadView();
		}

		@Override
		public void hideEditSoft()
		{
			hideSoft(mSearchEdit);
		}

		@Override
		public void showSuggestList()
		{
			if (HuRunUtils.isNotEmpty(getViewCache().searchSuggestInfos)
					&& getViewCache().searchSuggestInfos.size() > 0)
			{
				mSearchList.setVisibility(View.VISIBLE);
				mAdapter.setData(getViewCache().searchSuggestInfos);
			} else
			{
				mSearchList.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// The back key always hides the keyboard and finishes. It returns false, while other keys
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
		} else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onClick(View v)
	{
		if (v == mCleanIcon)
		{
			// Clearing the text goes through the text watcher, which hides this icon and the
			// suggestion list.
			mSearchEdit.setText("");
		} else if (v == mSearch_btn)
		{
			goSearch(mSearchEdit.getText().toString());
		} else if (v == mClearLayout)
		{
			controller.clearHistory();
		} else if (v == mBack_btn)
		{
			goBack();
		}
	}

	private void initView()
	{
		setContentView(R.layout.layout_equip_search);
		mSearchEdit = (EditText) findViewById(R.id.ed_equip_search);
		mSearchEdit.setOnKeyListener(onKeyListener);
		mSearchEdit.addTextChangedListener(onTextChanged);
		mCleanIcon = (ImageView) findViewById(R.id.equip_search_clean);
		mCleanIcon.setVisibility(View.GONE);
		mSearch_btn = (TextView) findViewById(R.id.cancel_btn);
		mBack_btn = (ImageView) findViewById(R.id.gohome_btn);
		mHotLayout = (SearchLayout) findViewById(R.id.hot_layout);
		mHisLine = (ImageView) findViewById(R.id.his_line);
		mHistoryLayout = (SearchLayout) findViewById(R.id.history_layout);
		mClearLayout = (RelativeLayout) findViewById(R.id.clearlayout);
		mSearchList = (ListView) findViewById(R.id.search_list);
		mAdapter = new EquipSearchAdapter(this);
		mSearchList.setAdapter(mAdapter);
		mSearchList.setOnItemClickListener(onItemClickListener);

		mCleanIcon.setOnClickListener(this);
		mSearch_btn.setOnClickListener(this);
		mClearLayout.setOnClickListener(this);
		mBack_btn.setOnClickListener(this);
		mHotLayout.setClickListener(mItemClick);
		mHistoryLayout.setClickListener(mItemClick);
	}

	private void goBack()
	{
		hideSoft(mSearchEdit);
		finish();
	}

	private void goSearch(String keywords)
	{
		// The controller is called first, then the keyboard is hidden.
		controller.goSearch(keywords);
		hideSoft(mSearchEdit);
	}
}
