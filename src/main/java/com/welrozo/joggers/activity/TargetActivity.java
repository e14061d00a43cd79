package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welrozo.joggers.R;
import com.welrozo.joggers.fragment.TargetFragment;
import com.jalrabex.activity.JalraBexActivity;

/**
 * 跑步目标页面：承载TargetFragment
 */
public class TargetActivity extends JalraBexActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rannking_layout);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, new TargetFragment()).commit();
	}
}
