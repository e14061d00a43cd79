/*
 * Renders a certificate card from a GroupCertificateViewCache. The constructor picks one of three
 * layout variants from screen height, density and navigation bar, inflates it into this frame and
 * keeps references to its child views. setData stores the cache and calls showUI. showUI first
 * fills the type-specific style and contest fields, for an event, mileage or check-in certificate,
 * and then fills the theme, title, avatar, name, ID, longest, fastest and end-time fields common
 * to all types.
 */
package com.welrozo.joggers.group.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.welrozo.joggers.untils.ScreenUtils;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.HuRunUtils;

public class GroupCertificateLayout extends FrameLayout {

	TextView tv_certificate_label;
	TextView tv_certificate_theme;
	TextView tv_certificate_des;
	ImageView iv_certificate_header;
	TextView tv_certificate_uid;
	TextView tv_certificate_event_content;
	TextView tv_certificate_score_content;
	TextView tv_certificate_fast;
	TextView tv_certificate_username;
	TextView tv_certificate_group_name;
	TextView tv_certificate_longest;
	TextView tv_certificate_group_label;
	TextView tv_certificate_group_english;
	TextView tv_certificate_end_content;
	ImageView certificate_item_group_image;
	private RelativeLayout certificate_sponsor_layout;
	private GroupCertificateViewCache viewCache;
	private RelativeLayout mLayout;
	private ImageView iv_certificate_icon;
	/**
	 * A single Glide RequestManager, bound to the constructing context, is reused for the avatar
	 * and the logo.
	 */
	private RequestManager requestManager;
	public GroupCertificateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GroupCertificateLayout(Context context) {
		this(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		requestManager = Glide.with(context);
		View view;
		LayoutInflater inflate = LayoutInflater.from(context);
		AppLog.error("group_cer", "2screenHeight:"+ScreenUtils.getScreenHeight(context)+" group == " +ScreenUtils.getDensityDpi(context));
		// A height of 2560 at 640 dpi uses layout_group_certificate, and 2340 at 480 dpi uses
		// layout_group_certificate3. A height of 1920 or less, or 2340 at 420 dpi, falls through
		// to the navigation bar check: layout_group_certificate2 if a bar exists, otherwise the
		// default layout.
		if(ScreenUtils.getScreenHeight(context) > 1920
				&& ScreenUtils.getDensityDpi(context) >= 630){
			view = inflate.inflate(R.layout.layout_group_certificate, this, true);
		}else if(ScreenUtils.getScreenHeight(context) > 1920
				&& ScreenUtils.getDensityDpi(context) > 420){
			view = inflate.inflate(R.layout.layout_group_certificate3, this, true);
		}else if(ScreenUtils.getNavigationBarHeight(context) > 0){
			view = inflate.inflate(R.layout.layout_group_certificate2, this, true);
		}else{
			view = inflate.inflate(R.layout.layout_group_certificate, this, true);
		}
		mLayout = (RelativeLayout) view.findViewById(R.id.ly_certificate_layout);
		certificate_sponsor_layout = (RelativeLayout)view.findViewById(R.id.certificate_sponsor_layout);
		tv_certificate_label = (TextView) view.findViewById(R.id.tv_certificate_label);
		iv_certificate_icon = (ImageView) view.findViewById(R.id.iv_certificate_icon);
		tv_certificate_theme = (TextView) view.findViewById(R.id.tv_certificate_theme);
		tv_certificate_des = (TextView) view.findViewById(R.id.tv_certificate_des);
		iv_certificate_header = (ImageView) view.findViewById(R.id.iv_certificate_header);
		certificate_item_group_image = (ImageView) view.findViewById(R.id.certificate_item_group_image);
		tv_certificate_username = (TextView) view.findViewById(R.id.tv_certificate_username);
		tv_certificate_uid = (TextView) view.findViewById(R.id.tv_certificate_uid);
		tv_certificate_event_content = (TextView) view.findViewById(R.id.tv_certificate_event_content);
		tv_certificate_score_content = (TextView) view.findViewById(R.id.tv_certificate_score_content);
		tv_certificate_group_label = (TextView) view.findViewById(R.id.tv_certificate_group_label);
		tv_certificate_group_english = (TextView) view.findViewById(R.id.tv_certificate_group_english);
		tv_certificate_longest = (TextView) view.findViewById(R.id.tv_certificate_longest);
		tv_certificate_fast = (TextView) view.findViewById(R.id.tv_certificate_fast);
		tv_certificate_end_content = (TextView) view.findViewById(R.id.tv_certificate_end_content);
		tv_certificate_group_name = (TextView) view.findViewById(R.id.tv_certificate_group_name);
	}
	
	/**
	 * A null cache is ignored, so the previously shown content stays.
	 */
	public void setData(GroupCertificateViewCache viewCache){
		AppLog.info("zwb", "Certificatelayout width:"+ getWidth()+" height:"+ getHeight());
		if(viewCache != null){
			this.viewCache = viewCache;
			showUI();
		}
	}
	
	private void showUI(){
		// act_type 1 uses the event style; any other value branches on actInfo.type. A type other
		// than 1 or 2 leaves the label, background, icon and contest text at their layout values.
		// actInfo is dereferenced on every path, so it must be non-null.
		if(viewCache.act_type == 1){
			this.showSaishi();
		}else{
			switch (viewCache.actInfo.type) {
			case 1:{
				this.showLicheng();
				break;
			}
			case 2:{
				this.showDaka();
				break;
			}
			}
			// Non-event certificates relabel the sponsor row as the hosting group, show the group
			// name and hide the logo image.
			tv_certificate_group_label.setText("主办群");
			tv_certificate_group_english.setText("Group");
			certificate_item_group_image.setVisibility(View.GONE);
			tv_certificate_group_name.setText(viewCache.groupName);
		}
		// The certificate number is passed to the theme string as a string argument.
		tv_certificate_theme.setText(getResources().getString(R.string.group_certificate_theme, ""+viewCache.no));
		tv_certificate_des.setText(viewCache.actInfo.title);	
		if(HuRunUtils.isEmpty(viewCache.header)){
			iv_certificate_header.setImageResource(R.drawable.pic_zhengshu_touxiang);
		}else{
			requestManager.load(viewCache.header).placeholder(R.drawable.pic_zhengshu_touxiang).centerCrop().into(iv_certificate_header);
		}
		tv_certificate_username.setText(viewCache.nickname);
		tv_certificate_uid.setText("ID:"+ viewCache.uid);
		
		tv_certificate_longest.setText(getResources().getString(R.string.group_certificate_longest, viewCache.farthest));
		
		tv_certificate_fast.setText(getResources().getString(R.string.group_certificate_fast, viewCache.max_speed));
		
		// If getEndTime throws, the end field is blanked instead of the exception escaping
		// setData.
		try {
			tv_certificate_end_content.setText(viewCache.getEndTime());
		} catch (Exception e) {
			e.printStackTrace();
			tv_certificate_end_content.setText("");
		}
	}
	
	private void showDaka() {
		mLayout.setBackgroundResource(R.drawable.bg_certificate_yellow);
		// The label is built by string concatenation, so uid 123 and no 45 give "习惯养成12345".
		tv_certificate_label.setText("习惯养成" + viewCache.uid+viewCache.no);
		iv_certificate_icon.setImageResource(R.drawable.bg_certificate_yellow_top);
	    tv_certificate_event_content.setText(viewCache.getDakaEvent(getResources()));
		tv_certificate_score_content.setText(viewCache.getDakaScore(getResources()));
	}

	/**
	 * 展示里程
	 */
	private void showLicheng() {
		tv_certificate_label.setText("极限挑战" + viewCache.uid +viewCache.no);
		mLayout.setBackgroundResource(R.drawable.bg_certificate_red);
		iv_certificate_icon.setImageResource(R.drawable.bg_certificate_red_top);
		tv_certificate_event_content.setText(viewCache.getEventContent(getResources()));
		// Mileage is shown with two decimals, so 12.3456 becomes "12.35km".
		tv_certificate_score_content.setText(String.format("%.2f", viewCache.mileage) + "km");
	}
	
	private void showSaishi(){
		tv_certificate_label.setText("线上赛事");
		mLayout.setBackgroundResource(R.drawable.bg_certificate_red);
		iv_certificate_icon.setImageResource(R.drawable.bg_certificate_red_top);
		tv_certificate_event_content.setText(viewCache.actInfo.name);
    	tv_certificate_score_content.setText("已完赛");
    	tv_certificate_group_label.setText("主办方");
		tv_certificate_group_english.setText("Sponsor");
		// The sponsor logo is loaded and shown only when logo_src is non-empty.
		if(!TextUtils.isEmpty(viewCache.actInfo.logo_src)){
			requestManager.load(viewCache.actInfo.logo_src).fitCenter().into(certificate_item_group_image);
			certificate_item_group_image.setVisibility(View.VISIBLE);
		}else{
			certificate_item_group_image.setVisibility(View.GONE);
		}
			
		if(TextUtils.isEmpty(viewCache.actInfo.sponsor)){
			tv_certificate_group_name.setVisibility(View.GONE);
		}else{
			tv_certificate_group_name.setText(viewCache.actInfo.sponsor);
			tv_certificate_group_name.setVisibility(View.VISIBLE);
		}
		// The whole sponsor row becomes INVISIBLE, keeping its space, only when both the sponsor
		// name and the logo are empty.
		if(TextUtils.isEmpty(viewCache.actInfo.sponsor)
				&&TextUtils.isEmpty(viewCache.actInfo.logo_src)){
			
			certificate_sponsor_layout.setVisibility(View.INVISIBLE);
		}else{
			certificate_sponsor_layout.setVisibility(View.VISIBLE);
		}
	}
	

}
