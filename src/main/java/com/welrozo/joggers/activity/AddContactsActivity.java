/*
 * Builds a two-section contact list from the phone's address book: registered contacts that can be
 * added as friends, and contacts that can be invited by SMS. A ContactsUploadTask saves new
 * contacts locally and commits them as JSON through PhoneInfoController. The controller's replies
 * arrive in onSuccess or onFaile by request code, and each reply chains the next fetch: registered
 * contacts first, then invitees. The parallel groups and childlist lists hold section titles and
 * their entries and are handed whole to the adapter after each change, while page counters and
 * loadMore flags, set from reply sizes, decide what onLoadMore fetches.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.ContactsAddOrInviteAdapter;
import com.welrozo.joggers.controller.PhoneInfoController;
import com.welrozo.joggers.newview2.PinnedHeaderListView;
import com.welrozo.joggers.view.IphoneView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.InvitePhoneEntity;
import com.jalrabex.data.RegisterPhoneEntity;
import com.jalrabex.domain.PersonInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.InviteContactsResponse;
import com.jalrabex.packet.RegisterContactsResponse;
import com.jalrabex.packet.SearchContactsResponse;
import com.jalrabex.utils.DBUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class AddContactsActivity extends JalraBexActivity implements ContactsAddOrInviteAdapter.OnContactsOperateClickListener, PinnedHeaderListView.IXListViewListener, IphoneView {

    Gson gson = new Gson();
    PhoneInfoController phoneInfoController;

    AddContactsActivity mThis;

    LinearLayout layout_nodata_tuijian;
    PinnedHeaderListView pinnedcontacts_list;
    ContactsAddOrInviteAdapter adpter;
    Button addContacts_lay_left;
    TextView addContacts_lay_right;
    TextView btn_tuijian_contacts;

    TextView footer_text;
    View footview;

    private Button mBack_btn;

    /**
     * Pages start at 1 and only grow in onLoadMore; the loadMore flags are set from each reply's
     * size in onSuccess.
     */
    int registerPage = 1;
    int invitePage = 1;
    private boolean registerloadMore = false;
    private boolean inviteloadMore = false;

    /**
     * These accumulate every page received so far, and each reply rebuilds its section from the
     * whole list rather than just the new page.
     */
    LinkedList<RegisterPhoneEntity> registerPhoneEntities = new LinkedList<RegisterPhoneEntity>();
    LinkedList<InvitePhoneEntity> invitePhoneEntities = new LinkedList<InvitePhoneEntity>();

    /**
     * Holds the contacts serialized by the upload task, so a success on request code 1601010 can
     * mark the same records in the database.
     */
    ArrayList<PersonInfo> list = new ArrayList<PersonInfo>();
    /**
     * groups and childlist are parallel: the title at index i names the section whose entries sit
     * at childlist index i, so always change them together.
     */
    ArrayList<String> groups = new ArrayList<String>();
    LinkedList<LinkedList<Object>> childlist = new LinkedList<LinkedList<Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mThis = this;

        setContentView(R.layout.activity_add_contacts);
        registerPhoneEntities.clear();
        invitePhoneEntities.clear();

        pinnedcontacts_list = (PinnedHeaderListView) this.findViewById(R.id.pinnedcontacts_list);

        layout_nodata_tuijian = (LinearLayout) findViewById(R.id.layout_nodata_tuijian);

        addContacts_lay_left = (Button) findViewById(R.id.addContacts_lay_left);
        addContacts_lay_right = (TextView) findViewById(R.id.addContacts_lay_right);
        btn_tuijian_contacts = (TextView) findViewById(R.id.btn_tuijian_contacts);

        // The footer starts hidden and is shown only when invite paging stops in onSuccess; its
        // click then opens a fuller screen.
        footview = View.inflate(this, R.layout.item_contacts_footer, null);
        footer_text = (TextView) footview.findViewById(R.id.footer_text);
        pinnedcontacts_list.addFooterView(footview);
        footview.setVisibility(View.INVISIBLE);
        footer_text.setVisibility(View.GONE);

        mBack_btn = (Button) this.findViewById(R.id.addContacts_lay_left);
        mBack_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddContactsActivity.this.finish();
            }
        });

        phoneInfoController = new PhoneInfoController(this);
        adpter = new ContactsAddOrInviteAdapter(mThis);
        pinnedcontacts_list.setAdapter(adpter);
        adpter.setContactsOperateListener(this);
        pinnedcontacts_list.setPullRefreshEnable(false);
        pinnedcontacts_list.setPullLoadEnable(true);

        pinnedcontacts_list.setHideLoadMore();
        pinnedcontacts_list.setIsRightScoll(false);
        pinnedcontacts_list.setXListViewListener(this);
        addContacts_lay_right.setVisibility(View.INVISIBLE);

        // Only the row count is used, to decide whether to upload; an empty address book or a null
        // cursor shows the no-data layout without any request.
        Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur != null) {
            if (cur.getCount() > 0) {

                new ContactsUploadTask().execute();
                pinnedcontacts_list.setVisibility(View.VISIBLE);
                layout_nodata_tuijian.setVisibility(View.GONE);

            } else {
                pinnedcontacts_list.setVisibility(View.GONE);
                layout_nodata_tuijian.setVisibility(View.VISIBLE);
            }

            cur.close();
        } else {
            pinnedcontacts_list.setVisibility(View.GONE);
            layout_nodata_tuijian.setVisibility(View.VISIBLE);
        }

        addContacts_lay_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With one section, its title picks the add screen or the invite screen; with two sections
        // the invite screen opens; with none the click does nothing.
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groups.size() == 1) {
                    if (groups.get(0).equals("添加好友")) {
                        startActivity(new Intent(mThis, ContactsAddActivity.class));
                    } else {
                        sendUmeng(mThis, "add address book friends", "invitationmessage", "switchpage");
                        startActivity(new Intent(mThis, ContactsInviteActivity.class));
                    }
                } else if (groups.size() == 2) {
                    startActivity(new Intent(mThis, ContactsInviteActivity.class));
                }
            }
        });
        addContacts_lay_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mThis, ContactsInviteActivity.class));
            }
        });
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing AddFriendActivity forward and clears the
        // activities above it, and this screen then closes.
        btn_tuijian_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mThis, AddFriendActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Sends every registered contact received so far as one JSON array of uids, such as
     * ["12","34"], marking each as sent before the adapter refresh so the refresh sees isSend set.
     */
    @Override
    public void addAllClick() {

        sendUmeng(mThis, "add address book friends", "addfriends", "Addfriendsofthispage");

        ArrayList<String> uidMap = new ArrayList<String>();
        for (int i = 0; i < registerPhoneEntities.size(); i++) {

            uidMap.add(registerPhoneEntities.get(i).uid);
            registerPhoneEntities.get(i).isSend = true;
        }
        Gson gson = new Gson();

        String uidMapJson = gson.toJson(uidMap);
        phoneInfoController.batchAddFriend(uidMapJson, "0");

        adpter.setData(groups, childlist);
        adpter.notifyDataSetChanged();

        sendUmeng(mThis, "add address book friends", "addfriends", "waitingverification");

    }

    /**
     * childPosition indexes registerPhoneEntities directly, which holds because the register
     * section is built from that list in the same order; groupPosition is only logged.
     */
    @Override
    public void addContactClick(int groupPosition, int childPosition, View view) {
        SchemeLog.debug("QQ", "addContactClick " + childPosition + " " + groupPosition);

        sendUmeng(mThis, "add address book friends", "addfriends", "AddAddressBookFriends");

        registerPhoneEntities.get(childPosition).isSend = true;
        adpter.setData(groups, childlist);
        adpter.notifyDataSetChanged();

        phoneInfoController.requestAddFriend(registerPhoneEntities.get(childPosition).uid);
        sendUmeng(mThis, "add address book friends", "addfriends", "waitingverification");
    }

    /**
     * Opens an SMS to the contact's number with a fixed invitation text, and nothing on the entity
     * is marked.
     */
    @Override
    public void inviteClick(int section, InvitePhoneEntity invitePhoneEntity, View view) {
        SchemeLog.debug("QQ", "inviteClick" + invitePhoneEntity.phone + " " + invitePhoneEntity.name + " " + section);
        sendUmeng(mThis, "add address book friends", "invitationmessage", "SendMessageToFriend");
        doSendSMSTo(invitePhoneEntity.phone, "示例运动好友邀请\n邀请你成为示例运动好友，相互监督相互PK，有胆就来一决高下吧！http://app.example/mobile");

    }

    /**
     * onPreExecute starts the loading state, doInBackground reads the contacts off the main
     * thread, and onPostExecute hands the JSON to the controller on the main thread.
     */
    class ContactsUploadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadDataStarted();

        }

        @Override
        protected String doInBackground(Void... params) {
            return buildContactsJson(params);
        }

        @Override
        protected void onPostExecute(String body) {
            commitContacts(body);
        }

        protected String buildContactsJson(Void... params) {
            // 转化为json上传
            DBUtils.getInstance(mThis).insertNewToLocal();
            // Assigned on the background thread and read later on the main thread when the 1601010
            // success arrives.
            list = DBUtils.getInstance(mThis).getUpPersonInfo();
            String json = gson.toJson(list);
            SchemeLog.debug("QQ", "json:" + json);
            return json;
        }

        protected void commitContacts(String body) {
            phoneInfoController.commitAddressBook(body);

        }
    }

    /**
     * Pull refresh is disabled in onCreate, so this stays empty.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * stopLoadMore runs first, so the loading indicator ends even when no request follows.
     * Registered contacts page on while at least 10 are held and the last page allowed it;
     * invitees page only when no registered contacts exist. For example, with registerloadMore
     * true and 10 entries, registerPage goes from 1 to 2 and type "1" page 2 is requested.
     */
    @Override
    public void onLoadMore() {
        sendUmeng(mThis, "add address book friends", "invitationmessage", "slidingload");
        SchemeLog.warn("QQ", "AddContacts onLoadMore " + registerPhoneEntities.size() + " " + invitePhoneEntities.size());
        pinnedcontacts_list.stopLoadMore(0);
        if (registerPhoneEntities.size() >= 10 && registerloadMore) {
            registerPage++;
            phoneInfoController.getAddressBookList("1", registerPage);
        }
        if (registerPhoneEntities.size() == 0 && inviteloadMore) {
            invitePage++;
            phoneInfoController.getAddressBookList("2", invitePage);
        }

    }

    /**
     * Dispatches by request code, and each case checks the response type before casting.
     */
    @Override
    public void onSuccess(int flag, int requestCode, BaseJoggersResponse data, String... args) {

        switch (requestCode) {
            // Code 160 replies are only logged and change no state.
            case 160:
                if (data instanceof SearchContactsResponse) {

                    LinkedList<InvitePhoneEntity> invatePhoneEntities = ((SearchContactsResponse) data).getEntity().invatePhoneEntities;

                    for (int i = 0; i < invatePhoneEntities.size(); i++) {
                        SchemeLog.debug("QQ", "name:" + invatePhoneEntities.get(i).name + " " + "phone:" + invatePhoneEntities.get(i).phone);
                    }
                }

                break;
            case 161:
                if (data instanceof RegisterContactsResponse) {
                    // This local shadows the field of the same name, so the field is reached
                    // through this.
                    LinkedList<RegisterPhoneEntity> registerPhoneEntities = ((RegisterContactsResponse) data).getEntity().registerPhoneEntities;
                    if (registerPhoneEntities != null && registerPhoneEntities.size() > 0) {
                        // The register section is rebuilt from the accumulated list, dropping any
                        // section added earlier; for example, after pages of 10 and 4 it holds 14
                        // entries.
                        groups.clear();
                        childlist.clear();
                        this.registerPhoneEntities.addAll(registerPhoneEntities);

                        groups.add("添加好友");
                        LinkedList<Object> objLists = new LinkedList<Object>();
                        for (int j = 0; j < this.registerPhoneEntities.size(); j++) {
                            objLists.add(this.registerPhoneEntities.get(j));
                        }
                        childlist.add(objLists);

                        adpter.setData(groups, childlist);
                        adpter.notifyDataSetChanged();
                        // A page of 10 or more enables paging and the right button and removes the
                        // footer; a shorter first page, or an empty reply, ends the register stage
                        // and requests the first invite page.
                        if (registerPhoneEntities.size() >= 10) {
                            registerloadMore = true;
                            addContacts_lay_right.setVisibility(View.VISIBLE);
                            pinnedcontacts_list.removeFooterView(footview);
                            loadDataComplete();
                        } else {
                            registerloadMore = false;
                            if (registerPage == 1) {
                                addContacts_lay_right.setVisibility(View.INVISIBLE);
                                phoneInfoController.getAddressBookList("2", invitePage);
                            }
                        }
                    } else {
                        addContacts_lay_right.setVisibility(View.INVISIBLE);
                        phoneInfoController.getAddressBookList("2", invitePage);
                    }
                }
                break;
            case 162:
                if (data instanceof InviteContactsResponse) {

                    LinkedList<InvitePhoneEntity> invatePhoneEntities = ((InviteContactsResponse) data).getEntity().invatePhoneEntities;

                    if (invatePhoneEntities != null && invatePhoneEntities.size() > 0) {

                        // An existing invite section at index 0 is replaced, while a register
                        // section at index 0 is kept, so invitees become the second section.
                        if (groups.size() > 0 && groups.get(0).equals("邀请好友")) {
                            groups.clear();
                            childlist.clear();
                        }
                        groups.add("邀请好友");

                        this.invitePhoneEntities.addAll(invatePhoneEntities);
                        LinkedList<Object> objLists = new LinkedList<Object>();
                        for (int j = 0; j < this.invitePhoneEntities.size(); j++) {
                            objLists.add(this.invitePhoneEntities.get(j));
                        }
                        childlist.add(objLists);

                        adpter.setData(groups, childlist);
                        adpter.notifyDataSetChanged();

                        // A page of 15 or more allows more loading unless a register section also
                        // exists or this was page 2, in which case paging stops and the footer
                        // link appears. For example, with invitees only, page 1 with 15 entries
                        // allows onLoadMore, and page 2 with 15 stops it.
                        if (invatePhoneEntities.size() >= 15) {
                            inviteloadMore = true;
                            if (groups.size() == 2 || invitePage == 2) {
                                inviteloadMore = false;
                                footview.setVisibility(View.VISIBLE);
                                footer_text.setVisibility(View.VISIBLE);
                                pinnedcontacts_list.setPullLoadEnable(false);

                            }
                        } else {
                            inviteloadMore = false;
                        }

                    }

                    // This also runs when the reply is empty, so the no-data layout appears
                    // whenever no section has been built.
                    if (groups.size() == 0) {
                        pinnedcontacts_list.setVisibility(View.GONE);
                        layout_nodata_tuijian.setVisibility(View.VISIBLE);
                    } else {
                        pinnedcontacts_list.setVisibility(View.VISIBLE);
                        layout_nodata_tuijian.setVisibility(View.GONE);
                    }
                    loadDataComplete();
                }
                break;
            // When args[0] is "1", the uploaded list is marked in the database; either way, the
            // current page of registered contacts is fetched next.
            case 1601010:
                if (args != null && args.length > 0 && args[0].equals("1")) {
                    DBUtils.getInstance(mThis).updateContactsTag(list);
                }
                phoneInfoController.getAddressBookList("1", registerPage);
                break;
            default:

                break;
        }
    }

    /**
     * Failures keep the chain going: a failed 161 still moves on to invitees, and a failed 1601010
     * still fetches registered contacts. Other codes end loading, show the no-data layout if no
     * section exists, and toast any non-empty server text.
     */
    @Override
    public void onFaile(int flag, int statusCode, Throwable error, String content, int requestCode) {
        SchemeLog.debug("QQ", "onFaile:" + flag + " " + statusCode + " " + content + " " + requestCode);

        switch (requestCode) {
            case 161:
                phoneInfoController.getAddressBookList("2", invitePage);
                break;
            case 1601010:
                phoneInfoController.getAddressBookList("1", registerPage);
                break;
            default:
                loadDataComplete();
                if (groups.size() == 0) {
                    pinnedcontacts_list.setVisibility(View.GONE);
                    layout_nodata_tuijian.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(content)) {
                    showToast(content);
                }
                break;
        }
    }

    /**
     * Required by IphoneView; this screen keeps no activated state, and getActivatedState always
     * returns false.
     */
    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the controller before the base teardown runs.
        phoneInfoController.detachView();
        super.onDestroy();
    }

}
