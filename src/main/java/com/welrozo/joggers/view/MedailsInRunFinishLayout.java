/*
 * Shows a horizontal row of 64dp medal icons, each loaded through Glide with a placeholder
 * drawable. Tapping an icon puts that one medal into the MedalManager singleton and opens
 * DiyPopuwindowActivity with isGet and canShare both true. Each loadView call rebuilds the row
 * from scratch.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.DiyPopuwindowActivity;
import com.welrozo.joggers.manager.MedalManager;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class MedailsInRunFinishLayout extends LinearLayout {
	private List<MedalModel> medalEntities;
	public MedailsInRunFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * Removes old icons first, so calling again replaces the row; an empty list leaves the layout
	 * blank.
	 */
	public void loadView(List<MedalModel> medelEntities){
		this.removeAllViews();
		if(!HuRunUtils.isEmpty(medelEntities)){
			for(int i=0;i<medelEntities.size();i++){
				// Final so that the click listener below can capture this iteration's medal.
				final MedalModel medal = medelEntities.get(i);
				// Marks the caller's medal objects as obtained, not copies of them.
				medal.isGet = true;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(HuRunUtils.dip2px(getContext(),64),HuRunUtils.dip2px(getContext(),64));
				ImageView img;
				img = new ImageView(this.getContext());
				Glide.with(getContext())
				.load(medal.getIcon())
				.placeholder(R.drawable.medal_zwf).crossFade()
				.into(img);
				// Margins are raw pixels, unlike the dp-converted icon size.
				layoutParams.setMargins(10,0,10,0);
				img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goToDiy(medal,true);
						
					}
				});
				this.addView(img,layoutParams);
			}

		}
	}
	
	/**
	 * The medal reaches the activity through the MedalManager singleton, not through the intent. A
	 * fresh one-element list is built on each call, so only the tapped medal is passed on.
	 */
	public void goToDiy(MedalModel model,boolean isget){
		this.medalEntities = new ArrayList<MedalModel>();
		medalEntities.add(model);
		MedalManager mMedalManagerIntent = MedalManager.getInstance(HuPuApp.getAppInstance());
		mMedalManagerIntent.setMedals(medalEntities);
		Intent intent = new Intent(this.getContext(),DiyPopuwindowActivity.class);
		intent.putExtra("isGet",isget);
		intent.putExtra("canShare",isget);
		this.getContext().startActivity(intent);
	}

}
