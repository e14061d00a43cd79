/*
 * Shows two pages of group lists in a ViewPager kept in step with a radio group, where the second
 * page lists groups for one city. The city comes from saved preferences, from the city chooser
 * screen (request 101), or from a located city fed through mHandler. requestLocation starts the
 * lookup, message 0 compares the located city with the current one, and message 1 shows the city
 * and makes the second fragment reload for it. Results for request 202 go to the fragment matching
 * the returned type, and the other page is reloaded on the next page selection.
 */
package com.welrozo.joggers.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.MyFragmentPageAdapter;
import com.welrozo.joggers.fragment.GroupRecommendFragment;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.dialog.TXLDialog;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.ArrayList;

public class GroupMoreGroup extends JalraBexActivity implements AMapLocationListener{
    GroupMoreGroup mThis;
    private Button group_more_lay_left;
    private RadioGroup group_more_radio;
    private RadioButton rb_groupmore_tuijian;
    private RadioButton rb_groupmore_tc;
    private RadioButton rb_groupmore_renz;
    private ViewPager group_more_pager;
    private TextView group_more_cityname;
    ArrayList<Fragment> fragments;
    AMapLocationClient mapLocationClient;
    TXLDialog txlDialog;
    /**
     * City the second page shows, without a trailing 市; read from and written back to the
     * "cityName" preference.
     */
    public String cityName = "";
    /**
     * City from the latest location fix or from the cached HuRunUtils.mCity; passed to the city
     * chooser as its "location" extra.
     */
    private String gpsCityName = "";
    public String myToken = "";
    /**
     * After a 202 result this is 0 or 1, because larger values are clamped to 1.
     */
    public int value;//对应的item索引
    /**
     * When 1 and the second page is showing, onResume clears it, refreshes the fragment's
     * location-service view and, if the service is on, locates again with flag 1.
     */
    public int flagSetGPS = 0;
    /**
     * Lets onPageSelected start a location request only the first time the second page is selected
     * with location service on.
     */
    private boolean isFirstLocate = true;
    /**
     * Set by a 202 result; the next page selection reloads the fragment other than value and then
     * clears it.
     */
    public boolean shoudReload = false;
    /**
     * Allows the automatic jump to the city chooser (location service off) until any request-101
     * result comes back.
     */
    private boolean shoudToCity = true;

    public AMapLocationClientOption mLocationOption = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        isFirstLocate = true;
        shoudToCity = true;
        cityName = MySharedPreferencesMgr.getString("cityName", "");
        setContentView(R.layout.activity_group_more);
        group_more_lay_left = (Button) findViewById(R.id.group_more_lay_left);
        group_more_pager    = (ViewPager) findViewById(R.id.group_more_pager);
        group_more_cityname = (TextView) findViewById(R.id.group_more_cityname);
        // The city label belongs to the second page only; onPageSelected shows or hides it.
        group_more_cityname.setVisibility(View.GONE);

        group_more_lay_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUmeng(mThis, "Group", "AllGroup", "tapAllGroupBack");
                GroupMoreGroup.this.finish();
            }
        });

        rb_groupmore_tuijian = (RadioButton) findViewById(R.id.rb_groupmore_tuijian);
        rb_groupmore_tc      = (RadioButton) findViewById(R.id.rb_groupmore_tc);
        group_more_radio     = (RadioGroup)  findViewById(R.id.group_more_radio);
        group_more_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_groupmore_tuijian:
                        sendUmeng(mThis, "Group", "AllGroup", "tapAllGroupRecommendButten");
                        group_more_pager.setCurrentItem(0,true);
                        break;
                    case R.id.rb_groupmore_tc:
                        sendUmeng(mThis, "Group", "AllGroup", "tapAllGroupTownsmanButten");
                        group_more_pager.setCurrentItem(1,true);
                        break;
                }
            }
        });

        fragments = new ArrayList<Fragment>();
        GroupRecommendFragment f1 = GroupRecommendFragment.newInstance(1);//推荐组织
        GroupRecommendFragment f2 = GroupRecommendFragment.newInstance(3);//同城组织数据
        fragments.add(f1);
        fragments.add(f2);
        // A limit equal to the page count keeps both fragments retained, so fragments.get(0) and
        // get(1) line up with pages 0 and 1 when either is shown.
        group_more_pager.setOffscreenPageLimit(fragments.size());
        group_more_pager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(),fragments));
        group_more_pager.setCurrentItem(0);
        group_more_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Second page: check its radio button, then deal with the city only when a network
                // is connected; without one the label stays hidden.
                if (position == 1) {
                    rb_groupmore_tc.setChecked(true);
                    if (!HuRunUtils.isNetWorkConnected(mThis)) {
                        return;
                    }
                    group_more_cityname.setVisibility(View.VISIBLE);
                    // Location service off: show the saved city or the unknown placeholder and, if
                    // still allowed, open the city chooser instead of locating.
                    if (!HuRunUtils.locationServiceIsOpen(mThis)) {
                        if (HuRunUtils.isEmpty(cityName)) {
                            group_more_cityname.setText("未知");
                        } else {
                            group_more_cityname.setText(cityName);
                        }
                        if (shoudToCity) {
                            toChooseCity();
                        }
                        return;
                    }
                    if (HuRunUtils.isNotEmpty(cityName)) {
                        group_more_cityname.setText(cityName);
                    }
                    // Locates once, passing the flag of the previous request (0 until one has
                    // run), so a different located city is first offered by dialog rather than
                    // adopted.
                    if (isFirstLocate) {
                        isFirstLocate = false;
                        requestLocation(flag_from);
                    }
                } else {
                    group_more_cityname.setVisibility(View.GONE);

                    if (position == 0) {
                        rb_groupmore_tuijian.setChecked(true);
                        group_more_pager.setCurrentItem(0,true);
                    }
                }
                // After a 202 result the page that did not receive it is reloaded; e.g. type "1"
                // gives value 0, so fragment 1 reloads.
                if (shoudReload) {
                    if (value == 0) {
                        ((GroupRecommendFragment) fragments.get(1)).reLoadData();
                    } else if (value == 1) {
                        ((GroupRecommendFragment) fragments.get(0)).reLoadData();
                    }
                    shoudReload = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        group_more_cityname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUmeng(mThis, "Group", "AllGroup", "tapTownsmanChooseCityButten");
                toChooseCity();
            }
        });
    }

    /** The city list answers request 101 with the chosen "cityName" (onActivityResult). */
    private void toChooseCity() {
        Intent intent = new Intent(mThis, GroupCityChooseActivity.class);
        // gpsCityName is empty until a location fix or a cached city has been read.
        intent.putExtra("location", gpsCityName);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myToken = MySharedPreferencesMgr.getString("token", "");
        if (group_more_pager.getCurrentItem() == 1 && flagSetGPS == 1) {
            flagSetGPS = 0;
            ((GroupRecommendFragment) fragments.get(1)).changeGpsStatuView(HuRunUtils.locationServiceIsOpen(mThis));
            if (HuRunUtils.locationServiceIsOpen(mThis)) {
                requestLocation(1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String cityname;
        if (requestCode == 101) {
            // Any reply, even a cancel, stops later automatic jumps to the chooser.
            shoudToCity = false;
            if (resultCode == RESULT_OK) {
                cityname = data.getStringExtra("cityName");
                cityName = cityname;
                // Drops a trailing 市 so the name matches the located city, which mHandler trims
                // the same way; the one listed name keeps its suffix.
                if (cityName !=null && cityName.endsWith("市") && !cityName.equals("德令哈市")) {
                    cityName = cityName.substring(0, cityName.length() - 1);
                }
                MySharedPreferencesMgr.setString("cityName", cityName);
                group_more_cityname.setText(cityName);
                ((GroupRecommendFragment) fragments.get(1)).changeCityReload(cityName);
            }
        } else if (requestCode == 202) {
            if (resultCode == RESULT_OK) {
                shoudReload = true;
                if (data != null) {
                    String type = data.getStringExtra("type");
                    if (!HuRunUtils.isEmpty(type)) {
                        // type is 1-based: "1" maps to fragment 0, while "2" and anything larger
                        // map to fragment 1 after the clamp below.
                        value = Integer.parseInt(type) - 1;
                        if (value > 1) {
                            value = 1;
                        }
                        ((GroupRecommendFragment) fragments.get(value)).onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    private int flag_from = 0;

    /**
     * flag 1 makes message 0 adopt the located city without asking; any other value compares it
     * with cityName first. The loading indicator started here is ended by message 0 or 2.
     */
    public void requestLocation(int flag) {
        flag_from = flag;
        loadDataStarted();
        // A city already cached in HuRunUtils.mCity is used at once; otherwise message 2 checks
        // the cache again after 5 seconds.
        if (HuRunUtils.isNotEmpty(HuRunUtils.mCity)) {
            gpsCityName = HuRunUtils.mCity;
            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessageDelayed(2, 5000);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is handled once: its city goes through message 0, then the client is stopped,
        // destroyed and dropped.
        gpsCityName = aMapLocation.getCity();
        mHandler.sendEmptyMessage(0);
        mapLocationClient.stopLocation();
        mapLocationClient.onDestroy();
        mapLocationClient = null;
    }

    /**
     * 定位返回需经过判断当前定位cityname和数据cityname
     * 1.如果一样直接刷新
     * 2.不一样，显示切换位置信息
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    loadDataComplete();
                    // An empty located city only shows the unknown placeholder; cityName and the
                    // fragment are left unchanged.
                    if (HuRunUtils.isEmpty(gpsCityName)) {
                        group_more_cityname.setText("未知");
                        break;
                    }
                    // Same suffix trim as onActivityResult, so a located "X市" compares equal to a
                    // saved "X".
                    if (gpsCityName.endsWith("市") && !gpsCityName.equals("德令哈市")) {
                        gpsCityName = gpsCityName.substring(0, gpsCityName.length()-1);
                    }
                    // Order of choice: adopt without asking for flag 1, adopt when no city is
                    // saved, reload when both match, otherwise ask by dialog.
                    if (flag_from == 1) {
                        cityName = gpsCityName;
                        MySharedPreferencesMgr.setString("cityName", cityName);
                        mHandler.sendEmptyMessage(1);
                    } else if (cityName.equals("")) {
                        cityName = gpsCityName;
                        group_more_cityname.setText(cityName);
                        MySharedPreferencesMgr.setString("cityName", cityName);
                        mHandler.sendEmptyMessage(1);
                    } else if (gpsCityName.equals(cityName)) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        showChangeCityDialog(gpsCityName);
                    }
                    break;
                // Shows cityName and asks the second fragment to reload its list for that city.
                case 1:
                    group_more_cityname.setText(cityName);
                    ((GroupRecommendFragment) fragments.get(1)).changeCityReload(cityName);
                    break;
                // Retry after the 5-second wait: use the cache if it has filled, otherwise end
                // loading and show a failure toast.
                case 2:
                    if (HuRunUtils.isNotEmpty(HuRunUtils.mCity)) {
                        gpsCityName = HuRunUtils.mCity;
                        mHandler.sendEmptyMessage(0);
                        break;
                    }
                    loadDataComplete();
                    showToast("定位失败");
                default:
                    break;
            }
        }
    };

    /**
     * The left button adopts the located city and saves it; the right button keeps cityName. Both
     * then send message 1 so the list reloads.
     */
    private void showChangeCityDialog(final String city){
        txlDialog = new TXLDialog(mThis, R.style.MyWebDialog, "系统定位您当前的位置是" + city, "切换至" + city + "吗?",
                "是", "否", false);
        txlDialog.setCanceledOnTouchOutside(false);
        txlDialog.show();
        txlDialog.setListener(new TXLDialog.NewDialogListener() {
            @Override
            public void rightButtonClick() {
                mHandler.sendEmptyMessage(1);
                txlDialog.dismiss();
            }

            @Override
            public void leftButtonClick() {
                cityName = city;
                group_more_cityname.setText(cityName);
                MySharedPreferencesMgr.setString("cityName", cityName);
                mHandler.sendEmptyMessage(1);
                txlDialog.dismiss();
            }
        });
    }
}
