/*
 * Hosts the group section: a header with search, a menu button and a ranking title, plus a
 * three-tab RadioGroup that swaps child fragments into fragment_container. index_fragment
 * remembers the last tab chosen, and onResume re-checks it, or tab 0 when no token is stored,
 * which drives onCheckedChanged to load the matching child. The second and third tabs need a token
 * and otherwise send the user to the login screen. The menu popup's scan, create group and create
 * event choices each start an activity and close the popup.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.CaptureActivity;
import com.welrozo.joggers.activity.CreateGroupActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.group.ActCreateGroupActivity;
import com.welrozo.joggers.activity.group.GroupSearchActivity;
import com.welrozo.joggers.activity.group.RankActActivity;
import com.welrozo.joggers.widget.GroupsTitlePopup;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

public class GroupMainFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,GroupsTitlePopup.OnTitlePopupItemClickListener{

    private ImageView image_to_expand,image_to_search,image_to_mygroup;
    private Context mContext;
    private RadioGroup group_main_rg,  group_underline_rg;
    private TextView btn_title;
    private FrameLayout framelayout;
    /**
     * Token read from shared preferences; empty means logged out for the menu button and the
     * second and third tabs.
     */
    private String myToken = "";

    View contentView = null;
    int index_fragment=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        myToken= MySharedPreferencesMgr.getString("token", "");
        // The view is built once and reused, so listeners and the popup are set up only on the
        // first call.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_group_main, container, false);
        image_to_expand = (ImageView) contentView.findViewById(R.id.image_to_expand);
        image_to_search=(ImageView) contentView.findViewById(R.id.image_to_search);
        framelayout=(FrameLayout) contentView.findViewById(R.id.fragment_container);
        group_main_rg=(RadioGroup)contentView.findViewById(R.id.group_main_rg);
        group_underline_rg=(RadioGroup)contentView.findViewById(R.id.group_underline_rg);
        btn_title=(TextView)contentView.findViewById(R.id.btn_title);

        image_to_search.setOnClickListener(this);
        image_to_expand.setOnClickListener(this);
        btn_title.setOnClickListener(this);
        group_main_rg.setOnCheckedChangeListener(this);
        mPopUp=new GroupsTitlePopup(mContext,this);
        mPopUp.showModel(new int[]{ 0, 0, 1});
        // The title starts hidden, so the ranking branch in onClick runs only while something else
        // makes it visible.
        btn_title.setVisibility(View.GONE);

        return contentView;
    }

    /**
     * Only refreshes the token; onResume calls it before choosing which tab to check.
     */
    public void getSynchrodata() {
        myToken= MySharedPreferencesMgr.getString("token", "");

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Created in onCreateView; each menu callback dismisses it after starting its activity.
     */
    private GroupsTitlePopup mPopUp;

    @Override
    public void onClick(View v) {
        // With no network every header tap, including search, only shows a toast.
        if (!HuRunUtils.isNetWorkConnected(mContext)) {
            showToast("网络未连接!", Toast.LENGTH_SHORT);
            return;
        }
        if(v==image_to_search){
            sendUmeng(mContext, "Group73", "GroupHome73", "tapGroupSearch");
            startActivity(new Intent(mContext, GroupSearchActivity.class));
        }
        if(v==image_to_expand){
            // Logged-out users get the login screen instead of the menu popup.
            if(myToken.equals("")){
                sendUmeng(mContext, "Group73", "GroupHome73", "tapLogin");
                startActivity(new Intent(mContext, NewLoginActivity.class));
            }else{
                sendUmeng(mContext, "Group73", "GroupHome73", "tapGroupMenu");
                mPopUp.showHome(v);
            }
        }
        if (v==btn_title){
            sendUmeng(mContext, "Group73", "GroupHome73", "tapRankinglist");
            Intent intent=new Intent(getActivity(),RankActActivity.class);
            intent.putExtra("rank_type", 1);
            startActivity(intent);
        }
    }
    @Override
    public void onScanClick() {
        sendUmeng(mContext, "Group73", "GroupHome73", "tapGroupQRcode");
        startActivity(new Intent(mContext,CaptureActivity.class));
        mPopUp.dismiss();
    }

    @Override
    public void onCreateGroupClick() {
        sendUmeng(mContext, "Group73", "GroupHome73", "tapAddGroup");
        Intent intent = new Intent();
        intent.setClass(mContext, CreateGroupActivity.class);
        startActivity(intent);
        mPopUp.dismiss();
    }

    @Override
    public void onCreateEventClick() {
        sendUmeng(mContext, "Group73", "GroupHome73", "tapAddActivity");
        Intent intent = new Intent();
        intent.setClass(mContext, ActCreateGroupActivity.class);
        startActivity(intent);
        mPopUp.dismiss();
    }
    @Override
    public void onResume() {
        super.onResume();
        getSynchrodata();
        // Logged-out users always land on the first tab; otherwise the remembered tab is restored.
        // Checking a button that is already checked fires no change, so the child is replaced only
        // when the checked tab differs.
        if(HuRunUtils.isEmpty(myToken)){
            RadioButton childRadioButton0 = (RadioButton)group_main_rg.getChildAt(0);
            childRadioButton0.setChecked(true);

        }else{
            RadioButton childRadioButton1 = (RadioButton)group_main_rg.getChildAt(index_fragment);
            childRadioButton1.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {


        // Child fragments go through the child manager, and each switch builds a fresh instance
        // instead of reusing the previous one.
        FragmentManager fm=getChildFragmentManager();
        switch (checkedId){
            case R.id.group_rb_1:
                index_fragment=0;
                fm.beginTransaction().replace(R.id.fragment_container,new GroupHomeFragment(),"grouphome").commit();

                // The underline group mirrors the main tabs by the same index, keeping the
                // indicator under the selected tab.
                RadioButton child0 = (RadioButton)group_underline_rg.getChildAt(index_fragment);
                child0.setChecked(true);
                sendUmeng(mContext, "Group73", "GroupHome73", "tapRecommendButton");
                break;
            case R.id.group_rb_2:
                // index_fragment is set before the token check, so after tapping this tab while
                // logged out and then logging in, onResume checks child 1 and loads the list.
                index_fragment=1;
                if(HuRunUtils.isEmpty(myToken)){
                    startActivity(new Intent(mContext,NewLoginActivity.class));
                    RadioButton child1 = (RadioButton)group_main_rg.getChildAt(index_fragment);
                    // Unchecked again so the tab does not stay selected while the user is sent to
                    // log in.
                    child1.setChecked(false);
                }else{
                    fm.beginTransaction().replace(R.id.fragment_container,ActListFragment.newInstance(2,"",0),"actList").commit();

                    RadioButton child1 = (RadioButton)group_underline_rg.getChildAt(index_fragment);
                    child1.setChecked(true);
                    sendUmeng(mContext, "Group73", "MyGroup73", "TapGroupButton");
                }
                break;
            case R.id.group_rb_3:
                index_fragment=2;
                if(HuRunUtils.isEmpty(myToken)){
                    startActivity(new Intent(mContext,NewLoginActivity.class));
                    RadioButton child2 = (RadioButton)group_main_rg.getChildAt(index_fragment);
                    child2.setChecked(false);
                }else{
                    // Same pattern as the second tab, with different ActListFragment arguments and
                    // its own tag; index_fragment 2 is restored on resume once a token exists.
                    fm.beginTransaction().replace(R.id.fragment_container,ActListFragment.newInstance(1,"",-1),"myactivities").commit();
                    RadioButton child2 = (RadioButton)group_underline_rg.getChildAt(index_fragment);
                    child2.setChecked(true);
                    sendUmeng(mContext, "Group73", "MyActivity73", "TapMyActivityButton");
                }
                break;
        }

    }

}
