/*
 * Shows a form for filing an appeal against an activity result, or a read-only view of an appeal
 * that already exists. goComplainPage starts the screen with the user, activity and appeal ids as
 * extras. onCreate builds the views, then initData picks the mode: it either asks
 * ActivityController for the stored appeal or opens a blank form. Controller replies come back
 * through showView. Photos are picked with ChangePicActivity (request 101) or changed in
 * BigImageActivity (request 1000), and each result replaces mImgItems and redraws the photo wall
 * before commit uploads it.
 */
package com.welrozo.joggers.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.BigImageActivity;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.packet.ComplainResponse;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.ComplainInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.pic.ChangePicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 申诉
 */
public class ComplainActivity extends JalraBexActivity implements
		IActView {
	/**
	 * Created in initData; every server reply from it is delivered to showView.
	 */
	private ActivityController mController;
	private String mUser; // 用户名
	private String mAct;  // 活动名称
	private String mCid;  // 申诉id
	private String mActId; // 活动id
	private TextView mActName;  
	private TextView mUserName;
	private EditText mRemarkEdit; // 申诉理由
	private TextView mCommitTxt; // 提交
	private LinearLayout mPicWall;  // 选择的照片
	private ImageView mPhotoView; // 添加照片
	private LinearLayout.LayoutParams mPhotoParams;
	private LinearLayout mPicWallLayout;
	private RelativeLayout mStatusLayout; // 记录申诉状态
	private TextView mStatusTxt;  // 申诉状态
	private TextView mStatusRemark; // 申诉结果申明
	/**
	 * Sent to the picker as picCount; setPicWallLayout keeps the same two-photo cap with its own
	 * literal 2.
	 */
	private final int MAX_COUNT = 2;  // 最大申诉照片数量
	/**
	 * Local paths of the chosen photos. Picker and viewer results replace the whole list, and
	 * commit uploads each path as a File.
	 */
	private ArrayList<String> mImgItems = new ArrayList<String>();

	/**
	 * The extra keys written here are the ones initData reads back. The caller gets RESULT_OK
	 * under redirectCode only after a successful submission.
	 */
	public static void goComplainPage(Activity ac, String userName, String actName, String actId, String cid, int redirectCode){
		Intent intent = new Intent();
		intent.setClass(ac, ComplainActivity.class);
		intent.putExtra("username", userName);
		intent.putExtra("actname", actName);
		intent.putExtra("cid", cid);
		intent.putExtra("aid", actId);
		ac.startActivityForResult(intent, redirectCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData can call setData, which writes to the views
		// found here.
		initView();
		initData();		
	}
	
	private void initView(){
		setContentView(R.layout.layout_complain_detail);
		mCommitTxt = (TextView) findViewById(R.id.complain_commit);
		// Kept hidden until setData chooses the mode, so nothing can be submitted while an
		// existing appeal loads.
		mCommitTxt.setVisibility(View.GONE);
		mStatusLayout = (RelativeLayout) findViewById(R.id.complain_status_layout);
		mStatusTxt = (TextView) findViewById(R.id.complain_status_txt);
		mStatusRemark = (TextView) findViewById(R.id.complain_status_remark);
		mStatusLayout.setVisibility(View.GONE);
		
		mUserName = (TextView) findViewById(R.id.complain_username);
		mActName = (TextView) findViewById(R.id.complain_actname);
		mRemarkEdit = (EditText) findViewById(R.id.complain_remark_edit);
		mPicWallLayout = (LinearLayout) findViewById(R.id.complain_pic_wall_layout);
		mPicWall = (LinearLayout) findViewById(R.id.complain_pic_wall);
		initPhotoView();
		
		setOnClickListener(R.id.complain_commit);
		setOnClickListener(R.id.complain_btn_back);
	}
	
	private void initData(){
		Intent intent = getIntent();
		if (intent == null){
			finish();
		}else {
			mUser = intent.getStringExtra("username");
			mAct = intent.getStringExtra("actname");
			mCid = intent.getStringExtra("cid");
			mActId = intent.getStringExtra("aid");
			
			mController = new ActivityController(this);
			// A cid of "57" loads that appeal read-only, while an empty cid or "0" opens an empty
			// editable form.
			if (HuRunUtils.isNotEmpty(mCid) && !mCid.equals("0")){ // 如果cid不为空则为只读，否则为可编辑
				// The loading listener is set before the request so the request shows it.
				mController.setDataLoadingListener(this, "", 0);
				mController.getComplainDetail(mCid);
			}else {
				setData(null);
			}
		}
		
	}
	
	private void commit(){
		String remark = mRemarkEdit.getText().toString().trim();
		// The reason is trimmed, so a reason of only spaces is refused like an empty one.
		if (HuRunUtils.isEmpty(remark)){
			showToast("申诉理由不能为空");
			return;
		}else {
			sendUmeng(this,"GroupRoom73","Appeal","InputInformation");
		}
		// 拼装照片
		List<File> pics=new ArrayList<File>();
		// With no photos an empty list is sent, so an appeal can be submitted as text only.
		if (mImgItems != null && mImgItems.size() > 0){
			for (int i = 0; i < mImgItems.size(); i++){
				pics.add(new File(mImgItems.get(i)));
			}
		}
		
		// The server reply arrives in showView as a SuccessResponse.
		mController.complainAct(mActId, remark, pics);
	}
	
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		if (id == R.id.complain_commit){
			sendUmeng(this,"GroupRoom73","Appeal","tabAppealSumbit");
			commit();
		}else if (id == R.id.complain_btn_back){
			sendUmeng(this,"GroupRoom73","Appeal","tabAppealBack");
			finish();
		}
		
	}

	/**
	 * A null argument means a new appeal built from the intent extras, and a non-null one means a
	 * stored appeal shown read-only.
	 */
	private void setData(ComplainInfo complainInfo){
		if (complainInfo != null){
			mCommitTxt.setVisibility(View.GONE);
			mStatusLayout.setVisibility(View.VISIBLE);
			// Status 1 is a rejection and 2 is a success, and both show the server's result text.
			// Any other status shows the pending text with no remark.
			if (complainInfo.status == 1){
				mStatusTxt.setText(getString(R.string.complain_status_fail));
				mStatusRemark.setVisibility(View.VISIBLE);
				mStatusRemark.setText(complainInfo.result);
			}else if (complainInfo.status == 2){
				mStatusTxt.setText(getString(R.string.complain_status_suc));
				mStatusRemark.setVisibility(View.VISIBLE);
				mStatusRemark.setText(complainInfo.result);
			}else {
				mStatusTxt.setText(getString(R.string.complain_status_ing));
				mStatusRemark.setVisibility(View.GONE);
			}
			
			mUserName.setText(complainInfo.name);
			mActName.setText(complainInfo.title);
			mRemarkEdit.setText(complainInfo.reason);
			setEditable(mRemarkEdit, false);
			// Mode 0 shows no add tile, and thumbnails open the viewer read-only.
			setPicWallLayout(complainInfo.img, 0);// img 0不可编辑，1可编辑
		}else {
			mCommitTxt.setVisibility(View.VISIBLE);
			mStatusLayout.setVisibility(View.GONE);
			
			mUserName.setText(mUser);
			mActName.setText(mAct);
			mRemarkEdit.setText("");
			setEditable(mRemarkEdit, true);
			
			mPicWallLayout.setVisibility(View.VISIBLE);
			// At start mImgItems is empty, so the wall shows only the add tile.
			setPicWallLayout(mImgItems, 1);
		}
		
	}
	
	/**
	 * Mode 1 is editable and mode 0 is read-only. In mode 1 the add tile follows the thumbnails
	 * while fewer than two are shown: one photo gives a thumbnail plus the tile, two photos give
	 * no tile. In mode 0 an empty list hides the wall.
	 */
	private void setPicWallLayout(ArrayList<String> urls, int img){
		if (urls == null || urls.size() == 0){
			if (img == 1){
				mPicWallLayout.setVisibility(View.VISIBLE);
				// Clearing the wall first detaches mPhotoView from its old place, because Android
				// throws if a view that already has a parent is added again.
				mPicWall.removeAllViews();
				mPicWall.addView(mPhotoView, mPhotoParams);
			}else {
				mPicWallLayout.setVisibility(View.GONE);
			}
		}else {
			mPicWallLayout.setVisibility(View.VISIBLE);
			mPicWall.removeAllViews();
			for (int i= 0; i < urls.size(); i++){
				loadView(urls, i, img);
			}
			
			// The wall was cleared above, so at this point the child count is the number of
			// thumbnails.
			if (mPicWall.getChildCount() < 2 && img == 1){ // 最多2张图片
				mPicWall.addView(mPhotoView, mPhotoParams);
			}
		}
	}
	
	// 设置编辑框是否可编辑
	private void setEditable(EditText et, boolean isEditable){
		et.setEnabled(isEditable);
		// Focus is turned off as well as enabled state, so the read-only reason cannot take the
		// keyboard.
		et.setFocusable(isEditable);
		et.setFocusableInTouchMode(isEditable);
	}
		
	
	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse response) {
		if (response != null){
			if (response instanceof ComplainResponse){
				ComplainResponse result = (ComplainResponse) response;
				setData(result.getComplainInfo());
			}else if (response instanceof SuccessResponse){
				SuccessResponse result = (SuccessResponse) response;
				// A value of 1 means the appeal was accepted and the screen closes with RESULT_OK.
				// Any other value shows a toast and keeps the form open for another try.
				if (result.getInfo().getIs_success() == 1){
					showToast("申诉提交成功");
					setResult(Activity.RESULT_OK);
					finish();
				}else {
					showToast("申诉提交失败");
				}
			}
		}
		
	}
	
	@Override
	public void onSuccess(int flag, int requestCode, BaseJoggersResponse response, String... status) {
		
	}
	
	@Override
	public void errorMsg(int flag, int action, Throwable error, String description, int requestCode) {
		
	}

	@Override
	public void setActivatedState(boolean activated) {
		
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}
	
	
	private void takePhoto() {
		sendUmeng(this,"GroupRoom73","Appeal","tabUploadPicturesButten");
		Intent intent = new Intent(this, ChangePicActivity.class);
        // The picker gets a copy of the current selection to start from, capped at MAX_COUNT
        // photos.
        intent.putStringArrayListExtra("selectImageList",(ArrayList<String>)mImgItems.clone());
        intent.putExtra("picCount", MAX_COUNT);
        // The new selection comes back in onActivityResult under request 101.
        startActivityForResult(intent, 101);
	}
	
	/**
	 * Inflates one 130dp thumbnail tile for items[position] and appends it to the wall.
	 */
	private void loadView(final ArrayList<String> items,final int position, final int imgtype) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View ll = inflater.inflate(R.layout.complain_pic_img,null);
		ImageView iv = (ImageView) ll.findViewById(R.id.pic_imageView);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View ll) {
				// The clicked view is the ImageView, and its parent is the inflated tile. The
				// tile's place among the wall's children becomes the viewer's start position,
				// which defaults to 0.
				View iv = (View) ll.getParent();
				int index = 0;
				for (int i = 0; i < mPicWall.getChildCount(); i++)
                    if (mPicWall.getChildAt(i) == iv) {
						index = i;
						break;
					}
				Intent intent = new Intent(ComplainActivity.this,
						BigImageActivity.class);
				intent.putExtra("position", index);
				// Read-only mode passes the server's image list. Editable mode passes mImgItems,
				// so the viewer can return an edited list under "imgs" with request 1000.
				if (imgtype == 0) {
					intent.putExtra("imgs", items);
					intent.putExtra("imagetype", imgtype);
					intent.putExtra("isEditable", false);
				} else {
					intent.putExtra("imgs", mImgItems);
					intent.putExtra("imagetype", imgtype);
					intent.putExtra("isEditable", true);
				}
				startActivityForResult(intent, 1000);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				HuRunUtils.convertDipOrPx(this, 130),HuRunUtils.convertDipOrPx(this, 130));

		// Glide loads either a server URL or a local file path from the same list.
		Glide.with(this).load((items.get(position))).placeholder(R.drawable.placeholderfigure).centerCrop().into(iv);
		lp.leftMargin = HuRunUtils.convertDipOrPx(this, 10);
		mPicWall.addView(ll, lp);
	}

	private void initPhotoView() {
		mPhotoView = new ImageView(this);
		mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mPhotoView.setImageResource(R.drawable.ic_complain_add_img);
		mPhotoView.setBackgroundColor(Color.parseColor("#d8d8d8"));
		mPhotoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		// Same 130dp square and 10dp left margin as the thumbnails, so the add tile lines up with
		// them.
		mPhotoParams = new LinearLayout.LayoutParams(
				HuRunUtils.convertDipOrPx(this, 130),HuRunUtils.convertDipOrPx(this, 130));
		mPhotoParams.leftMargin = HuRunUtils.convertDipOrPx(this, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or viewer changes nothing, and the current selection stays.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 101) {
				// The picker returns the full new selection, which replaces the old one instead of
				// adding to it.
				mImgItems = data.getStringArrayListExtra("selectImageList");
				setPicWallLayout(mImgItems, 1);
			}
			else if (requestCode == 1000) {
				// The viewer returns the list left after any photos were removed there.
				mImgItems = data.getStringArrayListExtra("imgs");
				setPicWallLayout(mImgItems, 1);
			}
		}
	}
	
}
