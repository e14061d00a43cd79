/*
 * Shows a group's mileage ranking by week or by month, and a radio group swaps the two header
 * layouts. Each navigation clears the adapter and moves a period cursor. For weeks the cursor is
 * week, an offset where 0 is the current week and negatives are past weeks; for months it is
 * datemonth, a yyyy-MM string. It then updates the header and asks GroupRankController for that
 * period, passing type 1 for weeks and 0 for months. The controller replies through the
 * GroupRecordView callback Load, which fills the total and the list. Report buttons open
 * WebForGroupActivity with a URL built from gid and the current period. Tapping an avatar opens
 * that user's center page.
 */
package com.welrozo.joggers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.WebForGroupActivity;
import com.welrozo.joggers.adapter.GroupsForceMAdapter;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.welrozo.joggers.controller.GroupRankController;
import com.welrozo.joggers.packet.GroupMRankResponse;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.GroupMRankinfo;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.GroupRecordView;

import java.util.LinkedList;

/**
 * 里程榜
 */
public class ForceMileageFragment extends BaseFragment implements View.OnClickListener,
		GroupsForceMAdapter.OnIconClickListener,GroupRecordView{
	//上周本周
	private ImageButton prev, next;
	//本周title
	private TextView title;
	//总里程
	private TextView group_total;
	//listview
	private ListView mileage_list;
	//适配器
	private GroupsForceMAdapter mAdapter;
	//网络请求控制类
	private GroupRankController mController;
	//是否为显示周/月信息
	private Boolean weekormonth = true;
	// 周榜当前周
	private int week = 0;
	//周报
	private TextView group_week;
	//月报
	private TextView group_month;
	//周榜月榜切换按钮
	private RadioGroup taglist_radioGroup;
	//groups的返回选择信息
	//id:用于网络请求信息
	private String gid;
	//groupname:用于标题展示
	private String groupname;
	//上月下月
	private ImageButton prev_month, next_month;
	//本月月份
	private TextView month_title;
	//周一
	private String monday;
	//周日
	private String sunday;
	//当前月的年月
	private String datemonth;
	//周榜和月榜布局
	private RelativeLayout mileage_week, mileage_month;
	//list的数据源
	private LinkedList<GroupMRankinfo> mList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_force_mileage, container, false);
		mController = new GroupRankController(this);
		prev = (ImageButton) rootView.findViewById(R.id.prev);
		next = (ImageButton) rootView.findViewById(R.id.next);
		title = (TextView) rootView.findViewById(R.id.title);
		group_week = (TextView)rootView.findViewById(R.id.group_week);
		group_total = (TextView)rootView.findViewById(R.id.group_total);
		mileage_list = (ListView)rootView.findViewById(R.id.mileage_list);
		taglist_radioGroup = (RadioGroup) rootView.findViewById(R.id.taglist_radioGroup);
		
		//时间设置
		week = 0;
		// week is reset to 0 on every view creation, so a recreated view starts again at the
		// current week; sunday is only set once week goes negative.
		monday = DateAndTimeUtil.getMonday(week);
		SchemeLog.debug("date", "DateAndTimeUtil.getMonday" + DateAndTimeUtil.getMonday(-1));
		SchemeLog.debug("date", "DateAndTimeUtil.getMonday" + DateAndTimeUtil.getMonday(0));
		SchemeLog.debug("date", "DateAndTimeUtil.getMonday1" + DateAndTimeUtil.getMonday(1));
		//本月时间
		datemonth = DateAndTimeUtil.getCurrentDate("yyyy-MM");
		
		
		prev_month = (ImageButton) rootView.findViewById(R.id.prev_month);
		next_month = (ImageButton) rootView.findViewById(R.id.next_month);
		month_title = (TextView) rootView.findViewById(R.id.month_title);
		group_month = (TextView)rootView.findViewById(R.id.group_month);
		
		//两个layout布局
		mileage_week = (RelativeLayout)rootView.findViewById(R.id.mileage_week);
		mileage_month = (RelativeLayout)rootView.findViewById(R.id.mileage_month);
		
		// gid comes from the host, which must be a GroupsInformationActivity; it is read once here
		// and used for every request and report URL.
		gid = ((GroupsInformationActivity)getActivity()).gid;
		
		// weekormonth starts true, so the first view always opens on the week layout; if the view
		// is recreated after a switch to months, the month layout and the current month are shown
		// instead.
		if (weekormonth) {
			mileage_week.setVisibility(View.VISIBLE);
			mileage_month.setVisibility(View.GONE);
			title.setText("本周");
			// Every weekly request in this class passes type 1 with the week's Monday; monthly
			// ones pass type 0 with a yyyy-MM string.
			mController.getGroupMRank(gid, 1, monday);
		}
		else {
			mileage_week.setVisibility(View.GONE);
			mileage_month.setVisibility(View.VISIBLE);
			month_title.setText("本月");
			mController.getGroupMRank(gid, 0, datemonth);
		}
		

		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		prev_month.setOnClickListener(this);
		next_month.setOnClickListener(this);
		group_month.setOnClickListener(this);
		group_week.setOnClickListener(this);
		
		// 周榜月榜切换按钮
		taglist_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The weekormonth checks make each case act only on a real change, so the
						// check() calls inside, or a repeat tap, neither clear the list nor send a
						// second request.
						switch (checkedId) {
						// 显示周榜
						case R.id.btn_taglistn_tag:
							if (weekormonth == false) {
								weekormonth = true;
								// The listener only fires after onCreateView has assigned mAdapter
								// further down, so it is not null here.
								mAdapter.setData(null);
								//判断是否为本周
								if (week == 0) {
									title.setText("本周");
								}else {
									// week becomes non-zero only through prev or next, and each
									// such step sets sunday, so sunday is not null on this branch.
									title.setText(monday + "~" + sunday);
								}
								
								mileage_week.setVisibility(View.VISIBLE);
								mileage_month.setVisibility(View.GONE);
								taglist_radioGroup.check(R.id.btn_taglistn_tag);
								mController.getGroupMRank(gid, 1, monday);
							}
							break;
						// 显示月榜
						case R.id.btn_taglistr_tag:
							if (weekormonth == true) {
								weekormonth = false;
								mAdapter.setData(null);
								
								mileage_week.setVisibility(View.GONE);
								mileage_month.setVisibility(View.VISIBLE);
								//判断当期时间是否为本月
								if (datemonth.equals(DateAndTimeUtil.getCurrentDate("yyyy-MM"))) {
									month_title.setText("本月");
								}else {
									month_title.setText(datemonth);
								}
								
								taglist_radioGroup.check(R.id.btn_taglistr_tag);
								mController.getGroupMRank(gid, 0, datemonth);
							}
							break;
						}
					}
				});
		
		// Load writes into this adapter, and its rows call back onIconClick through the listener
		// set here.
		mAdapter = new GroupsForceMAdapter(getActivity());
		mAdapter.setOnIconClickListener(this);
		mileage_list.setAdapter(mAdapter);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// groupname is refreshed on each resume and is only used as an extra when a report page
		// opens.
		groupname = ((GroupsInformationActivity)getActivity()).groupname;
	}

	@Override
	public void onDestroyView() {
		if (mController != null) {
			// The controller was built with this fragment as its view, and it is detached before
			// the views are torn down.
			mController.detachView();
		}
		super.onDestroyView();
	}

	@Override
	public void setActivatedState(boolean activated) {
		
	}
	
	@Override
	public boolean getActivatedState() {
		// No activated state is kept: the setter ignores its argument and this getter always
		// returns false.
		return false;
	}
	@Override
	public void Load(BaseJoggersResponse response) {
		// Only GroupMRankResponse replies are handled; any other response leaves the total and the
		// list as they were.
		if (response instanceof GroupMRankResponse) {
			//设置总里程
			group_total.setText("" + ((GroupMRankResponse)response).getMileage());
			// The reply's list replaces mList and the adapter contents as a whole; the total is
			// the raw mileage value concatenated to an empty string, with no unit or formatting.
			mList = ((GroupMRankResponse)response).getGroupMR();
			mAdapter.setData(mList);
		}
	}

	/**
	 * A failed request changes nothing on screen, so after a navigation the list stays cleared
	 * while the header already shows the new period.
	 */
	@Override
	public void onLoadFail(String message, int tag) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev:
			//删除adapter里的所有数据
			mAdapter.setData(null);
			((JalraBexActivity) getActivity()).sendUmeng(
					getActivity(), "Group24", "GroupRanking",
					"TapKMileRankingLastW");
			// Moving back has no lower bound. From week 0 a tap gives week -1, monday =
			// getMonday(-1), sunday = getSunday(0), and a title of the two joined by ~.
			week = week - 1;
			monday = DateAndTimeUtil.getMonday(week);
			SchemeLog.debug("getdraw", "monday=" + monday);
			sunday = DateAndTimeUtil.getSunday(week + 1);
			SchemeLog.debug("getdraw", "sunday=" + sunday);
			title.setText(monday + "~" + sunday);
			//请求该周数据
			mController.getGroupMRank(gid, 1, monday);
			
			// 早于本周时下一周按钮可用
			if (week < 0) {
				next.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right));
			} else {
				next.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right_press));
			}
			break;
		case R.id.next:
			// Forward steps happen only while week is negative, so week never rises above 0 and no
			// future week is requested.
			if (week < 0) {
				((JalraBexActivity) getActivity()).sendUmeng(
						getActivity(), "Group24", "GroupRanking",
						"TapKMileRankingNextW");
				
				//删除adapter里的所有数据
				mAdapter.setData(null);
				
				week = week + 1;
				
				// After the increment, a week that is still negative shows a date range; reaching
				// 0 shows 本周 and switches next to the pressed-style drawable.
				if (week < 0) {
					monday = DateAndTimeUtil.getMonday(week);
					sunday = DateAndTimeUtil.getSunday(week + 1);
					title.setText(monday + "~" + sunday);
					//请求该周数据
					mController.getGroupMRank(gid, 1, monday);
					next.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right));
				}else {
					if (week == 0) {
						monday = DateAndTimeUtil.getMonday(week);
						title.setText("本周");
						//请求该周数据
						mController.getGroupMRank(gid, 1, monday);
					}
					next.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right_press));
				}
			}
			break;
		case R.id.group_week:
			((JalraBexActivity) getActivity()).sendUmeng(
					getActivity(), "Group24", "GroupRanking",
					"TapGroupWeekly");
			
			// The weekly report URL carries gid and monday, the Monday last set by week
			// navigation; type is fixed at 2.
			String urlw = "http://running.example/show/groupweek?GroupID=" + gid + "&date=" + monday;
			Intent showw = new Intent(getActivity(),WebForGroupActivity.class);
			showw.putExtra("groupname", groupname);
			showw.putExtra("url", urlw);
			showw.putExtra("type", 2);
			startActivity(showw);
			break;
			//上月
		case R.id.prev_month:
			((JalraBexActivity) getActivity()).sendUmeng(
					getActivity(), "Group24", "GroupRanking",
					"TapKMileRankingLastM");
			
			//删除adapter里的所有数据
			mAdapter.setData(null);
			
			// dateFormatMinus moves datemonth back one month with no lower bound, and canDatePlus
			// then picks the drawable for next_month.
			datemonth = DateAndTimeUtil.dateFormatMinus(datemonth);
			month_title.setText(datemonth);
			
			mController.getGroupMRank(gid, 0, datemonth);
			
			if (DateAndTimeUtil.canDatePlus(datemonth)) {
				next_month.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_capability_arrow_right));
			} else {
				next_month.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_capability_arrow_right_press));
			}
		break;
			// 下月
		case R.id.next_month:
				// next_month does nothing unless canDatePlus allows a step forward from datemonth;
				// the same check sets the arrow drawable after the move.
				if (DateAndTimeUtil.canDatePlus(datemonth)) {
					((JalraBexActivity) getActivity()).sendUmeng(
							getActivity(), "Group24",
							"GroupRanking",
							"TapKMileRankingNextM");
					
					//删除adapter里的所有数据
					mAdapter.setData(null);
					
					datemonth = DateAndTimeUtil.dateFormatPlus(datemonth);
					// Comparing with today's yyyy-MM picks the label: the current month reads 本月,
					// and any other month shows its own yyyy-MM text.
					if (datemonth.equals(DateAndTimeUtil.getCurrentDate("yyyy-MM"))) {
						month_title.setText("本月");
					}else {
						month_title.setText(datemonth);
					}
					
					mController.getGroupMRank(gid, 0, datemonth);
					
					next_month.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_capability_arrow_right));
					if (DateAndTimeUtil.canDatePlus(datemonth)) {
						next_month.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_capability_arrow_right));
					} else {
						next_month.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.ic_capability_arrow_right_press));
					}
				}
				break;
			case R.id.group_month:
				((JalraBexActivity) getActivity()).sendUmeng(
						getActivity(), "Group24", "GroupRanking",
						"TapGroupmonthly");
				// The monthly report URL uses datemonth, the month in the month header, just as
				// the weekly one uses monday.
				String url = "http://running.example/show/groupmonth?GroupID=" + gid + "&date=" + datemonth;
				Intent show = new Intent(getActivity(),WebForGroupActivity.class);
				show.putExtra("groupname", groupname);
				show.putExtra("url", url);
				show.putExtra("type", 2);
				startActivity(show);
				break;
		default:
			break;
		}
	}
	//点击头像功能实现
	@Override
	public void onIconClick(String uid) {
		// Opens the tapped user's center page, with is_my_center set to false and the uid from the
		// adapter as center_uid.
		Intent centerIntent = new Intent(getActivity(),CenterActivity.class);
		centerIntent.putExtra("is_my_center", false);
		centerIntent.putExtra("center_uid", uid);	
		getActivity().startActivity(centerIntent);
	}
}
