/*
 * Lets the user edit a post-run mood text against a counter of characters left out of 70, then
 * hands the text back to the calling screen as the "moodString" result extra. onCreate reads the
 * stored "sync_runmood" choice and the incoming "mood" extra, then initUserSign fills the editor
 * and, only when a token is stored, shows a checkbox whose state also sets the save button label.
 * The TextWatcher attached in onStart keeps the counter current. On save, a changed sync choice is
 * written to preferences and posted through RunApi, and when syncing is on, shareToShowTime saves
 * the text as a draft and sends it on a background thread.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.store.DraftManager;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.bll.api.RunApi;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.ui.viewmodel.SuccessResultModel;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.MyThread;
import com.jalrabex.utils.NotifycationUtils;

import java.util.ArrayList;

public class RunfinishMoodActivity extends JalraBexActivity{
	
	private TextView my_signnum;
	private TextView save_btn;
	/**
	 * Budget for the counter label, which shows number minus the current length; 12 typed
	 * characters show 58.
	 */
	private int number = 70;
	private EditText my_usersignature;
	private String moodString = "";
	/**
	 * Sync choice as stored when the screen opened, "1" or otherwise; on save it is compared with
	 * the checkbox state to detect a change.
	 */
	private String isMoodSyns = "1";
	/**
	 * Current sync choice; starts from the stored value and then follows the checkbox.
	 */
	private boolean isSysnShowTime = false;
	private CheckBox checkbox_sysnshow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_runfinish_mood);
		my_signnum = (TextView) findViewById(R.id.my_signnum);
		save_btn = (TextView) findViewById(R.id.save_btn);
		my_usersignature = (EditText) findViewById(R.id.my_usersignature);
		checkbox_sysnshow = (CheckBox) findViewById(R.id.checkbox_sysnshow);
		setOnClickListener(R.id.mysign_goback);
		setOnClickListener(R.id.save_btn);
		isMoodSyns = MySharedPreferencesMgr.getString(
				"sync_runmood", "1");
		// Any stored value other than "1" starts with syncing off.
		isSysnShowTime = isMoodSyns.equals("1");
		moodString = getIntent().getStringExtra("mood");
		initUserSign();
	}
	
	private void initUserSign() {
		my_usersignature.setText(moodString);
		// Puts the cursor after the prefilled text so typing appends to it.
		my_usersignature.setSelection(my_usersignature.getText().length());
		my_signnum.setText((number - my_usersignature.getText().length()) + "");
		my_usersignature.setOnFocusChangeListener(onFocusAutoClearHintListener);
		String token = MySharedPreferencesMgr.getString("token", "");
		save_btn.setText("保存");
		// With no token the checkbox stays hidden, but isSysnShowTime keeps the value read from
		// preferences, so the save path still follows the stored choice.
		if(HuRunUtils.isEmpty(token)){
			checkbox_sysnshow.setVisibility(View.GONE);
		}else{
			checkbox_sysnshow.setVisibility(View.VISIBLE);
			checkbox_sysnshow.setChecked(isSysnShowTime);
			// Sets the label for the initial state before the listener is attached, because
			// setChecked above does not reach a listener that is not yet registered.
			setSaveBtnStatus(isSysnShowTime);
			checkbox_sysnshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(
						CompoundButton buttonView,
						boolean isChecked) {
					isSysnShowTime = isChecked;
					setSaveBtnStatus(isSysnShowTime);
					sendUmeng(context, "RunDone2_8", "Daily", "TongBu");
				}});
		}
	}
	
	private void setSaveBtnStatus(boolean boo){
		if(boo){
			save_btn.setText("保存并同步");
		}else{
			save_btn.setText("保存");
		}
	}

	@Override
	protected void onStart() {
		// Removing first keeps a single watcher attached when onStart runs again after the screen
		// returns from the background.
		my_usersignature.removeTextChangedListener(textWatcher);
		my_usersignature.addTextChangedListener(textWatcher);// 监视内容
		super.onStart();
	}

	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence lastText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			lastText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			sendUmeng(context, "RunDone2_8", "Daily", "Daily");
			int signStrLength = s.length();
			int remainSignStrLength = number - signStrLength;
			my_signnum.setText(remainSignStrLength + "");
			if (lastText.length() > number) {
			}
		}
	};

	/**
	 * On focus the hint is parked in the view's tag and cleared; on losing focus it is restored
	 * from that tag, so a focus gain must come before the first loss.
	 */
	private View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText textView = (EditText) v;
			String hint;
			if (hasFocus) {
				hint = textView.getHint().toString();
				textView.setTag(hint);
				textView.setHint("");
			} else {
				hint = textView.getTag().toString();
				textView.setHint(hint);
			}
		}
	};


	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.mysign_goback:
			sendUmeng(context, "RunDone2_8", "Daily", "Back");
			finish();
			break;
		case R.id.save_btn:
			moodString = my_usersignature.getText().toString();
			// True only when the checkbox differs from the stored choice; e.g. stored "1" and
			// unchecked writes "0" and posts "0". The preference is written before the request,
			// whatever its outcome.
			if((isSysnShowTime && !isMoodSyns.equals("1")) || (!isSysnShowTime && isMoodSyns.equals("1"))){
				MySharedPreferencesMgr.setString("sync_runmood", isSysnShowTime ? "1" : "0");
				new RunApi().setSyncRunMoodPost(isSysnShowTime ? "1" : "0", new DefaultHttpCallback() {
						@Override
						public void onSuccess(String responseString, ResultModel resultModel, String url,
								boolean networkChange) {
							// Casts the result to SuccessResultModel and passes it on to the base
							// callback's onSuccess.
							onSuccessResult(responseString, (SuccessResultModel) resultModel, url, networkChange);
						}
						
						public void onSuccessResult(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
							super.onSuccess(responseString, resultModel, url, networkChange);
						}
					});
			}
			if(isSysnShowTime){
				sendUmeng(context, "RunDone2_8", "Daily", "SavePush");
				shareToShowTime(this, moodString);
			}else{
				sendUmeng(context, "RunDone2_8", "Daily", "Save");
			}
			// The caller reads the edited text from "moodString" with RESULT_OK; the back button
			// finishes without setting a result.
			Intent mIntent = new Intent();  
			Bundle mBundle = new Bundle();  
			mBundle.putString("moodString",  moodString);  
			mIntent.putExtras(mBundle);  
			setResult(Activity.RESULT_OK, mIntent); 
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fixed share parameters: board "showtime", empty group, title and tags, and empty image
	 * lists, so the post carries text only.
	 */
	private String mGroupID = "";
	private String mPosiD;
	private String mBoardId = "showtime";
	private String tgs = "";
	private boolean isArtwor = false;
	private String title = "";
	private ArrayList<String> mImgSource = new ArrayList<String>();;
	private ArrayList<String> mImageItems = new ArrayList<String>();
	private String ImageIds;
	//分享到秀
	private void shareToShowTime(Context context, String content){
		// The content gets a tag prefix, and the current time in milliseconds becomes the post id
		// shared by the draft and the sending thread.
		content = "#跑步日记#" + content;
		mPosiD = System.currentTimeMillis()+"";
		DraftManager.getInstance(context).saveDraftWithImages(
				mPosiD+"", mBoardId, title,
				content, mImageItems,
				mImgSource, tgs, false,"","",
				mGroupID, "");
		// The sending notification is shown before the thread starts, so it appears while the
		// upload is still pending.
		NotifycationUtils.showSyncNotification(context, "发送中...",
				100,R.drawable.ic_kong);
		MyThread thread = new MyThread(context,title, content);
		thread.setParams(mImageItems,
				mImgSource, isArtwor, mGroupID,
				"", mPosiD+"", mBoardId, tgs,
				ImageIds, false,"");
		
		// MyThread does the sending off the UI thread; this method returns at once.
		new Thread(thread).start();
	}
}
