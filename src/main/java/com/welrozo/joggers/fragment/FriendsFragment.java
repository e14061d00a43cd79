/*
 * Shows a running leaderboard screen with two tabs: an overall ranking in a plain list, and a
 * friends ranking split into week and month lists that page in 20 rows at a time. The fragment
 * acts as the view for a RankController, which it creates after inflating and calls for data.
 * Results come back through rankLoad, weekLoad, monthLoad and onLoadFail. The leforright flag
 * selects the tab, weekormonth selects the friends period, and the load-more flags tell each
 * callback whether to append a page or start a list over. A stored token decides whether the
 * friends tab shows lists or the login prompt.
 */
package com.welrozo.joggers.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.AddFriendActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.adapter.FriendWeekListAdapter;
import com.welrozo.joggers.adapter.FriendsAdapter;
import com.welrozo.joggers.adapter.RankingListAdapter;
import com.welrozo.joggers.controller.RankController;
import com.welrozo.joggers.packet.RankResponse;
import com.welrozo.joggers.view.RankFriendView;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.domain.RankInfor;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.widget.XListView;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressLint("ValidFragment")
public class FriendsFragment extends BaseFragment implements View.OnClickListener,
		RankFriendView {

	public RelativeLayout friend_nodata;
	public Button friend_goadd, friend_week, friend_month;
	public ImageView friend_headimage;
	public TextView friend_nickname;
	public LinearLayout rank_line;
	public ListView rangk_list;
	public View view_3;
	private Button lay_left;
	public XListView week_list, month_list;
	public Button btn_gologin;
	/**
	 * Created in onCreateView after init, so onStart and the click handlers rely on it being set;
	 * detached in onDestroyView.
	 */
	private RankController mController;
	public ArrayList<FriendsListEntity> friendsListArrayList;
	public FriendWeekListAdapter weekadapter, monthadapter;
	public FriendsAdapter myAdapter;
	public RankingListAdapter tAdapter;
	public LinearLayout friend_linearlayout;
	public RelativeLayout friend_nodataforme, go_share;
	public TextView friend_signature;

	public ImageView friend_image, friend_userlevel;
	public Button lay_right,lay_down;


	/**
	 * Set by a load-more listener just after it asks for the next page. weekLoad and monthLoad
	 * read it to append instead of replacing the list, and they or onLoadFail clear it.
	 */
	public boolean weekloadmore = false;
	public boolean monthloadmore = false;

	/**
	 * 1 for the week list, 2 for the month list; lay_right uses it to reload whichever period was
	 * last chosen.
	 */
	public int weekormonth = 1;

	/**
	 * False shows the overall ranking tab, true the friends tab; read by init, onStart and the
	 * click handler.
	 */
	public boolean leforright = false;

	/**
	 * Uid of the last row of the latest full page, parsed to int and sent as the next page's
	 * cursor; 0 is what the first-page requests send.
	 */
	private int weeklast = 0, monthlast = 0;
	/**
	 * Rows held for each list so a later page can be appended. Set to null in onDestroyView, which
	 * the load-more listeners check before paging.
	 */
	private LinkedList<RankInfor> week_rankinfor = new LinkedList<RankInfor>();
	private LinkedList<RankInfor> month_rankinfor = new LinkedList<RankInfor>();
	private LinkedList<RankInfor> all_rankinfor = new LinkedList<RankInfor>();
	/**
	 * True when the last page had at least 20 rows, so another page may exist; false makes the
	 * next load-more turn the footer off.
	 */
	private boolean week_islast = false, month_islast = false;

	/**
	 * Signature text from the overall ranking, kept so that returning to that tab restores it
	 * after a friends list has written its own.
	 */
	private String allsign = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must run first because the controller calls and click wiring use the views it
		// finds; getRank attaches the overall adapter before any rank data can arrive.
		View view = inflater.inflate(R.layout.layout_friends, container, false);
		init(view, savedInstanceState);
		mController = new RankController(this);
		getRank();
		setOnClick();
		return view;
	}

	@Override
	public void onStart() {
		// The overall tab refetches on every start. The friends tab shows the week list when a
		// token is stored and the login prompt otherwise; it reloads the week period here whatever
		// weekormonth holds.
		if (!leforright)
			mController.getRankDate();
		else {
			if (MySharedPreferencesMgr.getString("token", "").length() > 0) {

				friend_linearlayout.setVisibility(View.VISIBLE);
				friend_nodataforme.setVisibility(View.GONE);
				getWeekFriend(true);
			} else {
				friend_linearlayout.setVisibility(View.GONE);
				friend_nodataforme.setVisibility(View.VISIBLE);
			}
		}
		super.onStart();
	}

	public void init(View view, Bundle savedInstanceState) {
		view_3 = view.findViewById(R.id.view_7);
		lay_left = (Button) view.findViewById(R.id.lay_left);
		rank_line = (LinearLayout) view.findViewById(R.id.rank_line);
		rangk_list = (ListView) view.findViewById(R.id.rangk_list);
		friend_nodata = (RelativeLayout) view
				.findViewById(R.id.friend_nodata);
		friend_goadd = (Button) view.findViewById(R.id.friend_goadd);
		friend_week = (Button) view.findViewById(R.id.friend_week);
		friend_month = (Button) view.findViewById(R.id.friend_month);
		friend_headimage = (ImageView) view
				.findViewById(R.id.friend_headimage);
		friend_nickname = (TextView) view.findViewById(R.id.friend_nickname);
		friend_userlevel = (ImageView) view
				.findViewById(R.id.friend_userlevel);
		friend_image = (ImageView) view.findViewById(R.id.friend_image);
		friend_signature = (TextView) view
				.findViewById(R.id.friend_signature);
		week_list = (XListView) view.findViewById(R.id.week_list);
		month_list = (XListView) view.findViewById(R.id.month_list);
		friend_linearlayout = (LinearLayout) view
				.findViewById(R.id.friend_linearlayout);
		lay_right = (Button) view.findViewById(R.id.lay_right);
		lay_down = (Button) view.findViewById(R.id.lay_down);
		go_share = (RelativeLayout) view.findViewById(R.id.go_share);
		btn_gologin = (Button) view.findViewById(R.id.btn_gologin);
		friend_nodataforme = (RelativeLayout) view
				.findViewById(R.id.friend_nodataforme);

		// Both lists only append pages: pull-to-refresh is off and the footer spinner is hidden,
		// so the footer shows text only.
		week_list.setPullRefreshEnable(false);
		month_list.setPullRefreshEnable(false);
		week_list.mFooterView.findViewById(R.id.xlistview_footer_progressbar)
				.setVisibility(View.GONE);
		month_list.mFooterView.findViewById(R.id.xlistview_footer_progressbar)
				.setVisibility(View.GONE);
		week_list.setXListViewListener(new WeekLoadMoreListener());
		month_list.setXListViewListener(new MonthLoadMoreListener());
		// A fragment whose leforright is already true at this point starts styled on the friends
		// tab with the overall list hidden; otherwise the share button is hidden.
		if (!leforright)
			go_share.setVisibility(View.GONE);
		if (leforright) {
			lay_down.setTextColor(getResources()
					.getColor(R.color.offline_btn_color));
			lay_right.setTextColor(Color.WHITE);
			lay_down.setBackgroundResource(R.drawable.btn_offline_dow_nor);
			lay_right.setBackgroundResource(R.drawable.btn_offline_city_press);
			rank_line.setVisibility(View.GONE);
		}
		initUser();
	}

	private void initUser() {

		// Fills the header card from stored preferences. The avatar URL goes through Glide with a
		// circular crop and a default-head placeholder, level 0 is used when none is stored, and
		// any gender other than "1", including a missing one, shows the girl icon.
		Glide.with(getActivity())
				.load(MySharedPreferencesMgr.getString("header", ""))
				.placeholder(R.drawable.icon_def_head)
				.transform(new GlideCircleTransform(getActivity()))
				.into(friend_headimage);
		friend_userlevel.setBackgroundResource(HuRunUtils
				.centerLevel(MySharedPreferencesMgr.getInt("user_level", 0)));
		friend_nickname.setText(MySharedPreferencesMgr
				.getString("nickname", ""));
		friend_image
				.setBackgroundResource(MySharedPreferencesMgr.getString(
						"gender", "").equals("1") ? R.drawable.boy
						: R.drawable.girl);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Nulling the lists makes the load-more listeners stop paging once the view is gone;
		// detaching the controller ends its link to this view.
		week_rankinfor = null;
		month_rankinfor = null;
		all_rankinfor = null;
		if (mController != null)
			mController.detachView();
		super.onDestroyView();
	}

	public void setOnClick() {
		view_3.setOnClickListener(this);
		lay_left.setOnClickListener(this);
		friend_week.setOnClickListener(this);
		friend_month.setOnClickListener(this);
		lay_right.setOnClickListener(this);
		lay_down.setOnClickListener(this);
		friend_goadd.setOnClickListener(this);
		go_share.setOnClickListener(this);
		btn_gologin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switches to the overall tab. The friends layout ends up hidden, since the later GONE
		// overrides the earlier VISIBLE. The overall list is fetched only if no rows are held, so
		// a tab switch reuses the earlier result.
		case R.id.lay_down:
			leforright = false;
			friend_nodataforme.setVisibility(View.GONE);
			friend_linearlayout.setVisibility(View.VISIBLE);
			go_share.setVisibility(View.GONE);
			rank_line.setVisibility(View.VISIBLE);
			if (!allsign.equals(""))
				friend_signature.setText(allsign);
			friend_linearlayout.setVisibility(View.GONE);
			lay_right.setTextColor(getResources().getColor(
					R.color.offline_btn_color));
			lay_down.setTextColor(Color.WHITE);
			lay_down.setBackgroundResource(R.drawable.btn_offline_dow_press);
			lay_right.setBackgroundResource(R.drawable.btn_offline_city_nor);
			if (all_rankinfor == null || all_rankinfor.isEmpty())
				mController.getRankDate();
			break;
		case R.id.lay_left:
			getActivity().finish();
			mBaseAct.sendUmeng(getActivity(), "Group73",
					"Rankinglist73", "TapFriendNaviButton");
			break;
		// Switches to the friends tab. With no stored token it shows the login prompt; otherwise
		// it reloads the first page of the period last chosen.
		case R.id.lay_right:
			leforright = true;
			go_share.setVisibility(View.VISIBLE);
			mBaseAct.sendUmeng(getActivity(), "Group73",
					"Rankinglist73", "TapFriendrankButton");
			rank_line.setVisibility(View.GONE);
			friend_linearlayout.setVisibility(View.VISIBLE);
			lay_down.setTextColor(getResources().getColor(
					R.color.offline_btn_color));
			lay_right.setTextColor(Color.WHITE);
			lay_down.setBackgroundResource(R.drawable.btn_offline_dow_nor);
			lay_right.setBackgroundResource(R.drawable.btn_offline_city_press);
			if (MySharedPreferencesMgr.getString("token", "").equals("")) {
				friend_nodataforme.setVisibility(View.VISIBLE);
				friend_linearlayout.setVisibility(View.GONE);
			} else {

				if (weekormonth == 1)
					getWeekFriend(true);
				else
					getMonthFriend(true);

			}
			break;
		case R.id.go_share:// 分享

			ShareDialog singlerDialog = ShareDialog
					.getSinglerDialog(getActivity());
			singlerDialog.setShareType(3);
			singlerDialog.goDialogShow();
			break;
		case R.id.friend_week:
			mBaseAct.sendUmeng(getActivity(), "Group73",
					"Rankinglist73", "TapRankinglistWeek");
			// Restyles the tabs and shows the week list, records the period for later lay_right
			// clicks, then requests the first page.
			initLayout(false);
			weekormonth = 1;
			getWeekFriend(true);
			break;
		case R.id.friend_month:
			mBaseAct.sendUmeng(getActivity(), "Group73",
					"Rankinglist73", "TapRankinglistMonth");
			initLayout(true);
			weekormonth = 2;
			getMonthFriend(true);
			break;
		case R.id.btn_gologin:// 登陆
			startActivity(new Intent(getActivity(),
					NewLoginActivity.class));
			break;
		case R.id.friend_goadd:// 加好友
			startActivity(new Intent(getActivity(), AddFriendActivity.class));
			break;
		default:
			break;
		}
	}

	// 初始化选择按钮。
	private void initLayout(boolean isMonth) {
		// Exactly one of the two lists is visible at a time. The chosen tab gets blue text and the
		// pressed background, the other gray text and the normal one.
		if (isMonth) {
			week_list.setVisibility(View.GONE);
			month_list.setVisibility(View.VISIBLE);
			friend_month.setTextColor(getResources().getColor(R.color.blue));
			friend_month.setBackgroundResource(R.drawable.btn_tab_press);
			friend_week.setTextColor(getResources().getColor(R.color.gray));
			friend_week.setBackgroundResource(R.drawable.btn_tab_nor);
		} else {
			week_list.setVisibility(View.VISIBLE);
			month_list.setVisibility(View.GONE);
			friend_week.setTextColor(getResources().getColor(R.color.blue));
			friend_week.setBackgroundResource(R.drawable.btn_tab_press);
			friend_month.setTextColor(getResources().getColor(R.color.gray));
			friend_month.setBackgroundResource(R.drawable.btn_tab_nor);
		}
	}

	/**
	 * 获取周好友
	 */
	public void getWeekFriend(boolean setflage) {
		// Always asks for the first page with cursor 0 and page size 20, the same size weekLoad
		// compares against to decide whether more pages may exist.
		mController.getWeek(0, 0, 20, false);
	}

	/**
	 * 获取月好友
	 */
	public void getMonthFriend(boolean setflage) {
		// First month page, sent with the same cursor and page size as the week request.
		mController.getMonth(0, 0, 20, false);
	}

	/**
	 * 获取排行
	 */
	public void getRank() {
		// Attaches an empty adapter to the overall list; rankLoad fills it later.
		tAdapter = new RankingListAdapter(mBaseAct);
		rangk_list.setAdapter(tAdapter);
	}

	@Override
	public void setActivatedState(boolean activated) {
	}

	@Override
	public boolean getActivatedState() {
		// No activation state is tracked: the setter does nothing and this always reports false.
		return false;
	}

	@Override
	public void rankLoad(BaseJoggersResponse response) {
		// The isAdded check drops responses that arrive while the fragment is not attached. Rows
		// and adapter change only for a non-empty list, so an empty result keeps the previous
		// ranking; allsign changes only for non-empty text.
		if (isAdded()) {
			if (!HuRunUtils.isEmpty((RankResponse) response)) {
				if (!HuRunUtils.isEmpty(((RankResponse) response).datalist)) {

					if (((RankResponse) response).datalist.size() > 0) {
						all_rankinfor = ((RankResponse) response).datalist;
						tAdapter.setData(((RankResponse) response).datalist);
						tAdapter.notifyDataSetChanged();
					}
					if (!((RankResponse) response).myrank.getFurther().equals("")) {
						allsign = ((RankResponse) response).myrank.getFurther();
						friend_signature.setText(allsign);
					}
				}
			}

		}
	}

	@Override
	public void onLoadFail(String message, int requestCode) {
		// A failure ends any pending load-more on both lists. The footer stops, and the next
		// response is treated as a fresh first page.
		if (weekloadmore) {
			weekloadmore = false;
			week_list.stopLoadMore();
		}
		if (monthloadmore) {
			monthloadmore = false;
			month_list.stopLoadMore();
		}
	}

	@Override
	public void weekLoad(BaseJoggersResponse response) {
		// An empty page leaves the list and paging state unchanged. Example: a first page of 20
		// rows whose last uid is "1057" sets weeklast to 1057 and week_islast true, so the next
		// load-more asks from 1057. A page of 12 rows sets week_islast false, and the next
		// load-more turns the footer off. parseInt throws if that uid is not numeric.
		if (((RankResponse) response).datalist.size() > 0) {
			int size = ((RankResponse) response).datalist.size();
			if (weekloadmore) {
				for (int i = 0; i < size; i++) {
					week_rankinfor
							.add(((RankResponse) response).datalist.get(i));
				}
				if (size >= 20) {
					weeklast = Integer.parseInt(((RankResponse) response).getAllRank()
							.get(size - 1).getUid());
					week_islast = true;
				} else
					week_islast = false;
				weekloadmore = false;
				weekadapter.setMYData(week_rankinfor);
				weekadapter.notifyDataSetChanged();
				week_list.stopLoadMore();
			} else {
				// A first page creates a new adapter and keeps the response list itself as the
				// held list, so later pages are appended to that same list.
				weekadapter = new FriendWeekListAdapter(getActivity());
				week_list.setAdapter(weekadapter);
				weekadapter.setMYData(((RankResponse) response).datalist);
				weekadapter.notifyDataSetChanged();
				week_rankinfor = ((RankResponse) response).datalist;
				if (size >= 20) {
					week_islast = true;
					weeklast = Integer.parseInt(((RankResponse) response).getAllRank()
							.get(size - 1).getUid());
				} else
					week_islast = false;
				week_list.stopLoadMore();
			}
		}
		// The signature line shows this period's text when it is non-empty. allsign is not
		// changed, so the overall tab can restore its own.
		if (!((RankResponse) response).myrank.getFurther().equals(""))
			friend_signature.setText(((RankResponse) response).myrank.getFurther());
	}

	@Override
	public void monthLoad(BaseJoggersResponse response) {
		// Same paging as weekLoad, using the month list, adapter, cursor and flags.
		if (((RankResponse) response).datalist.size() > 0) {
			int size = ((RankResponse) response).datalist.size();
			if (monthloadmore) {
				for (int i = 0; i < size; i++) {
					month_rankinfor
							.add(((RankResponse) response).datalist.get(i));
				}
				if (size >= 20) {
					monthlast = Integer.parseInt(((RankResponse) response).getAllRank()
							.get(size - 1).getUid());
					month_islast = true;
				} else
					month_islast = false;
				monthloadmore = false;
				monthadapter.setMYData(month_rankinfor);
				monthadapter.notifyDataSetChanged();
				month_list.stopLoadMore();
			} else {
				monthadapter = new FriendWeekListAdapter(getActivity());
				month_list.setAdapter(monthadapter);
				monthadapter.setMYData(((RankResponse) response).datalist);
				monthadapter.notifyDataSetChanged();
				month_rankinfor = ((RankResponse) response).datalist;
				if (size >= 20) {
					month_islast = true;
					monthlast = Integer.parseInt(((RankResponse) response).getAllRank()
							.get(size - 1).getUid());
				} else
					month_islast = false;
				month_list.stopLoadMore();
			}
		}
		if (!((RankResponse) response).myrank.getFurther().equals(""))
			friend_signature.setText(((RankResponse) response).myrank.getFurther());
	}

	/**
	 * Pages the week list from its footer. onRefresh does nothing, since init turns
	 * pull-to-refresh off.
	 */
	class WeekLoadMoreListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {

			// Another page is requested only while the list exists and the last page was full.
			// weekloadmore is set after the request so weekLoad appends the result instead of
			// replacing the list.
			if (week_rankinfor != null && week_islast) {
				mController.getWeek(0, weeklast, 20, false);
				weekloadmore = true;
			} else {
				week_list.setPullLoadEnable(false, true);
				week_list.stopLoadMore();
			}

		}
	}

	class MonthLoadMoreListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			// Mirrors the week listener for the month list, using monthlast as the cursor and
			// monthloadmore to route the result.
			if (month_rankinfor != null && month_islast) {
				mController.getMonth(0, monthlast, 20, false);
				monthloadmore = true;
			} else {
				month_list.setPullLoadEnable(false, true);
				month_list.stopLoadMore();
			}

		}
	}
}
