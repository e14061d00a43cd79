/*
 * Lists the user's groups in a swipe-menu list. The list is filled from a local database and
 * refreshed from the server. On resume, LoadGroupsTask reads groups from DBUtils in a fixed order
 * and fills the adapter; with argument 0 it then asks RecommendGroupController for the server
 * list. showView hands that response to SaveGroupsTask, which rewrites the database and reloads
 * with argument 1, so no second request follows and the empty layout is updated. Item taps open
 * group screens by role, and the swipe menu's single button opens a group chat.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.CreateGroupActivity;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.GroupsIntroductionActivity;
import com.welrozo.joggers.activity.group.GroupMoreGroup;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.adapter.MyGroupsAdapter;
import com.welrozo.joggers.controller.RecommendGroupController;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.RecommendGroupView;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.domain.MyGroup;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.MyGroupsResponse;
import com.jalrabex.utils.DBUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组界面
 * 
 */
public class MyGroupsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        MyGroupsAdapter.OnGroupsListClickListener, RecommendGroupView, SwipeMenuListView.OnMenuItemClickListener,
        SwipeMenuListView.OnSwipeListener, SwipeMenuListView.OnSwipeStatusChangeListener {

    /**
     * Recreated on every onCreateView, including when the cached contentView is returned.
     */
    private RecommendGroupController mController;
    /**
     * Set to true after the first onResume and read through getHadResume.
     */
    private boolean hadResume = false;
    /**
     * False from the moment onResume starts a LoadGroupsTask until that task's onPostExecute runs,
     * so resumes in between start no new load.
     */
    private boolean isResumeFinish = true;// 防止重复加载
    private SwipeMenuListView groups_list;
    private Context mContext;
    private RelativeLayout layout_empty;
    private MyGroupsAdapter glAdapter;
    private TextView nodata_toCreateGroup;
    private TextView nodata_tofindGroup;

    /**
     * Shared list: doInBackground clears and refills it off the UI thread, and onPostExecute
     * passes this same object to the adapter each time.
     */
    private List<MyGroup> groupsArray;

    /**
     * Only ever cleared here: onDestroyView recycles its bitmap if one is still referenced.
     */
    private SoftReference<Bitmap> cache;
    private DBUtils dbUtils;

    View contentView;

    /**
     * Argument for the LoadGroupsTask started by onResume. It stays 0, so every resume load is
     * followed by a server request.
     */
    int flag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mController = new RecommendGroupController(this);
        // The inflated view is kept on the fragment; when the view is recreated it is reused and
        // initView is skipped.
        if (contentView != null)
            return contentView;
        contentView = inflater.inflate(R.layout.layout_groups_list, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    protected void setRestainInstance() {

    }

    private void initView(View contentView) {
        // 布局初始化
        layout_empty = (RelativeLayout) contentView.findViewById(R.id.layout_empty);
        nodata_toCreateGroup = (TextView) contentView.findViewById(R.id.nodata_toCreateGroup);
        nodata_tofindGroup = (TextView) contentView.findViewById(R.id.nodata_tofindGroup);
        nodata_toCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendUmeng(mContext, "Group73", "MyGroup73", "tapGroupAddGroup");
                Intent intent = new Intent();
                intent.setClass(mContext, CreateGroupActivity.class);
                startActivity(intent);
            }
        });
        nodata_tofindGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendUmeng(mContext, "Group73", "MyGroup73", "tapGroupFindGroup");
                Intent intent = new Intent();
                intent.setClass(mContext, GroupMoreGroup.class);
                startActivity(intent);
            }
        });
        groups_list = (SwipeMenuListView) contentView.findViewById(R.id.groups_list);

        glAdapter = new MyGroupsAdapter(mContext);
        groups_list.setAdapter(glAdapter);
        groups_list.setTypeFlag(4);
        groups_list.setOnSwipeListener(this);
        groups_list.setOnSwipeStatusChangeListener(this);
        // 设置群组左滑菜单
        groups_list.setOnMenuItemClickListener(this);
        // 列表点击
        groups_list.setOnItemClickListener(this);

        // Each menu gets one item: a colored background, a width of 75 dp converted by dip2px, a
        // title size of 18 and an icon. An analytics event fires each time create runs.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(com.welrozo.joggers.view.swipemenu.SwipeMenu menu) {
                sendUmeng(mContext, "Group", "MyGroupActivity", "slideLeftGroup");

                SwipeMenuItem item = new SwipeMenuItem(getActivity().getApplicationContext());
                // set item background
                item.setBackground(new ColorDrawable(Color.rgb(0x3b, 0xb7, 0xd9)));
                // set item width
                item.setWidth(dip2px(mContext, 75));
                // set item title size
                item.setTitleSize(18);
                item.setIcon(R.drawable.message_goicon);
                // add到menu
                menu.addMenuItem(item);

            }
        };
        // 设置左滑菜单
        groups_list.setMenuCreator(creator);

        // Both are set up here, before onResume can start a LoadGroupsTask that depends on them.
        groupsArray = new ArrayList<MyGroup>();
        dbUtils = DBUtils.getInstance(HuPuApp.getAppInstance());
    }

    @Override
    public void onResume() {
        if (isResumeFinish) {
            isResumeFinish = false;
            // Starts the local load with flag, here 0, so LoadGroupsTask also triggers a server
            // refresh.
            new LoadGroupsTask().execute(flag);
        }
        super.onResume();
        hadResume = true;
    }

    public boolean getHadResume() {
        return hadResume;
    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    @Override
    public void setActivatedState(boolean value) {
    }

    /* 开始滑动 */
    @Override
    public void onSwipeStart(int position) {
    }

    /* 滑动结束 */
    @Override
    public void onSwipeEnd(int position) {
        sendUmeng(mContext, "Group73", "MyGroup73", "slideLeftGroup");
    }

    @Override
    public void onSwipeShow(int position) {
    }

    @Override
    public void onSwipeDismiss(int position) {
    }

    @Override
    public boolean onMenuItemClick(int position, com.welrozo.joggers.view.swipemenu.SwipeMenu menu,
            int index) {
        // The position indexes the adapter's current data; a null entry only shows a toast.
        MyGroup group = glAdapter.getData().get(position);
        if (group == null) {
            showToast("群组为空", 100);
            return false;
        }
        // 未通过和待审核的不能聊天
        if (group.getRole() == -1 || group.getRole() == 3) {
            // Roles -1 and 3 are refused before any chat setup is done.
            showToast("非群组成员不能聊天", 100);
            return false;
        }
        sendUmeng(mContext, "Group73", "MyGroup73", "tapGroupChat");
        // 直接进入融云聊天界面
        RongCloudUtil.getInstance().reconnectWithSavedToken();
        Intent mIntent = new Intent(mContext, PrivateChatActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The target id is the group's gid, the title is its name, and the chat type is "group".
        // Every path returns false.
        mIntent.putExtra("target_id", glAdapter.getData().get(position).getGid());
        mIntent.putExtra("chat_title", glAdapter.getData().get(position).getName());
        mIntent.putExtra("chat_type", "group");
        startActivity(mIntent);
        return false;
    }

    /**
     * 群组列表成员点击
     */
    @Override
    public void onGroupClick(String gid, String groupname) {
        sendUmeng(mContext, "Group", "MyGroupActivity", "TapGroupListItem");
        Intent intent = new Intent(mContext, GroupsInformationActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("groupname", groupname);
        // Started for a result with request code 31; onActivityResult only delegates to super.
        startActivityForResult(intent, 31);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        MyGroup group = glAdapter.getData().get(position);
        // Roles -1 and 3 open the introduction screen with intent_flag 0 and status 1. Role 1 and
        // every other role open GroupsInformationActivity with the same extras and differ only in
        // the analytics event.
        if (group.getRole() == -1 || group.getRole() == 3) {
            // 未通过、待审核
            sendUmeng(mContext, "Group73", "MyGroup73", "tapGroupWaitReview");
            Intent intent = new Intent(mContext, GroupsIntroductionActivity.class);
            intent.putExtra("gid", group.getGid());
            intent.putExtra("intent_flag", 0);//待加入
            intent.putExtra("status", 1);//审核中
            startActivity(intent);
        } else if (group.getRole() == 1) {
            // 已加入
            sendUmeng(mContext, "Group73", "MyGroup73", "tapMyGroupAdded");
            Intent intent = new Intent(mContext, GroupsInformationActivity.class);
            intent.putExtra("gid", group.getGid());
            intent.putExtra("groupname", group.getName());
            startActivity(intent);
        } else {
            sendUmeng(mContext, "Group73", "MyGroup73", "tapMyGroupJoin");
            // 普通成员
            Intent intent = new Intent(mContext, GroupsInformationActivity.class);
            intent.putExtra("gid", group.getGid());
            intent.putExtra("groupname", group.getName());
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showView(BaseJoggersResponse response, int tag) {
        // Called before the tag check, so both this method and errorMsg end the loading state that
        // LoadGroupsTask started.
        loadDataComplete();
        switch (tag) {
            // Only tag 139 is handled, by casting the response to MyGroupsResponse; any other tag
            // is ignored after the loading state ends.
            case 139:
                MyGroupsResponse mResponse = (MyGroupsResponse) response;
                // 存到本地数据库
                List<MyGroup> saveArray = mResponse.getMyGroupsList();
                // Saving runs off the UI thread; the reload comes from
                // SaveGroupsTask.onPostExecute.
                new SaveGroupsTask().execute(saveArray);
                break;

            default:

                break;
        }
    }

    @Override
    public void errorMsg(Throwable error, String content, int tag) {
        loadDataComplete();
    }

    @Override
    public void onDestroyView() {
        // The controller is detached before the view is torn down.
        if (mController != null)
            mController.detachView();
        // The SoftReference may already have been cleared by the collector, hence the inner null
        // check before recycle.
        if (cache != null) {
            if (cache.get() != null) {
                cache.get().recycle();
            }
            cache.clear();
            cache = null;
        }
        super.onDestroyView();
    }

    /**
     * 存储分组到数据库
     * 
     */
    class SaveGroupsTask extends AsyncTask<List<MyGroup>, Void, Void> {

        @Override
        protected Void doInBackground(List<MyGroup>... params) {
            List<MyGroup> saveArray = params[0];
            // A null or empty server list leaves the database untouched. If the server returns 0
            // groups, the old rows stay and the reload shows them again.
            if (saveArray != null && saveArray.size() > 0) {
                List<MyGroup> _SaveArray = saveArray;

                // 删除所有数据
                dbUtils.deleteAllGroups();
                // 重新插入数据库
                dbUtils.inserOrUpdateGroup(_SaveArray);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Argument 1 makes the reload skip the server request, which ends the load cycle.
            new LoadGroupsTask().execute(1);
        }
    }

    /**
     * 从数据库加载群组
     * 
     */
    class LoadGroupsTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            // getMyGroups is queried with 1, 2, 0 and -1 in that order, so the list shows each
            // query's rows concatenated in that sequence; null or empty results add nothing.
            groupsArray.clear();
            List<MyGroup> tempList = dbUtils.getMyGroups(1);// 已加入
            if (tempList != null && tempList.size() > 0)
                groupsArray.addAll(tempList);
            tempList = dbUtils.getMyGroups(2);// 未通过
            if (tempList != null && tempList.size() > 0)
                groupsArray.addAll(tempList);
            tempList = dbUtils.getMyGroups(0);// 普通成员
            if (tempList != null && tempList.size() > 0)
                groupsArray.addAll(tempList);
            tempList = dbUtils.getMyGroups(-1);// 待审核
            if (tempList != null && tempList.size() > 0)
                groupsArray.addAll(tempList);
            // The flag passes through unchanged to onPostExecute.
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 显示分组数据
            glAdapter.setMyGroupData(groupsArray);
            // 判断是否直接刷新
            if (result == 0) {
                // With result 0, the loading state starts and the server is asked for groups; the
                // empty layout is left as it was.
                loadDataStarted();
                mController.getMyGroups();
            } else {
                // Only the database-only reload toggles the empty layout, based on whether any
                // group was loaded.
                if (groupsArray.size() > 0)
                    layout_empty.setVisibility(View.GONE);
                else
                    layout_empty.setVisibility(View.VISIBLE);
            }
            // Re-enables onResume loading; on the result 0 path this happens while the server
            // request may still be running.
            isResumeFinish = true;
        }
    }
}
