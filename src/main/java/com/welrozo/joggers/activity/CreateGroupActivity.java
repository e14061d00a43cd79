/*
 * Collects a new group's name, slogan, location, join policy, avatar and invited friends, then
 * submits them through CreateGroupController. initView wires the listeners and the
 * remaining-character counters, and initData fills in the saved province, city, nickname and
 * screen size. Taps are routed through onClick. The invite screen returns through request code 100
 * and fills frienddata from FriendsManager. The avatar goes through album or camera, then a crop
 * step that writes into `file`. On a successful response, Load saves the group on a background
 * thread, deletes the cropped image and closes the screen. The shared state read at submit time is
 * `file`, mState, my_province, my_city and frienddata.
 */
package com.welrozo.joggers.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.CreateGroupController;
import com.welrozo.joggers.manager.FriendsManager;
import com.welrozo.joggers.packet.CreateGroupResponse;
import com.welrozo.joggers.view.FriendLayout;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.domain.CreateGroup;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.callback.GroupRecordView;
import com.jalrabex.widget.GroupSetPopup;
import com.pyj.wheel.AbstractWheelTextAdapter;
import com.pyj.wheel.ArrayWheelAdapter;
import com.pyj.wheel.OnWheelChangedListener;
import com.pyj.wheel.OnWheelScrollListener;
import com.pyj.wheel.WheelView;

import java.io.File;
import java.util.List;

/**
 * Acts as the click handler for its own views, as the FriendLayout add callback through the
 * no-argument onClick(), and as the GroupRecordView that receives results in Load and onLoadFail.
 */
public class CreateGroupActivity extends JalraBexActivity implements View.OnClickListener, FriendLayout.AddClickListener, GroupRecordView {

    private TextView mDeclaration_tv, mTv_creater_name;

    /**
     * Cropped avatar output created by ConverSion. It is set to null when cropping is cancelled
     * and deleted before a new pick, after a successful create and in onDestroy. It is passed to
     * crreateGroup as is, so it can be null when no avatar was chosen.
     */
    private File file = null;

    private View mInclude_line;

    private EditText mEdit_gname, mEdit_declaration;

    private RelativeLayout mSetting_layout, mInvitation_layout;
    /** 添加好友 */
    private FriendLayout mInculde_layout;

    private Button button_ok;

    private ImageView mXcRoundImageViewByXfermode, layout_title_gohome;

    private TextView mEd_city_name, mBtn_finish, mGroupCount_tv, mSettingState, tv_invitation_count;

    /**
     * Not final: initView overwrites it from the "max_membernum" preference, which defaults to
     * "100". Because it is static, a parse failure keeps whatever value an earlier screen stored,
     * or 500 on first use. Here it only serves as the denominator of the invite counter.
     */
    private static int GROUPMAXCOUNT = 500;

    private DBUtils dbUtils;

    /**
     * Null until the invite screen returns RESULT_OK. After that it holds FriendsManager's current
     * list, whose uids are sent at submit.
     */
    private List<FriendsListEntity> frienddata;

    private CreateGroupController mController;

    private Bitmap bitmap;

    /**
     * Screen size read in initData. The city popup uses it as full width and half height, and as
     * the vertical show offset.
     */
    private int width, height;

    /**
     * Label inside the city popup that follows the wheels while they scroll. It is reassigned each
     * time a popup is built.
     */
    private TextView tv;

    private static final String PHOTO_FILE_NAME = "temp_group_photo.jpg";

    public String name;

    private static final int NAMECOUNT = 15;

    private static final int DECOUNT = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData writes into views that initView looks up, such
        // as mEd_city_name and mTv_creater_name.
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.create_group_layout);
        mXcRoundImageViewByXfermode = (ImageView) findViewById(R.id.roundRectImageView);
        mInculde_layout = (FriendLayout) findViewById(R.id.inculde_layout);
        mInclude_line = findViewById(R.id.include_line);
        // The friend strip and its divider stay hidden until an invitation returns at least one
        // friend.
        mInculde_layout.setVisibility(View.GONE);
        mInclude_line.setVisibility(View.GONE);

        mSetting_layout = (RelativeLayout) findViewById(R.id.create_setting_layout);
        mInvitation_layout = (RelativeLayout) findViewById(R.id.invitation_layout);
        mEdit_gname = (EditText) findViewById(R.id.ed_group_name);
        mEdit_declaration = (EditText) findViewById(R.id.ed_declaration_name);
        mGroupCount_tv = (TextView) findViewById(R.id.tv_group_count);
        mDeclaration_tv = (TextView) findViewById(R.id.tv_declaration_count);
        mEd_city_name = (TextView) findViewById(R.id.ed_city_name);
        mBtn_finish = (TextView) findViewById(R.id.layout_title_finish);
        mTv_creater_name = (TextView) findViewById(R.id.ed_creater_name);
        mSettingState = (TextView) findViewById(R.id.create_setting_state);
        tv_invitation_count = (TextView) findViewById(R.id.tv_invitation_count);
        try {
            // A non-numeric preference throws NumberFormatException, and the catch then shows the
            // value GROUPMAXCOUNT already held.
            GROUPMAXCOUNT = Integer.parseInt(MySharedPreferencesMgr.getString("max_membernum", "100"));
            tv_invitation_count.setText("0/" + GROUPMAXCOUNT);
        } catch (Exception e) {
            tv_invitation_count.setText("0/" + GROUPMAXCOUNT);
        }
        layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
        layout_title_gohome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Records the back-tap event before closing the screen.
                sendUmeng(CreateGroupActivity.this, "Group", "GroupCreat", "TapGroupCreatBack");
                finish();
            }
        });

        // Counters start at the full allowance, 15 for the name and 30 for the slogan, and count
        // down as the user types.
        mGroupCount_tv.setText("" + NAMECOUNT);
        mDeclaration_tv.setText("" + DECOUNT);
        layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);

        mInculde_layout.setClickListener(this);
        mSetting_layout.setOnClickListener(this);
        mInvitation_layout.setOnClickListener(this);
        mBtn_finish.setOnClickListener(this);
        mEd_city_name.setOnClickListener(this);
        mXcRoundImageViewByXfermode.setOnClickListener(this);

        InputFilter[] filters = { new InputFilter.LengthFilter(NAMECOUNT) };// 定义输入长度
        // The LengthFilter caps the text, so the counters below never go negative.
        mEdit_gname.setFilters(filters);
        InputFilter[] filters_de = { new InputFilter.LengthFilter(DECOUNT) };// 定义输入长度
        mEdit_declaration.setFilters(filters_de);
        mEdit_gname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Remaining characters are 15 minus the current length, so a 4-character name
                // shows 11.
                mGroupCount_tv.setText("" + (NAMECOUNT - (arg0.length())));
            }
        });
        mEdit_declaration.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                mDeclaration_tv.setText("" + (DECOUNT - (arg0.length())));
            }
        });
        // mSelectPopupItemListener is a field initializer that runs during construction, before
        // onCreate, so it is already non-null when passed here. The popup is built once and reused
        // for every tap.
        mSetPopup = new GroupSetPopup(CreateGroupActivity.this, mSelectPopupItemListener);

    }

    private void initData() {
        dbUtils = new DBUtils(CreateGroupActivity.this);
        mController = new CreateGroupController(CreateGroupActivity.this);
        // Registers this activity with the controller, which reports back through Load and
        // onLoadFail.
        mController.setDataLoadingListener(CreateGroupActivity.this, "", 0);
        my_province = MySharedPreferencesMgr.getString("user_province", "");
        my_city = MySharedPreferencesMgr.getString("user_city", "");
        // The saved location is shown as "province city" with a space, while a popup confirmation
        // later rewrites it as "province-city".
        mEd_city_name.setText(my_province + " " + my_city);
        Display display = getWindowManager().getDefaultDisplay();
        // 获取宽
        width = display.getWidth();
        // 获取高
        height = display.getHeight();
        // Nicknames longer than NAMECOUNT are cut to their first 15 characters, so a 20-character
        // nickname shows its first 15. Shorter ones are shown whole.
        if (MySharedPreferencesMgr.getString("nickname", "").length() > NAMECOUNT) {
            String nameStr = MySharedPreferencesMgr.getString("nickname", "").substring(0, NAMECOUNT);
            mTv_creater_name.setText(nameStr);
        } else {
            mTv_creater_name.setText(MySharedPreferencesMgr.getString("nickname", ""));
        }
    }

    private GroupSetPopup mSetPopup;

    @Override
    public void onClick(View arg0) {
        if (arg0 == mSetting_layout) {// 设置
            // Hides the keyboard before showing the join-policy popup at the bottom of the window.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSetting_layout.getWindowToken(), 0);

            mSetPopup.showAtLocation(mSetting_layout, Gravity.BOTTOM, 0, 0);

        } else if (arg0 == mInvitation_layout) {// 邀请
            // Request code 100 is matched in onActivityResult, which reloads the invited friends.
            sendUmeng(this, "Group24", "GroupCreat", "TapGroupCreatInvite");
            Intent intent = new Intent(this, GroupsInviteFriendActivity.class);
            intent.putExtra("intent_type", 2);
            startActivityForResult(intent, 100);

        } else if (arg0 == mEd_city_name) {// 位置
            // Both edit fields lose the keyboard so the picker is not covered.
            sendUmeng(this, "Group24", "GroupCreat", "GroupCreatLocation");
            hideSoft(mEdit_gname);
            hideSoft(mEdit_declaration);
            // CityData.findPosition turns the current city into two indexes, which become the
            // popup's initial province and city selection.
            int[] index = CityData.findPosition(my_city);
            PopupWindow pop = makePopupWindow(CreateGroupActivity.this, index[0], index[1]);
            int[] location = new int[2];
            mEd_city_name.getLocationOnScreen(location);
            pop.showAtLocation(mEd_city_name, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);

        } else if (arg0 == mBtn_finish) {// 完成
            // The button is disabled at once so repeated taps are ignored. Each early exit below
            // re-enables it, as does onLoadFail. On success the activity finishes instead.
            mBtn_finish.setClickable(false);
            if (!HuRunUtils.isNetWorkConnected(this)) {
                Toast.makeText(HuPuApp.getAppInstance(), "亲!网络不给力", Toast.LENGTH_SHORT).show();
                mBtn_finish.setClickable(true);
            } else {
                if (HuRunUtils.isEmpty(mEdit_gname.getText())) {
                    Toast.makeText(HuPuApp.getAppInstance(), "群组名称不能为空!", Toast.LENGTH_SHORT).show();
                    mBtn_finish.setClickable(true);
                } else {
                    String gname = mEdit_gname.getText().toString();
                    String intro = mEdit_declaration.getText().toString();
                    // mState is 1 when anyone may join and 0 when the owner must approve. It is
                    // sent as a decimal string.
                    String state = "" + mState;
                    // Builds a bracketed, comma-separated uid list. For example, uids 12 and 34
                    // give "[12,34]", and no invited friends gives "[]".
                    StringBuilder builder = new StringBuilder();
                    builder.append("[");
                    if (HuRunUtils.isNotEmpty(frienddata)) {
                        for (int i = 0; i < frienddata.size(); i++) {
                            builder.append("" + frienddata.get(i).uid);
                            if (i != (frienddata.size() - 1)) {
                                builder.append(",");
                            }
                        }
                    }
                    builder.append("]");
                    sendUmeng(CreateGroupActivity.this, "Group24", "GroupCreat", "GroupCreatName");
                    sendUmeng(CreateGroupActivity.this, "Group24", "GroupCreat", "GroupCreatSlogan");
                    // `file` may be null when no avatar was cropped. The location is whatever
                    // my_province and my_city hold at this moment.
                    mController.crreateGroup(file, gname, intro, my_province, my_city, builder.toString(), state);
                }
            }
        } else if (arg0 == mXcRoundImageViewByXfermode) {
            // camera() offers album or camera, and the chosen image then goes through the crop
            // flow.
            sendUmeng(this, "Group24", "GroupCreat", "TapGroupCreatHead");
            camera();
        }
    }

    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照

    private static final int PHOTO_REQUEST_FILE = 2;// 从文件中选择

    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    private File tempFile;

    /**
     * The default of 1 matches popup item 0, which lets anyone join.
     */
    private int mState = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This request comes from both the invitation row and the FriendLayout add callback. On
        // RESULT_OK the shared FriendsManager list is reread. A cancel leaves the previous list
        // and display unchanged.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                frienddata = FriendsManager.getInstance().getFriends();
                if (frienddata != null && frienddata.size() > 0) {
                    mInclude_line.setVisibility(View.VISIBLE);
                    mInculde_layout.setVisibility(View.VISIBLE);
                    mInculde_layout.setData(frienddata);
                    tv_invitation_count.setText(frienddata.size() + "/" + GROUPMAXCOUNT);
                } else {
                    mInclude_line.setVisibility(View.GONE);
                    mInculde_layout.setVisibility(View.GONE);
                    tv_invitation_count.setText("0/" + GROUPMAXCOUNT);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_FILE) {// 文件选择
            // resultCode is not checked for the album. Cropping starts only when the picker
            // returned data.
            if (data != null) {
                Uri uri = data.getData();
                ConverSion(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {// 拍照
            // The camera was asked in camera() to write to the fixed temp file at the external
            // storage root, and cropping reads it from there.
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);// 存放在SD上的临时文件
                ConverSion(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(HuPuApp.getAppInstance(), "未找到存储卡", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {// 裁剪
            // Crop result. The camera temp file is deleted in every case. If cropping did not
            // succeed, `file` is cleared so Glide shows the placeholder. Otherwise the cropped
            // image is drawn as a circle.
            sendUmeng(this, "Group24", "GroupCreat", "TapGroupCreatHead");
            try {

                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
                if (resultCode != RESULT_OK) {
                    file = null;
                }
                Glide.with(context).load(file).placeholder(R.drawable.group_image_nor).transform(new GlideCircleTransform(context)).into(mXcRoundImageViewByXfermode);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 头像
     *
     * @param uri
     */
    private void ConverSion(Uri uri) {// 裁剪

        // Asks the crop activity for a square 180×180 JPEG that it writes to a file rather than
        // returning in the Intent. The target is assigned to `file` before launch so the crop
        // handler can load it.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 180);
        i.putExtra("outputY", 180);
        i.putExtra("outputFormat", "JPEG");
        i.putExtra("noFaceDetection", true);
        i.putExtra("return-data", false);
        // The millisecond timestamp gives each crop its own name at the storage root, for example
        // "joggers_groupicon_<millis>.jpg".
        file = new File(Environment.getExternalStorageDirectory(), "joggers_groupicon_" + System.currentTimeMillis() + ".jpg");
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // onActivityResult handles PHOTO_REQUEST_CUT by showing the cropped file.
        startActivityForResult(i, PHOTO_REQUEST_CUT);
    }

    @Override
    public void onClick() {
        // FriendLayout's add callback opens the same invite screen with the same request code as
        // the invitation row.
        Intent intent = new Intent(this, GroupsInviteFriendActivity.class);
        intent.putExtra("intent_type", 2);
        startActivityForResult(intent, 100);

    }

    @Override
    protected void onDestroy() {
        // Clears the shared friend selection so the next create screen starts empty. It also
        // removes an unsent cropped image and detaches the controller's view.
        FriendsManager.getInstance().clear();
        if (file != null && file.exists()) {
            file.delete();
        }
        mController.detachView();
        super.onDestroy();
    }

    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        // Always reports not activated.
        return false;
    }

    @Override
    public void Load(BaseJoggersResponse response) {
        // Only a CreateGroupResponse with status code 200 is handled. Any other response is
        // ignored here.
        if (response instanceof CreateGroupResponse) {
            if (((CreateGroupResponse) response).getStatusInfo().getCode() == 200) {
                // The database write runs on its own thread and uses the activity's dbUtils, while
                // the activity finishes right after.
                new GroupSaveThread(((CreateGroupResponse) response).getCGroup()).start();

                sendUmeng(CreateGroupActivity.this, "Group", "GroupCreat", "GroupCreatName");
                sendUmeng(CreateGroupActivity.this, "Group", "GroupCreat", "GroupCreatLocation");
                sendUmeng(CreateGroupActivity.this, "Group", "GroupCreat", "GroupCreatSlogan");
                showToast("创建成功");
                // The uploaded avatar's local copy is no longer needed once creation succeeded.
                if (file != null && file.exists()) {
                    file.delete();
                }
                finish();

            }
        }
    }

    @Override
    public void onLoadFail(String failInfo, int requestType) {
        // Re-enables submit, calls loadDataComplete and shows the server's failure text.
        mBtn_finish.setClickable(true);
        loadDataComplete();
        showToast(failInfo);
    }

    public void camera() {
        // Item index 0 is the album and 1 is the camera, and onClick below branches on that index.
        CharSequence[] items = { getString(R.string.album), getString(R.string.camera) };
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Old temp and cropped files are removed before a new pick, so at most one of each
                // exists.
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
                if (file != null && file.exists()) {
                    file.delete();
                }
                if (which == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (hasSdcard()) {
                        // Without mounted storage no output file is requested. The camera result
                        // handler then shows the no-storage toast instead of cropping.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                    }
                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_FILE);
                }
            }
        }).create().show();

    }

    /**
     * 检查是否存在SDCard
     *
     * @return
     */
    private boolean hasSdcard() {
        // Returns true only when the state is exactly MEDIA_MOUNTED, so read-only or absent
        // storage counts as unavailable.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the popup's item index to mState and the status label. Indexes other than 0 and 1
     * change nothing.
     */
    private GroupSetPopup.OnSelectPopupItemListener mSelectPopupItemListener = new GroupSetPopup.OnSelectPopupItemListener() {
        @Override
        public void onSelectItem(int nIndex) {
            switch (nIndex) {
                case 0:// 所有人
                    sendUmeng(CreateGroupActivity.this, "Group", "GroupCreat", "CheckedJoinGroupAnyone");
                    mState = 1;
                    mSettingState.setText(getString(R.string.create_setting_state1));
                    break;
                case 1:// 组主同意
                    sendUmeng(CreateGroupActivity.this, "Group", "GroupCreat", "CheckedJoinGroupLord");
                    mState = 0;
                    mSettingState.setText(getString(R.string.create_setting_state0));
                    break;
            }
        }
    };
    /**
     * Filled from preferences in initData and replaced when the city popup is confirmed. Both
     * values are sent with the create request, and my_city also seeds the popup's initial
     * position.
     */
    private String my_province = "";
    private String my_city = "";

    /**
     * Builds the province/city picker popup with the given initial selection.
     */
    private PopupWindow makePopupWindow(Context mContext, int province, int city) {
        // Builds two linked wheels, provinces on the left and that province's cities on the right,
        // plus a label and an OK button that commits the choice.
        PopupWindow window = new PopupWindow(mContext);
        View view = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);
        window.setContentView(view);
        tv = (TextView) view.findViewById(R.id.tv_cityName);
        WheelView country = (WheelView) view.findViewById(R.id.country);
        country.setVisibleItems(2);
        country.setViewAdapter(new CountryAdapter(this));
        final String cities[][] = CityData.cities;
        final WheelView city_ = (WheelView) view.findViewById(R.id.city);
        city_.setVisibleItems(2);
        // While a fling is in progress, step-by-step changes are ignored. The city list is rebuilt
        // once, when scrolling finishes.
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    updateCities(city_, cities, newValue);
                }
            }
        });
        country.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                updateCities(city_, cities, country.getCurrentItem());
                // After a province scroll the label shows only the province, because the city
                // wheel has just been reset.
                tv.setText(CityData.provinces[country.getCurrentItem()]);
            }
        });
        city_.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                int w = city_.getCurrentItem();
                // Clamps a city index left over from a longer list. For example, with 3 cities and
                // current item 5, the index becomes 2.
                if (CityData.cities[country.getCurrentItem()].length <= w) {
                    w = CityData.cities[country.getCurrentItem()].length - 1;
                }
                tv.setText(CityData.provinces[country.getCurrentItem()] + "-" + CityData.cities[country.getCurrentItem()][w]);
            }
        });
        // The city list for the initial province is loaded first. Setting the province may fire
        // onChanged and reset the city wheel to its middle, so the requested city is set last.
        updateCities(city_, cities, province);
        country.setCurrentItem(province);
        city_.setCurrentItem(city);
        button_ok = (Button) view.findViewById(R.id.button_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commits the wheels' current indexes into my_province and my_city and shows them
                // as "province-city".
                my_province = CityData.provinces[country.getCurrentItem()];
                my_city = CityData.cities[country.getCurrentItem()][city_.getCurrentItem()];
                mEd_city_name.setText(CityData.provinces[country.getCurrentItem()] + "-" + CityData.cities[country.getCurrentItem()][city_.getCurrentItem()]);
                window.dismiss();
            }
        });
        // The popup spans the full screen width and half its height, and is focusable so it takes
        // touch input while shown.
        window.setWidth(width);
        window.setHeight(height / 2);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * Shared by both wheels' scroll listeners and read by the province change listener.
     */
    private boolean scrolling = false;

    private void updateCities(WheelView city, String cities[][], int index) {
        // Rebuilds the city wheel for the chosen province with 18-size text and selects the middle
        // entry. For example, 7 cities select index 3 and 4 cities select index 2.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(cities[index].length / 2);
    }

    /**
     * Adapter for countries
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] = CityData.provinces;

        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            // Province names come from CityData.provinces. Each one is drawn into
            // R.id.country_name of the country_layout row.
            super(context, R.layout.country_layout, 0);

            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Delegates unchanged to the base adapter.
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }

    /**
     * Runs the local database insert or update for the newly created group away from the UI
     * thread.
     */
    class GroupSaveThread extends Thread {
        CreateGroup group;

        GroupSaveThread(CreateGroup group) {
            this.group = group;
        }

        public void run() {
            if (group != null) {
                // Stores the group id as a string together with the header, name, mileage and a
                // fixed 1. Nothing is written when the response carried no group.
                dbUtils.inserOrUpdateGroup(String.valueOf(group.getGid()), group.getHeader(), group.getName(), group.getMileage(), 1);
            }
        }
    }

}
