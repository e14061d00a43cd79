/*
 * Shows the user's groups in a MyGroupsFragment placed in content_frame. The title bar has a back
 * button, a title that opens the ranking screen, and a menu icon. The menu icon opens
 * NewLoginActivity when myToken is empty and the group popup otherwise; the menu and title taps
 * log an analytics event first.
 */
package com.welrozo.joggers.centerpage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.group.RankActActivity;
import com.welrozo.joggers.fragment.MyGroupsFragment;
import com.welrozo.joggers.widget.GroupsTitlePopup;
import com.jalrabex.activity.JalraBexActivity;

public class MyGroupActivity extends JalraBexActivity implements GroupsTitlePopup.OnTitlePopupItemClickListener {
    private TextView btn_title;
    private GroupsTitlePopup mPopUp;//弹出popupWindow
    private ImageView image_to_expand;
    private Button btn_left;
    private MyGroupsFragment myGroupsFragment;

    /**
     * Starts this activity without extras.
     */
    public static void goPage(Context ctx) {
        Intent intent = new Intent(ctx, MyGroupActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhistory_layout);
        btn_left=(Button)findViewById(R.id.lay_left);
        btn_title = (TextView) findViewById(R.id.btn_title);
        image_to_expand = (ImageView) findViewById(R.id.image_to_expand);
        // The popup reports item clicks back to this activity through the listener methods below.
        mPopUp = new GroupsTitlePopup(context, MyGroupActivity.this);
        mPopUp.showModel(new int[]{1,1,0});
        image_to_expand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	// myToken comes from the base activity. An empty string leads to the login screen
            	// instead of the popup.
            	if(myToken.equals("")){
					sendUmeng(MyGroupActivity.this, "Group73",
							"GroupHome73", "tapLogin");
            		startActivity(new Intent(MyGroupActivity.this,NewLoginActivity.class));
            	}else{
					sendUmeng(MyGroupActivity.this, "Group73",
							"GroupHome73", "tapGroupMenu");
            		mPopUp.showHome(arg0);
            	}

            }
        });
        btn_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendUmeng(MyGroupActivity.this, "Group73",
						"GroupHome73", "tapRankinglist");
				Intent intent = new Intent(MyGroupActivity.this, RankActActivity.class);
				intent.putExtra("rank_type", 1);
				startActivity(intent);
			}
		});
        btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // A fragment restored from saved state is reused; otherwise a new one is added.
        myGroupsFragment=(MyGroupsFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if(myGroupsFragment==null){
        	myGroupsFragment=new MyGroupsFragment();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // An already-added fragment is not added again, which would put a second copy in
        // content_frame; its onResume is called directly instead.
        if(myGroupsFragment.isAdded()){
        	myGroupsFragment.onResume();
        }else{
        	 ft.add(R.id.content_frame, myGroupsFragment);
        }
        // show makes the fragment visible whether it was just added or reused. commit applies the
        // transaction asynchronously.
        ft.show(myGroupsFragment);
        ft.commit();
    }

    @Override
    public void onScanClick() {

    }

    @Override
    public void onCreateGroupClick() {

    }

    @Override
    public void onCreateEventClick() {
       
    }


}
