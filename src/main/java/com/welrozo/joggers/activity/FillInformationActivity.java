/*
 * Collects a user's profile (nickname, sex, height, weight, birthday, province and city) and
 * either keeps it locally or uploads it before opening HomeActivity. onCreate fills the form from
 * MySharedPreferencesMgr keys, and click handlers edit it. The birthday field opens a date picker,
 * the address field opens a two-wheel popup that sets my_province and my_city, and the sex field
 * toggles a label. With no stored token, go_run saves the form into preferences and navigates on.
 * With a token, editUserInfor validates and sends a request whose response onReqResponse copies
 * into preferences before navigating.
 */
package com.welrozo.joggers.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.UploadUserEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.DateTimePick2DialogUtil;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.pyj.wheel.OnWheelChangedListener;
import com.pyj.wheel.OnWheelScrollListener;
import com.pyj.wheel.WheelView;
import com.pyj.wheel.AbstractWheelTextAdapter;

import network.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FillInformationActivity extends JalraBexActivity {
    private static final String TAG = "FillInformationActivity";
    private TextView faddress, fsex, fnikerun;
    private ImageView fimagehead, fsexicon;
    private EditText fheight, fweight, fold, fnikename;
    /**
     * Screen size read in onCreate; makePopupWindow sizes the popup from it, and the popup is
     * shown at a vertical offset of minus this height.
     */
    private int height, width;
    private String fheadurl;
    private Button fbutton_ok;
    /**
     * Current calendar year, captured only when the birthday field is clicked; go_run subtracts
     * the stored birth year from it when fyearchange is set.
     */
    private int fyear;
    /**
     * When non-null, its contents are attached to the upload as the header part, with its file
     * name and a MIME type from FileUtils.
     */
    private File file = null;
    /**
     * Loaded from preferences in onCreate and replaced by the popup's OK button; go_run saves them
     * and editUserInfor sends them. An empty province makes initSignature clear the address text.
     */
    private String my_province = "", my_city = "";
    private Calendar calendar;
    /**
     * Set once the birthday picker has been opened, so go_run replaces the default age of "18"
     * with a computed one.
     */
    private boolean fyearchange = false;
    /**
     * Preview label inside the city popup, rewritten as either wheel stops scrolling.
     */
    private TextView cityNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fillinformation);
        fsex = (TextView) findViewById(R.id.fillinformation_usersex);
        fheight = (EditText) findViewById(R.id.fillinformation_userheight);
        fweight = (EditText) findViewById(R.id.fillinformation_userweight);
        fold = (EditText) findViewById(R.id.fillinformation_userold);
        faddress = (TextView) findViewById(R.id.fillinformation_useraddress);
        fimagehead = (ImageView) findViewById(R.id.fillinformation_image);
        fnikename = (EditText) findViewById(R.id.fillinformation_nikename);
        fsexicon = (ImageView) findViewById(R.id.fillinformation_sexicon);
        fnikerun = (TextView) findViewById(R.id.fill_nikenamerun);
        setOnClickListener(R.id.go_run);
        setOnClickListener(R.id.fillinformation_usersex);
        setOnClickListener(R.id.fillinformation_useraddress);
        setOnClickListener(R.id.fillinformation_userold);
        // An empty token selects the no-token layout: the nickname appears as a fixed label
        // (defaulting to "Runner") and the head image gets no click handler. With a token, the
        // nickname is an editable field.
        if (MySharedPreferencesMgr.getString("token", "").equals("")) {
            fnikename.setVisibility(View.GONE);
            fnikerun.setVisibility(View.VISIBLE);
            if (MySharedPreferencesMgr.getString("nickname", "").equals("")) {
                fnikerun.setText("Runner");
            } else {
                fnikerun.setText(MySharedPreferencesMgr.getString("nickname", ""));
            }
        } else {
            fnikename.setVisibility(View.VISIBLE);
            setOnClickListener(R.id.fillinformation_head);
            fnikerun.setVisibility(View.GONE);
            // Stored nicknames longer than 15 characters are cut to their first 15, so a
            // 20-character name shows 15. The cursor is placed after the last shown character.
            if (MySharedPreferencesMgr.getString("nickname", "").length() > 15) {
                String s = MySharedPreferencesMgr.getString("nickname", "").substring(0, 15);
                fnikename.setText(s);
                fnikename.setSelection(s.length());
            } else {
                fnikename.setText(MySharedPreferencesMgr.getString("nickname", ""));
                fnikename.setSelection(MySharedPreferencesMgr.getString("nickname", "").length());
            }
        }
        // This space-joined text is replaced when initSignature runs at the end of onCreate.
        faddress.setText(MySharedPreferencesMgr.getString("user_province", "") + " " + MySharedPreferencesMgr.getString("user_city", ""));
        fheadurl = MySharedPreferencesMgr.getString("header", "");
        if (!fheadurl.trim().toString().equals("") && fheadurl.trim().toString().contains("http://")) {
            Glide.with(context).load(MySharedPreferencesMgr.getString("header", "")).placeholder(R.drawable.icon_def_head).centerCrop()
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(fimagehead);
        } else if (!fheadurl.trim().toString().equals("") && fheadurl.trim().toString().contains("/sdcard") || fheadurl.trim().toString().contains("/data")) {
            try {
                Glide.with(context).load(MySharedPreferencesMgr.getString("header", ""))
                        .placeholder(R.drawable.icon_def_head).centerCrop()
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(fimagehead);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing gender or "1" shows the first label with the boy icon, and any other value
        // shows the second label. go_run and editUserInfor map the first label back to "1" and
        // anything else to "2".
        if (MySharedPreferencesMgr.getString("gender", "1").equals("1")) {
            SchemeLog.info("macareeractivity", MySharedPreferencesMgr.getString("gender", "1"));
            fsex.setText("男");
            fsexicon.setBackgroundResource(R.drawable.icon_sex_boy);
        } else {
            fsex.setText("女");
            fsexicon.setBackgroundResource(R.drawable.icon_sex_girl);
        }
        // Falls back to 170 and 60 when nothing is stored.
        fheight.setText(MySharedPreferencesMgr.getString("height", "170"));
        fweight.setText(MySharedPreferencesMgr.getString("weight", "60"));
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // Must be loaded before initSignature, which tests my_province.
        my_province = MySharedPreferencesMgr.getString("user_province", "");
        my_city = MySharedPreferencesMgr.getString("user_city", "");
        initSignature();
    }

    /**
     * Fills the birthday text from user_birthday and shows the address as "province-city", or
     * clears it when my_province is empty.
     */
    private void initSignature() {
        SchemeLog.debug("FillInformationActivity", MySharedPreferencesMgr.getString("user_province", "这个是多少啊"));
        fold.setText(MySharedPreferencesMgr.getString("user_birthday", ""));

        if (my_province.equals("")) {
            faddress.setText("");
        } else {
            SchemeLog.debug("FillInformationActivity", MySharedPreferencesMgr.getString("user_province", "怎么走这里啊"));
            faddress.setText(MySharedPreferencesMgr.getString("user_province", "") + "-" + MySharedPreferencesMgr.getString("user_city", ""));
        }
    }

    @Override
    public void onReqResponse(Object responseObject, int requestType) {
        if (responseObject != null) {
            UploadUserEntity entity = (UploadUserEntity) responseObject;
            if (entity.height != null) {
                MySharedPreferencesMgr.setString("nickname", entity.nickname);
                MySharedPreferencesMgr.setString("header", entity.header);
                MySharedPreferencesMgr.setString("height", entity.height);
                MySharedPreferencesMgr.setString("weight", entity.weight);
                MySharedPreferencesMgr.setString("gender", entity.gender);
                MySharedPreferencesMgr.setString("totalmile", entity.total_mileage);
                MySharedPreferencesMgr.setString("totaltime", entity.total_elapsedtime);
                MySharedPreferencesMgr.setString("totalcare", entity.total_calorie);
                MySharedPreferencesMgr.setString("uid", entity.uid);
                MySharedPreferencesMgr.setString("age", entity.age);

                MySharedPreferencesMgr.setString("user_birthday", entity.birthday);
                MySharedPreferencesMgr.setInt("user_birth_year", entity.birth_year);
                MySharedPreferencesMgr.setInt("user_birth_month", entity.birth_month);
                MySharedPreferencesMgr.setInt("user_birth_day", entity.birth_day);

                MySharedPreferencesMgr.setInt("user_total_energy", entity.total_energy);
                MySharedPreferencesMgr.setInt("user_lights", entity.lights);

                MySharedPreferencesMgr.setString("user_occupation", entity.occupation);
                MySharedPreferencesMgr.setString("user_constellation", entity.constellation);
                MySharedPreferencesMgr.setString("user_province", entity.province);
                MySharedPreferencesMgr.setString("user_city", entity.city);
                MySharedPreferencesMgr.setString("user_signature", entity.signature);
                MySharedPreferencesMgr.setString("user_background", entity.background);
                MySharedPreferencesMgr.setInt("user_level", entity.level);
                MySharedPreferencesMgr.setString("user_title", entity.title);
                MySharedPreferencesMgr.setString("user_nextlevelvalue", entity.nextLevelValue);
                MySharedPreferencesMgr.setString("user_upgrade_rate", entity.upgrade_rate);
                MySharedPreferencesMgr.setString("user_description", entity.description);
                MySharedPreferencesMgr.setString("user_run_time", entity.run_time);
                MySharedPreferencesMgr.setInt("user_is_thumb", entity.is_thumb);
            }

            // Finishing this activity removes it from the back stack, and the slide animations
            // match the go_run path.
            Intent intent = new Intent(FillInformationActivity.this, HomeActivity.class);
            startActivity(intent);
            FillInformationActivity.this.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onErrResponse(Throwable error, String content, int requestType) {
        // Error handling is left entirely to JalraBexActivity.
        super.onErrResponse(error, content, requestType);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void treatClickEvent(int viewId) {
        SchemeLog.debug("FillInformationActivity", "没走到这里么");
        super.treatClickEvent(viewId);
        switch (viewId) {
            case R.id.fillinformation_usersex:
                sendUmeng(this, "Launch", "LaunchInformation", "LaunchInformationGender");
                // The toggle compares the text against the first label but sets R.string.girl or
                // R.string.boy. It keeps alternating only while R.string.boy equals the literal
                // compared here.
                if (fsex.getText().toString().equals("男")) {
                    fsex.setText(R.string.girl);
                    fsexicon.setBackgroundResource(R.drawable.icon_sex_girl);
                } else {
                    fsex.setText(R.string.boy);
                    fsexicon.setBackgroundResource(R.drawable.icon_sex_boy);
                }
                break;
            case R.id.fillinformation_userold:
                // The year is captured at click time. The picker starts from the stored
                // user_birthday and writes its choice into fold.
                fyearchange = true;
                calendar = Calendar.getInstance();
                fyear = calendar.get(Calendar.YEAR);
                String initStartDateTime = MySharedPreferencesMgr.getString("user_birthday", "");
                DateTimePick2DialogUtil dateTimePickDialog = new DateTimePick2DialogUtil(FillInformationActivity.this, initStartDateTime);
                dateTimePickDialog.dateTimePicKDialog(fold);
                break;
            case R.id.fillinformation_useraddress:
                sendUmeng(this, "Launch", "LaunchInformation", "LaunchInformationLocation");
                // A new popup, with fresh wheels, is built on every click.
                PopupWindow popupWindow = makePopupWindow(this);
                int[] location = new int[2];
                faddress.getLocationOnScreen(location);
                popupWindow.showAtLocation(faddress, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
                break;
            case R.id.go_run:
                // No token: the form is written to preferences and nothing is sent to the server.
                if (MySharedPreferencesMgr.getString("token", "").equals("")) {
                    MySharedPreferencesMgr.setString("gender", fsex.getText().toString().equals("男") ? "1" : "2");
                    MySharedPreferencesMgr.setString("height", fheight.getText().toString());
                    MySharedPreferencesMgr.setString("weight", fweight.getText().toString());
                    MySharedPreferencesMgr.setString("age", "18");
                    // Each read-then-write stores the default 1996/1/1 when no birth date exists,
                    // so later reads and the age calculation find the keys.
                    MySharedPreferencesMgr.setInt("user_birth_year", MySharedPreferencesMgr.getInt("user_birth_year", 1996));
                    MySharedPreferencesMgr.setInt("user_birth_month", MySharedPreferencesMgr.getInt("user_birth_month", 1));
                    MySharedPreferencesMgr.setInt("user_birth_day", MySharedPreferencesMgr.getInt("user_birth_day", 1));
                    MySharedPreferencesMgr.setString("user_province", my_province);
                    MySharedPreferencesMgr.setString("user_city", my_city);
                    MySharedPreferencesMgr.setString("nickname", fnikerun.getText().toString());
                    if (fyearchange) {
                        // Age becomes fyear minus the stored birth year, using 1996 when none is
                        // stored. Without the picker opened, age stays "18".
                        MySharedPreferencesMgr.setString("age", "" + (fyear - MySharedPreferencesMgr.getInt("user_birth_year", 1996)));
                    }
                    Intent intent = new Intent(FillInformationActivity.this, HomeActivity.class);
                    // Inside this branch the token test is already true, so the extra depends only
                    // on user_healthfromqq being empty. The non-short-circuit & evaluates both
                    // sides.
                    if (MySharedPreferencesMgr.getString("user_healthfromqq", "").equals("") & MySharedPreferencesMgr.getString("token", "").equals("")) {
                        SchemeLog.debug("FillInformationActivity", MySharedPreferencesMgr.getString("user_healthfromqq", "") + "没有走到这里");
                        SchemeLog.debug("FillInformationActivity", MySharedPreferencesMgr.getString("token", "") + "没有走到这里");
                        SchemeLog.debug("FillInformationActivity", "没有走到这里");
                        // HomeActivity receives user_is_needqq = 1 through the intent.
                        intent.putExtra("user_is_needqq", 1);
                    }
                    startActivity(intent);
                    FillInformationActivity.this.finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // With a token, saving goes through the server upload instead of local
                    // preferences.
                    editUserInfor();
                }
                break;
        }
    }

    /**
     * Checks run in order and each failure returns early: a non-empty nickname when a token
     * exists, then a non-empty weight (silently), then weight within 20–200 inclusive. Height must
     * parse as an integer in 100–300; text such as "170.5" becomes -1 and is rejected.
     */
    private void editUserInfor() {
        int nums = 1;
        if (!MySharedPreferencesMgr.getString("token", "").equals("")) {
            if (fnikename.getText().toString().length() <= 0) {
                Toast.makeText(HuPuApp.getAppInstance(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (HuRunUtils.isEmpty(fweight.getText())) {
            return;
        }
        if ((Float.parseFloat(fweight.getText().toString()) < 20) || (Float.parseFloat(fweight.getText().toString()) > 200)) {
            Toast.makeText(HuPuApp.getAppInstance(), "我们的体重范围是20-200kg", Toast.LENGTH_SHORT).show();
            return;
        }
        int heightValue;
        try {
            heightValue = Integer.parseInt(fheight.getText().toString());
        } catch (NumberFormatException e) {
            heightValue = -1;
        }
        if ((heightValue < 100) || (heightValue > 300)) {
            Toast.makeText(HuPuApp.getAppInstance(), "我们的身高范围是100-300cm", Toast.LENGTH_SHORT).show();
            return;
        }
        // mParams is the request body, filled after initParameter. params is a separate map that
        // also carries the token, client id and time, and RequestUtils signs it.
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.getTimeString();
        // When offline, a toast is shown and the activity finishes without sending or storing the
        // edited values.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(HuPuApp.getAppInstance(), R.string.data_save, Toast.LENGTH_SHORT).show();
            FillInformationActivity.this.finish();
        } else {
            try {
                // Called before any mParams entry is added.
                initParameter();
                if (fsex.getText().toString().equals("男")) {
                    nums = 1;
                } else {
                    nums = 2;
                }
                mParams.put("nickname", fnikename.getText().toString());
                mParams.put("height", fheight.getText().toString());
                mParams.put("weight", fweight.getText().toString());
                mParams.put("gender", "" + nums);
                mParams.put("birth_year", "" + MySharedPreferencesMgr.getInt("user_birth_year", 1996));
                mParams.put("birth_month", "" + MySharedPreferencesMgr.getInt("user_birth_month", 1));
                mParams.put("birth_day", "" + MySharedPreferencesMgr.getInt("user_birth_day", 1));
                mParams.put("province", my_province);
                mParams.put("city", my_city);
                mParams.put("signature", MySharedPreferencesMgr.getString("user_signature", ""));

                params.put("token", MySharedPreferencesMgr.getString("token", ""));
                if (file != null) {
                    // Opening the file can throw FileNotFoundException. The catch then skips the
                    // remaining params entries, but the request below is still sent, signed over
                    // fewer fields.
                    mParams.put("header", new FileInputStream(file), file.getName(), FileUtils.getMIMEType(file));
                }
                params.put("client", mDeviceId);
                params.put("nickname", fnikename.getText().toString());
                params.put("height", fheight.getText().toString());
                params.put("weight", fweight.getText().toString());
                params.put("gender", nums + "");
                params.put("time", time);

                params.put("birth_year", "" + MySharedPreferencesMgr.getInt("user_birth_year", 1996));
                params.put("birth_month", "" + MySharedPreferencesMgr.getInt("user_birth_month", 1));
                params.put("birth_day", "" + MySharedPreferencesMgr.getInt("user_birth_day", 1));
                params.put("province", my_province);
                params.put("city", my_city);
                params.put("signature", MySharedPreferencesMgr.getString("user_signature", ""));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Both branches make the same call with request type 10001. Replies reach
            // onReqResponse or onErrResponse through DataResponseHandler.
            if (file != null) {
                sendRequest(time, 10001, null, mParams, new DataResponseHandler(this),
                        false, RequestUtils.getRequestSign(params));
            } else {
                sendRequest(time, 10001, null, mParams, new DataResponseHandler(this),
                        false, RequestUtils.getRequestSign(params));
            }
        }
    }

    public void showRoundProcessDialog(Context mContext, int layout) {
        // Stores the dialog in the inherited mDialog. The custom layout is set after show().
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        mDialog.setContentView(layout);
    }

    public void saveHeader() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_OK, null);
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the address picker: a province wheel backed by CountryAdapter and a city wheel whose
     * contents updateCities swaps per province. OK copies the selection into my_province, my_city
     * and the address text.
     */
    private PopupWindow makePopupWindow(Context context) {
        final PopupWindow w = new PopupWindow(context);

        LayoutInflater inflater = LayoutInflater.from(this);
        View panel = inflater.inflate(R.layout.cities_layout, null);
        w.setContentView(panel);

        cityNameView = (TextView) panel.findViewById(R.id.tv_cityName);
        // country
        final WheelView country = (WheelView) panel.findViewById(R.id.country);
        // Shows three rows of the province wheel at once.
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(this));

        // city
        final String[][] cityItems = CityData.cities;
        final WheelView city = (WheelView) panel.findViewById(R.id.city);
        // The city wheel only gets items when updateCities sets an adapter.
        city.setVisibleItems(0);

        country.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While any wheel is being dragged, province changes do not rebuild the city list;
                // the rebuild waits for onScrollingFinished.
                if (!scrolling) {
                    updateCities(city, cityItems, newValue);
                }
            }
        });

        country.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // Rebuilds cities for the province where scrolling stopped and shows only the
                // province name until a city is chosen.
                updateCities(city, cityItems, country.getCurrentItem());
                cityNameView.setText(CityData.provinces[country.getCurrentItem()]);
            }
        });

        city.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                int item = city.getCurrentItem();
                // Clamps a city index left over from a longer list: index 7 in a province with 5
                // cities becomes 4.
                if (CityData.cities[country.getCurrentItem()].length <= item) {
                    item = CityData.cities[country.getCurrentItem()].length - 1;
                }
                cityNameView.setText(CityData.provinces[country.getCurrentItem()] + "-" + CityData.cities[country.getCurrentItem()][item]);
            }
        });

        // Opens the wheel on the second province.
        country.setCurrentItem(1);

        fbutton_ok = (Button) panel.findViewById(R.id.button_ok);

        fbutton_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                my_province = CityData.provinces[country.getCurrentItem()];
                // Same clamp as the scroll listener, so the OK button never indexes past the city
                // row.
                int cityIndex = Math.min(city.getCurrentItem(), CityData.cities[country.getCurrentItem()].length - 1);
                my_city = CityData.cities[country.getCurrentItem()][cityIndex];

                // Preferences are written here only without a token; with a token the values reach
                // the server through editUserInfor.
                if (MySharedPreferencesMgr.getString("token", "").equals("")) {
                    MySharedPreferencesMgr.setString("user_province", my_province);
                    MySharedPreferencesMgr.setString("user_city", my_city);
                }
                faddress.setText(CityData.provinces[country.getCurrentItem()] + "-" + CityData.cities[country.getCurrentItem()][cityIndex]);
                w.dismiss();
            }
        });
        // The popup spans the full screen width and half its height. Focusable and
        // outside-touchable let a tap outside dismiss it.
        w.setWidth(width);
        w.setHeight(height / 2);
        w.setFocusable(true);
        w.setTouchable(true);
        w.setOutsideTouchable(true);
        return w;
    }

    /**
     * Shared by the listeners of both wheels: any scroll start sets it and any scroll end clears
     * it.
     */
    private boolean scrolling;

    /**
     * Installs a new adapter with 18-size text for the chosen province's cities and selects the
     * middle entry. Five cities select index 2, and four also select index 2.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        com.pyj.wheel.ArrayWheelAdapter adapter = new com.pyj.wheel.ArrayWheelAdapter<>(FillInformationActivity.this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(cities[index].length / 2);
    }

    /**
     * Feeds the province wheel from CityData.provinces, inflating country_layout and writing each
     * name into its country_name view.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        private String provinceNames[] = CityData.provinces;

        protected CountryAdapter(Context context) {
            super(context, R.layout.country_layout, 0);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Adds nothing to the base getItem, which handles view reuse and inflation.
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // The item count equals the number of provinces, so every wheel position maps to a row
            // of CityData.cities.
            return provinceNames.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return provinceNames[index];
        }
    }

}
