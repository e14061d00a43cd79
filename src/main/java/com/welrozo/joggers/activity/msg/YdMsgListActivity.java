/*
 * Shows a pinned-header message list for the conversation whose id arrives as the "targetId"
 * intent extra. onCreate attaches an empty NewMsgListAdapter and then asks MsgController for one
 * page of messages. The controller answers through the IMsgView callbacks: showView fills the
 * adapter, and errorMsg shows the message as a toast.
 */
package com.welrozo.joggers.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.NewMsgListAdapter;
import com.welrozo.joggers.controller.MsgController;
import com.welrozo.joggers.view.IMsgView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.YdNewsMsgResponse;
import com.jalrabex.view.PinnedHeaderListView;

/**
 * 跑步有道消息列表(会话S10006)
 */
public class YdMsgListActivity extends JalraBexActivity implements IMsgView {
	/**
	 * The page size is passed to the controller as a string, not a number.
	 */
	private static final String PAGE_SIZE = "20";
	private NewMsgListAdapter mAdapter;
	private MsgController mController;
	private boolean mActivated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ydmsg_list);
		((TextView) findViewById(R.id.layout_title_text)).setText("跑步有道");
		setOnClickListener(R.id.layout_title_gohome);
		mAdapter = new NewMsgListAdapter(this, Glide.with(this));
		((PinnedHeaderListView) findViewById(R.id.msg_list)).setAdapter(mAdapter);
		mController = new MsgController(this);
		// This registration happens before the request is sent, so the reply has a listener to
		// reach.
		mController.setDataLoadingListener(this);
		mController.getNewMsgList(getIntent().getStringExtra("targetId"), PAGE_SIZE);
	}

	@Override
	public void treatClickEvent(int id) {
		if (id == R.id.layout_title_gohome) {
			finish();
		}
	}

	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse response, String... params) {
		// Only replies for request code 210 that carry a body are used; anything else leaves the
		// list and the empty view as they were.
		if (requestCode == 210 && response != null) {
			mAdapter.setData(((YdNewsMsgResponse) response).getNewMsgList());
			// The empty view is chosen from the adapter's count after setData, so a reply with no
			// messages shows it.
			findViewById(R.id.msg_empty).setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void errorMsg(int flag, int action, Throwable throwable, String msg, int requestCode) {
		showToast(msg);
	}

	@Override
	public void setActivatedState(boolean state) {
		// The flag is held only so that getActivatedState can return whatever was last set.
		mActivated = state;
	}

	@Override
	public boolean getActivatedState() {
		return mActivated;
	}
}
