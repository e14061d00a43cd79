/*
 * Searches activities by keyword and shows them in a paged list, starting with the "keyWord" extra
 * from the launching Intent. Every search call goes through GroupsInfoController with the fixed
 * type, a 1-based page and a page size of 20. Replies arrive in showView and failures in errorMsg,
 * and both clear the startLoad guard. Tapping the layout_seach row starts a new search and resets
 * paging, while scrolling to the end of the list fetches the next page while hasMore is set.
 * Tapping a row opens GroupActDetailActivity with that activity's group and ids.
 */
package com.welrozo.joggers.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.GroupMoreActivityAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupSearchResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.LinkedList;

public class GroupSearchActActivity extends JalraBexActivity implements IGroupsInfoView {
    GroupSearchActActivity mThis;
    private GroupMoreActivityAdapter activityAdapter;
    GroupsInfoController mController;

    private RelativeLayout layout_seach, layout_nodata;  //无数据提示
    private TextView text_clear; // 取消
    private EditText layout_titlesearch_group; // 搜索内容
    private TextView text_serchname,text_nodata; // 搜索
    private TextView search_all_acttitle;
    private ListView search_all_actlist;
    private LinearLayout search_layout_all;

    // page,page_size
    private int offset = 20;
    /**
     * 1-based page of the last request; raised before a scroll fetch and lowered again by errorMsg
     * if that fetch fails.
     */
    private int page = 1;
    /**
     * Sent unchanged with every search request.
     */
    private String type = "2";
    /**
     * startLoad blocks a second request while one is pending; hasMore is true only when the last
     * batch came back full (20 or more rows).
     */
    private boolean startLoad, hasMore = false;
    private String searchText = "";
    /**
     * Rows shown so far; later pages are appended, and tapped list positions index into it.
     */
    private LinkedList<GroupActInfo> actlist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        setContentView(R.layout.activity_group_searchact);
        searchText = getIntent().getStringExtra("keyWord");
        layout_seach = (RelativeLayout) findViewById(R.id.layout_seach);
        layout_nodata = (RelativeLayout) findViewById(R.id.layout_nodata);
        text_clear = (TextView) findViewById(R.id.text_clear);
        layout_titlesearch_group = (EditText) findViewById(R.id.layout_titlesearch_group);
        text_serchname = (TextView) findViewById(R.id.text_serchname);
        text_nodata = (TextView) findViewById(R.id.text_nodata);
        search_all_acttitle = (TextView) findViewById(R.id.search_all_acttitle);
        search_all_actlist = (ListView) findViewById(R.id.search_all_actlist);
        search_layout_all = (LinearLayout) findViewById(R.id.search_layout_all);
        layout_titlesearch_group.setHint("搜索活动");
        layout_titlesearch_group.addTextChangedListener(nameWatcher);
        layout_titlesearch_group.setOnKeyListener(onKey);
        setOnClickListener(R.id.text_clear);
        setOnClickListener(R.id.layout_seach);
        actlist = new LinkedList<GroupActInfo>();
        activityAdapter = new GroupMoreActivityAdapter(mThis);
        search_all_actlist.setAdapter(activityAdapter);
        mController = new GroupsInfoController(this);
        search_all_actlist.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                SchemeLog.d("QQ"," GroupSearchActActivity onScroll first:"+firstVisibleItem+" visible:"+visibleItemCount+" total:"+totalItemCount);
                // Fetch the next page only when the last row is visible, the previous batch was
                // full and nothing is loading; e.g. 20 rows with first 0 and 20 visible requests
                // page 2.
                if(totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && hasMore && !startLoad){
                    page++;
                    mController.getGroupOrActivitySearchResult(searchText,type,page+"",offset+"");
                    loadDataStarted();
                    startLoad = true;
                }
            }
        });

        search_all_actlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                sendUmeng(mThis, "Group", "SearchGroupActivity", "TapSearchGAActivityInfo");
                // The tapped position is used directly as an index into actlist.
                GroupActInfo groupActInfo = actlist.get(position);
                Intent intent = new Intent(mThis,GroupActDetailActivity.class);
                intent.putExtra("gid", groupActInfo.getGid());
                intent.putExtra("groupname",groupActInfo.getName());
                intent.putExtra("act_id", groupActInfo.getAid());
                startActivity(intent);
            }
        });
        // Filling the box fires nameWatcher, which shows the search row and hides the results
        // until the first reply arrives.
        layout_titlesearch_group.setText(searchText);

        // The first page loads at once; without a network only a toast appears and the list stays
        // empty.
        if (HuRunUtils.isNetWorkConnected(mThis)) {
            page = 1;
            mController.getGroupOrActivitySearchResult(searchText,type,page+"",offset+"");
            loadDataStarted();
            startLoad = true;
        } else {
            this.showToast("网络未连接");
        }
    }

    private View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isAutoSearch = false;
            // Enter only hides the soft keyboard and consumes the key; it does not start a search,
            // which runs from the layout_seach row.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive())
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                isAutoSearch = true;
            }
            return isAutoSearch;
        }
    };

    private TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // The search row echoes the typed text; non-empty text hides the results until that
            // row is tapped.
            text_serchname.setText(s);
            layout_seach.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            search_layout_all.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            // Uses the text as it was before the edit; the no-result hint is hidden on every edit.
            layout_seach.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            search_layout_all.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            //隐藏无数据提示
            layout_nodata.setVisibility(View.GONE);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void treatClickEvent(int id) {
        switch (id){
            case R.id.layout_seach:
                if (HuRunUtils.isNetWorkConnected(mThis)) {
                    sendUmeng(mThis, "Group", "SearchGroupActivity", "TapActivitySearchBox");
                    // A new search restarts at page 1 and empties the earlier rows so the reply
                    // replaces them.
                    page = 1;
                    actlist.clear();
                    searchText = layout_titlesearch_group.getText().toString();
                    mController.getGroupOrActivitySearchResult(searchText,type,page+"",offset+"");
                    loadDataStarted();
                    startLoad = true;
                } else {
                    this.showToast("网络未连接");
                }
                break;
            case R.id.text_clear:
                sendUmeng(mThis, "Group", "SearchGroupActivity", "TapSearchGACancel");
                layout_seach.setVisibility(View.GONE);
                this.finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                break;
        }

    }

    @Override
    public void showView(int viewId, int requestCode, BaseJoggersResponse response) {
        // Only request code 187 is handled; startLoad is cleared first so a later scroll can fetch
        // again.
        if (requestCode == 187) {
            loadDataComplete();
            startLoad = false;
            if (!HuRunUtils.isEmpty(response)) {
                GroupSearchResponse queryGroupRes = null;
                if (response instanceof GroupSearchResponse) {
                    queryGroupRes = (GroupSearchResponse)response;
                }
                if (queryGroupRes != null) {
                    LinkedList<GroupActInfo> tmpList = queryGroupRes.getGroupSearchModel().getActivity();

                    // An empty batch with no earlier results clears the list and shows the
                    // no-result hint; an empty later page keeps the loaded rows and stops paging.
                    if (actlist.size()<=0 && (tmpList==null || tmpList.size()<=0)) {
                        actlist.clear();
                        activityAdapter.setKeyWord(searchText);
                        activityAdapter.setMYData(actlist,"");
                        layout_seach.setVisibility(View.GONE);
                        layout_nodata.setVisibility(View.VISIBLE);
                        // The hint quotes the keyword that was searched.
                        text_nodata.setText("没有找到\""+searchText+"\"");
                        search_layout_all.setVisibility(View.GONE);

                    }else{
                        if (tmpList != null) {
                            actlist.addAll(tmpList);
                        }
                        layout_seach.setVisibility(View.GONE);
                        search_layout_all.setVisibility(View.VISIBLE);
                        // hasMore is recomputed for each reply: a batch of 20 or more allows
                        // another page (20 rows keep paging, 7 stop it), and an empty batch leaves
                        // the adapter untouched.
                        hasMore = false;
                        if(tmpList!=null && tmpList.size()>0){
                            search_all_acttitle.setVisibility(View.VISIBLE);
                            activityAdapter.setKeyWord(searchText);
                            activityAdapter.setMYData(actlist,"");
                            if(tmpList.size() >= offset){
                                hasMore = true;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void errorMsg(int viewId, int action, Throwable exception, String msg, int requestCode) {
        loadDataComplete();
        startLoad = false;
        // Undo the page step of a failed scroll fetch so the next scroll asks for the same page
        // again; page 1 is never lowered.
        if (requestCode == 187 && page > 1) {
            page--;
        }
        this.showToast("" + msg);
    }

    @Override
    public void setActivatedState(boolean isActivated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }
    @Override
    public void onDestroy() {
        // Detaches this view from the controller before the base teardown runs.
        if(mController!=null){
            mController.detachView();
        }
        super.onDestroy();
    }
}
