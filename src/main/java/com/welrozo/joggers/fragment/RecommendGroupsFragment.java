/*
 * Shows a paged list of recommended groups under an optional banner header, and lets the user open
 * a group, join one or follow a banner link. onCreateView builds the list and header and asks the
 * controller for page 1, and the controller answers through onGroupsResponse or onError. The first
 * non-empty answer picks one of four layouts depending on whether banners and groups are present;
 * later answers only append groups. Paging state lives in page, hasMore and firstLoad, and a full
 * page of 20 or more groups lets onRefresh ask for the next one. A join request remembers its row
 * and group id so the join answer can mark that row.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsIntroductionActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.adapter.RecommendGroupAdapter;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.controller.RecommendGroupController;
import com.welrozo.joggers.packet.RecommendGroupResponse;
import com.welrozo.joggers.view.GroupResponseListener;
import com.jalrabex.domain.GroupBanner;
import com.jalrabex.domain.SearchGroup;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.ImageUtil;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.view.XListView;
import com.jalrabex.view.XListViewFooter;
import com.jalrabex.widget.BannerView;

import com.jalrabex.common.AppLog;
import com.jalrabex.common.HupuSchemeComm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own listener for row clicks, join buttons, controller answers, list refresh
 * and banner clicks, so every callback below works on the same fields.
 */
public class RecommendGroupsFragment extends BaseFragment implements AdapterView.OnItemClickListener, RecommendGroupAdapter.OnJoinClickListener,
		GroupResponseListener, XListView.IXListViewListener, BannerView.OnBannerClickListener {

	private Context context;

	private RecommendGroupController controller;
	public RecommendGroupAdapter adapter;
	private ArrayList<SearchGroup> groups;
	private int joinPosition = 0;
	private XListView listView;
	private RelativeLayout noDataLayout;
	private BannerView bannerView;
	private View headerView;
	private ArrayList<GroupBanner> banners;
	/**
	 * Group id of the last join request sent, paired with joinPosition; both are read when the
	 * join answer (code 88) arrives.
	 */
	private String pendingGroupId;
	/**
	 * Starts at 1, again whenever the view is built, and advances only when a response brings at
	 * least 20 groups.
	 */
	private int page = 1;
	private Intent pendingIntent = null;
	/**
	 * Stays true until a non-empty list answer is handled; while true an answer chooses the layout
	 * and may add the header, afterwards answers only append rows.
	 */
	private boolean firstLoad = true;
	/**
	 * Set from the size of the last page; onRefresh only asks for another page while this is true.
	 */
	private boolean hasMore = false;
	private boolean resumed = false;
	private RelativeLayout emptyLayout;
	private TextView signText;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View cv = inflater.inflate(R.layout.layout_recommend_groups,
                container, false);
		// The controller is given this fragment, so its answers come back to onGroupsResponse and
		// onError; it is detached in onDestroy.
		controller = new RecommendGroupController(this);
		groups = new ArrayList<SearchGroup>();

		listView = (XListView) cv.findViewById(R.id.list_view);
		noDataLayout = (RelativeLayout) cv.findViewById(R.id.no_data_one);
		// Pull-down refresh is off and pull-up loading is on; paging runs through the listener
		// callbacks set on the next lines.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		adapter = new RecommendGroupAdapter(getActivity());
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The header is inflated with no parent and is only added to the list once an answer
		// brings banners, so a list without banners has no header.
		headerView = LayoutInflater.from(context).inflate(
				R.layout.item_recommend_groups_header, null);
		bannerView = (BannerView) headerView.findViewById(R.id.banner_view);
		emptyLayout = (RelativeLayout) headerView.findViewById(R.id.no_data);
		signText = (TextView) headerView.findViewById(R.id.group_sign);
		bannerView.setOnBannerClickListener(this);
		adapter.setOnJoinClickListener(this);
		// Resetting here means a rebuilt view starts again from page 1 with an empty list and the
		// first-load layout logic.
		page = 1;
		firstLoad = true;
		controller.recommendGroups(page);
		return cv;
	}


	@Override
	public void onDestroy() {
		if (controller != null)
			controller.detachView();
		
		super.onDestroy();
	}

	@Override
	public void onGroupsResponse(BaseJoggersResponse response, int apiCode) {
		// Code 138 answers a list request and 88 a join request; any other code is ignored.
		if (apiCode == 138) {
			if (firstLoad) {
				// An empty first answer leaves firstLoad true, so the next list answer is again
				// handled as the first.
				if (HuRunUtils.isNotEmpty(response)) 
				{	firstLoad = false;
					banners = ((RecommendGroupResponse) response)
							.getGroupBanner();
					// Banners and groups both present: header with banner and sign text, empty
					// notice hidden, rows filled.
					if (HuRunUtils.isNotEmpty(banners)
							&& HuRunUtils
									.isNotEmpty(((RecommendGroupResponse) response)
											.getRecommendGroup())) {
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						signText.setVisibility(View.VISIBLE);
						if (banners.size() > 0) 
						{
							// The banner height is set later from the first image's size, while
							// the banner shows every banner image.
							bannerTask = new BannerSizeTask(banners.get(0)
									.getImg());
							bannerTask.execute();
							List<String> data = new ArrayList<String>();
							for (int i = 0; i < banners.size(); i++) {
								data.add(banners.get(i).getImg());
							}
							bannerView.setData(data);
							// Added at most once, because firstLoad was cleared above and this
							// branch cannot run again.
							listView.addHeaderView(headerView);
							listView.footerView.hide();
						}
						listView.footerView.hide();

						if (HuRunUtils
								.isNotEmpty(((RecommendGroupResponse) response)
										.getRecommendGroup())) {
							groups.addAll(((RecommendGroupResponse) response)
									.getRecommendGroup());
							adapter.setData(groups);
							// Exactly 20 counts as a full page, so hasMore is set and page moves
							// from 1 to 2 for the next request; 19 or fewer marks the last page.
							if (((RecommendGroupResponse) response)
									.getRecommendGroup().size() >= 20) {
								hasMore = true;
								page++;
								listView.stopRefresh();
							} else {
								hasMore = false;
								listView.footerView.hide();
							}
						}
					} else if (HuRunUtils.isNotEmpty(banners)) {
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						if (banners.size() > 0) {
							bannerTask = new BannerSizeTask(banners.get(0)
									.getImg());
							bannerTask.execute();
							List<String> data = new ArrayList<String>();
							for (int i = 0; i < banners.size(); i++) {
								data.add(banners.get(i).getImg());
							}
							bannerView.setData(data);
							signText.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							listView.addHeaderView(headerView);
						}

						listView.footerView.setVisibility(View.GONE);
					} else if (HuRunUtils
							.isNotEmpty(((RecommendGroupResponse) response)
									.getRecommendGroup())) {
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						signText.setVisibility(View.VISIBLE);
						if (HuRunUtils
								.isNotEmpty(((RecommendGroupResponse) response)
										.getRecommendGroup())) {
							groups.addAll(((RecommendGroupResponse) response)
									.getRecommendGroup());
							adapter.setData(groups);
							if (((RecommendGroupResponse) response)
									.getRecommendGroup().size() >= 20) {
								hasMore = true;
								page++;
								listView.stopRefresh();
							} else {
								hasMore = false;
								listView.footerView.hide();
							}
						}
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			} else {
				// Later pages are appended to groups, which already holds the earlier pages, and
				// the whole list is handed to the adapter again; an empty page changes neither
				// page nor hasMore.
				if (HuRunUtils.isNotEmpty(((RecommendGroupResponse) response)
						.getRecommendGroup())) {
					groups.addAll(((RecommendGroupResponse) response)
							.getRecommendGroup());
					adapter.setData(groups);
					if (((RecommendGroupResponse) response).getRecommendGroup()
							.size() >= 20) {
						hasMore = true;
						page++;
					} else {
						hasMore = false;
						listView.footerView.setState(3);
					}
				}
				// Ends the list's loading state whatever the page held.
				listView.stopRefresh();
			}
		} else if (apiCode == 88) {
			// Marks the row remembered by onJoinGroupClick with status 1.
			adapter.updateJoinStatus(joinPosition, pendingGroupId, 1);
		}
	}

	@Override
	public void onError(Throwable error, String content, int apiCode) {
		// The error text is shown for any request, but only a failed list request ends the list's
		// loading state; listView is null until onCreateView runs.
		Toast.makeText(HuPuApp.getInstance(), content, Toast.LENGTH_LONG).show();
		if (apiCode == 138 && listView != null) {
			listView.stopRefresh();
		}
	}

	@Override
	public void onRefresh() {
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date());
		listView.setRefreshTime(date);
		// The next page is requested only when the last page was full; otherwise loading ends at
		// once.
		if (hasMore) {
			controller.recommendGroups(page);
			listView.footerView.setState(XListViewFooter.STATE_LOADING);
		} else {
			listView.stopRefresh();
			listView.footerView.setState(3);
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void setActivatedState(boolean value) {
	}

	@Override
	public void onStart() {
		bannerView.startAutoPlay();
		super.onStart();
	}

	@Override
	public void onStop() {
		bannerView.stopAutoPlay();
		super.onStop();
	}





	@Override
	public void onJoinGroupClick(int position, String gid) {
		AppLog.log("searchactivity", "position123344"+position);
		sendUmeng(getActivity(), "Group24", "GroupHome", "tapRecommendGroupJoin");
		// A non-empty stored token counts as logged in; without one the login screen opens and no
		// request is made.
		if (MySharedPreferencesMgr.getString("token", "").length() > 0) {
			controller.applyJoinGroup(gid);
			// Kept for the code 88 answer; a second join before the first answer replaces both
			// values.
			joinPosition = position;
			pendingGroupId = gid;
		} else {
			startActivity(
					new Intent(getActivity(), NewLoginActivity.class));
		}
	}

	@Override
	public void onBannerClick(int position) {
		sendUmeng(getActivity(), "Group24", "GroupHome", "tapRecommendFocusPic");
		// Ignores positions past the current banner list, including clicks before any banners have
		// arrived.
		if ((banners == null || banners.size() <= position))
			return;
		String url = banners.get(position).getLink();
		Intent intent = null;
		// isSchemeUrl also stores the parsed Uri in schemeUri, which the next lines read, so it
		// has to run before that parse.
		if (isSchemeUrl(url)) {
			HupuSchemeComm schemeMode = new HupuSchemeComm();
			schemeMode.paser(schemeUri);
			AppLog.log("scheme", schemeMode.mode + "mode");
			SchemeUtil.treatScheme(getActivity(), schemeMode);
		} else {
			// Any other non-empty link opens in WebActivity; a null or empty link does nothing.
			if (url != null && !url.equals("")) {
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}

	}

	private Uri schemeUri;

	private boolean isSchemeUrl(String url){
		boolean flag = false;
		if((url!=null)&&(!url.equals(""))&&(url.length()>0)){
					AppLog.log("runcommunityfragment", "url.getScheme()="+url);
					schemeUri=Uri.parse(url);
					if((schemeUri!=null)&&(!TextUtils.isEmpty(schemeUri.getScheme()))&&schemeUri.getScheme().equalsIgnoreCase("joggers")){
						flag=true;
					}
				}
		return flag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		sendUmeng(getActivity(), "Group24", "GroupHome", "tapRecommendGroup");
		AppLog.log("searchactivity", "position"+position);
		// Positions count header rows, so with the banner header at index 0 a click on position 1
		// opens row 0, and a header click gives a negative index and is ignored.
		int newPosition = position-listView.getHeaderViewsCount();
		if (newPosition < 0)
			return;
		Intent intent = new Intent(getActivity(),
				GroupsIntroductionActivity.class);
		intent.putExtra("gid", adapter.getData().get(newPosition).getGid());
		intent.putExtra("intent_flag", 0);
		// The raw position, header included, is passed on; onActivityResult subtracts the header
		// count to get back to the adapter row.
		intent.putExtra("position", position);
		intent.putExtra("status", adapter.getData().get(newPosition).getStatus());

		// Started from the activity with requestCode 202, the same value onActivityResult checks.
		getActivity().startActivityForResult(intent, requestCode);

	}

	/**
	 * The latest banner size task; a new one replaces it each time banners arrive.
	 */
	BannerSizeTask bannerTask;

	/** Reads the first banner image's size and scales the banner to the screen width. */
	class BannerSizeTask extends AsyncTask<Void, Void, Void> {

		String imageUrl;
		/**
		 * Width at index 0 and height at index 1, as onPostExecute reads them.
		 */
		int[] imageSize;

		public BannerSizeTask(String url) {
			this.imageUrl = url;
		}

		@Override
		protected Void doInBackground(Void... params) {
			imageSize = ImageUtil.getImageSize(imageUrl);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread; the getActivity check skips the resize once the fragment
			// has been detached.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView
					.getLayoutParams();
			if (getActivity() != null) 
			{
				// The height keeps the image's aspect ratio at full screen width: a 1080 screen
				// and a 750 by 300 image give 1080 / 750 × 300 = 432.
				params.height = Math.round((HuRunUtils
						.getPingMuWidth(getActivity()) / (float) imageSize[0]) * imageSize[1]);
				bannerView.setLayoutParams(params);
				bannerView.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Request code for the group detail screen; onActivityResult compares against the literal 202,
	 * so both have to change together.
	 */
	private int requestCode = 202;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 202) {
			if (data != null) {
				data.getIntExtra("position", 0);
				data.getIntExtra("gid", 0);
				// Position 0 is treated as no result, so only a position above 0 with a non-empty
				// gid updates a row; the header count is removed to reach the adapter index, so
				// position 3 with one header updates row 2.
				if (data.getIntExtra("position", 0) != 0
						&& !data.getStringExtra("gid").equals("")) {
					adapter.updateJoinStatus(
							data.getIntExtra("position", 0) - listView.getHeaderViewsCount(),
							data.getStringExtra("gid"), 1);
				}
			}
		}
	}

}
