/*
 * Shows system messages. onCreate asks the MessageController for them. When a
 * MessageSystemResponse reaches onLoadSucess, messageAsyncTask marks each fresh message unread,
 * joins them with the messages MessageDao returns, saves the fresh ones and hands the combined
 * list to the adapter. Tapping a row of message type 1 to 4 opens PostDetailActivity for the
 * quoted post, the back area finishes the screen, and onDestroy detaches the controller.
 */
package com.youdao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.MessageSystemAllEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.view.callback.ILoadDataView;
import com.youdao.R;
import com.youdao.adapter.MessageSystemAdapter;
import com.youdao.controller.MessageController;
import com.youdao.listener.MessageDao;
import com.youdao.packet.MessageSystemResponse;
import com.youdao.ui.activity.PostDetailActivity;

import java.util.ArrayList;

/** 消息首页（系统消息Activity） **/
public class MessageListActivity extends JalraBexActivity implements
		ILoadDataView {

	private ListView lv_system_msg;
	private MessageController mController;
	private MessageSystemAdapter mAdapter;
	private MessageDao mDao;
	private ArrayList<MessageSystemAllEntity> entitysFromDao = new ArrayList<MessageSystemAllEntity>();
	private ArrayList<MessageSystemAllEntity> entitysFromNet;
	private ArrayList<MessageSystemAllEntity> entitysAll = new ArrayList<MessageSystemAllEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msg_system);
		mController = new MessageController(this);
		/* 系统消息请求 */
		mController.sendSystemMSGRequest();
		/* 实例化数据库 */
		mDao = new MessageDao(this);
		init();
		initData();
		initListener();
	}

	private void init() {
		lv_system_msg = (ListView) findViewById(R.id.lv_system_msg);
		mAdapter = new MessageSystemAdapter(this);
		lv_system_msg.setAdapter(mAdapter);
		lv_system_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index mAdapter.getData() directly because this plain ListView adds no
				// header rows; rows of any type other than 1 to 4 do nothing when tapped.
				int type = mAdapter.getData().get(position).getMsgType();
				switch (type) {
				case 1:
				case 2:
				case 3:
					Intent intent = new Intent(MessageListActivity.this, PostDetailActivity.class);
					// The id goes out as a String extra under "news_id", the same key
					// MessageMyPostsActivity uses when it opens PostDetailActivity.
					intent.putExtra("news_id", ""+ Integer.valueOf(mAdapter.getData().get(position).getQuote().getNews_id()));
					startActivity(intent);
					break;
				case 4:
					Intent intentPost = new Intent(MessageListActivity.this, PostDetailActivity.class);
					intentPost.putExtra("news_id", ""+Integer.valueOf(mAdapter.getData().get(position).getQuote().getNews_id()));
					startActivity(intentPost);
					break;
				}
			}
		});
	}

	private void initData() {

	}

	private void initListener() {
		setOnClickListener(R.id.lay_left);
	}

	@Override
	public void treatClickEvent(int id) {
		switch (id) {
		case R.id.lay_left:
			finish();
			break;
		}
		// super.treatClickEvent runs for every id, including after finish, so base-class handling
		// of other ids is kept.
		super.treatClickEvent(id);
	}

	@Override
	protected void onDestroy() {
		if (mController != null) {
			mController.detachView();
		}
		super.onDestroy();
	}

	@Override
	public void setActivatedState(boolean activatedState) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void onLoadSucess(BaseJoggersResponse obj) {
		// Any other response type is ignored, so the list only changes on a system-message reply.
		if (obj instanceof MessageSystemResponse) {
			entitysFromNet = ((MessageSystemResponse) obj)
					.getMessageSystemAllEntity();
			// The database read and write run in doInBackground, off the main thread; only
			// onPostExecute touches the adapter.
			new messageAsyncTask().execute();
		}
	}

	@Override
	public void onLoadSucess(boolean ifOK) {
	}

	@Override
	public void onLoadFail(String msg, int requestType) {
	}

	public class messageAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			/********* 到数据库匹配是否已读或未读 *********/
			entitysFromDao = mDao.getAllMessage(1);
			// Every network message is set to unread (hasRead false); database entries are added
			// as MessageDao returns them.
			for (int i = 0; i < entitysFromNet.size(); i++) {
				entitysFromNet.get(i).setHasRead(false);
			}
			/**
			 * hasRead 已读未读状态，true为已读，false为未读
			 */
			entitysAll.addAll(entitysFromNet);
			// Network messages go in before stored ones, so fresh ones come first. entitysAll is
			// only appended to here, so each reply adds to what earlier replies gathered. Only
			// entitysFromNet is saved afterwards.
			entitysAll.addAll(entitysFromDao);
			/********* 存储至数据库 *********/
			mDao.saveMessage(0, entitysFromNet);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// If both lists are empty the adapter is not touched and keeps what it showed; this
			// runs on the main thread, where the adapter may be changed.
			if (entitysAll != null && entitysAll.size() > 0) {
				mAdapter.setData(entitysAll);
				
			}
		}

	}
}
