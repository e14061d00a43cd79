/*
 * Shows recommended groups and activities in one vertical list and handles taps on its banners,
 * section headers and items. Each resume re-reads the stored token and asks GroupsInfoController
 * for the group home data of HuRunUtils.mCity. A reply with request code 170 is stored in
 * groupHomeModel and handed to JingCaiTuijianAdapter, and only then is the list made visible. The
 * adapter callbacks read their item from groupHomeModel by position. A tapped group opens
 * GroupInfoPopup, whose callbacks join the group, open members or info, and dismiss the popup; a
 * direct join goes through GroupsController and comes back as request code 88.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsIntroductionActivity;
import com.welrozo.joggers.activity.GroupsUsersActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.activity.group.ActListActivity;
import com.welrozo.joggers.activity.group.ApplyGroupAuthActivity;
import com.welrozo.joggers.activity.group.GroupActDetailActivity;
import com.welrozo.joggers.activity.group.GroupMoreGroup;
import com.welrozo.joggers.adapter.ActRecyclerViewAdapter;
import com.welrozo.joggers.adapter.JingCaiTuijianAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.welrozo.joggers.widget.GroupInfoPopup;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.controller.GroupsController;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.domain.GroupHomeModel;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.GroupHomeResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.view.IGroupsView;

public class GroupHomeFragment extends BaseFragment implements View.OnClickListener, JingCaiTuijianAdapter.OnItemOperate, IGroupsInfoView,GroupInfoPopup.JoinGroupListener,IGroupsView {


    JingCaiTuijianAdapter jingCaiTuijianAdapter;
    RecyclerView grouphome_groupRecyclerView;
    GroupInfoPopup mPopUp;

    private Context mContext;
    private boolean isFirst = true;
    /**
     * Cached login token; joinGroup treats an empty value as logged out and sends the user to
     * login instead of applying.
     */
    private String myToken="";
    View contentView = null;
    private GroupsInfoController groupsInfoController;
    GroupHomeModel groupHomeModel;
    private GroupsController mController;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = true;
    }

    @Override
    protected void setRestainInstance() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Controllers are rebuilt on every view creation, even when the cached view is returned
        // below, because onDestroyView detaches groupsInfoController from this fragment.
        mContext = getActivity();
        myToken= MySharedPreferencesMgr.getString("token", "");
        groupsInfoController=new GroupsInfoController(this);
        mController=new GroupsController(this);
        // The inflated view, adapter and popup outlive view destruction; a second onCreateView
        // returns the same view, so the list keeps its last data.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.layout_grouphome, container, false);
        grouphome_groupRecyclerView=(RecyclerView) contentView.findViewById(R.id.grouphome_groupRecyclerView);

        LinearLayoutManager ll = new LinearLayoutManager(mContext);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        grouphome_groupRecyclerView.setLayoutManager(ll);

        ActRecyclerViewAdapter actRecyclerViewAdapter=new ActRecyclerViewAdapter(mContext);
        jingCaiTuijianAdapter=new JingCaiTuijianAdapter(mContext,actRecyclerViewAdapter);
        //屏幕宽度
        jingCaiTuijianAdapter.setScreenWidth(HuRunUtils.getPingMuWidth(getActivity()));

        grouphome_groupRecyclerView.setAdapter(jingCaiTuijianAdapter);

        jingCaiTuijianAdapter.setOnItemOperate(this);
        // Kept hidden until the first group home reply arrives, so the empty list is never shown.
        grouphome_groupRecyclerView.setVisibility(View.INVISIBLE);
        mPopUp=new GroupInfoPopup(mContext,this);
        return contentView;
    }

    /**
     * Re-reading the token here lets a login finished in another screen take effect on the next
     * resume; loadDataStarted is balanced by loadDataComplete in showView or errorMsg.
     */
    public void getSynchrodata() {
        myToken= MySharedPreferencesMgr.getString("token", "");
        loadDataStarted();
        groupsInfoController.getGroupHome(HuRunUtils.mCity);
    }

    @Override
    public void onDestroyView() {
        if(groupsInfoController!=null)
            groupsInfoController.detachView();
        super.onDestroyView();
    }


    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    @Override
    public void showView(int flag, int requestcode, final BaseJoggersResponse b) {
        // Ends the loading state for any request code, not only 170.
        loadDataComplete();

        if(requestcode==170){
            if(HuRunUtils.isNotEmpty(b)){
                // A reply of another type, or one without a model, is ignored and the previously
                // shown data stays in place.
                GroupHomeResponse groupHomeResponse=(b instanceof GroupHomeResponse)?(GroupHomeResponse)b:null;
                if(groupHomeResponse!=null&& groupHomeResponse.getGroupHomeModel()!=null){

                    groupHomeModel=groupHomeResponse.getGroupHomeModel();
                    jingCaiTuijianAdapter.setJCTJData(groupHomeModel);
                    grouphome_groupRecyclerView.setVisibility(View.VISIBLE);
                    // Because this runs on every successful reload, each resume returns the list
                    // to its top.
                    grouphome_groupRecyclerView.getLayoutManager().scrollToPosition(0);

                }
            }

        }

    }

    @Override
    public void showView(int flag, int requestcode, BaseJoggersResponse b, String ... ss) {
        // Reply to applyJoinGroup: a missing or mistyped response shows the failure toast,
        // otherwise the success toast and a full reload so the group's new state is shown.
        if(requestcode==88){
            GroupApplyResponse loginResponse = (b instanceof GroupApplyResponse)?(GroupApplyResponse)b:null;
            if(loginResponse==null){
                showToast("申请失败,请重试", Toast.LENGTH_SHORT);

            }else{
                showToast("申请成功", Toast.LENGTH_SHORT);
                getSynchrodata();
            }
        }
    }

    @Override
    public void errorMsg(int flag, int requestcode, Throwable throwable, String s, int errorCode) {
        loadDataComplete();
        // The toast shows the message supplied with the error, and the loading state is ended
        // first.
        showToast(s,Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        if (!HuRunUtils.isNetWorkConnected(mContext)) {
            showToast("网络未连接!", Toast.LENGTH_SHORT);
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        getSynchrodata();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void onBannerClicked(String link){
        sendUmeng(mContext, "Group73", "GroupHome73", "tapRecommendFocusPic");
        // A link that parses as an app scheme is dispatched by SchemeUtil; otherwise any non-empty
        // link opens in WebActivity, and an empty link does nothing.
        Uri url = SchemeUtil.paserURL(link);
        if(url != null){
            HupuSchemeComm uriComm = new HupuSchemeComm();
            uriComm.paser(url);
            SchemeUtil.treatScheme(getActivity(), uriComm);//处理hupu scheme;
        }
        else if(!"".equals(link) ){
            Intent web_intent = new Intent(getActivity(),
                    WebActivity.class);
            web_intent.putExtra("url", link);
            startActivity(web_intent);
        }
    }

    @Override
    public void onBannerClick(int moudle,int position) {
        // Module 0 reads the first banner list; any other module value reads getBanner2.
        if(moudle==0){
            String url = groupHomeModel.getBanner().get(position).link;
            onBannerClicked(url);
        }else{
            String url = groupHomeModel.getBanner2().get(position).link;
            onBannerClicked(url);
        }
    }

    @Override
    public void goNext(String title) {

        if (!HuRunUtils.isNetWorkConnected(mContext)) {
            showToast("网络未连接!", Toast.LENGTH_SHORT);
            return;
        }

        // Only the group recommendation section title opens the group list; every other title
        // opens the activity list.
        if(title.equals("群组推荐")){
            sendUmeng(mContext, "Group73", "GroupHome73", "tapRecommendGroupMore");
            startActivity(new Intent(mContext,GroupMoreGroup.class));
        }else{
            sendUmeng(mContext, "Group73", "GroupHome73", "tapRecommendActivityMore");
            Intent intent=new Intent(mContext,ActListActivity.class);
            // is_my false with an empty gid asks ActListActivity for activities not tied to the
            // user or to one group.
            intent.putExtra("is_my",false);
            intent.putExtra("gid","");
            startActivity(intent);
        }
    }

    @Override
    public void onGroupItemClick(int position) {
        // The position is part of the event name, so tapping the fourth item logs
        // tapRecommendGroup_3.
        sendUmeng(mContext, "Group73", "GroupHome73", "tapRecommendGroup_"+position);
         GroupRecommend itemData=groupHomeModel.getRecommendGroup().get(position);
        // The popup is anchored on the fragment's root view rather than on the tapped row.
        mPopUp.showGroup(contentView, itemData);
    }

    @Override
    public void onActItmeClick(int position) {

        GroupActInfo itemData=groupHomeModel.getActivity().get(position);
        // Types 0, 1 and 2 each log their own event; any other type logs nothing but still opens
        // the detail screen.
        if(itemData.getType()==0){
            sendUmeng(mContext, "Group73", "GroupHome73", "tabRecommendLeHuo");
        }else if(itemData.getType()==1){
            sendUmeng(mContext, "Group73", "GroupHome73", "tabRecommendMileage");
        }else if(itemData.getType()==2){
            sendUmeng(mContext, "Group73", "GroupHome73", "tabRecommendClock");
        }
        Intent intent=new Intent(mContext,GroupActDetailActivity.class);
        intent.putExtra("gid",itemData.getGid());
        intent.putExtra("groupname",itemData.getName());
        intent.putExtra("act_id",itemData.getAid());
        startActivity(intent);
    }

    @Override
    public void joinGroup(GroupRecommend itemData) {

        // Whichever branch runs, the popup is dismissed at the end.
        if(HuRunUtils.isEmpty(myToken)){
            sendUmeng(mContext, "Group73", "GroupHome73", "tapLogin");
            startActivity(new Intent(mContext, NewLoginActivity.class));
        }else{
            sendUmeng(mContext, "Group73", "GroupHome73", "tapMiniAddGroup");
            // Groups without verification are joined at once with an empty message and the result
            // arrives in showView with code 88; others open ApplyGroupAuthActivity to collect the
            // request.
            if(itemData.notNeedVerified()){
                mController.applyJoinGroup(itemData.getGid(),"");
            }else{
                Intent intent=new Intent();
                intent.setClass(mContext, ApplyGroupAuthActivity.class);
                intent.putExtra("gid",itemData.getGid());
                startActivity(intent);
            }
        }
        mPopUp.dismiss();
    }

    @Override
    public void dismissPopup() {
        sendUmeng(mContext, "Group73", "GroupHome73", "ClosedMiniWindow");
        mPopUp.dismiss();
    }

    @Override
    public void goToGroupMembers(GroupRecommend itemData) {
        Intent intent = new Intent(mContext, GroupsUsersActivity.class);
        // A null item still opens GroupsUsersActivity, just without gid, role or source extras.
        if(itemData!=null){
            intent.putExtra("gid", itemData.getGid());
            intent.putExtra("role", itemData.getRole());
            intent.putExtra("from_introduction",0);
        }
        startActivity(intent);
        mPopUp.dismiss();
    }

    @Override
    public void goToGroupInfo(GroupRecommend itemData) {
        Intent intent = new Intent(mContext, GroupsIntroductionActivity.class);
        intent.putExtra("gid",itemData.getGid());
        intent.putExtra("intent_flag",0);
        intent.putExtra("status",itemData.getStatus());

        // Started for a result with request code 202.
        startActivityForResult(intent, 200 + 2);
        mPopUp.dismiss();
    }
}
