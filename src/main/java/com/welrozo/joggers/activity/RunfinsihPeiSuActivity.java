/*
 * Shows the pace breakdown of a finished run. initData parses the "pei_su_string" extra into a
 * PeiSuList_From_String, copies its entries into a new list, and gives that list and nowPeiSu to
 * the PeiSuList view, while the preformatted "ps" extra fills the summary label.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.view.PeiSuList;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.PeiSuList_From_String;

import java.util.ArrayList;

public class RunfinsihPeiSuActivity extends JalraBexActivity {
	
	private TextView txt_min_km_count;
	private PeiSuList_From_String myPeiSuList;
	private PeiSuList m_peisu_list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_runfinish_peisu);
		init();
		initData();
		initListener();
	}
	
	private void init(){
		txt_min_km_count = (TextView) findViewById(R.id.txt_min_km_count);
		m_peisu_list = (PeiSuList)findViewById(R.id.m_peisu_list);
	}
	
	
	private void initData(){
		String peisu = getIntent().getStringExtra("pei_su_string");
		String peisuStr = getIntent().getStringExtra("ps");
		// An empty extra leaves myPeiSuList null, which sends control to the branch showing
		// 00'00''.
		if(peisu.length() > 0){
			myPeiSuList = new PeiSuList_From_String(peisu);
		}

		if(myPeiSuList != null){
			ArrayList list = new ArrayList();
			for (int i = 0; i < myPeiSuList.myPeiSuList.size(); i++) {
				list.add(myPeiSuList.myPeiSuList.get(i));
			}
			double nowPeiSu =  myPeiSuList.nowPeiSu;
			
			m_peisu_list.setData(this, list, nowPeiSu);
			txt_min_km_count.setText(peisuStr);
		} else {
			txt_min_km_count.setText("00'00''");
		}
	}
	
	private void initListener(){
		setOnClickListener(R.id.lay_left);
	}

	@Override
	public void treatClickEvent(int id) {
		switch (id) {
		case R.id.lay_left:
			sendUmeng(RunfinsihPeiSuActivity.this, "RunDone", "AchievePace", "TapAchievePaceBack");
			finish();
			break;
		}
		// The base handler runs after the switch, so the event call and finish happen first.
		super.treatClickEvent(id);
	}
}
