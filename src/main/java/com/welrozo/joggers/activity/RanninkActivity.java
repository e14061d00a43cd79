/*
 * Hosts one FriendsFragment in the content frame of the ranking layout; goToRanninkPage is the
 * static entry point that builds an explicit intent and starts this screen from any context.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.welrozo.joggers.R;
import com.welrozo.joggers.fragment.FriendsFragment;
import com.jalrabex.activity.JalraBexActivity;

public class RanninkActivity extends JalraBexActivity {
	private FriendsFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rannking_layout);
		fragment =new FriendsFragment();
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();    
		// replace swaps out whatever fragment the container already holds rather than stacking
		// another one.
		transaction.replace(R.id.content_frame, fragment).commit();


		
		}
	public static void goToRanninkPage(Context context) {
		
		Intent intent = new Intent();
		intent.setClass(context, RanninkActivity.class);
		context.startActivity(intent);
	}
}
