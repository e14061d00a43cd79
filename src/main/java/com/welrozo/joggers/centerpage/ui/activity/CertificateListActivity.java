/*
 * Shows a paged grid of certificates with an optional banner, a header icon and a title
 * summarizing the count. onCreate reads the launch extras and the locally stored uid, and the view
 * is then built through uiManager. onCreateView lays out the screen with an empty grid,
 * onFirstPageLoaded adds the banner and icon, and onNextPageLoaded refreshes the title and grid
 * from the controller's view cache. More pages are requested from the controller by tapping a grid
 * cell that has no item, or by stopping a scroll at the end of the grid. Tapping a certificate
 * opens its detail page.
 */
package com.welrozo.joggers.centerpage.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.welrozo.joggers.centerpage.bll.controller.CertificateListController;
import com.welrozo.joggers.centerpage.ui.adpter.CertificateListAdapter;
import com.welrozo.joggers.centerpage.ui.viewcache.CertificateListViewCache;
import com.welrozo.joggers.group.ui.activity.GroupCertificateActivity;
import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.BannerModel;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.ImageUtil;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import app.banner.ImageHolder;
import ui.callbacks.CertificateListUIManager;

import java.util.ArrayList;
import java.util.List;

public class CertificateListActivity extends BaseActivity<CertificateListController, CertificateListUIManager> {
	private Context context;
	private TextView cer_list_tip,txt_title,txt_label;
	private Button btn_back;
	private ImageView icon;
	private GridView cer_list_grid;
	private ConvenientBanner cb_banner;
	private RequestManager requestManager;
	private CertificateListAdapter mAdapter;
	private String headImage, numOfZhengshu;
	/**
	 * Locally stored uid. It is compared with the profile owner's uid and with each certificate's
	 * uid to tell the viewer's own content apart.
	 */
	String uid;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// initView reads context, headImage and numOfZhengshu, so they are set before the view can
		// be built. requestManager is only needed by setIcon, which runs from onFirstPageLoaded.
		context = this;
		uid = MySharedPreferencesMgr.getString("uid", "");
		headImage = getIntent().getStringExtra("headImage");
		numOfZhengshu = getIntent().getStringExtra("numOfZhengshu");
		super.onCreate(savedInstanceState);
		requestManager = Glide.with(this);

	}

	@Override
	public CertificateListController createController() {
		return new CertificateListController();
	}

	@Override
	public CertificateListUIManager createUIManager() {
		return uiManager;
	}

	private CertificateListViewCache getViewCache() {
		return getController().getViewCache();
	}

	/**
	 * A null or empty list hides the banner. With one banner, looping and the dot indicator are
	 * turned off and nothing auto-scrolls. With two or more, the banner loops, shows dots and
	 * turns every 5000 ms.
	 */
	private void setBanner(List<BannerModel> bannerList) {

			if (bannerList!=null && bannerList.size() > 0) {
				cb_banner.setVisibility(View.VISIBLE);
				if (bannerList.size() == 1) {
					cb_banner.setCanLoop(false);
					cb_banner.setPointViewVisible(false);
				} else {
					cb_banner.setCanLoop(true);
					cb_banner.setPointViewVisible(true);
					cb_banner.startTurning(5000); //自动翻页
				}
				cb_banner.setPages(mCreator, bannerList).setPageIndicator(new int[]{R.drawable.page_nor,R.drawable.page_press})
						.setOnPageChangeListener(mOnPageChangeListener).setOnItemClickListener(mBannerItemClickListener);
			} else {
				cb_banner.setVisibility(View.GONE);
			}

	}

	/**
	 * Replaces the intent's headImage, shown by initView, with the cached user's header once the
	 * first page arrives. Without a user or header it falls back to the default head drawable.
	 */
	private void setIcon() {
		if (HuRunUtils.isNotEmpty(getViewCache().user) && HuRunUtils.isNotEmpty(getViewCache().user.header)) {
			ImageUtil.loadRounedImage(this, requestManager, icon, getViewCache().user.header, R.drawable.icon_def_head);
		} else {
			icon.setImageResource(R.drawable.icon_def_head);
		}
	}

	private void initView() {
		setContentView(R.layout.layout_certificate_list);
		btn_back=(Button)findViewById(R.id.cer_list_back);
		txt_title = (TextView)findViewById(R.id.cer_list_title);
		cb_banner = (ConvenientBanner) findViewById(R.id.cer_list_banner);
		icon = (ImageView) findViewById(R.id.cer_list_icon);
		txt_label = (TextView) findViewById(R.id.cer_list_label);
		cer_list_tip = (TextView) findViewById(R.id.cer_list_tip);
		cer_list_grid = (GridView) findViewById(R.id.cer_list_grid);
		// The adapter is given the total count from the intent, separate from the certificates it
		// actually holds.
		mAdapter = new CertificateListAdapter(this);
		mAdapter.setcertCountInall(numOfZhengshu);
		btn_back.setOnClickListener(mOnClickListener);
		cer_list_grid.setOnScrollListener(mOnScrollListener);
		cer_list_grid.setAdapter(mAdapter);
		cer_list_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {// position 0 holds no certificate
					// A position for which the adapter returns no item triggers loading the next
					// page instead of opening anything.
					if (mAdapter.getItem(position) == null) {
						controller.loadMore();
					} else {
						// Grid positions are one ahead of the list because position 0 holds no
						// certificate. For example, position 3 maps to certificates.get(2).
						GroupCertificateViewCache viewCache = getViewCache().certificates.get(position - 1);
						// Types 3 and above, 2, and 1 each send their own analytics event. Any
						// other type sends none but still opens the page.
						if (viewCache.actInfo.type >= 3)
							AnalyticsManager.getInstance().sendEvent("CertificateCenter","officialmini","clickofficialmini");
						else if (viewCache.actInfo.type == 2)
							AnalyticsManager.getInstance().sendEvent("CertificateCenter","clockmini","clickclockmini");
						else if (viewCache.actInfo.type == 1)
							AnalyticsManager.getInstance().sendEvent("CertificateCenter","mileagemini","clickmileagemini");

						// The final flag tells the detail page whether the certificate's uid
						// equals the locally stored uid.
						GroupCertificateActivity.goPage(CertificateListActivity.this, "", "", "", viewCache.id,viewCache.uid.equals(CertificateListActivity.this.uid));
					}

				}
			}
		});
		// Shows the intent's headImage as a circle right away, before any data loads.
		Glide.with(context).load(headImage).placeholder(R.drawable.icon_def_head)
				.transform(new GlideCircleTransform(context)).into(icon);

	}

	/**
	 * Chooses among three labels. A count of "0" shows the no-data label. A loaded user whose uid
	 * differs from the local uid gets a sentence with their nickname; for example, count "12"
	 * yields the nickname followed by 已经收集了12张证书喽. Otherwise the own-collection label is formatted
	 * with the count. The tip is visible only in that last case.
	 */
	private void setTitleContent() {
		txt_title.setText("证书馆(" + numOfZhengshu + ")");
		if (numOfZhengshu.equals("0")) {
			txt_label.setText(getString(R.string.cer_nodata_label));
			cer_list_tip.setVisibility(View.INVISIBLE);
		} else if (getViewCache().user != null && HuRunUtils.isNotEmpty(getViewCache().user.uid)
				&& !getViewCache().user.uid.equals(uid)) {
			txt_label.setText(getViewCache().user.nickname + "已经收集了" + numOfZhengshu + "张证书喽");
			cer_list_tip.setVisibility(View.INVISIBLE);
		} else {
			txt_label.setText(getString(R.string.cer_list_label, numOfZhengshu));
			cer_list_tip.setVisibility(View.VISIBLE);
		}
	}

	private CertificateListUIManager uiManager = new CertificateListUIManager() {
		@Override
		public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
			// setContentView happens inside initView. The grid starts with an empty list until
			// onFirstPageLoaded supplies certificates.
			initView();
			ArrayList<GroupCertificateViewCache> datas = new ArrayList<>();
			mAdapter.setData(datas, false);
			mAdapter.notifyDataSetChanged();
			return null;
		}

		@Override
		public void onNextPageLoaded(boolean hasMore) {

			setTitleContent();

			// A null list leaves the adapter unchanged. hasMore is passed to both setData and
			// the footer.
			if (getViewCache().certificates!=null) {
				mAdapter.setData(getViewCache().certificates, hasMore);
				mAdapter.setFootreViewEnable(hasMore);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFirstPageLoaded(boolean hasMore) {
			// The banner and icon refresh only here; after that the title and list update as in
			// onNextPageLoaded.
			setBanner(getViewCache().banner);
			setIcon();
			onNextPageLoaded(hasMore);
		}

		@Override
		public void onDestoryView() {

		}
	};


	/**
	 * Gives the banner a new ImageHolder for each page it creates.
	 */
	private CBViewHolderCreator mCreator = new CBViewHolderCreator() {
		@Override
		public Object createHolder() {
			return newHolder();
		}

		public ImageHolder newHolder(){
			return new ImageHolder<>();
		};
	};

	/**
	 * Banner page changes need no handling. This listener is passed to setPages only to fill that
	 * slot.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private OnItemClickListener mBannerItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(int position) {
			SchemeLog.warn("QQ", "banner click:" + position);
			AnalyticsManager.getInstance().sendEvent("Banner", "bannerOpen", "groupActivityBannerOpen");
			// The position indexes the view cache's banner list, which is the same list setBanner
			// passed to setPages, so the link comes from the entry that was shown.
			String url = getViewCache().banner.get(position).link;

			SchemeUtil.paserURL(CertificateListActivity.this, url);

		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back button uses this listener. It logs the tap, then finishes.
			if (v == btn_back) {
				AnalyticsManager.getInstance().sendEvent("CertificateCenter", "Center", "tapBack");
				finish();
			}
		}
	};

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when the adapter has a footer, that footer's status is not 2,
			// scrolling has stopped and the last item is visible. Without a footer nothing is
			// requested.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (mAdapter.getFooterView() != null && view.getLastVisiblePosition() == view.getCount() - 1
						&& mAdapter.getFooterView().getStatus() != 2) {
					AnalyticsManager.getInstance().sendEvent("CertificateCenter", "Center", "upglide");
					controller.loadMore();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

}
