/*
 * Shows one user's profile page, which may be the viewer's own. On create it reads the target uid
 * from the intent and compares it with the stored uid to set isSelf. It then sends a signed
 * profile request; onReqResponse routes every reply by request code to binding, the like button or
 * the friend button. The fields friendStatus and likeStatus are set from those replies and decide
 * both what the two buttons show and what the next tap on them does. bindCenterInfo builds a one-
 * or two-page ViewPager from the profile's detail fields and can schedule a level-progress
 * animation.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import callback.RequestCallback;
import chat.ChatSessionManager;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.view.MedailsLayout;
import com.welrozo.joggers.view.PullScrollView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.CenterInfoEntity;
import com.jalrabex.data.FriendsStatusEntity;
import com.jalrabex.data.PraiseEntity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.youdao.ui.activity.UserShowTimeActivity;

import imageload.ImageRequests;
import imagetransform.ImageTransform;
import com.jalrabex.utils.NetworkUtils;
import request.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Click ids registered through the inherited setOnClickListener are handled in treatClickEvent.
 * Replies to requests sent with sendRequest come back through onReqResponse and onErrResponse.
 */
public class CenterActivity extends JalraBexActivity {

	private TextView lastTimeText, sendMessageText, likeText;
	private ImageView backgroundImage;
	private ImageView headImage;
	private PullScrollView scrollView;
	private TextView nicknameText, levelText, sunText;
	private ImageView levelImage;
	private LinearLayout medalsLayout, iconLayout;
	private MedailsLayout medalLayout;
	private TextView totalMilesText, runTimesText, lastRunText;

	private RelativeLayout postsLayout, draftsLayout,showtimeLayout;
	/**
	 * Uid of the profile being shown, taken from the "center_uid" extra. Every request and every
	 * child screen launched from this page uses it.
	 */
	private String centerUid = "";

	private ImageView pictureImage, levelPictureImage, peopleImage;
	private View pictureProgress;

	RadioGroup radioGroup;
	private ViewPager viewPager;
	private List<View> pageViews;

	private View leftView, rightView;
	//引导界面左边界面
	private TextView signText;
	// 引导页面右边界面
	private TextView addressText;
	private TextView occupationText;
	private TextView sexText;
	private TextView ageText;
	private TextView constellationText;

	/**
	 * Read from the "addfriendtype" extra, default 0, and sent as add_type in both the parameters
	 * and the signature map of applyFriend.
	 */
	private int addFriendType = 0;
	/**
	 * True when centerUid equals the stored login uid. It hides the icon layout and is passed to
	 * the show-time screen.
	 */
	private boolean isSelf = false;
	/**
	 * Fraction of progress copied from the profile. playBackgroundAnimation multiplies it by the
	 * picture width to get the slide distance, and 0 skips the animation entirely.
	 */
	private float upgradeRate = 0.0F;
	/**
	 * Header image source shown full size when the head image is tapped.
	 */
	private String headerSource;
	/**
	 * 1 means the page was opened from a chat. In that case "send message" finishes this screen
	 * instead of starting another chat screen.
	 */
	private int fromPrivateChat = 0;
	/**
	 * Read only by onKeyDown: 0 makes back simply finish, and any other value routes back to
	 * HomeActivity.
	 */
	private int fromNotification = 0;
	/**
	 * Friend state as drawn by updateFriendButton: 0 add friend, 1 waiting for verification
	 * (button not clickable), 2 friends (send message), 3 request received (accept).
	 */
	private int friendStatus = 0;
	/**
	 * 1 means the viewer has already liked this user, so a tap on the like button opens the praise
	 * list instead of sending another like.
	 */
	private int likeStatus = 0;
	/**
	 * Nickname from the profile, used as the chat title when opening a private chat.
	 */
	private String nickname = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_othercentert);
		viewPager = (ViewPager) findViewById(R.id.mycenter_viewpager);
		postsLayout = (RelativeLayout) findViewById(R.id.my_posts); // 加为好友
		draftsLayout = (RelativeLayout) findViewById(R.id.my_Drafts); // 点个赞
		showtimeLayout= (RelativeLayout) findViewById(R.id.user_showtime); // 运动晒
		
		pictureImage = (ImageView) findViewById(R.id.img_center_picture);
		levelPictureImage = (ImageView) findViewById(R.id.img_center_picture_level);
		peopleImage = (ImageView) findViewById(R.id.img_center_picture_people);
		lastTimeText = (TextView) findViewById(R.id.mycenter_lastime);
		totalMilesText = (TextView) findViewById(R.id.center_totalmiles);
		pictureProgress = (View) findViewById(R.id.center_picture_progress);

		radioGroup = (RadioGroup) findViewById(R.id.mycenter_lines);

		backgroundImage = (ImageView) findViewById(R.id.background_img);
		medalsLayout = (LinearLayout) findViewById(R.id.my_medals);
		medalLayout = (MedailsLayout) findViewById(R.id.medail_layout);
		lastTimeText = (TextView) findViewById(R.id.mycenter_lastime);
		lastRunText = (TextView) findViewById(R.id.mycenter_lastrun);

		headImage = (ImageView) findViewById(R.id.my_heard);
		nicknameText = (TextView) findViewById(R.id.my_nikename);
		levelImage = (ImageView) findViewById(R.id.img_center_level);
		levelText = (TextView) findViewById(R.id.txt_center_level);
		sunText = (TextView) findViewById(R.id.txt_center_sun);

		iconLayout = (LinearLayout) findViewById(R.id.mycenter_icon);
		sendMessageText = (TextView) findViewById(R.id.center_sendmessage);
		likeText = (TextView) findViewById(R.id.center_price);
		scrollView = (PullScrollView) findViewById(R.id.scroll_view);
		scrollView.setHeader(backgroundImage);
		scrollView.setVerticalScrollBarEnabled(false);
		runTimesText = (TextView) findViewById(R.id.center_runtimes);

		// The "center_uid" extra is required, because the equals call below dereferences it.
		centerUid = getIntent().getStringExtra("center_uid");
		addFriendType = getIntent().getIntExtra("addfriendtype", 0);
		fromPrivateChat = getIntent().getIntExtra("from_private_chat", 0);
		// The stored uid defaults to an empty string, so a viewer who is not logged in never
		// matches a non-empty profile uid.
		if (centerUid.equals(MySharedPreferencesMgr.getString("uid", ""))) {
			isSelf = true;
		} else {
			isSelf = false;
		}
		// Shows the default header background before the profile arrives. bindCenterInfo replaces
		// it only when the profile has a background URL.
		ImageRequests.with(this)
				.load(Integer.valueOf(R.drawable.bg_groups_info_head))
				.into(backgroundImage);

		// The reply to this request arrives in onReqResponse with code 28. The loading dialog it
		// opens is closed there.
		loadCenterInfo(centerUid);
		setClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setClickListeners() {
		setOnClickListener(R.id.medail_layout);
		setOnClickListener(R.id.go_setting);
		setOnClickListener(R.id.my_posts); // 加为好友
		setOnClickListener(R.id.center_price); // 点个赞
		setOnClickListener(R.id.my_heard);
		setOnClickListener(R.id.user_showtime); // 运动晒
	}

	/**
	 * Dispatches on the tapped view id. super.treatClickEvent runs after the switch for every id,
	 * including the cases that break early or finish.
	 */
	public void treatClickEvent(int resId) {
		switch (resId) {
		case R.id.user_showtime:
			UserShowTimeActivity.goToUserShowTimeActvity(mBaseAct, centerUid, isSelf);
			break;
		case R.id.medail_layout:
			sendUmeng(this, "Mine", "othersPage", "tapViewMedal");
			Intent intent = new Intent();
			intent.setClass(this, MedalMuseumActivity.class);
			intent.putExtra("is_my_medal", false);
			intent.putExtra("is_my_medalid", centerUid);
			this.startActivity(intent);
			break;
		case R.id.center_price: // 赞
			// A blank or whitespace-only token counts as logged out here and sends the viewer to
			// login. The friend case below checks length without trimming.
			if (MySharedPreferencesMgr.getString("token", "").trim().length() <= 0) {
				Intent goToLoginIntent = new Intent(this,
						NewLoginActivity.class);
				startActivity(goToLoginIntent);
				break;
			}
			if (NetworkUtils.isNetworkAvailable(this)) {
				// Not yet liked: send the praise request (code 31), opening the loading dialog
				// only if one is not already showing. Already liked: open the list of likes
				// instead.
				if (likeStatus != 1) {
					sendUmeng(
							this,
							"UserPage",
							"OthersPage",
							"tapLike");
					if (!isLoadingDialogShowing()) {
						loadDataStarted();
					}
					loadPraise(centerUid);
				} else {
					sendUmeng(
							this,
							"UserPage",
							"OthersPage",
							"tapViewLike");
					Intent goToPraiseListIntent = new Intent(this,
							PraiseOfListActivity.class);
					goToPraiseListIntent.putExtra("uid", centerUid);
					startActivity(goToPraiseListIntent);
				}

			} else {
				Toast.makeText(HuPuApp.getInstance(),
						"亲，网络不给力", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.my_heard:
			// The image viewer takes a list and a start index, so the single header source is
			// wrapped in a one-element list at position 0.
			ArrayList<String> imgs = new ArrayList<String>();
			imgs.add(headerSource);
			Intent intent_bigimg = new Intent(this, BigImageActivity.class);
			intent_bigimg.putStringArrayListExtra("imgs", imgs);
			intent_bigimg.putExtra("position", 0);
			startActivity(intent_bigimg);
			break;
		case R.id.my_posts: // 点击加为好友
			if (MySharedPreferencesMgr.getString("token", "").length() <= 0) {
				Intent goToLoginIntent = new Intent(this,
						NewLoginActivity.class);
				startActivity(goToLoginIntent);
				break;
			}
			// Acts on the current friendStatus. Status 1 does nothing here, and updateFriendButton
			// also makes the layout unclickable for it.
			if (friendStatus == 0) {
				sendUmeng(this, "Mine", "othersPage", "tapApplyFriend");
				if (!isLoadingDialogShowing()) {
					loadDataStarted();
				}
				applyFriend(centerUid);
			} else if (friendStatus == 2) { // 点击发消息
				sendUmeng(this, "Mine", "othersPage", "tapSendMessage");
				// The chat session manager is prepared before the chat screen is started.
				ChatSessionManager.getInstance().prepare();
				Intent goToMessageIntent = new Intent(this,
						PrivateChatActivity.class);
				goToMessageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// When the page came from a private chat, finishing returns to that chat rather
				// than stacking a second one.
				if (1 != fromPrivateChat) {
					goToMessageIntent.putExtra("target_id", centerUid);
					goToMessageIntent.putExtra("chat_title", nickname);
					goToMessageIntent.putExtra("chat_type", "private");
					startActivity(goToMessageIntent);
				} else {
					finish();
				}
			} else if (friendStatus == 3) {
				if (!isLoadingDialogShowing()) {
					loadDataStarted();
				}
				acceptFriend(centerUid);
			}
			break;
		case R.id.img_center_picture_level: {
			// 神马等级
			Intent goToUpdatePictureIntent = new Intent(this, WebActivity.class);
			goToUpdatePictureIntent.putExtra("url",
					"http://app.example/show/howToPlay#level");
			startActivity(goToUpdatePictureIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;
		case R.id.go_setting:
			sendUmeng(this, "Mine", "othersPage", "tapBack");
			finish();
			break;
		}
		super.treatClickEvent(resId);
	}

	/**
	 * Any reply first closes the loading dialog if it is showing. A null object leaves all state
	 * unchanged for every request code.
	 */
	public void onReqResponse(Object object, int requestCode) {
		super.onReqResponse(object, requestCode);
		if (isLoadingDialogShowing()) {
			loadDataComplete();
		}

		// Code 28 is the loadCenterInfo reply. It reveals the hidden background and scroll view,
		// binds the profile, and either shows the medals or hides the medal row when there are
		// none.
		if (requestCode == 28) {
			if (object != null) {
				backgroundImage.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				CenterInfoEntity centerInfoEntity = (CenterInfoEntity) object;
				bindCenterInfo(centerInfoEntity, false);

				if (HuRunUtils.isNotEmpty(centerInfoEntity.mMedails)) {
					medalLayout.showMedals(centerInfoEntity.mMedails);
				} else {
					medalsLayout.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == 31) { // 赞
			if (object != null) {
				PraiseEntity praiseEntity = (PraiseEntity) object;
				likeStatus = 1;
				updateLikeButton(likeStatus, praiseEntity.thumbs);
			}
		} else if (requestCode == 35) { // 加为好友
			if (object != null) {
				FriendsStatusEntity statusEntity = (FriendsStatusEntity) object;
				if (statusEntity.status != 0) {
					friendStatus = statusEntity.status;
					updateFriendButton(friendStatus);
				}
			}
		} else if (requestCode == 36) {
			if (object != null) {
				FriendsStatusEntity statusEntity = (FriendsStatusEntity) object;
				friendStatus = statusEntity.status;
				updateFriendButton(statusEntity.status);
			}
		}
	}

	public void onErrResponse(Throwable error, String content, int requestCode) {
		super.onErrResponse(error, content, requestCode);
	}

	/**
	 * The request body carries only uid, while the signature also covers client, token and time.
	 * initParameter runs before mDeviceId is read into the signature map.
	 */
	public void loadCenterInfo(String uid) {
		if (!isLoadingDialogShowing()) {
			loadDataStarted();
		}
		RequestParams params = new RequestParams();
		Map<String, String> newParamsMap = new HashMap<String, String>();
		// The same time string is passed to sendRequest and signed, so the request and its
		// signature carry one timestamp.
		String time = TimeUtil.getTimeString();
		initParameter();
		params.put("uid", uid);

		newParamsMap.put("uid", uid);
		newParamsMap.put("client", mDeviceId);
		newParamsMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		newParamsMap.put("time", time);
		sendRequest(time, 28, null, params,
				new RequestCallback(this), false,
				RequestUtils.getRequestSign(newParamsMap));
	}

	/**
	 * Same request shape as loadCenterInfo but with code 31. Here the caller, not this method,
	 * opens the loading dialog.
	 */
	public void loadPraise(String uid) {
		RequestParams params = new RequestParams();
		Map<String, String> newParamsMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		initParameter();
		params.put("uid", uid);

		newParamsMap.put("uid", uid);
		newParamsMap.put("client", mDeviceId);
		newParamsMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		newParamsMap.put("time", time);
		sendRequest(time, 31, null, params,
				new RequestCallback(this), false,
				RequestUtils.getRequestSign(newParamsMap));
	}

	/**
	 * Example: with upgradeRate 0.4 and a picture 300 px wide, dis is 120. The people image slides
	 * 120 px right over one second, and fillAfter holds it there.
	 */
	public void playBackgroundAnimation() {
		// Clears any earlier run so that a repeated bind starts the progress from zero.
		pictureProgress.clearAnimation();
		float rate = pictureImage.getWidth();
		float dis = upgradeRate * rate;
		Animation animation = new TranslateAnimation(0, dis, 0, 0);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		this.peopleImage.startAnimation(animation);

		// The x scale goes from 0 to dis with the pivot at the left edge and mid height, so the
		// progress view grows rightward to dis times its own width.
		ScaleAnimation animation1 = new ScaleAnimation(0, dis, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setFillAfter(true);
		animation1.setDuration(1000);
		pictureProgress.startAnimation(animation1);


	}

	/**
	 * loadCache only affects whether the animation is scheduled. Both reply paths in this class
	 * pass false.
	 */
	public void bindCenterInfo(CenterInfoEntity centerInfoEntity,
			boolean loadCache) {
		if (centerInfoEntity != null) {
			headerSource = centerInfoEntity.header_source;
			nickname = centerInfoEntity.nickname;
			if (!HuRunUtils.isEmpty(centerInfoEntity.background)) {
				ImageRequests.with(this)
						.load(centerInfoEntity.background)
						.error(R.drawable.bg_groups_info_head)
						.into(backgroundImage);
			}
			nicknameText.setText(centerInfoEntity.nickname);

			ImageRequests.with(this).load(centerInfoEntity.header)
					.placeholder(R.drawable.icon_def_head)
					.transform(new ImageTransform[] { new GlideCircleTransform(this) })
					.into(headImage);

			levelText.setText(centerInfoEntity.title + "");
			sunText.setText(centerInfoEntity.total_energy + "");
			levelImage.setImageResource(HuRunUtils
					.centerLevel(centerInfoEntity.level));

			// No detail fields means a single signature page with the indicator dots hidden.
			// province, city, occupation and constellation must be non-null, because equals is
			// called on each of them.
			if (centerInfoEntity.province.equals("")
					&& centerInfoEntity.city.equals("")
					&& centerInfoEntity.occupation.equals("")
					&& centerInfoEntity.constellation.equals("")
					&& centerInfoEntity.age == 0 && centerInfoEntity.gender == 0) {

				// 没有个人信息 只显示签名
				leftView = getLayoutInflater().inflate(
						R.layout.layout_othercenterleft, null);
				signText = (TextView) leftView
						.findViewById(R.id.txt_center_sign);

				// pageViews is rebuilt before the adapter is set, because the adapter reads it for
				// its count and its pages.
				pageViews = new ArrayList<View>();
				pageViews.add(leftView);
				viewPager.setAdapter(new CenterPagerAdapter());
				viewPager.setCurrentItem(0);
				radioGroup.setVisibility(View.GONE);
			} else {
				// 有个人详细信息
				leftView = getLayoutInflater().inflate(
						R.layout.layout_othercenterleft, null);
				rightView = getLayoutInflater().inflate(
						R.layout.layout_othercenteright, null);
				signText = (TextView) leftView
						.findViewById(R.id.txt_center_sign);
				addressText = (TextView) rightView
						.findViewById(R.id.txt_center_address);
				occupationText = (TextView) rightView
						.findViewById(R.id.txt_center_oc);
				sexText = (TextView) rightView
						.findViewById(R.id.txt_center_sex);
				ageText = (TextView) rightView
						.findViewById(R.id.txt_center_old);
				constellationText = (TextView) rightView
						.findViewById(R.id.txt_center_con);

				pageViews = new ArrayList<View>();
				pageViews.add(leftView);
				pageViews.add(rightView);
				viewPager.setAdapter(new CenterPagerAdapter());
				viewPager.setCurrentItem(0);
				// The page listener is attached only in the two-page case, since it just syncs the
				// two radio buttons.
				viewPager.setOnPageChangeListener(new PageChangeListener());

				addressText.setText(centerInfoEntity.province + " "
						+ centerInfoEntity.city);
				occupationText.setText(centerInfoEntity.occupation);
				constellationText.setText(centerInfoEntity.constellation);
				// An age of 0 or less is shown as an empty string.
				ageText.setText(centerInfoEntity.age > 0 ? centerInfoEntity.age
						+ "岁" : "");
				String sexStr = "";
				// 性别 0(不限) 1(男) 2(女)
				if (centerInfoEntity.gender == 1) {
					sexStr = "男";
				} else if (centerInfoEntity.gender == 2) {
					sexStr = "女";
				}
				sexText.setText(sexStr);

			}

			// 个人签名
			String signed = null;
			if (centerInfoEntity.signature != null) {
				if (centerInfoEntity.signature.trim().length() == 0) {
					signed = null;
				} else {
					signed = centerInfoEntity.signature;
				}
			}
			if (signed == null || signed.trim().length() == 0) {
				signed = "跑步是一种运动，更是一种生活方式";
			}
			signText.setText(signed);


			
			// The action icons are hidden on the viewer's own profile.
			if (isSelf) {
				iconLayout.setVisibility(View.GONE);
			} else {
				iconLayout.setVisibility(View.VISIBLE);
			}
			friendStatus = centerInfoEntity.friendstatus;
			updateFriendButton(friendStatus);
			likeStatus = centerInfoEntity.is_thumb;
			updateLikeButton(likeStatus, centerInfoEntity.lights);

			// run_time is in epoch seconds and elapsed is in milliseconds. 30000 gives "1分钟前",
			// 125000 gives "2分钟前", and 7200000 gives "2小时前". A day or more is shown as a date.
			// Exactly 60000 or 3600000 matches neither strict range and is also shown as a date.
			long elapsed = System.currentTimeMillis() - centerInfoEntity.run_time * 1000L;
			String lastRunTimeStr = "";
			if (elapsed < (60 * 1000)) {
				lastRunTimeStr = "1分钟前";
			} else {
				if (elapsed > (60 * 1000)
						&& elapsed < (60 * 60 * 1000)) {
					lastRunTimeStr = (elapsed
							/ 1000 / 60)
							+ "分钟前";
				} else if (elapsed > (60 * 60 * 1000)
						&& elapsed < (24 * 60 * 60 * 1000)) {
					lastRunTimeStr = (elapsed
							/ 1000 / 3600)
							+ "小时前";
				} else {
					// The date omits the year and uses the device's default locale and time zone.
					SimpleDateFormat format = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					lastRunTimeStr = format
							.format(new Date(centerInfoEntity.run_time * 1000L));
				}
			}
			lastTimeText.setText(lastRunTimeStr);
			lastRunText.setText(centerInfoEntity.description);
			// Formats the mileage to two decimals, so 5.5 shows as "5.50km".
			totalMilesText.setText(String.format("%1$.2f",
					centerInfoEntity.total_mileage)
					+ "km");
			runTimesText.setText(centerInfoEntity.total_rate + "");

			// The image beside the progress bar shows the next level, level + 1.
			levelPictureImage.setImageResource(HuRunUtils
					.centerLevel(centerInfoEntity.level + 1));

			upgradeRate = centerInfoEntity.upgrade_rate;
			// The animation runs when upgradeRate is non-zero and either the data is fresh or the
			// device is offline. The 500 ms delay lets layout finish so pictureImage.getWidth() is
			// no longer 0.
			if (upgradeRate != 0) {
				if ((loadCache && !NetworkUtils.isNetworkAvailable(this)) || !loadCache) {
					Handler helfer = new Handler();
					helfer.postDelayed(new BackgroundAnimRunnable(), 500);
				}
			}
		}
	}

	/**
	 * Posted with a delay from bindCenterInfo. It only starts the progress animation.
	 */
	private class BackgroundAnimRunnable implements Runnable {
		@Override
		public void run() {
			playBackgroundAnimation();
		}
	}

	/**
	 * Liked shows the lights count with the filled icon, and not liked shows the prompt with the
	 * outline icon. The layout stays clickable in both states.
	 */
	public void updateLikeButton(int likeStatus, int lights) {
		if (likeStatus == 1) { // 已赞
			likeText.setText("" + lights);
			// setCompoundDrawables draws nothing without bounds, so each drawable is given its own
			// minimum size first.
			Drawable blue = getResources().getDrawable(
					R.drawable.good_nor_two);
			blue.setBounds(0, 0, blue.getMinimumWidth(),
					blue.getMinimumHeight());
			likeText.setCompoundDrawables(blue, null, null, null);
			draftsLayout.setClickable(true);
		} else { // 未赞
			likeText.setText("赞一下");
			draftsLayout.setClickable(true);
			Drawable blue = getResources().getDrawable(R.drawable.ic_good_two);
			blue.setBounds(0, 0, blue.getMinimumWidth(),
					blue.getMinimumHeight());
			likeText.setCompoundDrawables(blue, null, null, null);
		}
	}

	/**
	 * Redraws the friend button for statuses 0 to 3. Any other value leaves the button as it was.
	 */
	public void updateFriendButton(int friendStatus) {
		if (friendStatus == 0) {
			sendMessageText.setText("加为好友");
			postsLayout.setClickable(true);
			Drawable blue = getResources().getDrawable(R.drawable.add);
			blue.setBounds(0, 0, blue.getMinimumWidth(),
					blue.getMinimumHeight());
			sendMessageText.setCompoundDrawables(blue, null, null, null);
		} else if (friendStatus == 1) {
			sendMessageText.setText("等待验证");
			postsLayout.setClickable(false);
			sendMessageText.setCompoundDrawables(null, null, null, null);
		} else if (friendStatus == 2) {
			sendMessageText.setText("发消息");
			postsLayout.setClickable(true);
			Drawable blue = getResources().getDrawable(R.drawable.message);
			blue.setBounds(0, 0, blue.getMinimumWidth(),
					blue.getMinimumHeight());
			sendMessageText.setCompoundDrawables(blue, null, null, null);
		} else if (friendStatus == 3) {
			sendMessageText.setText("同意");
			postsLayout.setClickable(true);
			sendMessageText.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Sends the accept request with code 36, signed the same way as the other requests. The caller
	 * opens the loading dialog.
	 */
	public void acceptFriend(String uid) {
		RequestParams params = new RequestParams();
		Map<String, String> newParamsMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		initParameter();
		params.put("uid", uid);

		newParamsMap.put("uid", uid);
		newParamsMap.put("client", mDeviceId);
		newParamsMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		newParamsMap.put("time", time);
		sendRequest(time, 36, null, params,
				new RequestCallback(this), false,
				RequestUtils.getRequestSign(newParamsMap));
	}

	/**
	 * Sends the friend request with code 35. add_type goes into both the body and the signature
	 * map, so both sides must agree on it.
	 */
	public void applyFriend(String uid) {
		RequestParams params = new RequestParams();
		Map newParamsMap = new HashMap();
		String time = TimeUtil.getTimeString();
		initParameter();
		params.put("uid", uid);
		params.put("add_type", "" + addFriendType);

		newParamsMap.put("uid", uid);
		newParamsMap.put("add_type", "" + addFriendType);
		newParamsMap.put("client", mDeviceId);
		newParamsMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		newParamsMap.put("time", time);
		sendRequest(time, 35, null, params,
				new RequestCallback(this), false,
				RequestUtils.getRequestSign(newParamsMap));
	}

	/**
	 * Consumes the back key's down event so the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (fromNotification == 0) {
				finish();
			} else {
				Intent goToHomeIntent = new Intent(this, HomeActivity.class);
				goToHomeIntent.putExtra("is_notification", 1);

				startActivity(goToHomeIntent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ViewPager的适配器
	private class CenterPagerAdapter extends PagerAdapter {

		/**
		 * Reads pageViews at call time, which is why bindCenterInfo fills the list before setting
		 * the adapter.
		 */
		public int getCount() {
			return pageViews.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		/**
		 * Adds the prebuilt page and returns the same view as its key, which is what lets the
		 * identity check in isViewFromObject match.
		 */
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	// ViewPager的监听器
	private class PageChangeListener implements
			ViewPager.OnPageChangeListener {
		/**
		 * Keeps the indicator radio buttons in step with the page. Only pages 0 and 1 exist, so no
		 * other index is handled.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {

			case 0:
				((RadioButton) radioGroup.findViewById(R.id.mycenter_lineone))
						.setChecked(true);
				break;
			case 1:
				((RadioButton) radioGroup.findViewById(R.id.mycenter_linetwo))
						.setChecked(true);
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
