/*
 * Hosts two fragments in R.id.my_post_frame and shows one at a time. onCreate creates both and
 * shows the post fragment. initFragment(0) selects MyPostFragment and any other index selects
 * MyAnswerFragment. A fragment not yet added is added, while an added one has onResume called
 * directly so it can reload. The back key finishes the activity.
 */
package com.youdao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.jalrabex.activity.JalraBexActivity;
import com.youdao.R;
import com.youdao.fragments.MyAnswerFragment;
import com.youdao.ui.fragments.MyPostFragment;

/**
 * 我的帖子主页
 */
public class MyNewsPostActivity extends JalraBexActivity {
	private MyPostFragment mypostFragment;
	private MyAnswerFragment myAnswerFragment;

	public static void goPage(Context context) {
		context.startActivity(new Intent(context, MyNewsPostActivity.class));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_mynewspost);
		mypostFragment = new MyPostFragment();
		myAnswerFragment = new MyAnswerFragment();
		initFragment(0);
	}

	public void initFragment(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index == 0) {
			// Calling onResume by hand on an already added fragment lets it refresh when shown
			// again without being added twice.
			if (mypostFragment.isAdded()) {
				mypostFragment.onResume();
			} else {
				ft.add(R.id.my_post_frame, mypostFragment);
			}
			ft.hide(myAnswerFragment);
			ft.show(mypostFragment);
			ft.commit();
		} else {
			if (myAnswerFragment.isAdded()) {
				myAnswerFragment.onResume();
			} else {
				ft.add(R.id.my_post_frame, myAnswerFragment);
			}
			ft.hide(mypostFragment);
			ft.show(myAnswerFragment);
			ft.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is consumed on ACTION_DOWN and finishes the activity without reaching
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
