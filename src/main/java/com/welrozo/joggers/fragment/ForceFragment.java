/*
 * Hosts the group ranking screen: a two-page ViewPager filled by ForceFragmentAdapter, a title
 * naming the shown page, a back button and a toggle area. The TorM flag tracks the shown page. It
 * is true for page 0 (目标榜) and false for page 1 (里程榜). Both the page-change listener and the
 * toggle click keep it in step. The host activity must be both a JalraBexActivity, for the
 * sendUmeng calls, and a GroupsInformationActivity, for the group name, or the casts throw.
 */
package com.welrozo.joggers.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.adapter.ForceFragmentAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.fragment.BaseFragment;

/**
 * 战斗力排行
 */

@SuppressLint("ValidFragment")
public class ForceFragment extends BaseFragment implements View.OnClickListener{

	//backbutton
	private Button group_leftback;
	//pages: target or mileage
	private ViewPager group_viewpager;
	
	private RelativeLayout group_change;
	/**
	 * TorM is true while page 0 is current; onClick reads it to pick the page the toggle moves to
	 * next.
	 */
	private boolean TorM = true;
	//adapter
	private ForceFragmentAdapter mfragmentadapter;
	//sign
	private TextView force_sign;
	//title
	private TextView group_title;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_force, container, false);
		group_leftback = (Button)rootView.findViewById(R.id.group_leftback);
		group_change = (RelativeLayout)rootView.findViewById(R.id.group_change);
		group_viewpager = (ViewPager)rootView.findViewById(R.id.group_viewpager);
		force_sign = (TextView)rootView.findViewById(R.id.force_sign);
		group_title = (TextView)rootView.findViewById(R.id.group_title);
		mfragmentadapter = new ForceFragmentAdapter(getFragmentManager());
		group_viewpager.setAdapter(mfragmentadapter);
		// With only two pages, a limit of 1 keeps the page that is off screen alive, so switching
		// back does not rebuild it.
		group_viewpager.setOffscreenPageLimit(1);
		
		
		group_leftback.setOnClickListener(this);
		group_change.setOnClickListener(this);
		group_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Swipes arrive here too, so TorM and the title follow the page even when the
				// toggle area is never tapped.
				switch (position) {
				case 0:
					TorM = true;
					((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
							"Group24", "GroupRanking",
							"TapTargetRanking");
					group_title.setText("目标榜");
					
					break;
				case 1:
					((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
							"Group24", "GroupRanking",
							"TapKMileRanking");
					group_title.setText("里程榜");
					TorM = false;
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The group name is read again on every resume, so the label follows the activity's
		// current groupname.
		force_sign.setText(((GroupsInformationActivity)getActivity()).groupname);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_leftback:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
					"Group24", "GroupRanking",
					"TapGroupRankingBack");
			getActivity().finish();
			break;
		case R.id.group_change:
			// setCurrentItem also fires onPageSelected, which sets TorM and the title again to the
			// same values and, for page 1, sends its own sendUmeng event.
			if (TorM) {
				((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
						"Group24", "GroupRanking",
						"TapKMileRanking");
				TorM = false;
				group_viewpager.setCurrentItem(1);
				group_title.setText("里程榜");
			}
			else {
				TorM = true;
				group_viewpager.setCurrentItem(0);
				group_title.setText("目标榜");
			}	
			break;
		
		default:
			break;
		}
	}
	
}
