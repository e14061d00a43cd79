/*
 * Shows a group's target ranking one month at a time, starting at the current month. startdate
 * holds that month as a yyyy-MM string. The previous and next arrows move it with DateAndTimeUtil,
 * clear the adapter and request that month from GroupRankController with type 0. Replies come back
 * through Load, which shows the target rate as a percentage and fills the list. The report button
 * opens WebForGroupActivity for the same month.
 */
package com.welrozo.joggers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.WebForGroupActivity;
import com.welrozo.joggers.adapter.GroupsForceAdapter;
import com.welrozo.joggers.centerpage.ui.activity.CenterActivity;
import com.welrozo.joggers.controller.GroupRankController;
import com.welrozo.joggers.packet.GroupTRankResponse;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.GroupTRank;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.GroupRecordView;

import java.util.LinkedList;

/**
 * 目标榜
 */
public class ForceTargetFragment extends BaseFragment implements
		View.OnClickListener, GroupsForceAdapter.OnFIconClickListener, GroupRecordView {

	// 上月本月
	private ImageButton prev, next;

	private TextView title;

	// 列表数据源
	public LinkedList<GroupTRank> mListInfos = new LinkedList<GroupTRank>();

	// 本月（百分比）：
	private TextView group_total;

	// 目标榜list
	private ListView target_list;

	// 适配器
	private GroupsForceAdapter mAdapter;

	// 返回的groups信息
	// id值网络请求获取数据
	private String gid;

	// groupname值展示标题
	private String groupname;

	//月报
	private TextView group_week;

	//控制器
	private GroupRankController mController;
	//开始日期
	private String startdate;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_force_target,
				container, false);

		// 上月本月下月
		prev = (ImageButton) rootView.findViewById(R.id.prev_month);
		// The fields prev, next and group_week are bound to the prev_month, next_month and
		// group_month views, so onClick switches on those layout ids.
		next = (ImageButton) rootView.findViewById(R.id.next_month);
		title = (TextView) rootView.findViewById(R.id.month_title);

		// 月报
		group_week = (TextView) rootView.findViewById(R.id.group_month);

		// 数据
		group_total = (TextView) rootView.findViewById(R.id.group_total);

		// list
		target_list = (ListView) rootView.findViewById(R.id.target_list);
		
		mController = new GroupRankController(this);
		
		// The cursor starts at the current month each time the view is created, and the title
		// shows 本月 for it.
		startdate = DateAndTimeUtil.getCurrentDate("yyyy-MM");
		title.setText("本月");

		
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
	    group_week.setText("月报");
		group_week.setOnClickListener(this);

		

		//初始化提交网络请求
		gid = ((GroupsInformationActivity) getActivity()).gid;
		
		mController.getGroupTRank(gid, 0, startdate);

		mAdapter = new GroupsForceAdapter(getActivity());
		mAdapter.setOnFIconClickListener(this);
		target_list.setAdapter(mAdapter);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		groupname = ((GroupsInformationActivity) getActivity()).groupname;
	}

	@Override
	public void onDestroyView() {
		if (mController != null) {
			mController.detachView();
		}
		super.onDestroyView();
	}

	@Override
	public void setActivatedState(boolean activated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void Load(BaseJoggersResponse response) {
		// Only GroupTRankResponse replies are handled; the rate is formatted by
		// TimeUtil.getPercentage and shown whatever the list holds.
		if (response instanceof GroupTRankResponse) {
			// 百分比显示
			group_total.setText(TimeUtil.getPercentage(((GroupTRankResponse) response).getTargetRate()));
			//显示列表
			if (((GroupTRankResponse)response).getGroupMR().size()>0) {
				// The list is replaced only when the reply has rows. With none, mListInfos keeps
				// its old value and the adapter keeps what it last held, which after a month
				// change is the cleared state.
				mListInfos = ((GroupTRankResponse)response).getGroupMR();
				mAdapter.setData(mListInfos);
			}
		}
	}

	@Override
	public void onLoadFail(String message, int tag) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 上个月
		case R.id.prev_month:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
					"Group24", "GroupRanking",
					"TapTargetRankingLastM");

			// dateFormatMinus moves back one month with no lower bound; the title here always
			// shows the yyyy-MM text, never 本月.
			startdate= DateAndTimeUtil.dateFormatMinus(startdate);
			title.setText(startdate);
			SchemeLog.debug("year",  "\u70b9\u51fb\u89e6\u53d1\u65f6\u95f4\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
			//删除adapter里的所有数据
			mAdapter.setData(null);
			
			//初始化提交网络请求
			mController.getGroupTRank(gid, 0, startdate);
			
			
			if (DateAndTimeUtil.canDatePlus(startdate)) {
				next.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right));
			} else {
				next.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right_press));
			}
			break;

		// 下个月
		case R.id.next_month:
				// Forward steps happen only when canDatePlus allows them for the current cursor,
				// and the same check then sets the next arrow's drawable.
				if (DateAndTimeUtil.canDatePlus(startdate)) {
					((JalraBexActivity) getActivity()).sendUmeng(
							getActivity(), "Group24",
							"GroupRanking",
							"TapTargetRankingNextM");
					
					//删除adapter里的所有数据
					mAdapter.setData(null);
					startdate =  DateAndTimeUtil.dateFormatPlus(startdate);
					if (startdate.equals(DateAndTimeUtil.getCurrentDate("yyyy-MM"))) {
						title.setText("本月");
					} else {
						title.setText(startdate);
					}
					
					next.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right));
					mController.getGroupTRank(gid, 0, startdate);
					
					//设置下一月按钮图标
					if (DateAndTimeUtil.canDatePlus(startdate)) {
						next.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right));
					} else {
						next.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.ic_capability_arrow_right_press));
					}
				}
				break;
	
		// 跳转web页面
		case R.id.group_month:
			SchemeLog.debug("here", "\u8d70\u5230\u8fd9\u91cc\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
					"Group24", "GroupRanking",
					"TapGroupmonthly");
			// The report URL is built from gid and startdate, so the report page matches the month
			// in the header.
			String url = "http://running.example/show/groupmonth?GroupID=" + gid + "&date=" + startdate;
			Intent show = new Intent(getActivity(), WebForGroupActivity.class);
			show.putExtra("groupname", groupname);
			show.putExtra("url", url);
			show.putExtra("type", 2);
			startActivity(show);
			break;

		default:
			break;
		}
	}

	/**
	 * 计算年月，sign为"prev"时返回上一个月
	 * @param date 年月，格式为 年-月
	 * @param sign
	 * @return 年-月
	 */
	public String getDataPrev(String date,String sign){
		// Splits at the first '-' and parses both sides as integers, which throws
		// NumberFormatException for non-numeric parts; without a '-', year and month stay 0.
		int indexsign = 0;
		int year = 0,month = 0;
		SchemeLog.debug("year", "date=" + date);
		//查找“-”的index
		indexsign = date.indexOf("-");
		if (indexsign != -1) {
			//得到当前年份
			year = Integer.valueOf(date.substring(0,indexsign));
			//得到当前月份
			month = Integer.valueOf(date.substring(indexsign+1));
		}
		
		// Only a sign equal to prev, ignoring case, changes the month. Month 1 wraps to 12 of the
		// year before, and any other month drops by one, so 7 becomes 6. Any other sign returns
		// the parsed values unchanged.
		if (sign.equalsIgnoreCase("prev")) {
			if (month == 1) {
				month = 12;
				year--;
			}else {
				month--;
			}
		}
		
		SchemeLog.debug("year", "year="+ year );
		SchemeLog.debug("year", "month="+ month );
		// The result is not zero-padded, so a parsed month of 03 comes back as 3. Input with no
		// '-' and sign prev gives month -1, so the result is 0--1.
		return year + "-" + month;
	}
	
	//点击头像功能实现
			@Override
			public void onIconClick(String uid) {
				// Opens the tapped user's center page, with is_my_center set to false and the uid
				// as center_uid, the same as the mileage ranking.
				Intent centerIntent = new Intent(getActivity(),CenterActivity.class);
				centerIntent.putExtra("is_my_center", false);
				centerIntent.putExtra("center_uid", uid);	
				getActivity().startActivity(centerIntent);
			}
}
