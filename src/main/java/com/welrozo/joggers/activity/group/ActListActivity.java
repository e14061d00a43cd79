/*
 * Hosts an ActListFragment under a title bar whose back button closes the screen.
 * gotoActListActivity is the entry point: it packs the group id, group name and role into the
 * intent. onCreate then picks the fragment and title from the gid extra.
 */
package com.welrozo.joggers.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.fragment.ActListFragment;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.HuRunUtils;

public class ActListActivity extends JalraBexActivity{
    /**
     * 标题
     */
    private TextView lay_title;
    private Button lay_left;
    private FrameLayout fragment_container;
    /**
     * The initial value is replaced in onCreate by the gid extra, which is null if the caller left
     * it out.
     */
    private String gid= "";
    private int role=0;

    public static void gotoActListActivity(Context context, String gid, String groupName,int role) {
        Intent intent = new Intent();
        intent.setClass(context, ActListActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("groupname", groupName);
        intent.putExtra("role",role);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actlist);
        fragment_container = (FrameLayout)findViewById(R.id.fragment_container);
        lay_title = (TextView) this.findViewById(R.id.lay_title);
        lay_left = (Button) this.findViewById(R.id.lay_left);
        lay_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gid = getIntent().getStringExtra("gid");
        role = getIntent().getIntExtra("role",0);

        // With no group id, it shows all activities using mode 2, an empty id and the actList tag.
        // With a group id, it shows that group's activities using mode 3 and the groupActList tag.
        // The role goes to the fragment in both cases.
        if(HuRunUtils.isEmpty(gid)){
            lay_title.setText("全部活动");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ActListFragment.newInstance(2, "",role), "actList").commit();
        }else{
            lay_title.setText("群组活动");
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ActListFragment.newInstance(3, gid,role), "groupActList").commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
