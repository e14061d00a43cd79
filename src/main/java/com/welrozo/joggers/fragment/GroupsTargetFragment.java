/*
 * Shows a group's monthly distance target for the group id taken from the host
 * MyGroupTargetActivity, animating two rings and a seek bar up to the loaded percentages.
 * onCreateView sets up the widgets and asks GroupsTargetController for the current month. The
 * controller answers through showView, which stores the entity and passes control to setDate to
 * fill the texts and compute the animation limits. The handler animHander then moves the outer
 * ring, inner ring and seek bar up one unit per message until each reaches its limit. The month
 * arrows and a return from the target settings screen request data again, and reqDate holds the
 * month used by every request.
 */
package com.welrozo.joggers.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsTargetSetActivity;
import com.welrozo.joggers.activity.group.MyGroupTargetActivity;
import com.welrozo.joggers.controller.GroupsTargetController;
import com.welrozo.joggers.packet.GroupsTargetResponse;
import com.welrozo.joggers.view.IGroupsTargetView;
import com.welrozo.joggers.view.NumberSeekBar;
import com.welrozo.joggers.view.circularprobar.CircularProgressBar;
import com.welrozo.joggers.view.circularprobar.LayoutCircularProgressBar;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.GroupsTargetEntity;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.utils.StringUtil;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class GroupsTargetFragment extends BaseFragment implements View.OnClickListener, IGroupsTargetView {
	private ImageView layout_title_gother,layout_title_gohome;
	private TextView layout_title_text;
	private CircularProgressBar circular_outer,circular_shadow;
	private LayoutCircularProgressBar circular_inner;
	private NumberSeekBar number_seekbar;
	private TextView centre_groups_target,centre_groups_promiss;
	private TextView personal_target,groups_promiss,groups_finish;
	private ImageView btn_before,btn_after;
	private TextView tv_date;
	/**
	 * Current animated step and its limit, 0 to 100, for the outer ring; inner and seek below do
	 * the same for the inner ring and the seek bar. setDate sets the limits and animHander raises
	 * the steps.
	 */
	private int outer,outerMax;
	private int inner,innerMax;
	private int seek,seekMax;
	/**
	 * While false, animHander messages advance no step.
	 */
	private boolean isShowAnim = true;
	/**
	 * True until setDate has run once after a fresh load, so the remaining edit count comes only
	 * from the first entity received, which is the current month's. onActivityResult sets it to
	 * true again.
	 */
	private boolean isCurrentMonth = true;
	private String gid;
	private GroupsTargetEntity mEntity;
	/**
	 * Edits of the group target still allowed, computed as modify limit minus modify times and
	 * passed to the settings screen.
	 */
	private int eidtTimes;
	/**
	 * Month being shown, in yyyy-MM form. It is sent with each target request and changed by the
	 * arrow buttons.
	 */
	private String reqDate;
	private GroupsTargetController mController;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The controller reports back to this fragment through the IGroupsTargetView callbacks and
		// is detached in onDestroyView.
		mController = new GroupsTargetController(this);
		// Requires the host activity to be MyGroupTargetActivity; any other host fails this cast.
		gid = ((MyGroupTargetActivity)getActivity()).gid;
		reqDate = DateAndTimeUtil.getCurrentDate("yyyy-MM");//默认查询本月数据
		View root = inflater.inflate(R.layout.layout_groups_target, container, false);
		layout_title_gohome = (ImageView) root.findViewById(R.id.layout_title_gohome);
		layout_title_gother = (ImageView) root.findViewById(R.id.layout_title_gother);
		layout_title_text = (TextView) root.findViewById(R.id.layout_title_text);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_gother.setImageDrawable(getResources().getDrawable(R.drawable.ic_group_target_set));
		layout_title_gother.setPadding(JalraBexActivity.dip2px(getActivity(), 10), JalraBexActivity.dip2px(getActivity(), 10),
				JalraBexActivity.dip2px(getActivity(), 10), JalraBexActivity.dip2px(getActivity(), 10));
		layout_title_gohome.setOnClickListener(this);
		layout_title_gother.setOnClickListener(this);
		layout_title_text.setText("目标");
		circular_outer = (CircularProgressBar) root.findViewById(R.id.circular_outer);
		circular_shadow = (CircularProgressBar) root.findViewById(R.id.circular_shadow);
		circular_inner = (LayoutCircularProgressBar) root.findViewById(R.id.circular_inner);
		number_seekbar = (NumberSeekBar) root.findViewById(R.id.number_seekbar);
		personal_target = (TextView) root.findViewById(R.id.personal_target);
		groups_promiss = (TextView) root.findViewById(R.id.groups_promiss);
		groups_finish = (TextView) root.findViewById(R.id.groups_finish);
		btn_before = (ImageView) root.findViewById(R.id.btn_before);
		btn_after = (ImageView) root.findViewById(R.id.btn_after);
		tv_date = (TextView) root.findViewById(R.id.tv_date);
		tv_date.setText(reqDate);
		
		btn_before.setOnClickListener(this);
		btn_after.setOnClickListener(this);
		
		/**
		 * 默认设置
		 */
		//外圈
		circular_outer = (CircularProgressBar) root.findViewById(R.id.circular_outer);
		circular_outer.setMax(100);
		circular_outer.setCircleWidth(40);
		circular_outer.setProgress(0);
		circular_outer.setPrimaryColor(Color.parseColor("#f6855a"));
		circular_outer.setBackgroundColor(Color.parseColor("#F6F7FB"));
		//阴影
		circular_shadow = (CircularProgressBar) root.findViewById(R.id.circular_shadow);
		circular_shadow.setMax(100);
		circular_shadow.setCircleWidth(140);
		circular_shadow.setProgress(0);
		circular_shadow.setBackgroundColor(Color.parseColor("#ffffff"));
		//内圈
		circular_inner = (LayoutCircularProgressBar) root.findViewById(R.id.circular_inner);
		circular_inner.setMax(100);
		circular_inner.getCircularProgressBar().setCircleWidth(15);
		circular_inner.setProgress(0);
		circular_inner.getCircularProgressBar().setPrimaryColor(Color.parseColor("#39b7d9"));
		circular_inner.setBackgroundColor(Color.parseColor("#E2E2E2"));
		View dateLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_groups_target_circular_inner, null);
		centre_groups_target = (TextView) dateLayout.findViewById(R.id.centre_groups_target);
		centre_groups_promiss = (TextView) dateLayout.findViewById(R.id.centre_groups_promiss);
		circular_inner.setLayout(dateLayout);
		//推进条
		number_seekbar.setTouchAble(false);
		number_seekbar.setBitmap(R.drawable.bg_number_seek_bar_top, JalraBexActivity.dip2px(getActivity(), 80), JalraBexActivity.dip2px(getActivity(), 40));
		number_seekbar.setTextSize((int)getActivity().getResources().getDimension(R.dimen.groups_target_slide_text_size));
		number_seekbar.setTextColor(Color.WHITE);
		number_seekbar.setMyPadding(10,10, 10, 10);
		number_seekbar.setImagePadding(0, 0);
		number_seekbar.setTextPadding(-10, 0);
		
		// The result arrives later through showView, and the rings stay at zero until then.
		mController.getTarget(gid, reqDate);
		return root;
	}
	
	@Override
	public void onPause(){
		// Stops the animation so that no step messages run while the fragment is not visible.
		isShowAnim = false;
		animHander.removeMessages(0);
		super.onPause();
	}
	
	@Override
	public void onDestroyView(){
		// Detaches this view from the controller and drops pending animation steps before the view
		// hierarchy goes away.
		mController.detachView();
		animHander.removeMessages(0);
		super.onDestroyView();
	}
	
	/**
	 * 控制seekbar进度，重新运行动画
	 */
	@Override
	public void onResume(){
		// Restarts the animation from zero on each resume, using the limits kept from the last
		// load. Before any data has loaded, all limits are zero and nothing is scheduled.
		outer = inner = seek = 0;
		if(innerMax > 0 || outerMax > 0 || seekMax > 0){
			isShowAnim = true;
			number_seekbar.cleanPopOffset();
			animHander.sendEmptyMessageDelayed(0, 200);
		}
		super.onResume();
	}
	
	private void setDate(){
		if(mEntity != null){
			double percentTaget = 0,PercentGroup = 0,personPercent = 0;
			if(isCurrentMonth){//只有当前月份才需要具备可编辑权限
				isCurrentMonth = false;
				// Both counts arrive as strings, and a non-numeric value makes parseInt throw.
				eidtTimes = Integer.parseInt(mEntity.getGTModifyLimit()) - Integer.parseInt(mEntity.getGTModifyTimes());
			}
			personal_target.setText(StringUtil.savedEcimalPoint(mEntity.getUTarget(), 2));//个人目标
			// The completion ratio is computed only when both totals are present and non-zero,
			// which also prevents a division by a zero group target. Otherwise 0.0% is shown.
			if(!TextUtils.isEmpty(mEntity.getAllTarget()) && !TextUtils.isEmpty(mEntity.getGTarget())
					&& (Double.parseDouble(mEntity.getAllTarget()) != 0) && (Double.parseDouble(mEntity.getGTarget()) != 0)){
				PercentGroup = Double.parseDouble(mEntity.getAllTarget()) / Double.parseDouble(mEntity.getGTarget());//完成百分比
				groups_promiss.setText(double2Percent(PercentGroup));
			}else{
				groups_promiss.setText("0.0%");
			}
			if(TextUtils.isEmpty(mEntity.getGRate())){
				groups_finish.setText("0.0%");//保底概率
			}else{
				percentTaget = Double.parseDouble(mEntity.getGRate());//保底百分比
				groups_finish.setText(double2Percent(percentTaget));
			}
			centre_groups_target.setText(StringUtil.savedEcimalPoint(mEntity.getGTarget(), 2));//目标
			centre_groups_promiss.setText(StringUtil.savedEcimalPoint(mEntity.getAllTarget(), 2));//完成
			String personPercentStr = "0.00km";
			if(TextUtils.isEmpty(mEntity.getURate())){//赞成绩初始值
				personPercentStr = "0.00km";
			}else{
				personPercent = Double.parseDouble(mEntity.getURate());//赞成绩百分比
				if(!TextUtils.isEmpty(mEntity.getUTarget())){
					float tempPerosn = Float.parseFloat(mEntity.getUTarget());
					// Personal distance done is the rate times the personal target, so rate 0.5
					// and target 40 give 20 with km appended. Without a target, the text stays
					// 0.00km.
					personPercentStr = StringUtil.savedEcimalPoint(String.valueOf(personPercent*tempPerosn), 2)+"km";
				}
			}
			//百分比矫正
			percentTaget=percentTaget*100;
			if(percentTaget>0&&percentTaget<1){
				percentTaget =1;
			}
			outerMax=percentTaget>100?100:(int)percentTaget;
			PercentGroup=PercentGroup*100;
			if(PercentGroup>0&&PercentGroup<1){
				PercentGroup =1;
			}
			innerMax=PercentGroup>100?100:(int)PercentGroup;
			personPercent=personPercent*100;
			if(personPercent>0&&personPercent<1){
				personPercent =1;
			}
			seekMax=personPercent>100?100:(int)personPercent;
			number_seekbar.setSlideText(personPercentStr);
			number_seekbar.invalidate();
			// Starts the animation at once and drops any queued step first, so only one chain of
			// step messages runs.
			if(innerMax > 0 || outerMax > 0 || seekMax > 0){
				isShowAnim = true;
				number_seekbar.cleanPopOffset();
				animHander.removeMessages(0);
				animHander.sendEmptyMessageDelayed(0, 0);
			}
		}
	}
	
	/**
	 * Each message moves every step one unit toward its limit and queues the next message 5 ms
	 * later. For example, limits 45, 30 and 60 finish after 60 steps, and isShowAnim is cleared
	 * when the loop ends.
	 */
	Handler animHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isShowAnim){
				if(outer < outerMax){
					outer ++;
					circular_outer.setProgress(outer);
				}
				if(inner < innerMax){
					inner ++;
					circular_inner.setProgress(inner);
				}
				if(seek < seekMax){
					seek ++;
					number_seekbar.setProgress(seek);
				}
			}
			if(outer < outerMax || inner < innerMax || (seek < seekMax && isShowAnim)){
				number_seekbar.cleanPopOffset();
				animHander.sendEmptyMessageDelayed(0, 5);
			}else{//重置动画开关
				isShowAnim = false;
			}
		}
	};
	
	/**
	 * Zeroes the steps and the widgets so a newly chosen month animates from empty. The limits are
	 * left for setDate to replace.
	 */
	private void cleanProgressData(){
		outer = inner = seek = 0;
		circular_outer.setProgress(outer);
		circular_inner.setProgress(inner);
		number_seekbar.setProgress(seek);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title_gohome:
			((JalraBexActivity)getActivity()).sendUmeng(getActivity(), "Group24", "GroupTarget", "TapGroupTargetBack");
			getActivity().finish();
			break;
		case R.id.layout_title_gother:
			((JalraBexActivity)getActivity()).sendUmeng(getActivity(), "Group24", "GroupTarget", "TapGroupTargetSet");
			Intent intent = new Intent(getActivity(),GroupsTargetSetActivity.class);
			// Extras are added only once an entity has loaded; before that, the settings screen
			// opens without them.
			if(mEntity != null){
				intent.putExtra("gid", mEntity.getGid());
				intent.putExtra("role", mEntity.getRole());
				intent.putExtra("GTarget", mEntity.getGTarget());
				intent.putExtra("eidtTimes", eidtTimes);
				intent.putExtra("UTarget", mEntity.getUTarget());
			}
			// Request code 10 is matched in onActivityResult.
			startActivityForResult(intent, 10);
			break;
		case R.id.btn_before:
			// Stops the running animation before stepping one month back and fetching that month.
			isShowAnim = false;
			reqDate = DateAndTimeUtil.dateFormatMinus(reqDate);
			tv_date.setText(reqDate);
			cleanProgressData();
			mController.getTarget(gid, reqDate);
			changeBtnAfterStyle();
			break;
		case R.id.btn_after:
			// Moves forward only while DateAndTimeUtil allows it, and the arrow icon is refreshed
			// either way.
			if(DateAndTimeUtil.canDatePlus(reqDate)){
				isShowAnim = false;
				reqDate = DateAndTimeUtil.dateFormatPlus(reqDate);
				tv_date.setText(reqDate);
				cleanProgressData();
				mController.getTarget(gid, reqDate);
			}
			changeBtnAfterStyle();
			break;
		}
	}
	
	/**
	 * Shows the normal right arrow when a later month can be chosen, and the pressed one
	 * otherwise.
	 */
	private void changeBtnAfterStyle(){
		if(DateAndTimeUtil.canDatePlus(reqDate)){
			btn_after.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right));
		}else{
			btn_after.setImageDrawable(getResources().getDrawable(R.drawable.ic_capability_arrow_right_press));
		}
	}
	
	@Override
	public void setActivatedState(boolean isActivated) {		
		
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void showView(int flag, BaseJoggersResponse response) {
		// Only flag 0 carries the target data; other responses are ignored.
		if(flag == 0 && response instanceof GroupsTargetResponse){
			mEntity = ((GroupsTargetResponse) response).getTargetEntity();//获取小组目标基本信息
			setDate();
		}
	}

	@Override
	public void errorMsg(int flag, Throwable error, String msg, int requestCode) {		
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 11 from the settings screen means a new target was saved. The fragment
		// returns to the current month, zeroes the limits so a resume does not replay old values,
		// and lets setDate compute the edit count again.
		if(requestCode == 10 && resultCode == 11){//目标设置成功,重新获取目标
			reqDate = DateAndTimeUtil.getCurrentDate("yyyy-MM");//默认查询本月数据
			tv_date.setText(reqDate);
			changeBtnAfterStyle();
			innerMax = outerMax = seekMax = 0;
			isCurrentMonth = true;
			mController.getTarget(gid, reqDate);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Formats a ratio as a percent with at least one decimal, rounding half up in the default
	 * locale; for example, 0.4567 gives 45.7%.
	 */
	private String double2Percent(double num){
		NumberFormat nb = NumberFormat.getPercentInstance();
		nb.setMinimumFractionDigits(1);
		nb.setRoundingMode(RoundingMode.HALF_UP);
		return nb.format(num);
	}
}
