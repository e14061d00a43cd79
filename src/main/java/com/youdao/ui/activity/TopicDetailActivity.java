/*
 * Shows one topic's posts in a pull-to-refresh, load-more RecyclerView, with a header bar that
 * fades in as the topic banner scrolls off the top. User actions such as like, share, energy,
 * report, delete, join and back are handed to TopicDetailController, which redraws the screen
 * through the anonymous TopicDetailUIManager in mUiManager. That manager's onCreateView builds the
 * views, and updateTitle then creates the adapter and requests the first page. updateList and
 * updateItemData use mAdapter, so they depend on updateTitle having run first.
 */
package com.youdao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.AppLog;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.ui.view.loadmore.OnLoadMoreListener;
import com.jalrabex.ui.view.loadmore.AbstractLoadMoreHelper;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.jalrabex.widget.XListView;
import com.youdao.R;
import com.youdao.bll.controller.TopicDetailController;
import com.youdao.ui.adapter.YDNewsRecycleAdapter;
import com.youdao.ui.adapter.YDTopicDetailAdapter;
import com.youdao.ui.uimanager.TopicDetailUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.TopicDetailViewCache;
import com.youdao.ui.widget.EnergySelectPopup;
import com.youdao.ui.widget.ReportSelectPopup;

import java.util.Map;

public class TopicDetailActivity extends BaseActivity<TopicDetailController, TopicDetailUIManager>
		implements View.OnClickListener, XListView.IXListViewListener,
		YDNewsRecycleAdapter.TabPostItemIconClickListener
{
	/**
	 * Starts this screen for the given topic, which is passed as the "topic_name" intent extra.
	 */
	public static void gotoTopicDetailActivity(Context context, String topic)
	{
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("topic_name", topic);
		context.startActivity(intent);
	}

	/**
	 * The controller owns the view cache; updateList reads the post list from it.
	 */
	private TopicDetailViewCache getViewCache()
	{
		return getController().getViewCache();
	}

	@Override
	public TopicDetailController createController()
	{
		return new TopicDetailController();
	}

	/**
	 * Returns the one anonymous manager kept in mUiManager rather than a new instance, so its
	 * callbacks work on this activity's view fields.
	 */
	@Override
	public TopicDetailUIManager createUIManager()
	{
		return mUiManager;
	}

	/**
	 * The listeners attached in setXListView call the same controller methods, so a refresh takes
	 * the same path from either source.
	 */
	@Override
	public void onRefresh()
	{
		controller.refreshTabPostList();
	}

	@Override
	public void onLoadMore()
	{
		controller.loadMoreTabPostList();
	}

	/**
	 * The row's view cache supplies the post id (viewCache.news_id), together with the list
	 * position.
	 */
	@Override
	public void gotoPostNew(int newsId, TabPostItemViewCache viewCache, int position)
	{
		controller.gotoPostDetail(viewCache.news_id, position);
	}

	@Override
	public void clickLike(int newsId, int isLove, int position)
	{
		controller.clickLike(newsId, isLove, position);
	}

	@Override
	public void clickShare(TabPostItemViewCache viewCache, int position)
	{
		showShareDialog(controller.getShareParams(viewCache, position));
	}

	@Override
	public void clickEnergy(int newsId, boolean isMyGroup, String uid, String nickname, int position)
	{
		controller.clickEnergy(newsId, isMyGroup, uid, nickname, position);
	}

	/**
	 * When the energy popup is open, Back only closes the popup and super is skipped, so the
	 * activity stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopup != null
				&& mPopup.isShowing())
		{
			mPopup.dismiss();
			return false;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 显示分享的dialog
	 */
	private void showShareDialog(final Map<String, Object> shareParams)
	{
		// Delete and report each close the share dialog before acting, so the next dialog or popup
		// does not open on top of it.
		final ShareDialog dialog = ShareDialog.getDoubleDialog(this, shareParams);
		dialog.setUmengKeyValue("BBSShowtime");
		dialog.setListener(new ShareDialog.ShareDialogDelListener()
		{
			@Override
			public void onDelClick()
			{
				dialog.dismiss();
				showDelDialog();
			}
		});
		dialog.setReportListener(new ShareDialog.ShareDialogReportListener()
		{
			@Override
			public void onReportClick()
			{
				dialog.dismiss();
				// The report is tied to the post whose id the dialog holds in shareId.
				controller.clickReport(dialog.shareId);

			}
		});
		dialog.goDialogShow();
	}

	/**
	 * 显示删除帖子的对话框
	 */
	private void showDelDialog()
	{
		final MyDialog myDialog = new MyDialog(this, R.style.running_dialog,
				R.drawable.dialog_pop_01,
				getResources().getString(R.string.del_post), "取消", "删除");
		myDialog.setListener(new MyDialog.MyDialogListener()
		{
			@Override
			public void rightButtonClick()
			{
				// The right button confirms the delete; the left button only closes the dialog.
				controller.delPost();
				myDialog.dismiss();
			}

			@Override
			public void leftButtonClick()
			{
				myDialog.dismiss();
			}
		});
		myDialog.show();
	}

	/**
	 * Sets the header's alpha from how far the topic banner at the top of the list has scrolled
	 * out of view.
	 */
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(RecyclerView view, int scrollState)
		{
			super.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScrolled(RecyclerView view, int dx, int dy)
		{
			super.onScrolled(view, dx, dy);
			View itemView = view.getChildAt(0);

			// With no visible child, for example an empty list, the header stays transparent.
			if (itemView == null)
			{
				updateTopicItem(0);
				return;
			}

			Object obj = itemView.getTag();
			// A top row with no tag makes the header fully opaque.
			if (obj == null)
			{
				updateTopicItem(255);
				return;
			}

			// progress is how far the banner's top sits above the list, and maxProgress is the
			// banner height minus the header height. Example: banner 600, header 150, top -225
			// gives 225/450*255 = 127.5, truncated to 127. Scrolling past 450 gives 255. Any other
			// tagged row at the top resets the header to 0.
			if (obj instanceof YDTopicDetailAdapter.TopicViewHolder)
			{
				int progress = -itemView.getTop();
				int maxProgress = itemView.getHeight() - mHeadLayout.getHeight();
				if (progress < 0)
				{
					updateTopicItem(0);
				} else if (progress > maxProgress || progress < 0)
				{
					updateTopicItem(255);
				} else
				{
					updateTopicItem((int) ((float) progress / (float) maxProgress * 255));
				}
			} else
			{
				updateTopicItem(0);
			}
		}
	};

	/**
	 * 更新标题
	 */
	private void updateTopicItem(int progress)
	{

		// progress is the alpha of a fixed blue. The title is visible only at exactly 255; at any
		// lower value it stays fully transparent.
		mHeadLayout.setBackgroundColor(Color.argb(progress, 34, 197, 229));
		if (progress == 255)
		{
			mTitle.setTextColor(Color.argb(255, 245, 247, 250));
		} else
		{
			mTitle.setTextColor(Color.argb(0, 245, 247, 250));
		}
	}

	/**
	 * Records an analytics event and sends the chosen amount to the controller. The popup stays
	 * open here and is closed by onSuccessEnergy.
	 */
	private View.OnClickListener mEnergyOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (mPopup != null)
			{
				AnalyticsManager.getInstance().sendEvent("interact",
						"rewardCount", "rewardPost");
				controller.addEnergy(mPopup.getSelectValue());
			}
		}
	};

	/**
	 * Each of the five report options maps to a reason code from 1 to 5. Any other id sends no
	 * report, but the popup is still closed.
	 */
	private View.OnClickListener mReportClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.report_select_1)
			{
				controller.report(1);
			} else if (id == R.id.report_select_2)
			{
				controller.report(2);
			} else if (id == R.id.report_select_3)
			{
				controller.report(3);
			} else if (id == R.id.report_select_4)
			{
				controller.report(4);
			} else if (id == R.id.report_select_5)
			{
				controller.report(5);
			}
			if (mReportPopup != null)
			{
				mReportPopup.dismiss();
			}
		}
	};

	/**
	 * Swaps the whole list area for the empty-state view, which shows the topic's banner, name and
	 * description.
	 */
	private void showNoDataView()
	{
		mNoDataView.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.topic_detail_gohome)
		{
			controller.goBackClick();
		} else if (v.getId() == R.id.topic_detail_join)
		{
			controller.joinClick();
		}
	}

	/**
	 * Called from the UI manager's onCreateView. The energy and report popups are created once
	 * here and reused for every post.
	 */
	private void initView()
	{
		setContentView(R.layout.layout_topic_detail);
		mHeadLayout = (RelativeLayout) findViewById(R.id.topic_detail_head);
		mGoBack = (ImageView) findViewById(R.id.topic_detail_gohome);
		mTitle = (TextView) findViewById(R.id.topic_detail_title);
		mJoin = (TextView) findViewById(R.id.topic_detail_join);
		mGoBack.setOnClickListener(this);
		mJoin.setOnClickListener(this);

		mXListView = (RecyclerView) findViewById(
				R.id.topic_detail_xlistview);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mXListView.setLayoutManager(manager);
		// 设置每次刷新(getView)后列表项更新动画消失
		mXListView.getItemAnimator().setChangeDuration(0);
		mNoDataView = (RelativeLayout) findViewById(R.id.topic_detail_empty);
		mNoTitleBg = (ImageView) findViewById(R.id.detail_empty_bg_bitmap);
		mNoTitleName = (TextView) findViewById(R.id.detail_empty_topic_title);
		mNoTitleDesc = (TextView) findViewById(R.id.detail_empty_topic_desc);
		// The empty view stays hidden until updateList finds no posts.
		mNoDataView.setVisibility(View.GONE);
		mPopup = new EnergySelectPopup(LayoutInflater.from(this),
				mEnergyOnClickListener);
		mReportPopup = new ReportSelectPopup(LayoutInflater.from(this), mReportClickListener);
	}

	/**
	 * The adapter receives the controller's topic bitmap as its banner background.
	 * refreshLayout.setAdapter returns the helper that carries the load-more and scroll listeners.
	 */
	private void setXListView()
	{
		mAdapter = new YDTopicDetailAdapter(this, requestManager, this);
		mAdapter.setBg(controller.getBitmap());
		AbstractLoadMoreHelper loadMoreHelper = refreshLayout.setAdapter(mXListView, mAdapter);
		refreshLayout.setListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				controller.refreshTabPostList();
			}
		});
		loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				AppLog.verbose("TopicDetailActivity", "onLoadMore");
				controller.loadMoreTabPostList();
			}
		});
		loadMoreHelper.setScrollListener(mOnScrollListener);
		// The first page is requested only after the adapter and listeners exist, so its results
		// have somewhere to land.
		controller.refreshTabPostList();
	}

	private TextView mTitle;
	private ImageView mGoBack;
	private RecyclerView mXListView;
	private RelativeLayout mNoDataView;
	private TextView mJoin;
	private TextView mNoTitleName;
	private TextView mNoTitleDesc;
	private ImageView mNoTitleBg;
	private YDTopicDetailAdapter mAdapter;
	private EnergySelectPopup mPopup;
	private ReportSelectPopup mReportPopup;
	private RelativeLayout mHeadLayout;

	private RefreshLayout refreshLayout;

	private RequestManager requestManager;

	private TopicDetailUIManager mUiManager = new TopicDetailUIManager()
	{

		@Override
		public void updateList()
		{
			// A null or empty list shows the empty-state view. Otherwise the header is made
			// visible and the full list is pushed to the adapter.
			if (getViewCache().list != null && getViewCache().list.size() > 0)
			{
				mHeadLayout.setVisibility(View.VISIBLE);
				mAdapter.setData(getViewCache().list);
				mAdapter.notifyDataSetChanged();
				mNoDataView.setVisibility(View.GONE);
			} else
			{
				showNoDataView();
			}
		}

		@Override
		public void updateLoadMore(boolean isHasMore)
		{
			// Ends the loading footer and records whether another page can be loaded.
			refreshLayout.stopLoadMore(true);
			refreshLayout.setHasMore(isHasMore);
		}

		@Override
		public void updateRefreshTime(String time)
		{
			// Ends both the load-more and the pull-to-refresh indicators.
			refreshLayout.stopLoadMore(true);
			refreshLayout.refreshComplete();
		}

		@Override
		public void updateItemData(TabPostItemViewCache vc, int position)
		{
			// position is used directly as the adapter position of the changed row.
			mAdapter.notifyItemChanged(position);
		}

		@Override
		public void updateTitle()
		{
			// Builds the list before filling in the title. The header and title then start
			// transparent, matching a banner that is fully in view.
			setXListView();
			mTitle.setText(controller.getTitle());
			mTitle.setTextColor(Color.argb(0, 245, 247, 250));
			mHeadLayout.setBackgroundColor(Color.argb(0, 34, 197, 229));
			mNoTitleBg.setImageBitmap(controller.getBitmap());
			mNoTitleName.setText(controller.mTopicName);
			mNoTitleDesc.setText(controller.mTopicDesc);
		}

		@Override
		public void showEnergyPopup(EnergySelectViewCache viewCache, String title)
		{
			if (viewCache != null && mPopup != null)
			{
				mPopup.showPopup(refreshLayout, title, viewCache);
			}
		}

		@Override
		public void onSuccessEnergy()
		{
			if (mPopup != null)
			{
				mPopup.dismiss();
			}
		}

		@Override
		public void showReportPopup()
		{
			if (mReportPopup != null)
			{
				mReportPopup.showView(refreshLayout);
			}

		}

		@Override
		public View onCreateView(LayoutInflater inflater, View container,
								 Bundle savedInstanceState)
		{
			// The Glide request manager must exist before setXListView passes it to the adapter.
			// The method returns null because initView already sets the content view.
			requestManager = Glide.with(TopicDetailActivity.this);
			initView();
			return null;
		}

		@Override
		public void onDestoryView()
		{
			// Releases the adapter's bitmaps and closes any popup that is still showing, so none
			// outlives the screen.
			if (mAdapter != null)
			{
				mAdapter.recycleBitmap();
			}
			if (mPopup != null && mPopup.isShowing())
			{
				mPopup.dismiss();
			}
			if (mReportPopup != null && mReportPopup.isShowing())
			{
				mReportPopup.dismiss();
			}
		}

	};

}
