/*
 * Hosts a GroupsTargetFragment in the content frame. It keeps the gid extra in a public field for
 * code outside this class to read.
 */
package com.welrozo.joggers.activity.group;

import android.os.Bundle;

import com.welrozo.joggers.R;
import com.welrozo.joggers.fragment.GroupsTargetFragment;
import com.jalrabex.activity.JalraBexActivity;

public class MyGroupTargetActivity extends JalraBexActivity {
	public String gid;
	private GroupsTargetFragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_layout);
		gid=getIntent().getStringExtra("gid");
		mFragment = new GroupsTargetFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame,
						mFragment).commit();

	}

}
