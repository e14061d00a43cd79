/*
 * Shows the bound phone number with its middle digits masked and offers adding friends from
 * contacts or changing the number. initData reads "phone" and a "readContactsPermission" flag from
 * shared preferences. A flag of 1 shows the add-friends entry; otherwise a dialog asks the user
 * and stores the answer. Changing the number opens BindPhoneUpdateActivity with request 100, and
 * an OK result is passed back to this activity's caller before it finishes.
 */
package com.welrozo.joggers.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.dialog.TXLDialog;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

/**
 *电话簿添加好友
 */

@SuppressLint("NewApi")
public class BindPhoneSuccessActivity extends JalraBexActivity{
	private TextView mTitle;
	private ImageView mGoBack;
	private TextView mBindPhone;
	private ImageView mAddIcon;
	private TextView mAddTxt;

	/**
	 * Set once in initData; treatClickEvent reads the preference again, so a grant made in the
	 * dialog takes effect without refreshing this field.
	 */
	private int mReadPermission; //电话簿读取权限
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.layout_bind_success);
		findViewById(R.id.layout_title_gother).setVisibility(View.GONE);
		mTitle = (TextView)findViewById(R.id.layout_title_text);
		mGoBack = (ImageView)findViewById(R.id.layout_title_gohome);
		mGoBack.setImageResource(R.drawable.btn_goback);
		mGoBack.setVisibility(View.VISIBLE);
		findViewById(R.id.layout_title_gother).setVisibility(View.GONE);
		mBindPhone = (TextView)findViewById(R.id.bind_phone_txt);
		mAddIcon = (ImageView)findViewById(R.id.bind_add_icon);
		mAddTxt = (TextView)findViewById(R.id.bind_add_txt);
		
		// These ids are dispatched to treatClickEvent below.
		setOnClickListener(R.id.layout_title_gohome);
		setOnClickListener(R.id.bind_add_friend);
		setOnClickListener(R.id.bind_update_phone);
		
	}

	private void initData() {
		mTitle.setText("账户绑定");
		String phone = MySharedPreferencesMgr.getString("phone", "");
		// The length check keeps substring(7) in range; "13800138000" is shown as "138****8000".
		if(HuRunUtils.isNotEmpty(phone) && phone.length() >= 11){
			mBindPhone.setText(phone.substring(0,3) + "****" + phone.substring(7));
		}
		// Only 1 counts as granted; any other value, including the default 0 when unset, shows the
		// prompt entry.
		mReadPermission = MySharedPreferencesMgr.getInt("readContactsPermission", 0);
		if(mReadPermission == 1){
			mAddIcon.setImageResource(R.drawable.ic_add_friends);
			mAddTxt.setText("添加好友");
		}else{
			mAddIcon.setImageResource(R.drawable.ic_open_book_add);
			mAddTxt.setText("打开通讯录添加好友");
		}
	}

	
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		if(id == R.id.layout_title_gohome){ //返回
			finish();
		}else if(id == R.id.bind_add_friend){//添加好友或者打开通讯录授权
			if(MySharedPreferencesMgr.getInt("readContactsPermission", 0) == 1){
				Intent intent = new Intent();
				intent.setClass(this, AddContactsActivity.class);
				startActivity(intent);
			}else{
				showPermissionDialog();
			}
		}else if(id == R.id.bind_update_phone){ //修改手机号
			Intent intent = new Intent();
			intent.setClass(this, BindPhoneUpdateActivity.class);
			// Request code 100 is the one onActivityResult handles.
			startActivityForResult(intent, 100);
		}
	}
	
	/**
	 * 获取电话簿权限
	 */
	private void showPermissionDialog() {
		final TXLDialog dialog = new TXLDialog(mBaseAct, R.style.MyWebDialog, getString(R.string.read_contacts_premission_title), getString(R.string.read_contacts_premission_msg), getString(R.string.read_reject), getString(R.string.read_agree), false);
		dialog.show();
		dialog.setListener(new TXLDialog.NewDialogListener() {
			public void rightButtonClick() {
				
				// Agreeing records the grant and swaps the entry to add friends right away; the
				// next tap opens AddContactsActivity.
				MySharedPreferencesMgr.setInt("readContactsPermission", 1);
				mAddIcon.setImageResource(R.drawable.ic_add_friends);
				mAddTxt.setText("添加好友");
				dialog.dismiss();
			}
			public void leftButtonClick() {
				MySharedPreferencesMgr.setInt("readContactsPermission", 0);
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Results that are not OK, or that carry no data, are ignored and the screen stays open.
		if (arg1 == RESULT_OK) {
			if (arg2 != null) {
				boolean login = arg2.getBooleanExtra("isLogin", false);
				String phone = arg2.getStringExtra("phone");
				if(arg0 == 100){ //更换绑定手机
						// Both branches return the same phone and isLogin and finish; only the
						// false branch updates the masked number first.
						if(login == false){
						if(HuRunUtils.isNotEmpty(phone) && phone.length() >= 11){
							mBindPhone.setText(phone.substring(0,3) + "****" + phone.substring(7));
						}
						Intent intent = new Intent();
						intent.putExtra("phone", phone);
						intent.putExtra("isLogin", login);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Intent intent = new Intent();
						intent.putExtra("phone", phone);
						intent.putExtra("isLogin", login);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		}
	}
}
