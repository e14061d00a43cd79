/*
 * Shows the phone's address book contacts in a paged list and lets the user text an invitation to
 * any of them, with a search box that swaps the list for search results. PhoneInfoController sends
 * the page and search requests and reports back through onSuccess and onFaile, which fill
 * invitePhoneEntities or searchPhoneEntities and hand one of them to the adapter. Scrolling to the
 * bottom asks for the next page only while hasMore is set, startLoad is clear and no search
 * results are held, so at most one page request is pending. The controller is created in onCreate
 * before the first request and detached in onDestroy.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.ContactsInviteAdapter;
import com.welrozo.joggers.controller.PhoneInfoController;
import com.welrozo.joggers.view.IphoneView;
import com.welrozo.joggers.view.sortlistview.CleanWithIconEditText;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.InvitePhoneEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.InviteContactsResponse;
import com.jalrabex.packet.SearchContactsResponse;

import java.util.LinkedList;

public class ContactsInviteActivity extends JalraBexActivity implements
		View.OnClickListener, ContactsInviteAdapter.OnAddClickListener, IphoneView {
	TextView addContacts_lay_left, addContacts_lay_text, addContacts_lay_right;
	ContactsInviteActivity mThis;
	ListView contactsListview;
	LinearLayout layout_noData;
	ContactsInviteAdapter adpter;
	/**
	 * Collects every contact-list page received so far; pages are appended, never replaced, and
	 * this list is shown again when the search text is cleared.
	 */
	LinkedList<InvitePhoneEntity> invitePhoneEntities = new LinkedList<InvitePhoneEntity>();
	/**
	 * Holds only the latest search reply; while it is non-empty, scrolling does not load more
	 * pages.
	 */
	LinkedList<InvitePhoneEntity> searchPhoneEntities = new LinkedList<InvitePhoneEntity>();
	/**
	 * Page number of the last contact-list request; it is raised before each scroll load and
	 * lowered again on failure.
	 */
	int invitePage = 1;
	int searchPage = 1;
	PhoneInfoController controller;
	private CleanWithIconEditText et_search;
	private String searchName;
	/**
	 * Set when a list page request is sent and cleared when its reply or failure arrives, so
	 * scroll events can't send a second request for the same page.
	 */
	private boolean startLoad;
	/**
	 * True when the last page held at least 15 entries, which the code takes to mean more pages
	 * may follow.
	 */
	private boolean hasMore;
	private TextWatcher nameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			SchemeLog.info("t0", "count:" + arg3 + " " + arg0.toString());
			searchName = arg0.toString();
			// Search results are cleared on every text change. Each search reply replaces the
			// contents of this list.
			searchPhoneEntities.clear();
			layout_noData.setVisibility(View.INVISIBLE);
			// Non-empty text sends a search; empty text, such as after deleting the last
			// character, shows the whole collected list again without sending a request.
			if (searchName.length() > 0) {
				controller.searchAddressBook(searchName, searchPage);
			} else {
				sendUmeng(mThis, "add address book friends",
						"invitationmessage", "searchAddressBook");
				adpter.setMYData(invitePhoneEntities);
				contactsListview.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_add);
		mThis = this;
		addContacts_lay_left = (TextView) findViewById(R.id.addContacts_lay_left);
		addContacts_lay_text = (TextView) findViewById(R.id.addContacts_lay_text);
		addContacts_lay_right = (TextView) findViewById(R.id.addContacts_lay_right);
		addContacts_lay_right.setVisibility(View.GONE);
		addContacts_lay_text.setText("邀请好友");
		et_search = (CleanWithIconEditText) findViewById(R.id.et_search);
		et_search.setMainBackgroundDrawable(getResources().getDrawable(
				R.drawable.input));
		et_search.cleanStartFocus();
		et_search.setIconDrawable(getResources().getDrawable(
				R.drawable.ellipse_two));
		et_search.getHintView().setText("搜索通讯录好友");
		contactsListview = (ListView) findViewById(R.id.contacts_list);
		layout_noData = (LinearLayout) findViewById(R.id.layout_noData);
		contactsListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				SchemeLog.info("QQ", "onScroll first:" + firstVisibleItem
						+ " visible:" + visibleItemCount + " total:"
						+ totalItemCount);
				// Fires when the last row is visible: first 10, visible 5 and total 15 give 10 + 5
				// == 15. The totalItemCount > 0 check keeps an empty list from starting a load.
				if (totalItemCount > 0
						&& (firstVisibleItem + visibleItemCount) == totalItemCount) {
					if (hasMore) {
						if (!startLoad && searchPhoneEntities.size() <= 0) {
							sendUmeng(mThis, "add address book friends",
									"invitationmessage", "slidingload");
							// The page number goes up before the request so that the reply appends
							// the next page; onFaile lowers it again.
							invitePage += 1;
							controller.getAddressBookList("2", invitePage);
							loadDataStarted();
							startLoad = true;
						}
					}

				}
			}
		});
		et_search.getEditView().addTextChangedListener(nameWatcher);
		controller = new PhoneInfoController(this);
		// The first page is requested here, and startLoad is set at once so that a scroll event
		// before the reply can't request another page.
		controller.getAddressBookList("2", invitePage);
		loadDataStarted();
		startLoad = true;
		invitePhoneEntities.clear();
		searchPhoneEntities.clear();
		adpter = new ContactsInviteAdapter(this);
		contactsListview.setAdapter(adpter);
		adpter.setOnAddClickListener(this);
		addContacts_lay_left.setOnClickListener(this);

		contactsListview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching the list takes focus away from the search field; returning false leaves
				// the touch to the list for scrolling and clicks.
				et_search.getEditView().clearFocus();
				return false;
			}
		});

	}

	@Override
	public void onSuccess(int flag, int urlCode,
						  BaseJoggersResponse response, String... msg) {
		SchemeLog.debug("QQ", "onSuccess:" + urlCode);
		// address book list
		if (urlCode == 162) {
			if (response instanceof InviteContactsResponse) {
				InviteContactsResponse contactsResponse = (InviteContactsResponse) response;
				LinkedList<InvitePhoneEntity> invatePhoneEntities = contactsResponse
						.getEntity().invatePhoneEntities;
				// Fewer than 15 entries counts as the last page: a reply of 12 clears hasMore and
				// stops further scroll loads.
				if (invatePhoneEntities.size() < 15) {
					hasMore = false;
				} else {
					hasMore = true;
				}
				invitePhoneEntities.addAll(invatePhoneEntities);
				adpter.setMYData(invitePhoneEntities);
				contactsListview.setVisibility(View.VISIBLE);
			}
			// Loading ends even when the reply has an unexpected type, so paging is not left
			// blocked.
			loadDataComplete();
			startLoad = false;
		}
		// address book search
		if (urlCode == 160) {
			if (response instanceof SearchContactsResponse) {
				// A search reply that arrives after the box was emptied is dropped, so it can't
				// replace the full list that was already shown again.
				if (TextUtils.isEmpty(searchName)) {
					return;
				}
				SearchContactsResponse contactsResponse = (SearchContactsResponse) response;
				LinkedList<InvitePhoneEntity> invatePhoneEntities = contactsResponse
						.getEntity().invatePhoneEntities;
				// Cleared again so that this reply replaces earlier results instead of adding to
				// them.
				searchPhoneEntities.clear();
				searchPhoneEntities.addAll(invatePhoneEntities);
				if (searchPhoneEntities.size() > 0) {
					adpter.setMYData(searchPhoneEntities);
					contactsListview.setVisibility(View.VISIBLE);
					layout_noData.setVisibility(View.GONE);
				} else {
					// An empty result hides the list and shows the no-data layout instead.
					contactsListview.setVisibility(View.INVISIBLE);
					layout_noData.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onFaile(int flag, int urlCode, Throwable error, String msg,
			int requestCode) {
		if (!TextUtils.isEmpty(msg)) {
			showToast(msg);
		}
		// Only failed list pages lower the page number, never below 1, and clear startLoad so that
		// scrolling can retry the same page.
		if (requestCode == 162) {
			if (invitePage > 1) {
				invitePage -= 1;
			}
			loadDataComplete();
			startLoad = false;
		}
	}

	@Override
	public void setActivatedState(boolean b) {

	}

	@Override
	public boolean getActivatedState() {
		// Always reports the inactive state, and setActivatedState ignores its argument.
		return false;
	}

	@Override
	public void onAddClick(int position, String mobileNum) {
		sendUmeng(mThis, "add address book friends", "invitationmessage",
				"SendMessageToFriend");
		SchemeLog.debug("QQ", "onAddClick:" + mobileNum);
		// Opens an SMS to the tapped contact's number with a fixed invitation text.
		doSendSMSTo(mobileNum,
				"飞跃跑步好友邀请\n邀请你成为飞跃好友，相互监督相互PK，有胆就来一决高下吧！http://app.example/mobile");
	}

	@Override
	public void onClick(View paramView) {
		// Only the left header view has this listener set, so it works as a back button.
		if (paramView == addContacts_lay_left) {
			sendUmeng(mThis, "add address book friends", "invitationmessage",
					"backpage");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches this activity from the controller created in onCreate before the activity is
		// destroyed.
		controller.detachView();
		super.onDestroy();
	}

}
