/*
 * Decides on creation whether to show a first-group creation screen or hand off at once. When the
 * local database helper reports a managed group, it opens ChangeActActivity and closes without
 * ever setting a layout. Otherwise it shows a close button and a create area; the create area
 * opens CreateGroupActivity and closes this screen.
 */
package com.welrozo.joggers.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.CreateGroupActivity;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.DBUtils;

/**
 * 创建活动群组界面
 */

public class ActCreateGroupActivity extends JalraBexActivity{

    /**
     * Holds this activity for use as the Context inside the anonymous click listeners, where this
     * would mean the listener.
     */
    ActCreateGroupActivity mThis;
    private LinearLayout layout_create;
    private Button popdiy_colse;
    DBUtils dbUtils;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        dbUtils  = new DBUtils(getApplicationContext());
        if (dbUtils.hasManageGroup()) {
            //绑定跳转到运动群，不应该在这个界面
            Intent intent = new Intent();
            intent.setClass(mThis, ChangeActActivity.class);
            startActivity(intent);
            // Finishing here keeps this screen off the back stack, so leaving ChangeActActivity
            // does not return to it; no views are bound on this branch.
            this.finish();
        }else{
            setContentView(R.layout.activity_firstgroup_create);
            popdiy_colse = (Button) this.findViewById(R.id.popdiy_colse);
            layout_create = (LinearLayout) this.findViewById(R.id.layout_create);


            popdiy_colse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            layout_create.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendUmeng(mThis, "Group73", "GroupHome73", "tapAddActivityFGroupCreat");
                    Intent intent = new Intent();
                    intent.setClass(mThis, CreateGroupActivity.class);
                    startActivity(intent);
                    // Finishing after the launch leaves CreateGroupActivity in place of this
                    // screen rather than stacked above it.
                    finish();
                }
            });
        }
    }
}
