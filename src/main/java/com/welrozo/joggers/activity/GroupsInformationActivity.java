/*
 * Shows one group's screen as four tab fragments, which a FragmentTabAdapter driven by the tab
 * radio group swaps into frame_content. onCreate reads gid, groupname and the is_notification code
 * and turns the code into a starting tab index before initView builds the tabs. The back key lets
 * the info tab run backToHome before normal back handling.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.FragmentTabAdapter;
import com.welrozo.joggers.fragment.ForceFragment;
import com.welrozo.joggers.fragment.GroupsInfoFragment;
import com.welrozo.joggers.fragment.NoteFragment;
import com.welrozo.joggers.group.ui.fragment.GroupPostFragment;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupsInformationActivity extends JalraBexActivity {
    /**
     * Starting tab index into fragmentList, set from notification before initView uses it.
     */
    public int          position     = 0;
    public String       gid;
    public String       groupname;
    public int          notification = 0;

    private List<Fragment> fragmentList;
    private RadioGroup     mRadioGroup;
    
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        
        if (getIntent() != null) {
            gid = getIntent().getStringExtra("gid");
            groupname = getIntent().getStringExtra("groupname");
            notification = getIntent().getIntExtra("is_notification", 0);
        }
        // Code 9 opens tab 2, code 11 opens tab 3, and 10 or any other value opens tab 0.
        switch (notification) {
            case 9:
                position = 2;
                break;
            case 10:
                position = 0;
                break;
            case 11:
                position = 3;
                break;
            default:
                position = 0;
                break;
        }
        
        initView();
    }
    
    private void initView() {
        setContentView(R.layout.layout_groups);
        mRadioGroup = (RadioGroup) findViewById(R.id.tab_rgroup);
        
        // The list order must match the radio buttons and the codes above; onKeyDown casts index 3
        // to GroupsInfoFragment.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(GroupPostFragment.newInstance(gid, groupname));
        fragmentList.add(new NoteFragment());
        fragmentList.add(new ForceFragment());
        fragmentList.add(new GroupsInfoFragment());
        
        // The adapter links the radio group to the fragment list and opens on position; the extra
        // listener does nothing.
        new FragmentTabAdapter(this, // 注意此时this的类型
				                               fragmentList,
				                               R.id.frame_content,
				                               mRadioGroup,
				                               position)
                               .setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            
            @Override
            public void onExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {

            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super's result is still returned after this call, so the normal back action follows
        // backToHome.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragmentList != null && fragmentList.size() > 3) {
                GroupsInfoFragment fragment = (GroupsInfoFragment) fragmentList.get(3);
                if (fragment != null) {
                    fragment.backToHome();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateGroupName(String newName){
        // Either branch ends with groupname equal to newName; the checks only skip reassigning an
        // equal value.
        if (!HuRunUtils.isNotEmpty(groupname)) {
            groupname = newName;
        } else if (!groupname.equals(newName)) {
            groupname = newName;
        }
    }

}
