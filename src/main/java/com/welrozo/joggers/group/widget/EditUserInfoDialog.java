/*
 * Shows a dialog that collects a participant's name, phone, sex and up to two extra fields,
 * prefilled from a CollectInfoViewCache and a cost string passed to setData. Those values are read
 * only once, when onCreate runs initView and then initData, so setData must be called before the
 * dialog is first shown. All clicks go through one shared listener. The sex label toggles the
 * stored sex code, the join button validates the fields and hands them to
 * OnDialogItemClickListener, and the other area hides the keyboard and calls onClickOther.
 */
package com.welrozo.joggers.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.R;
import com.welrozo.joggers.group.ui.viewcache.CollectInfoViewCache;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.view.ResizeLayout;

public class EditUserInfoDialog extends Dialog{

	/**
	 * onClickSure receives name and phone only after join's checks pass, and gets the sex code as
	 * a decimal string such as "1".
	 */
	public interface OnDialogItemClickListener {
		public void onClickSure(String name , String phone, String sex, String ext1, String ext2);
		public void onClickOther();
	}

	private CollectInfoViewCache mUserInfo;
	
	private OnDialogItemClickListener mListener;
	
	public void setDialogItemClickListener(OnDialogItemClickListener listener){
		mListener = listener;
	}
	
	public EditUserInfoDialog(Context context) {
		super(context, R.style.MyWebDialog);
		mContext = context;
	}
	
	/**
	 * Only stores the values; initData applies them to the views during onCreate, so a call after
	 * the dialog is created changes nothing on screen.
	 */
	public void setData(CollectInfoViewCache userInfo , String ext1Label , String ext2Label,
			String cost){
		mUserInfo = userInfo;
		this.ext1Label = ext1Label;
		this.ext2Label = ext2Label;
		this.cost = cost;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_user_info);
		initView();
		initData();
	}
	
	private Context mContext;
	private ResizeLayout mRootLayout;
	private TextView mCostContent;
	private EditText mExt1Edit;
	private EditText mExt2Edit;
	private EditText mNameEdit;
	private EditText mPhoneEdit;
	private ImageView mSexicon;
	private TextView mSexContet;
	private TextView mJoinTxt;
	private TextView mExt1Label;
	private TextView mExt2Label;
	private RelativeLayout mExt1Layout;
	private RelativeLayout mExt2Layout;

	private String ext1Label = "";
	private String ext2Label = "";
	private String cost;
	private View mOtherLayout;
	//1男；2女
	private int sex = 1;
	private void initView(){
		mRootLayout = (ResizeLayout)findViewById(R.id.root_layout);
		mCostContent = (TextView)findViewById(R.id.cost_content);
		mNameEdit = (EditText)findViewById(R.id.name_edit);
		mPhoneEdit = (EditText)findViewById(R.id.phone_edit);
		mSexContet = (TextView)findViewById(R.id.sex_edit);
		mSexicon = (ImageView)findViewById(R.id.sexicon);
		mExt1Layout = (RelativeLayout)findViewById(R.id.ext1_layout);
		mExt2Layout = (RelativeLayout)findViewById(R.id.ext2_layout);
		mExt1Edit = (EditText)findViewById(R.id.ext1__edit);
		mExt2Edit = (EditText)findViewById(R.id.ext2__edit);
		mExt1Label = (TextView)findViewById(R.id.ext1_label);
		mExt2Label = (TextView)findViewById(R.id.ext2_label);
		// Both extra rows start hidden; initData shows each one only if its label is non-empty.
		mExt1Layout.setVisibility(View.GONE);
		mExt2Layout.setVisibility(View.GONE);
		mJoinTxt =(TextView)findViewById(R.id.join_btn);
		mOtherLayout = findViewById(R.id.other_layout);
		
		mSexContet.setOnClickListener(mOnClickListener);
		mJoinTxt.setOnClickListener(mOnClickListener);
		mOtherLayout.setOnClickListener(mOnClickListener);
	}
	
	private void initData(){
		if(mUserInfo != null){
			mNameEdit.setText(mUserInfo.name);
			mPhoneEdit.setText(mUserInfo.phone);
			setSex(mUserInfo.gender);
		}
		// Cost "0" shows 免费, "30" shows "30元", "abc" throws NumberFormatException and the raw text
		// is shown, and a null or empty cost shows 免费.
		if(HuRunUtils.isNotEmpty(cost)){
			try {
				if(Integer.valueOf(cost) == 0){
					mCostContent.setText("免费");
				}else{
					mCostContent.setText(Integer.valueOf(cost) + "元");
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCostContent.setText(cost);
			}
		}else{
			mCostContent.setText("免费");
		}
		if(HuRunUtils.isNotEmpty(ext1Label)){
			mExt1Layout.setVisibility(View.VISIBLE);
			mExt1Label.setText(ext1Label);
			mExt1Edit.setHint("请输入" + ext1Label);
		}else{
			mExt1Layout.setVisibility(View.GONE);
		}
		
		if(HuRunUtils.isNotEmpty(ext2Label)){
			mExt2Layout.setVisibility(View.VISIBLE);
			mExt2Label.setText(ext2Label);
			mExt2Edit.setHint("请输入" + ext2Label);
		}else{
			mExt2Layout.setVisibility(View.GONE);
		}
		// Focus goes to the name field and the keyboard is forced open as soon as the dialog is
		// built.
		mNameEdit.requestFocus();
		showSoft(mNameEdit);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			if (view == mSexContet) {
				clickSex();
			}else if(view == mJoinTxt){
				join(mNameEdit.getText().toString() , mPhoneEdit.getText().toString(), 
						mExt1Edit.getText().toString(), mExt2Edit.getText().toString());
			}else if(view == mOtherLayout){
				// The keyboard is hidden for every input field before control passes to the
				// listener.
				hideSoft(mNameEdit);
				hideSoft(mPhoneEdit);
				hideSoft(mExt1Edit);
				hideSoft(mExt2Edit);
				if(mListener != null){
					mListener.onClickOther();
				}
			}

		}
	};
	/**
	 * Flips between 1 and 2; any other current value, such as 0 from setSex, becomes 1 and shows
	 * the boy label.
	 */
	private void clickSex(){
		if (sex == 1) {
			sex = 2;
			mSexContet.setText(mContext.getResources().getString(R.string.girl));
			mSexicon.setImageResource(R.drawable.icon_sex_girl);
		} else {
			sex = 1;
			mSexContet.setText(mContext.getResources().getString(R.string.boy));
			mSexicon.setImageResource(R.drawable.icon_sex_boy);
		}
	}
	
	/**
	 * Stores the code as given. 0 leaves the label and icon at their layout defaults, so join
	 * would send "0" unless the user taps the sex label. Any other non-1 value, for example 3,
	 * shows the girl label while sex stays 3.
	 */
	private void setSex(int data){
		sex = data;
		if (data != 0) {
			if (data == 1) {
				mSexContet.setText(mContext.getResources().getString(R.string.boy));
				mSexicon.setImageResource(R.drawable.icon_sex_boy);
			} else {
				mSexContet.setText(mContext.getResources().getString(R.string.girl));
				mSexicon.setImageResource(R.drawable.icon_sex_girl);
			}
		}
	}
	


	/**
	 * Checks run in order: empty name, empty phone, then phone format via HuRunUtils.isMobileNO.
	 * The first failure shows a toast and returns. The extra fields are never checked, and the
	 * dialog is not dismissed here.
	 */
	public void join(String name , String phone, String ext1, String ext2) {
		if(HuRunUtils.isEmpty(name)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.eui_name_error) , Toast.LENGTH_SHORT).show();
			return;
		}
		if(HuRunUtils.isEmpty(phone)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.eui_phone_error) , Toast.LENGTH_SHORT).show();
			return;
		}
		if(!HuRunUtils.isMobileNO(phone)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.eui_phone_error2) , Toast.LENGTH_SHORT).show();
			return;
		}
		if(mListener != null){
			mListener.onClickSure(name , phone, sex + "" ,
					ext1 , ext2);
		}
	}
	
	/**
	 * Makes the view focusable in touch mode before requesting focus, so the forced keyboard has a
	 * target.
	 */
	public void showSoft(View editText){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
	
	public void hideSoft(View v){
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
	}
}
