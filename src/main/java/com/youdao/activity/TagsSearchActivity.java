/*
 * Searches questions. It shows a tag list when the text is empty and a list of matching posts
 * while the user types. onCreate shows the tag list and requests tags, which arrive in
 * getLableData. Non-blank text shows the clear icon, the ask entry and the completion list, and
 * sends the trimmed text to getRecommentQst, whose matches arrive in getBoardData. Pressing Enter
 * opens the result screen with request 100, guarded by isRunning. The ask entry opens the composer
 * with request 101, and an OK result from it closes this screen.
 */
package com.youdao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.ui.activity.PostBBSActivity;
import com.youdao.adapter.TagSearchAdapter;
import com.youdao.adapter.TagsAdapter;
import com.youdao.controller.TabulationController;
import com.youdao.packet.TagResponse;
import com.youdao.packet.TagSearchResponse;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.view.callback.TabulationMainView;

public class TagsSearchActivity extends JalraBexActivity implements TabulationMainView {
	private EditText mSearchEdit;
	private ImageView mCleanIcon;
	private LinearLayout mAskLayout;
	private ListView mLabelListView;
	private ListView mCompleteListView;
	private TagsAdapter mTagsAdapter;
	private TagSearchAdapter mTagSearchAdapter;
	private TabulationController mController;

	/**
	 * Starts this screen with no extras.
	 */
	public static void goPage(Activity activity) {
        Intent intent = new Intent(activity, TagsSearchActivity.class);
        activity.startActivity(intent);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tags_search);
		mSearchEdit = (EditText)findViewById(R.id.tags_search_edit);
		mCleanIcon = (ImageView)findViewById(R.id.tags_search_clean);
		mAskLayout = (LinearLayout)findViewById(R.id.tags_search_add_ask);
		mLabelListView = (ListView)findViewById(R.id.tags_search_label_list);
		mCompleteListView = (ListView)findViewById(R.id.tags_search_complete_list);
		
		// The initial visibility matches what the text watcher sets for empty text.
		mCleanIcon.setVisibility(View.GONE);
		mAskLayout.setVisibility(View.GONE);
		mLabelListView.setVisibility(View.VISIBLE);
		mCompleteListView.setVisibility(View.GONE);
		mSearchEdit.addTextChangedListener(mWatcher);
		mSearchEdit.setOnEditorActionListener(mEditListener);
		setOnClickListener(R.id.tags_search_clean);
		setOnClickListener(R.id.tags_search_cancel);
		setOnClickListener(R.id.tags_search_add_ask);
		mTagSearchAdapter = new TagSearchAdapter(this);
		mCompleteListView.setAdapter(mTagSearchAdapter);
		mController = new TabulationController(this);
		// An empty query. The reply is delivered to getLableData.
		mController.getTagList("");
	}


	@Override
	public void treatClickEvent(int paramInt) {
		super.treatClickEvent(paramInt);
		if(paramInt == R.id.tags_search_clean){
			mSearchEdit.setText("");
		}else  if(paramInt == R.id.tags_search_cancel){
			sendUmeng(TagsSearchActivity.this, "BBS25", "Ask", "AskSearchCancel");
			finish();
		}else  if(paramInt == R.id.tags_search_add_ask){
			sendUmeng(TagsSearchActivity.this, "BBS25", "Ask", "AskSearchWannaAsk");
			Intent postActivity = new Intent(this,PostBBSActivity.class);
			postActivity.putExtra("isTag", true);
			postActivity.putExtra("boardidtoname", "hotans");
			// Request 101 is matched in onActivityResult, where an OK result finishes this screen.
			startActivityForResult(postActivity, 101);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// An OK result from the result screen clears isRunning so that Enter can open it
			// again. Other result codes leave it set.
			if(requestCode == 100){
				isRunning = false;
			}else if(requestCode == 101){
				finish();
			}
		}
	}
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
		}

		@Override
		public void onTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
		}

		@Override
		public void afterTextChanged(Editable paramEditable) {
			// Empty text brings back the tag list and hides the search controls.
			if(paramEditable.length() == 0){
				mCleanIcon.setVisibility(View.GONE);
				mAskLayout.setVisibility(View.GONE);
				mLabelListView.setVisibility(View.VISIBLE);
				mCompleteListView.setVisibility(View.GONE);
			}else{
				if(HuRunUtils.isEmpty(paramEditable.toString().trim())){
					// Whitespace-only input is cleared. That fires afterTextChanged again with
					// length 0, which restores the tag list, and no query is sent.
					mSearchEdit.setText("");
				}else{
					mCleanIcon.setVisibility(View.VISIBLE);
					mAskLayout.setVisibility(View.VISIBLE);
					mLabelListView.setVisibility(View.GONE);
					mCompleteListView.setVisibility(View.VISIBLE);
					mController.getRecommentQst(paramEditable.toString().trim());
				}
			}
			
		}
	};
	/**
	 * Set when the result screen is opened. It blocks further Enter presses until request 100
	 * returns OK.
	 */
	private boolean isRunning = false;
	private TextView.OnEditorActionListener mEditListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
			boolean bresult = false;
			// The event is sent for every editor action, including ones this listener does not
			// handle.
			sendUmeng(TagsSearchActivity.this, "BBS25", "Ask", "AskSearchResult");
			// Only actions that carry a KeyEvent for the Enter key are handled. An action sent
			// without a KeyEvent returns false.
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				//处理事件  
				if(!isRunning){
					String content = mSearchEdit.getText().toString().trim();
					if(!HuRunUtils.isEmpty(content)){
						isRunning = true;
						Intent resultActivity = new Intent();
						resultActivity.setClass(TagsSearchActivity.this, TagSearchResultActivity.class);
						resultActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						resultActivity.putExtra("keywords", content);
						TagsSearchActivity.this.startActivityForResult(resultActivity, 100);
						// Returning true marks the action as consumed.
						bresult = true;
					}
				}
			}
			return bresult;
		}
	};
	@Override
	public void setActivatedState(boolean paramBoolean) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void getBoardData(BaseJoggersResponse response) {
		if(response instanceof TagSearchResponse){
			// Replies without hot posts leave the views unchanged.
			if(((TagSearchResponse) response).getHotPost() != null){
				mLabelListView.setVisibility(View.GONE);
				mCompleteListView.setVisibility(View.VISIBLE);
				mTagSearchAdapter.setData(((TagSearchResponse) response).getHotPost());
				mTagSearchAdapter.notifyDataSetChanged();
				// The listener is set again on each reply and reads that reply's list, so a tap
				// maps to the matches most recently shown.
				mCompleteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.setClass(TagsSearchActivity.this,
								PostDetailActivity.class);
						intent.putExtra("news_id",""+
								((TagSearchResponse) response).getHotPost().get(position).getNews_id());
						intent.putExtra("board_type", "hoston");
						intent.putExtra("itemposition", position);
						// Started without a request code, so no result comes back from it.
						TagsSearchActivity.this.startActivity(intent);
					}
				
				});
			}
		}
	}

	@Override
	public void getBoardDataFail(String errorMsg, int errorcode) {

	}

	@Override
	public void getLableData(BaseJoggersResponse response) {
		if(response instanceof TagResponse){
			mLabelListView.setVisibility(View.VISIBLE);
			mCompleteListView.setVisibility(View.GONE);
			// 填充标签信息
			if(((TagResponse) response).getTagAll().size() >0){
				mTagsAdapter = new TagsAdapter(this);
				mTagsAdapter.setMYData(((TagResponse) response).getTagAll());
				mLabelListView.setAdapter(mTagsAdapter);
				mTagsAdapter.notifyDataSetChanged();
			}

		}
	}
	@Override
	protected void onDestroy() {
		if(mController != null){
			// Detaches the controller from this view before the activity is destroyed.
			mController.detachView();
		}
		super.onDestroy();
	}
}
