/*
 * Hosts one TargetFragment directly in the window's content view, with no layout of its own. Each
 * onCreate replaces whatever sits there with a new fragment.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welrozo.joggers.fragment.TargetFragment;
import com.jalrabex.activity.JalraBexActivity;

/**
 * 跑步目标页面：承载TargetFragment
 */
public class TargetActivity extends JalraBexActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(android.R.id.content, new TargetFragment()).commit();
	}
}
