/*
 * Shows a dialog for editing the name and header image printed on a certificate, and forwards
 * close, image and confirm clicks to OnEditCertificateListener. setData can run before or after
 * onCreate, because initData skips views that do not exist yet and onCreate calls initData again.
 * changeHeader swaps the image URL and reloads the image through mHandler. Confirm passes the
 * current header URL and the trimmed name.
 */
package com.welrozo.joggers.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.utils.HuRunUtils;

public class EidtCertificateDialog extends Dialog{
	private Context mContext;
	private ImageView mCloseIcon;
	private RelativeLayout mImageLayout;
	private ImageView mImageView;
	private EditText mNameEdit;
	private TextView mSureView;
	private String mHeader;
	
	private OnEditCertificateListener mListener;
	public void setOnEditCertificateListener(OnEditCertificateListener listener){
		mListener = listener;
	}
	
	private String mUserName;
	public void setData(String header, String userName){
		mHeader = header;
		mUserName = userName;
		initData();
	}
	
    /**
     * The reload is posted to mHandler, so it runs on the thread whose looper created the dialog
     * rather than on the caller's thread.
     */
    public void changeHeader(String header){
		mHeader = header;
		mHandler.sendEmptyMessage(1);
	}
	
	public EidtCertificateDialog(Context context) {
		super(context, R.style.MyWebDialog);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_certificate);
		initView();
		initData();
	}
	
	private void initView(){
		mCloseIcon = (ImageView)findViewById(R.id.iv_close);
		mImageLayout = (RelativeLayout)findViewById(R.id.lt_certificate_header);
		mImageView = (ImageView)findViewById(R.id.iv_certificate_header);
		mNameEdit = (EditText)findViewById(R.id.et_certificate_name);
		mSureView = (TextView)findViewById(R.id.tv_sure);
		mCloseIcon.setOnClickListener(mOnClickListener);
		mImageLayout.setOnClickListener(mOnClickListener);
		mSureView.setOnClickListener(mOnClickListener);
	}
	
	private void initData(){
		setHeaderIcon();
		// mNameEdit stays null until onCreate, so a setData call before the dialog is shown only
		// stores the name.
		if(HuRunUtils.isNotEmpty(mUserName) && mNameEdit != null){
			mNameEdit.setText(mUserName);
		}
	}
	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mCloseIcon){
				if(mListener != null){
					mListener.onCloseClick();
				}
			}else if(v == mImageLayout){
				if(mListener != null){
					mListener.onImageClick();
				}
			}else if(v == mSureView){
				String name = mNameEdit.getText().toString().trim();
				if(mListener != null){
					mListener.onSureClick(mHeader , name);
				}
			}
		}
	};
	
    
    public interface OnEditCertificateListener{
    	public void onCloseClick();
    	public void onImageClick();
    	public void onSureClick(String header , String name);
    }
    
	/**
	 * An empty URL shows the default head directly. Otherwise Glide loads the URL and uses the
	 * same default while loading and on failure.
	 */
	private void setHeaderIcon() {
		if(mImageView != null){
			if (HuRunUtils.isEmpty(mHeader)) {
				mImageView.setImageResource(R.drawable.icon_def_head);
			} else {
				Glide.with(mContext).load(mHeader).placeholder(R.drawable.icon_def_head).error(R.drawable.icon_def_head).into(mImageView);
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setHeaderIcon();
				break;
			}
		};
	};
}
