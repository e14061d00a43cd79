/*
 * Shows the paged list of members who joined one activity, using a PinnedXListView backed by
 * ActMemberAdapter. initData reads the group id, activity id and member count from the intent and
 * titles the screen with the count. It then asks ActivityController for the first page of 20,
 * starting from id "0". Each page arrives in showView, which appends it to mDataList and keeps the
 * last member's id as the cursor. LoadMoreListener requests the next page from that cursor only
 * while the previous page was full.
 */
package com.welrozo.joggers.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.ActMemberAdapter;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.packet.ActMembersListResponse;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.ActMembersInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.view.PinnedXListView;

import network.NetworkUtil;

import java.util.LinkedList;

/**
 * 单个活动参与者列表
 */
public class ActJoinMembersActivity extends JalraBexActivity implements IActView {
    private TextView mTitle;
    private PinnedXListView mXListView;
    private ActMemberAdapter mAdapter;
    private LinkedList<ActMembersInfo> mDataList;
    private ActivityController mController;
    private String mGroupId;
    private String mActId;
    private int mCount;
    /**
     * Id of the last member in the most recent full page, sent as the cursor for the next request.
     */
    private String mLastId;
    /**
     * Set true only after a full page of 20 arrives; it gates whether a pull to load more sends
     * another request.
     */
    private boolean havemore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.layout_act_members_list);
        mTitle = (TextView) findViewById(R.id.txt_title);
        mXListView = (PinnedXListView) findViewById(R.id.act_members_list);
        mXListView.setPullLoadEnable(true, false);
        mXListView.setOnLoadMoreListener(new LoadMoreListener());
        mAdapter = new ActMemberAdapter(this);
        mXListView.setAdapter(mAdapter);
        setOnClickListener(R.id.lay_left);
    }

    private void initData() {
        mGroupId = getIntent().getStringExtra("gid");
        mActId = getIntent().getStringExtra("act_id");
        mCount = getIntent().getIntExtra("count", 0);

        // The title uses the count from the intent, defaulting to 0, not the number of members
        // actually loaded.
        mTitle.setText(mCount + "人参与");
        mController = new ActivityController(this);
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getString(R.string.connect_network_failure));
        } else {
            // Load-more requests reuse this controller without registering the listener again.
            mController.setDataLoadingListener(this, "", 0);
            mController.getActivityMembers(mGroupId, mActId, "0", "next", 20);
        }
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        if (id == R.id.lay_left) {
            finish();
        }
    }

    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse respData) {
        if (HuRunUtils.isEmpty(respData) || !(respData instanceof ActMembersListResponse)) {
            return;
        }
        if (mDataList == null) {
            mDataList = new LinkedList<>();
        }
        LinkedList<ActMembersInfo> temp = ((ActMembersListResponse) respData).membersInfoList;
        // An empty page ends paging; the footer is hidden only when nothing at all has been
        // loaded.
        if (temp == null || temp.size() <= 0) {
            havemore = false;
            mXListView.stopLoadMore();
            if (mDataList == null || mDataList.size() <= 0) {
                mXListView.hideFootview(true);
            }
            return;
        }

        mDataList.addAll(temp);
        mXListView.setVisibility(View.VISIBLE);
        mAdapter.setData(mDataList);
        mAdapter.notifyDataSetChanged();

        // A page of exactly 20 is taken as a sign that more may follow, so a list of exactly 40
        // members needs a third request, which comes back empty.
        if (temp.size() >= 20) {
            havemore = true;
            mLastId = temp.get(temp.size() - 1).id;
            mXListView.stopLoadMore();
        } else {
            havemore = false;
            mXListView.stopLoadMore();
            //加载少于一页的时候不显示，因为默认是加载一页
            if (mDataList.size() <= 20) {
                mXListView.hideFootview(true);
            }
        }
    }

    @Override
    public void errorMsg(int flag, int statusGroup, Throwable error, String str, int requestCode) {
        // The cursor and havemore keep their values, so the next pull retries the same page.
        mXListView.stopLoadMore();
        showToast(getString(R.string.connect_network_failure));
    }

    @Override
    public void onSuccess(int flag, int requestCode, BaseJoggersResponse respData, String... tag) {

    }

    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    class LoadMoreListener implements PinnedXListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            SchemeLog.debug("QQ", "onLoadMore havemore " + havemore);
            if (havemore) {
                mXListView.pullLoad(true);
                mController.getActivityMembers(mGroupId, mActId, mLastId, "next", 20);
            } else {
                mXListView.stopLoadMore();
            }
        }
    }
}
