/*
 * Lists contacts who are registered users. Pages load through PhoneInfoController as the list
 * scrolls to its end, and tapping a row's add button sends a friend request. page, loading and
 * hasMore coordinate paging: load sets loading, onSuccess for the list request appends the page
 * and clears it, and onFaile clears it and rolls the page back. The activity is also the
 * controller's IphoneView and keeps the activated flag it is asked for.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.ContactsAddAdapter;
import com.welrozo.joggers.controller.PhoneInfoController;
import com.welrozo.joggers.view.IphoneView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.RegisterPhoneEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.RegisterContactsResponse;

import java.util.LinkedList;

/**
 * 通讯录中已注册的好友：逐页加载，点击“添加”发送好友请求
 */
public class ContactsAddActivity extends JalraBexActivity implements ContactsAddAdapter.OnAddClickListener, IphoneView {
	private final LinkedList<RegisterPhoneEntity> registerPhoneEntities = new LinkedList<RegisterPhoneEntity>();
	private ContactsAddAdapter adapter;
	private PhoneInfoController controller;
	/**
	 * Page numbers start at 1; the scroll listener advances the page before each further load.
	 */
	private int page = 1;
	/**
	 * loading blocks new loads while one is in flight. hasMore stays false until the first page
	 * arrives, so scrolling cannot load before then.
	 */
	private boolean loading, hasMore;
	private boolean mActivated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_add);
		((TextView) findViewById(R.id.addContacts_lay_text)).setText("添加好友");
		findViewById(R.id.addContacts_lay_right).setVisibility(View.GONE);
		findViewById(R.id.et_search).setVisibility(View.GONE);
		setOnClickListener(R.id.addContacts_lay_left);
		ListView list = (ListView) findViewById(R.id.contacts_list);
		adapter = new ContactsAddAdapter(this);
		adapter.setOnAddClickListener(this);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// True when the last row is on screen. This can happen on every scroll event, so
				// the loading check keeps it to one request at a time.
				if (total > 0 && first + visible == total && hasMore && !loading) {
					page += 1;
					load();
				}
			}
		});
		controller = new PhoneInfoController(this);
		load();
	}

	private void load() {
		loading = true;
		loadDataStarted();
		// The first argument is always the literal "1"; page selects which page.
		controller.getAddressBookList("1", page);
	}

	@Override
	public void treatClickEvent(int id) {
		if (id == R.id.addContacts_lay_left) {
			finish();
		}
	}

	@Override
	public void onAddClick(int position, String uid) {
		// The row is marked before the request is sent, without waiting for its result.
		adapter.setChooseStatus(uid, position);
		controller.requestAddFriend(uid);
		sendUmeng(this, "add address book friends", "addfriends", "waitingverification");
	}

	@Override
	public void onSuccess(int flag, int urlCode, BaseJoggersResponse response, String... params) {
		// Only list responses, url code 161 with a RegisterContactsResponse, change the list;
		// other successes, such as the add request, are ignored here.
		if (urlCode == 161 && response instanceof RegisterContactsResponse) {
			LinkedList<RegisterPhoneEntity> pageEntities = ((RegisterContactsResponse) response).getEntity().registerPhoneEntities;
			// A page of 10 or more entries means another may follow: 10 entries keep paging on,
			// while 7 entries or a null page stop it.
			hasMore = pageEntities != null && pageEntities.size() >= 10;
			if (pageEntities != null) {
				registerPhoneEntities.addAll(pageEntities);
			}
			// The adapter is given the whole list gathered so far each time, not only the new
			// page.
			adapter.setMYData(registerPhoneEntities);
			findViewById(R.id.layout_noData).setVisibility(registerPhoneEntities.isEmpty() ? View.VISIBLE : View.GONE);
			loading = false;
			loadDataComplete();
		}
	}

	@Override
	public void onFaile(int flag, int action, Throwable throwable, String msg, int requestCode) {
		// A failed list request after the first page undoes the page increment, so the next scroll
		// to the end asks for that page again.
		if (requestCode == 161 && page > 1) {
			page -= 1;
		}
		// loading is cleared on every failure, including failures of friend requests.
		loading = false;
		loadDataComplete();
		if (!TextUtils.isEmpty(msg)) {
			showToast(msg);
		}
	}

	@Override
	public void setActivatedState(boolean state) {
		mActivated = state;
	}

	@Override
	public boolean getActivatedState() {
		return mActivated;
	}
}
