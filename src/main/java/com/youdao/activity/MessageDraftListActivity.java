/*
 * Lists saved post drafts and reloads them from DraftAndTagDao on a background task at creation,
 * on every resume and whenever a "POST" broadcast arrives. Swiping a row exposes a delete action
 * that removes that draft from the database and the list at once. In manage mode the user ticks
 * several drafts and deletes the ticked ones together; outside it, tapping a draft opens the
 * matching post editor with that draft attached. When the list is empty, a placeholder view
 * replaces it.
 */
package com.youdao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.db.DraftAndTagDao;
import com.jalrabex.domain.Drafts;
import com.jalrabex.utils.ListViewUntils;
import com.jalrabex.view.SwipeListView;
import com.youdao.R;
import com.youdao.adapter.MessageDraftAdapter;
import com.youdao.ui.activity.PostBBSActivity;
import com.youdao.ui.activity.PostGroupActivity;
import com.youdao.view.NoDataNewView;

import java.util.ArrayList;

public class MessageDraftListActivity extends JalraBexActivity {
	/**
	 * Replaced by each background load; a draft's ticked state in manage mode lives on the Drafts
	 * object itself, through isIfShowImg.
	 */
	private ArrayList<Drafts> mDrafts = new ArrayList<Drafts>();
	private NoDataNewView ndnv_msg_draft;
	private MessageDraftAdapter mAdapter;
	private Button btn_drafts_manager;
	private SwipeListView lv_msg_draft;
	private RelativeLayout rlyt_draft_del;
	/**
	 * While true, row taps toggle ticks instead of opening the editor.
	 */
	private boolean isInManager=false;
	private DraftAndTagDao dao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_msg_draft);
		init();
		initData();
		initListener();
		new messageDraftAsyncTask().execute();
		// Registered here and unregistered in onDestroy, so "POST" broadcasts still trigger
		// reloads while the screen is stopped.
		registerReceiver(mReceiver, new IntentFilter("POST"));

	}

	private void init() {
		lv_msg_draft = (SwipeListView) findViewById(R.id.lv_msg_draft);
		// The adapter needs the list's right-side view width when it is built, so the list is
		// looked up first.
		mAdapter = new MessageDraftAdapter(this, 1, lv_msg_draft.getRightViewWidth());
		lv_msg_draft.setAdapter(mAdapter);
		btn_drafts_manager = (Button) findViewById(R.id.btn_drafts_manager);
		rlyt_draft_del = (RelativeLayout) findViewById(R.id.rlyt_draft_del);
		ndnv_msg_draft = (NoDataNewView) findViewById(R.id.ndnv_msg_draft);
	}

	private void initData() {
		ndnv_msg_draft.setImage(R.drawable.ic_no_draft);
		ndnv_msg_draft.setText("取消发送或发送失败的帖子\n可以被存为草稿");
		dao = new DraftAndTagDao(this);
	}

	private void initListener() {
		setOnClickListener(R.id.lay_draft_left);
		setOnClickListener(R.id.btn_drafts_manager);
		setOnClickListener(R.id.rlyt_draft_del);

		mAdapter.setOnRightItemClickListener(new MessageDraftAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// Deletes by draft ID from the database, then from the in-memory list; when none
				// remain, the placeholder replaces the list.
				String id = mDrafts.get(position).getId();
				new DraftAndTagDao(MessageDraftListActivity.this).deleteDraft(0, id);
				mDrafts.remove(position);
				if(mDrafts.size()>0) {
					lv_msg_draft.setAdapter(mAdapter);
					mAdapter.setData(mDrafts);
				} else {
					layoutIshow();
				}

			}
			@Override
			public void onItemClick(int position) {

				if (isInManager == true) {

					// The holder comes from the row's current view, so the tick icon changes at
					// once without rebinding.
					MessageDraftAdapter.ViewHolder holder = (MessageDraftAdapter.ViewHolder) ListViewUntils.getViewByPosition(position, lv_msg_draft).getTag();
					boolean hasChoose;
					// isIfShowImg doubles as the tick flag: false becomes true with the pressed
					// icon, and true becomes false with the normal icon.
					if (mAdapter.getItemFromList(position).isIfShowImg() == false) {
						hasChoose = true;
					} else {
						hasChoose = false;
					}

					SchemeLog.info("我是帅哥", "hasChoose  " + hasChoose);

					if (hasChoose) {
						holder.img_item_tick.setBackgroundResource(R.drawable.ic_choose_delete_press);
						mAdapter.getItemFromList(position).setIfShowImg(true);
					} else {

						holder.img_item_tick.setBackgroundResource(R.drawable.ic_choose_delete_nor);
						mAdapter.getItemFromList(position).setIfShowImg(false);
					}

				} else {

					Drafts item = mAdapter.getItemFromList(position);
					Intent mIntent = new Intent();

					// Board "showtime" opens PostBBSActivity, "groupNews" opens PostGroupActivity,
					// and any other or null board also opens PostBBSActivity. The draft is passed as
					// "msg_post_draft".
					if(item!=null && item.getBoardId()!=null && "showtime".equals(item.getBoardId())){
						mIntent.setClass(MessageDraftListActivity.this, PostBBSActivity.class);
					}else if(item!=null && item.getBoardId()!=null && "groupNews".equals(item.getBoardId())){
						mIntent.setClass(MessageDraftListActivity.this, PostGroupActivity.class);
					}else{
						mIntent.setClass(MessageDraftListActivity.this, PostBBSActivity.class);
					}
					Bundle bundle = new Bundle();

					bundle.putSerializable("msg_post_draft", item);

					mIntent.putExtras(bundle);
					startActivity(mIntent);

				}
			}
		});
		lv_msg_draft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});


	}

	@Override
	public void treatClickEvent(int id) {

		if (id == R.id.lay_draft_left) {
			finish();
		} else if (id == R.id.btn_drafts_manager) {

			// Each toggle resets the adapter and passes it the mode so rows redraw with or without
			// tick boxes; the delete bar is visible only in manage mode.
			if(isInManager == false){
				btn_drafts_manager.setText("取消");
				rlyt_draft_del.setVisibility(View.VISIBLE);
				lv_msg_draft.setAdapter(mAdapter);
				mAdapter.setisInManager(true);
				this.isInManager=true;
			}else{
			 	btn_drafts_manager.setText("管理");
				rlyt_draft_del.setVisibility(View.GONE);
				lv_msg_draft.setAdapter(mAdapter);
				mAdapter.setisInManager(false);
				isInManager = false;
			}
		} else if (id == R.id.rlyt_draft_del) {
			if(mDrafts!=null){

				ArrayList<Drafts> mList = new ArrayList<Drafts>();

				// Ticked drafts are deleted from the database and unticked ones are kept in mList,
				// which then refills mDrafts: for drafts A, B and C with B ticked, A and C remain.
				for(int i=0;i<mDrafts.size();i++){

					if(mDrafts.get(i).isIfShowImg()==true){
						//将数据库中的数据进行删除
						dao.deleteDraft(0, mDrafts.get(i).getId());

					}else{
						mList.add(mDrafts.get(i));
					}
				}

				mDrafts.clear();

				if(mList.size()>0){
					mDrafts.addAll(mList);
				}

			}
			
			//最后将显示状态恢复到正常状态
			btn_drafts_manager.setText("管理");
			// Manage mode is left after every delete, even when nothing was ticked.
			rlyt_draft_del.setVisibility(View.GONE);
			lv_msg_draft.setAdapter(mAdapter);
			mAdapter.setisInManager(false);
			isInManager = false;
			
			// Shows the remaining drafts or, if none are left, the placeholder.
			if(mDrafts!=null && mDrafts.size() != 0){
				lv_msg_draft.setAdapter(mAdapter);
				mAdapter.setData(mDrafts);
			}else{
				layoutIshow();
			}
		}

		
		// The base class still gets the ID after the local handling.
		super.treatClickEvent(id);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "POST" broadcast starts a fresh load of the drafts.
			if(intent.getAction().equals("POST")){
				//重新加载一下草稿箱
				new messageDraftAsyncTask().execute();
			}
		}
		
	};
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Reloads each time the screen returns, so changes made while it was hidden are shown; on
		// first start this adds a second load after onCreate's.
		new messageDraftAsyncTask().execute();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	public class messageDraftAsyncTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<Drafts> mLoaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The drafts are loaded into a separate list here. The field is replaced on the UI
			// thread in onPostExecute, and the adapter sees the new list only after setData.
			mLoaded = dao.getDrafts();
			// Logs the number of drafts loaded.
			SchemeLog.info("mDrafts数量",	"" + mLoaded.size());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The old list is emptied and the field is switched to the loaded list, which reaches
			// the adapter through setData; a null or empty result shows the placeholder.
			mDrafts.clear();
			mDrafts = mLoaded;
			if (mDrafts != null && mDrafts.size() > 0) {
				ListShow();
				lv_msg_draft.setAdapter(mAdapter);
				mAdapter.setData(mDrafts);
			} else {
				layoutIshow();
			}

		}
	}
	
	/**
	 * Shows the list and hides the placeholder; layoutIshow below does the reverse.
	 */
	public void ListShow(){
		lv_msg_draft.setVisibility(View.VISIBLE);
		ndnv_msg_draft.setVisibility(View.GONE);
	}
	
	public void layoutIshow(){
		lv_msg_draft.setVisibility(View.GONE);
		ndnv_msg_draft.setVisibility(View.VISIBLE);
	}
}
