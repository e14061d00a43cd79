/*
 * Searches groups and activities by keyword, shows up to five of each, and lets the user open a
 * result or apply to join a group. Typing switches between a prompt row that echoes the text and
 * the results area. Tapping that row sends the query through GroupsInfoController, and the reply
 * arrives in showView with request code 187, which rebuilds both lists. Join requests start in
 * onAgreeGroupClick and update the row at clickPosition in grouplist, either from a direct reply
 * (code 88) or from a verification screen's result (code 202). The "more groups" footer opens a
 * fuller search under code 303, and returning from it reruns the same query.
 */
package com.welrozo.joggers.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.GroupsIntroductionActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.adapter.GroupMoreActivityAdapter;
import com.welrozo.joggers.adapter.GroupSearchAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.welrozo.joggers.view.ListViewForScrollView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.domain.GroupRecommend;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupApplyResponse;
import com.jalrabex.packet.GroupSearchResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class GroupSearchActivity extends JalraBexActivity implements
        GroupSearchAdapter.OnAgreeGroupClickListener, IGroupsInfoView {

    /**
     * Reference to this screen, used as the Context inside the anonymous listeners below, where
     * this would mean the listener.
     */
    GroupSearchActivity mThis;
    /**
     * Footers that offer "more" results. Each is inflated once and is attached under its list only
     * when the server returned more than five entries.
     */
    View groupfoot, actfoot;

    RelativeLayout layout_seach, layout_nodata;
    TextView text_clear;
    EditText layout_titlesearch_group;
    TextView text_serchname, text_nodata, search_all_acttitle, search_all_grouptitle;
    ListViewForScrollView search_all_actlist, search_all_grouplist;
    LinearLayout search_layout_all;

    /**
     * grouplist and actlist hold the rows on screen, at most five each. Item clicks, join
     * callbacks and activity results index into them by position. When the server sends five or
     * fewer, they are assigned the server's own list object, which may be null.
     */
    private ArrayList<GroupRecommend> grouplist, grouplist1;
    private LinkedList<GroupActInfo> actlist, actlist1;
    private GroupSearchAdapter groupAdapter;
    private GroupMoreActivityAdapter activityAdapter;

    /**
     * type, page and offset are sent as strings with every search request. page is set to 1 before
     * each new search, and offset stays 10. clickPosition remembers which group row a join request
     * belongs to, so its reply can update that row.
     */
    private String type = "0";
    private int page = 1, offset = 10, clickPosition;
    /**
     * Last submitted query. It is reused for the adapters' keyword, the "not found" message and
     * the extras sent to the more-results screens.
     */
    private String searchText = "";
    GroupsInfoController mController;

    /**
     * Binds the views, builds both footers, wires the listeners and adapters, and creates the
     * controller that carries out searches and join requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        setContentView(R.layout.activity_group_searchall);

        layout_seach = (RelativeLayout) findViewById(R.id.layout_seach);
        layout_nodata = (RelativeLayout) findViewById(R.id.layout_nodata);
        text_clear = (TextView) findViewById(R.id.text_clear);
        layout_titlesearch_group = (EditText) findViewById(R.id.layout_titlesearch_group);

        text_serchname = (TextView) findViewById(R.id.text_serchname);
        text_nodata = (TextView) findViewById(R.id.text_nodata);
        search_all_acttitle = (TextView) findViewById(R.id.search_all_acttitle);
        search_all_grouptitle = (TextView) findViewById(R.id.search_all_grouptitle);
        search_all_actlist = (ListViewForScrollView) findViewById(R.id.search_all_actlist);
        search_all_grouplist = (ListViewForScrollView) findViewById(R.id.search_all_grouplist);
        search_layout_all = (LinearLayout) findViewById(R.id.search_layout_all);
        layout_titlesearch_group.setHint("搜索群组名称、ID号或活动");
        // Both footers use one layout. The arrow is made visible, and each footer gets its own
        // label.
        groupfoot = View.inflate(mThis, R.layout.item_contacts_footer, null);
        actfoot = View.inflate(mThis, R.layout.item_contacts_footer, null);
        ((ImageView) groupfoot.findViewById(R.id.footer_next)).setVisibility(View.VISIBLE);
        ((ImageView) actfoot.findViewById(R.id.footer_next)).setVisibility(View.VISIBLE);
        ((TextView) groupfoot.findViewById(R.id.footer_text)).setText("搜索更多群组");
        ((TextView) actfoot.findViewById(R.id.footer_text)).setText("搜索更多活动");

        // The watcher toggles the prompt row and the results area as text changes. The key
        // listener only hides the keyboard, so a search starts from a tap on the prompt row and
        // not from Enter.
        layout_titlesearch_group.addTextChangedListener(nameWatcher);
        layout_titlesearch_group.setOnKeyListener(onKey);

        // Clicks on these two ids are handled by id in treatClickEvent.
        setOnClickListener(R.id.text_clear);
        setOnClickListener(R.id.layout_seach);
        showSoft(layout_titlesearch_group);
        // Footers are added before setAdapter and removed right after it. Older ListView versions
        // only support footers when one exists at setAdapter time, so this lets later searches add
        // footers, while keeping both hidden until results call for them.
        search_all_grouplist.addFooterView(groupfoot);
        search_all_actlist.addFooterView(actfoot);

        groupAdapter = new GroupSearchAdapter(mThis);
        activityAdapter = new GroupMoreActivityAdapter(mThis);
        search_all_grouplist.setAdapter(groupAdapter);
        search_all_actlist.setAdapter(activityAdapter);

        search_all_grouplist.removeFooterView(groupfoot);
        search_all_actlist.removeFooterView(actfoot);
        // One listener serves both lists and tells them apart by the AdapterView's id.
        search_all_grouplist.setOnItemClickListener(itemClick);
        search_all_actlist.setOnItemClickListener(itemClick);


        groupAdapter.setOnGroupClickListener(mThis);

        // Created last. Results of its requests come back through showView, and failures come back
        // through errorMsg.
        mController = new GroupsInfoController(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles clicks by view id: the prompt row runs a search, and the clear text closes the
     * screen.
     */
    @Override
    public void treatClickEvent(int viewId) {
        switch (viewId) {
            case R.id.layout_seach:

                searchText = layout_titlesearch_group.getText().toString();
                // A query longer than 30 characters is never sent. For example, a 31-character
                // query goes straight to the "not found" panel without a network call.
                if (searchText.length() > 30) {
                    layout_seach.setVisibility(View.GONE);
                    layout_nodata.setVisibility(View.VISIBLE);
                    text_nodata.setText("没有找到\"" + searchText + "\"");
                    search_layout_all.setVisibility(View.GONE);
                    break;
                }
                if (HuRunUtils.isNetWorkConnected(mThis)) {
                    // The titles are reset because an earlier ID match may have renamed them to
                    // the best-match title or to "<group name>的活动".
                    search_all_grouptitle.setText("群组");
                    search_all_acttitle.setText("活动");
                    // Any footer from the previous search is dropped while the new one loads.
                    search_all_grouplist.removeFooterView(groupfoot);
                    search_all_actlist.removeFooterView(actfoot);
                    page = 1;
                    mController.getGroupOrActivitySearchResult(searchText,
                            type, page + "", offset + "");
                    // Paired with loadDataComplete in the 187 branch of showView and in errorMsg,
                    // so the loading state ends on both success and failure.
                    loadDataStarted();
                } else {
                    showToast("网络未连接");
                }

                break;
            // Cancel closes the screen with a slide-to-the-right animation.
            case R.id.text_clear:
                sendUmeng(mThis, "Group", "SearchGroupActivity", "TapSearchGACancel");
                layout_seach.setVisibility(View.GONE);
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
        }
    }

    /**
     * Handles two replies: 88 is the result of a direct join request, and 187 is the search
     * result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void showView(int viewId, int requestCode, BaseJoggersResponse response) {
        if (requestCode == 88) {

            // Any other response type leaves model null, and the user is told the join failed.
            GroupApplyResponse model = null;
            if (response instanceof GroupApplyResponse) {
                model = (GroupApplyResponse) response;
            }

            if (model == null) {
                showToast("申请失败,请重试");
            } else {
                showToast("申请加入群成功");
                // clickPosition was set in onAgreeGroupClick before the request, so the returned
                // status lands on the tapped group. The list is then handed back to the adapter
                // with the current keyword.
                GroupRecommend recommend = grouplist.get(clickPosition);
                recommend.setStatus(model.getApplyStatus());
                groupAdapter.setKeyWord(searchText);
                groupAdapter.setMYData(grouplist, 1);
            }
        }
        // Search result. Both lists are rebuilt, and the screen shows either results or the "not
        // found" panel.
        if (requestCode == 187) {
            // Loading ends before the content check, so the indicator stops even for an empty
            // response.
            loadDataComplete();
            if (!HuRunUtils.isEmpty(response)) {

                GroupSearchResponse model = null;
                ArrayList<GroupRecommend> list = null;
                LinkedList<GroupActInfo> activityList = null;
                if (response instanceof GroupSearchResponse) {
                    model = (GroupSearchResponse) response;
                }

                if (model != null) {
                    list = model.getGroupSearchModel().getGroups();
                    activityList = model.getGroupSearchModel().getActivity();
                    // Existing lists are cleared and reused, or created on the first search.
                    if (grouplist != null) {
                        grouplist.clear();
                    } else {
                        grouplist = new ArrayList<GroupRecommend>();
                    }
                    if (actlist != null) {
                        actlist.clear();
                    } else {
                        actlist = new LinkedList<GroupActInfo>();
                    }
                    // Only the first five groups are kept. With 8 groups, rows 0 to 4 are copied
                    // into grouplist. With 3, grouplist becomes the server's list itself.
                    if (list != null && list.size() > 5) {
                        for (int i = 0; i < 5; i++) {
                            grouplist.add(list.get(i));
                        }
                    } else {
                        grouplist = list;
                    }

                    // Activities are capped at five the same way.
                    if (activityList != null && activityList.size() > 5) {
                        for (int i = 0; i < 5; i++) {
                            actlist.add(activityList.get(i));
                        }
                    } else {
                        actlist = activityList;
                    }
                    // An empty section hides its title and gives its adapter the empty or null
                    // list, so rows from an earlier search disappear.
                    if (grouplist == null || grouplist.size() <= 0) {
                        search_all_grouptitle.setVisibility(View.GONE);
                        groupAdapter.setMYData(grouplist, 1);
                    }
                    if (actlist == null || actlist.size() <= 0) {
                        search_all_acttitle.setVisibility(View.GONE);
                        activityAdapter.setMYData(actlist, "");
                    }
                    // Nothing found in either section: the "not found" panel replaces the results,
                    // and the method returns early.
                    if ((grouplist == null || grouplist.size() <= 0)
                            && (actlist == null || actlist.size() <= 0)) {
                        layout_seach.setVisibility(View.GONE);
                        layout_nodata.setVisibility(View.VISIBLE);
                        text_nodata.setText("没有找到\"" + searchText + "\"");
                        search_layout_all.setVisibility(View.GONE);
                        return;
                    } else {
                        layout_seach.setVisibility(View.GONE);
                        search_layout_all.setVisibility(View.VISIBLE);
                        // Any footer left from an earlier search is removed before deciding
                        // whether this result needs one.
                        if (search_all_grouplist.getFooterViewsCount() > 0) {
                            search_all_grouplist.removeFooterView(groupfoot);
                        }
                        if (search_all_actlist.getFooterViewsCount() > 0) {
                            search_all_actlist.removeFooterView(actfoot);
                        }
                        if (grouplist != null && grouplist.size() > 0) {
                            search_all_grouptitle.setVisibility(View.VISIBLE);
                            groupAdapter.setKeyWord(searchText);
                            groupAdapter.setMYData(grouplist, 1);

                            // A query of exactly 5 to 7 digits, such as "12345", that matches a
                            // single group counts as an ID lookup. The early return skips both
                            // "more" footers in this case.
                            if (grouplist.size() == 1 && searchText.matches("^\\d{5,7}$")) {
                                // 按ID搜索只返回一个群时，标题改为“最佳匹配群组”，并显示该群的活动
                                search_all_grouptitle.setText("最佳匹配群组");
                                // The activities are labelled as belonging to the matched group.
                                if (actlist != null && actlist.size() > 0) {
                                    search_all_acttitle.setVisibility(View.VISIBLE);
                                    search_all_acttitle.setText(grouplist.get(0).getName() + "的活动");
                                    activityAdapter.setKeyWord(searchText);
                                    activityAdapter.setMYData(actlist, "");
                                }
                                return;
                            }

                            // The check uses list, the server's full list, not the capped copy. So
                            // 6 groups show five rows plus the footer. list is non-null here
                            // because grouplist is non-empty.
                            if (list.size() > 5) {
                                // 群组大于5，查看更多群组
                                search_all_grouplist.addFooterView(groupfoot);
                                // The listener is set on every search, so it always sends the
                                // latest searchText. Result code 303 makes onActivityResult rerun
                                // the search on return.
                                groupfoot.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        sendUmeng(mThis, "Group", "SearchGroupActivity", "TapSearchGAMoreGroup");
                                        Intent intent = new Intent(mThis, GroupSearchGroupActivity.class);
                                        intent.putExtra("keyWord", searchText);
                                        startActivityForResult(intent, 303);
                                    }
                                });
                            }
                        }
                        // The activity section follows the same pattern as the groups, but opens
                        // its "more" screen without asking for a result.
                        if (actlist != null && actlist.size() > 0) {

                            search_all_acttitle.setVisibility(View.VISIBLE);
                            activityAdapter.setKeyWord(searchText);
                            activityAdapter.setMYData(actlist, "");

                            // activityList is non-null here because actlist is non-empty, and its
                            // full size decides whether the footer appears.
                            if (activityList.size() > 5) {
                                // 活动大于5，查看更多活动
                                search_all_actlist.addFooterView(actfoot);
                                actfoot.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        sendUmeng(mThis, "Group", "SearchGroupActivity", "TapSearchGAMoreActivity");
                                        Intent intent = new Intent(mThis, GroupSearchActActivity.class);
                                        intent.putExtra("keyWord", searchText);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Any failed request ends the loading state and shows the given content as a toast. The
     * concatenation turns a null content into the text "null".
     */
    @Override
    public void errorMsg(int viewId, int action, Throwable error,
                         String content, int requestCode) {
        loadDataComplete();
        showToast("" + content);
    }

    /**
     * Activation state is not tracked, and getActivatedState always reports false.
     */
    @Override
    public void setActivatedState(boolean isActive) {
    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    /**
     * Mirrors the typed text into the prompt row. Non-empty text shows that row and hides the
     * results, and empty text does the reverse.
     */
    private TextWatcher nameWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            text_serchname.setText(s);
            if (s.length() > 0) {
                layout_seach.setVisibility(View.VISIBLE);
                search_layout_all.setVisibility(View.GONE);
            } else {
                layout_seach.setVisibility(View.GONE);
                search_layout_all.setVisibility(View.VISIBLE);
            }
        }

        // Runs with the old text before each edit. Hiding the no-data panel here means any edit
        // clears an earlier "not found" message.
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (s.length() > 0) {
                layout_seach.setVisibility(View.VISIBLE);
                search_layout_all.setVisibility(View.GONE);
            } else {
                layout_seach.setVisibility(View.GONE);
                search_layout_all.setVisibility(View.VISIBLE);

            }
            layout_nodata.setVisibility(View.GONE);
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Enter closes the soft keyboard if it is active and returns true, so the key is consumed and
     * does not reach the field. All other keys return false and pass through.
     */
    private View.OnKeyListener onKey = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    flag = true;
                    break;
            }
            return flag;


        }
    };

    /**
     * The tapped index is used directly as a position in grouplist or actlist, which matches
     * because the lists have no header views.
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> a, View arg1, int index, long arg3) {
            if (a.getId() == R.id.search_all_grouplist) {
                sendUmeng(mThis, "Group", "SearchGroupActivity", "TapSearchGAGroupInfo");
                // A group with status 0 opens its information screen. Any other status opens the
                // introduction screen under code 202, and that screen can return an updated
                // position and status.
                if (grouplist.get(index).getStatus() == 0) {

                    Intent intent = new Intent(mThis,
                            GroupsInformationActivity.class);
                    intent.putExtra("gid", grouplist.get(index).getGid());
                    intent.putExtra("groupname", grouplist.get(index).getName());
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(mThis,
                            GroupsIntroductionActivity.class);
                    intent.putExtra("gid", grouplist.get(index).getGid());
                    intent.putExtra("intent_flag", 0);
                    intent.putExtra("position", index);
                    intent.putExtra("status", grouplist.get(index).getStatus());
                    startActivityForResult(intent, 202);
                }

            } else {
                sendUmeng(mThis, "Group", "SearchGroupActivity", "TapSearchGAActivityInfo");
                // An activity opens its detail screen with its group id, name and activity id.
                GroupActInfo info = actlist.get(index);
                Intent intent = new Intent(mThis,
                        GroupActDetailActivity.class);
                intent.putExtra("gid", info.getGid());
                intent.putExtra("groupname", info.getName());
                intent.putExtra("act_id", info.getAid());
                startActivity(intent);
            }
        }

    };

    /**
     * The controller is detached from this view before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (mController != null) {
            mController.detachView();
        }
        super.onDestroy();

    }

    /**
     * Join button on a group row. Without a token, the login screen opens and no request is made.
     * Groups that need no verification are applied for directly, and the reply comes back as code
     * 88. All other groups go through the verification screen under code 202.
     */
    @Override
    public void onAgreeGroupClick(int position) {
        clickPosition = position;
        if (HuRunUtils.isEmpty(myToken)) {
            startActivity(new Intent(mThis, NewLoginActivity.class));
        } else {
            GroupRecommend recommend = grouplist.get(position);
            if (recommend.notNeedVerified()) {
                mController.applyJoinGroup(recommend.getGid(), "");
            } else {
                Intent intent = new Intent();
                intent.setClass(mThis, ApplyGroupAuthActivity.class);
                intent.putExtra("gid", recommend.getGid());
                intent.putExtra("position", position);
                startActivityForResult(intent, 202);
            }
        }
    }

    /**
     * Opens AuthGroupActivity with type 2.
     */
    @Override
    public void onRenzClick() {
        Intent intent = new Intent(this, AuthGroupActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }


    /**
     * Code 202 comes back from the introduction or verification screen, and code 303 from the
     * "more groups" screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned position defaults to clickPosition and the status defaults to 1.
                // The row is then updated in place and redrawn.
                clickPosition = intent.getIntExtra("position", clickPosition);
                GroupRecommend recommend = grouplist.get(clickPosition);
                recommend.setStatus(intent.getIntExtra("status", 1));
                groupAdapter.setKeyWord(searchText);
                groupAdapter.setMYData(grouplist, 1);
            }
        } else if (requestCode == 303) {

            // Reruns the last query with the same type, page and offset, so changes made on the
            // "more" screen show up here.
            if (HuRunUtils.isNetWorkConnected(mThis)) {

                mController.getGroupOrActivitySearchResult(searchText, type, page + "", offset + "");
                loadDataStarted();
            } else {
                showToast("网络未连接");
            }

        }
    }

}
