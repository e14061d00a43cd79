/*
 * Lets a member edit a group's name, declaration, location, join setting and icon, starting from
 * values passed in the launching intent. onCreate copies the extras into the intent_* fields and
 * the editable location fields. initView then binds and fills the views and prebuilds the
 * province/city wheel popup at the group's current city. The icon path runs from camera() to a
 * pick or capture, then through ConverSion() to a system crop into file, and onActivityResult
 * shows the result. The submit button runs checkEdit(), which fills ename and edeclaration, then
 * passes the edited values, file and mState to GroupsInfoController.editGroupsInfo, whose answer
 * comes back through showView or errorMsg.
 */
package com.welrozo.joggers.activity;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.GlideRoundTransform;
import com.jalrabex.widget.GroupSetPopup;
import com.pyj.wheel.OnWheelChangedListener;
import com.pyj.wheel.OnWheelScrollListener;
import com.pyj.wheel.WheelView;

import java.io.File;

public class GroupsEditInfoActivity extends JalraBexActivity implements OnClickListener, IGroupsInfoView {
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult, so each
     * must stay distinct.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_FILE = 2;// 文件
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Fixed capture target on external storage; it is deleted before each new pick or capture and
     * again when a crop result arrives.
     */
    private File       tempFile;
    /**
     * Crop output written by the crop activity; null until ConverSion runs, and handed unchanged
     * to editGroupsInfo on submit.
     */
    private File       file             = null;
    private Bitmap     bitmap;
    private Context    mContext;
    private TextView   head_submit;
    private TextView   layout_title_text;
    private ImageView  layout_title_gohome;
    private RelativeLayout rl_head;
    private LinearLayout   layout_set_icon;
    private EditText       groups_name;
    private EditText       groups_declaration;
    private TextView       groups_address;
    private TextView       groups_name_number;// 群名字数限制
    private TextView       groups_declaration_number;// 群宣言描述
    private ImageView      groups_icon;// 群头像
    private String         gid;// 群ID
    /**
     * The intent_* values are the ones the screen opened with; checkEdit compares the edited
     * values against them to decide whether anything changed.
     */
    private String         intent_province;
    private String         intent_city;
    private String         intent_declaration;
    private String         intent_icon;
    private String         intent_name;
    private String         ename;
    private String         edeclaration;
    /**
     * eprovince and ecity start equal to the intent location and are replaced only by the popup's
     * OK button.
     */
    private String         eprovince;
    private String         ecity;
    private String         isVerify;
    /**
     * Screen size in pixels, read in initView and used to size and place the location popup.
     */
    private int          width;
    private int        height;
    /**
     * Decides whether submit sends an edit or just closes; it is set by initView, the join-setting
     * popup, a finished crop and checkEdit, and never reset to false.
     */
    private boolean data_change = false;
    private GroupsInfoController mController;

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        if (getIntent() != null) {
            gid = getIntent().getStringExtra("gid");
            intent_icon = getIntent().getStringExtra("gicon");
            intent_name = getIntent().getStringExtra("groupname");
            intent_province = getIntent().getStringExtra("intent_province");
            intent_city = getIntent().getStringExtra("intent_city");
            intent_declaration = getIntent().getStringExtra("intent_declaration");
            isVerify = getIntent().getStringExtra("intent_verify");
            // Starting the editable location at the original lets an untouched location compare
            // equal in checkEdit.
            this.eprovince = this.intent_province;
            this.ecity = this.intent_city;
        }
        initView();
    }

    private void initView() {
        this.mContext = this;
        setContentView(R.layout.layout_groups_edit_info);
        mController = new GroupsInfoController(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                          .getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        rl_head = (RelativeLayout) findViewById(R.id.head);
        layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
        layout_title_gohome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendUmeng(mContext, "GroupInfo", "GroupInfoEdit", "TapGroupInfoEditBack");
                finish();
            }

        });
        layout_title_text = (TextView) findViewById(R.id.layout_title_text);
        layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
        layout_title_text.setText("编辑群资料");
        head_submit = (TextView) findViewById(R.id.layout_title_ok);
        head_submit.setVisibility(View.VISIBLE);

        mAddSet=(LinearLayout) findViewById(R.id.add_group_set);
        mSetState=(TextView) findViewById(R.id.add_set);
        // isVerify "1" maps to mState 1 and anything else to 0; both branches set data_change, so
        // once checkEdit passes, submit always sends the edit.
        if (isVerify.equals("1")) {
            data_change= true;
            mState=1;
            mSetState.setText(getString(R.string.create_setting_state1));
        }else {
            data_change= true;
            mState=0;
            mSetState.setText(getString(R.string.create_setting_state0));
        }
        mGroupSetPopup = new GroupSetPopup(this, onSelectPopupItemListener);
        mAddSet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Gravity value 80 is Gravity.BOTTOM, so the join-setting popup opens at the
                // bottom of the screen.
                mGroupSetPopup.showAtLocation(view, 80, 0, 0);
            }
        });
        head_submit.setText("完成");
        head_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkEdit must run first because it fills ename and edeclaration, which are sent
                // next.
                if (checkEdit()) {
                    if (data_change) {
                        mController.editGroupsInfo(gid, ename, edeclaration, eprovince, ecity, file,String.valueOf(mState));
                    }else {
                        finish();
                    }
                }
            }

        });
        layout_set_icon = (LinearLayout) findViewById(R.id.layout_set_icon);
        groups_name = (EditText) findViewById(R.id.groups_name);
        groups_declaration = (EditText) findViewById(R.id.groups_declaration);
        groups_address = (TextView) findViewById(R.id.groups_address);
        groups_name_number = (TextView) findViewById(R.id.groups_name_number);
        groups_declaration_number = (TextView) findViewById(R.id.groups_declaration_number);
        groups_icon = (ImageView) findViewById(R.id.groups_icon);
        layout_set_icon.setOnClickListener(this);
        groups_address.setOnClickListener(this);

        groups_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining-character counter: a 7-character name shows 8 of 15.
                groups_name_number.setText(String.valueOf(15 - groups_name.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        groups_declaration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same countdown for the declaration against 30: an empty declaration shows
                // 30.
                groups_declaration_number.setText(String.valueOf(30 - groups_declaration.length()));
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watchers are attached before these fields are filled, so the counters are correct
        // from the start.
        groups_name.setText(intent_name);
        groups_declaration.setText(intent_declaration);
        groups_address.setText(intent_province+" "+intent_city);
        // The same rounded transform is used after a crop, so the original icon and a new one look
        // alike.
        BitmapTransformation[] masks = new BitmapTransformation[]{new GlideRoundTransform(mContext, 5)};
        Glide.with(mContext).load(intent_icon).placeholder(R.drawable.group_image_nor).transform(masks).into(groups_icon);
        // findPosition gives the province index then the city index of ecity, so the wheels open
        // on the group's current location.
        int[] result = com.welrozo.joggers.activity.CityData.findPosition(ecity);
        addressPop = makePopupWindow(this,result[0] ,result[1]);
    }

    public void camera() {
        // Item 0 is the album and item 1 the camera, matching the item check below.
        String[] items = {getString(R.string.album), getString(R.string.camera)};// 创建item
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {// 在这个方法中拿到点击的是哪个item
                // The previous capture and crop files are removed before every new attempt.
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        TEMPPHOTO_FILE_NAME);
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
                if (file != null && file.exists()) {
                    file.delete();
                }
                if (item == 1) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // Without mounted storage the capture gets no output file, and
                    // onActivityResult then shows a toast instead of cropping.
                    if (hasSdcard()) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                                                                               .getExternalStorageDirectory(), TEMPPHOTO_FILE_NAME)));
                    }

                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_FILE);
                }
            }

        });

        dialog.create().show();
    }
    private static final String TEMPPHOTO_FILE_NAME = "temp_group_photo.jpg";





    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only or removed storage returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_set_icon:
                sendUmeng(mContext, "GroupInfo", "GroupInfoEdit", "TapGroupInfoEditHead");
                camera();
                break;
            case R.id.groups_address:
                sendUmeng(mContext, "GroupInfo", "GroupInfoEdit", "GroupInfoEditLocation");
                // Opens the picker only if it is hidden, and first hides the soft keyboard so the
                // keyboard does not cover the wheels.
                if (!addressPop.isShowing()) {
                    InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The picker is anchored to the bottom and centred; its height was set to half
                    // the screen in makePopupWindow.
                    addressPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void setActivatedState(boolean activatedState) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }

    @Override
    public void showView(int viewType, int requestCode, BaseJoggersResponse response) {
        // Only viewType 4 is handled: it logs the name and slogan events, deletes the local crop
        // file, toasts and closes the screen; other types are ignored.
        switch (viewType) {
            case 4:
            	 sendUmeng(mContext, "GroupInfo", "GroupInfoEdit", "GroupInfoEditName");
                 sendUmeng(mContext, "GroupInfo", "GroupInfoEdit", "GroupInfoEditSlogan");
                if (file != null && file.exists()) {
                    file.delete();
                }
                showToast("修改成功");
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void errorMsg(int flag, int arg1, Throwable arg2, String msg, int requestCode) {
        // Controller failures are shown to the user only as the message text.
        showToast(msg);
    }
    private GroupSetPopup mGroupSetPopup;
    private TextView mSetState;
    private LinearLayout mAddSet;
    /**
     * Join setting sent on submit as "1" or "0"; initView overwrites this default from isVerify.
     */
    private int mState=1;
    private GroupSetPopup.OnSelectPopupItemListener onSelectPopupItemListener = new GroupSetPopup.OnSelectPopupItemListener() {

        @Override
        public void onSelectItem(int position) {
            // Position 0 stores 1 and position 1 stores 0, matching the state1 and state0 labels
            // set in initView.
            switch (position) {
                case 0: {
                    data_change = true;
                    mState=1;
                    mSetState.setText(getString(R.string.create_setting_state1));
                    sendUmeng(mContext, "GroupInfo", "GroupInfoEdit", "GroupInfoEditJoinGroupAnyone");
                    break;
                }

                case 1: {
                    data_change = true;
                    mState=0;
                    mSetState.setText(getString(R.string.create_setting_state0));
                    sendUmeng(mContext, "GroupInfo", "GroupInfoEdit", "GroupInfoEditJoinGroupLord");
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, capture or crop leaves the current icon and data_change alone.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Pick and capture both lead on to the crop step; only the crop result changes the shown
        // icon.
        switch (requestCode) {
            case PHOTO_REQUEST_FILE:
                if (null != data) {
                    Uri selectedImageUri = data.getData();
                    ConverSion(selectedImageUri);
                }
                break;
            case PHOTO_REQUEST_CAMERA:
                // The captured image is read back from the fixed temp file, not from the returned
                // intent.
                if (hasSdcard()) {
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            TEMPPHOTO_FILE_NAME);
                    ConverSion(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(HuPuApp.getAppInstance(), "未找到存储卡", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_CUT:
                try {
                    // The crop has already written into file, so the temp capture is no longer
                    // needed and the new icon counts as a change.
                    data_change= true;
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                    BitmapTransformation[] masks = new BitmapTransformation[]{new GlideRoundTransform(mContext, 5)};
                    Glide.with(mContext).load(file).placeholder(R.drawable.group_image_nor).transform(masks).into(groups_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // super is called after handling so the base activity also sees the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the system crop activity for a square 180 by 180 JPEG written to a new file instead of
     * returned in the intent ("return-data" false); the result comes back as PHOTO_REQUEST_CUT.
     */
    private void ConverSion(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        // The millisecond timestamp gives each crop its own file at the storage root, for example
        // joggers_groupicon_ followed by the current time in milliseconds and .jpg.
        file = new File(Environment.getExternalStorageDirectory()
                                   .getAbsolutePath() + "/joggers_groupicon_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra("output", Uri.fromFile(file));
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Checks the name, then the address, and stops at the first empty one with a toast; the
     * declaration may be empty. It also stores the field texts in ename and edeclaration, and sets
     * data_change if the name, declaration or location differs from the original. It returns true
     * only when both the name and the address are non-empty.
     */
    public boolean checkEdit() {
        boolean is_name = false;
        ename = groups_name.getText()
                           .toString();
        if (TextUtils.isEmpty(ename)) {
            showToast("请输入群名称");
        } else {
            is_name = true;
        }
        boolean is_declaration = false;
        edeclaration = groups_declaration.getText()
                                         .toString();
        if (is_name) {
            is_declaration = true;
        }
        boolean is_address = false;
        String address = groups_address.getText()
                                       .toString();
        if (is_declaration) {
            if (TextUtils.isEmpty(address)) {
                showToast("请选择所在地");
            } else {
                is_address = true;
            }
        }
        if (is_address) {
            // A change to any one of the four values is enough; the join setting and icon are
            // tracked elsewhere through data_change.
            if (!intent_city.equals(ecity)||!intent_province.equals(eprovince)||!intent_name.equals(ename)||!intent_declaration.equals(edeclaration)) {
                data_change = true;
            }
        }
        return is_address;
    }

    private PopupWindow        addressPop;
    private TextView           tv;
    private Button             button_ok;
    private boolean            scrolling        = false;
    private String             my_province      = "";
    private String             my_city          = "";

    /**
     * Builds the location picker from the inflated layout: a province wheel and a city wheel fed
     * from CityData, a preview label tv and an OK button. provinces and cities are the starting
     * indexes from findPosition. The popup spans the screen width and half its height, and it is
     * focusable and accepts outside touches.
     */
    private PopupWindow makePopupWindow(Context context, int provinces, int cities) {
        PopupWindow pop = new PopupWindow(context);
        View view = (LayoutInflater.from(this)).inflate(R.layout.cities_layout, null);
        pop.setContentView(view);
        tv = (TextView) view.findViewById(R.id.tv_cityName);

        final WheelView country = (WheelView) view.findViewById(R.id.country);
        country.setVisibleItems(2);
        country.setViewAdapter(new CountryAdapter(this));

        final String[][] city = com.welrozo.joggers.activity.CityData.cities;
        final WheelView afterCity = (WheelView) view.findViewById(R.id.city);
        afterCity.setVisibleItems(2);
        // While either wheel is being dragged, the shared scrolling flag blocks rebuilding the
        // city list on every step; the list is rebuilt once when the province scroll finishes.
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    updateCities(afterCity, city, newValue);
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
                updateCities(afterCity, city, country.getCurrentItem());
                tv.setText(com.welrozo.joggers.activity.CityData.provinces[country.getCurrentItem()]);
            }
        });

        afterCity.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                int currentItem = afterCity.getCurrentItem();
                // Clamps an index past the end of the current province's list, for example index 7
                // with 5 cities becomes 4, before the label is built.
                if (com.welrozo.joggers.activity.CityData.cities[country.getCurrentItem()].length <= currentItem) {
                    currentItem = com.welrozo.joggers.activity.CityData.cities[country.getCurrentItem()].length - 1;
                }
                tv.setText(com.welrozo.joggers.activity.CityData.provinces[country.getCurrentItem()]
                                   + " "
                                   + com.welrozo.joggers.activity.CityData.cities[country.getCurrentItem()][currentItem]);
            }
        });

        // The city list for the starting province is installed and the province selected before
        // the city index is set. Setting the city last means the centring done by updateCities
        // does not replace the requested index.
        updateCities(afterCity, city, provinces);
        country.setCurrentItem(provinces);
        afterCity.setCurrentItem(cities);
        button_ok = (Button) view.findViewById(R.id.button_ok);
        button_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK copies the selection into eprovince and ecity, which submit sends, and into
                // the address text that checkEdit validates.
                my_province = com.welrozo.joggers.activity.CityData.provinces[country.getCurrentItem()];
                my_city = com.welrozo.joggers.activity.CityData.cities[country.getCurrentItem()][afterCity.getCurrentItem()];
                eprovince = com.welrozo.joggers.activity.CityData.provinces[country.getCurrentItem()];
                ecity = com.welrozo.joggers.activity.CityData.cities[country.getCurrentItem()][afterCity.getCurrentItem()];
                groups_address.setText(com.welrozo.joggers.activity.CityData.provinces[country.getCurrentItem()] + " "
                                               + com.welrozo.joggers.activity.CityData.cities[country.getCurrentItem()][afterCity
                        .getCurrentItem()]);
                pop.dismiss();
            }
        });

        pop.setWidth(width);
        pop.setHeight(height / 2);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);

        return pop;
    }

    /**
     * Replaces the wheel's items with the chosen province's city list and selects the middle
     * entry: 7 cities gives index 3, and 1 city gives index 0.
     */
    private void updateCities(WheelView wheelView, String[][] cityArray, int index) {
        com.pyj.wheel.ArrayWheelAdapter<String> afterCityAdapter = new com.pyj.wheel.ArrayWheelAdapter<String>(this, cityArray[index]);
        afterCityAdapter.setTextSize(18);
        wheelView.setViewAdapter(afterCityAdapter);
        wheelView.setCurrentItem(cityArray[index].length / 2);
    }

    /**
     * Adapter for countries
     */
    private class CountryAdapter extends com.pyj.wheel.AbstractWheelTextAdapter {

        /**
         * Province names in wheel order; each index matches a row of CityData.cities.
         */
        private String provinces[] = com.welrozo.joggers.activity.CityData.provinces;

        protected CountryAdapter(Context context) {
            super(context, R.layout.country_layout, 0);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return provinces.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return provinces[index];
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this screen from the controller before the base class tears the activity down.
        mController.detachView();
        super.onDestroy();
    }
}
