/*
 * Shows a medal hall with three swipeable pages, one per medal category, for either the signed-in
 * user or another user named by the launching intent. onCreate builds the pager and its fragments
 * first, then loads data: from the network when it is available, otherwise from the local database
 * after a one-second delay through the handler. For the signed-in user, a successful response is
 * written to the database and to shared preferences, and the pages are then refilled from the
 * database. For another user, the response is sorted by category and pushed straight into the
 * fragments. The three list fields and userMedal are shared between these load paths and the
 * fragments.
 */
package com.welrozo.joggers.centerpage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.http.UserHttpApi;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.order.ConsigneeManageActivity;
import com.welrozo.joggers.centerpage.ui.fragment.UserMedalBaseFragment;
import com.welrozo.joggers.centerpage.ui.fragment.UserMedalTuiBianFragment;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.ui.viewmodel.GetMyMedal;
import com.jalrabex.ui.viewmodel.GetMyMedalResultModel;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NetworkUtils;

import java.util.ArrayList;

public class MedalHallActivity extends JalraBexActivity implements View.OnClickListener {

    /**
     * Tab titles in page order. MyPagerAdapter takes its page count from this array, so it must
     * stay the same length as the fragment list built in initFragment.
     */
    String[] titles = {"星星征途", "荣耀时刻", "蜕变历程"};
    private ViewPager mPager;
    private BGAFixedIndicator mIndicator;
    private ImageView layout_title_gohome;
    private TextView layout_title_text;
    private TextView layout_title_ok;
    private Context mContext;
    private String uid;
    /**
     * Defaults to true when the intent lacks the extra. When true, the uid read from the intent is
     * replaced by the stored one.
     */
    private boolean isMyMedal = true;
    /**
     * Result of the last successful network load. Only the other-user path passes it to the third
     * fragment; every other path passes null.
     */
    GetMyMedal userMedal;

    /**
     * Medals for the first, second and third page. They are still null when initFragment runs, so
     * the fragments receive their data later through setData.
     */
    ArrayList<MedalModel> medalModels1;
    ArrayList<MedalModel> medalModels2;
    ArrayList<MedalModel> medalModels3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent it = getIntent();
        if (it != null) {
            // Both extras are read before the layout is built, so the load below knows whose
            // medals to fetch.
            isMyMedal = it.getBooleanExtra("is_my_medal", true);
            uid = it.getStringExtra("is_my_medalid");

        }

        // For the signed-in user's hall, uid comes from the stored "uid" preference, or "" if none
        // is stored.
        if (isMyMedal) {
            uid = MySharedPreferencesMgr.getString("uid", "");
        }
        setContentView(R.layout.activity_orderlist_layout);
        layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
        layout_title_text = (TextView) findViewById(R.id.layout_title_text);
        layout_title_ok = (TextView) findViewById(R.id.layout_title_ok);
        mIndicator = (BGAFixedIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
        layout_title_text.setText("勋章馆");
        layout_title_ok.setText("");
        layout_title_ok.setVisibility(View.INVISIBLE);
        layout_title_gohome.setOnClickListener(this);
        layout_title_ok.setOnClickListener(this);
        // The fragments must exist before loading starts, because every load path ends by calling
        // setData on them.
        initFragment();
        if (NetworkUtils.isNetworkAvailable(this)) {
            getUserMedals(uid);
        } else {
            // When offline, the hall falls back to the database cache one second later. For
            // another user's hall, that fallback loads nothing.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Every message triggers the database load, whatever its what value. The handler is created
     * with the activity on the main thread, so the load runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getUserMedalsFromDB(isMyMedal);
        }
    };

    /**
     * Fetches medal data for uid and routes it by isMyMedal. A failure falls back to the database,
     * while a network error only shows a toast.
     */
    private void getUserMedals(String uid) {
        UserHttpApi httpApi = new UserHttpApi();
        httpApi.getMyMedal(uid, new DefaultHttpCallback<GetMyMedalResultModel>() {
            @Override
            public void onSuccess(String responseString, GetMyMedalResultModel model, String url, boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);
                // An empty response or empty result leaves the pages as they are.
                if (model == null || model.result == null)
                    return;
                userMedal = model.result;
                if (isMyMedal) {
                    // Medals are written under key 0, the same key getUserMedalsFromDB reads. The
                    // reload at the end of this branch therefore shows what was just saved.
                    DBUtils.getInstance(HuPuApp.getAppInstance()).saveOrUpdateMedals(0, userMedal.medals, true);
                    // Each personal best below is stored as a value plus its date, and only when
                    // the value is non-empty. A missing record keeps whatever pair was stored
                    // before.
                    if (userMedal.runRecords != null) {
                        GetMyMedal.RunRecords tmpModel;
                        tmpModel = userMedal.runRecords;

                        if (tmpModel.farthest_record != null && !TextUtils.isEmpty(tmpModel.farthest_record.value)) {
                            MySharedPreferencesMgr.setString("medal_best_distance", tmpModel.farthest_record.value);
                            MySharedPreferencesMgr.setString("medal_best_distance_time", tmpModel.farthest_record.date);
                        }
                        if (tmpModel.longest_record != null && !TextUtils.isEmpty(tmpModel.longest_record.value)) {
                            MySharedPreferencesMgr.setString("medal_best_time", tmpModel.longest_record.value);
                            MySharedPreferencesMgr.setString("medal_best_time_time", tmpModel.longest_record.date);
                        }
                        if (tmpModel.max_speed != null && !TextUtils.isEmpty(tmpModel.max_speed.value)) {
                            MySharedPreferencesMgr.setString("medal_best_speed", tmpModel.max_speed.value);
                            MySharedPreferencesMgr.setString("medal_best_speed_time", tmpModel.max_speed.date);
                        }
                        if (tmpModel.max_run_days != null && !TextUtils.isEmpty(tmpModel.max_run_days.value)) {
                            MySharedPreferencesMgr.setString("medal_max_rundays", tmpModel.max_run_days.value);
                            MySharedPreferencesMgr.setString("medal_max_rundays_time", tmpModel.max_run_days.date);
                        }
                        if (tmpModel.tmp_run_days != null && !TextUtils.isEmpty(tmpModel.tmp_run_days.value)) {
                            // A missing preference defaults to "0" and an empty one counts as 0.
                            // The pair is stored only when the new date is strictly later than
                            // that stored time.
                            String temp_rundays_time = MySharedPreferencesMgr.getString("medal_maxtemp_rundays_time", "0");
                            long temp_rundays_time_long = TextUtils.isEmpty(temp_rundays_time) ? 0 : Long.parseLong(temp_rundays_time);
                            // Both the stored time and the new date must parse as longs. Example:
                            // with "100" stored, a new date of "120" replaces the pair, while a
                            // new date of "100" keeps it.
                            if (Long.parseLong(tmpModel.tmp_run_days.date) > temp_rundays_time_long) {
                                MySharedPreferencesMgr.setString("medal_maxtemp_rundays", tmpModel.tmp_run_days.value);
                                MySharedPreferencesMgr.setString("medal_maxtemp_rundays_time", tmpModel.tmp_run_days.date);

                            }
                        }
                        if (tmpModel.max_month_mileage != null && !TextUtils.isEmpty(tmpModel.max_month_mileage.value)) {
                            MySharedPreferencesMgr.setString("medal_max_month_mileage", tmpModel.max_month_mileage.value);
                            MySharedPreferencesMgr.setString("medal_max_monthmileage_time", tmpModel.max_month_mileage.date);
                        }
                        if (tmpModel.best_five != null && !TextUtils.isEmpty(tmpModel.best_five.value)) {
                            MySharedPreferencesMgr.setString("medal_best_five_km", tmpModel.best_five.value);
                            MySharedPreferencesMgr.setString("medal_best_five_km_time", tmpModel.best_five.date);
                        }
                        if (tmpModel.best_ten != null && !TextUtils.isEmpty(tmpModel.best_ten.value)) {
                            MySharedPreferencesMgr.setString("medal_best_ten_km", tmpModel.best_ten.value);
                            MySharedPreferencesMgr.setString("medal_best_ten_km_time", tmpModel.best_ten.date);
                        }
                        if (tmpModel.best_halfm != null && !TextUtils.isEmpty(tmpModel.best_halfm.value)) {
                            MySharedPreferencesMgr.setString("medal_best_half_marathon", tmpModel.best_halfm.value);
                            MySharedPreferencesMgr.setString("medal_best_half_marathon_time", tmpModel.best_halfm.date);
                        }
                        if (tmpModel.best_mara != null && !TextUtils.isEmpty(tmpModel.best_mara.value)) {
                            MySharedPreferencesMgr.setString("medal_best_all_marathon", tmpModel.best_mara.value);
                            MySharedPreferencesMgr.setString("medal_best_all_marathon_time", tmpModel.best_mara.date);
                        }

                    }

                    // The signed-in user's hall is shown from the database rather than from the
                    // response, so the third fragment gets a null model on this path.
                    getUserMedalsFromDB(true);
                } else {

                    // New lists are built on each load, so a repeated load replaces the pages'
                    // data instead of appending to it.
                    medalModels1 = new ArrayList<MedalModel>();
                    medalModels2 = new ArrayList<MedalModel>();
                    medalModels3 = new ArrayList<MedalModel>();
                    if (userMedal.medals != null)
                        for (int i = 0; i < userMedal.medals.size(); i++) {
                            MedalModel m = userMedal.medals.get(i);
                            m.isGet = true;
                            // Category "3" goes to the third page, "2" to the second, and any
                            // other value to the first. For example, cates "1", "5", "3" put two
                            // medals on page one and one on page three. Each medal is marked as
                            // obtained before it is sorted.
                            if (m.cate.equals("3")) {
                                medalModels3.add(m);
                            } else if (m.cate.equals("2")) {
                                medalModels2.add(m);
                            } else {
                                medalModels1.add(m);
                            }
                        }

                    showFragment(fragment1, medalModels1);
                    showFragment(fragment2, medalModels2);
                    showTuiBianFragment(fragment3, userMedal, medalModels3);
                }

            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
                // Falls back to cached data. For another user's hall, this does nothing.
                getUserMedalsFromDB(isMyMedal);
            }

            @Override
            public void onNetworkError(NetworkError error, String responseString, String url) {
                super.onNetworkError(error, responseString, url);
                // Unlike onFailure, a network error only shows a toast with the response text and
                // does not read the database.
                showToast("网络异常" + responseString);
            }
        });
    }

    /**
     * The parameter shadows the field. It reads each category's medals stored under key 0 and
     * fills all three pages. When false, nothing is loaded or changed.
     */
    private void getUserMedalsFromDB(boolean isMyMedal) {
        if (isMyMedal) {
            medalModels3 = DBUtils.getInstance(HuPuApp.getAppInstance()).getShowMedal(0, "3");
            medalModels2 = DBUtils.getInstance(HuPuApp.getAppInstance()).getShowMedal(0, "2");
            medalModels1 = DBUtils.getInstance(HuPuApp.getAppInstance()).getShowMedal(0, "1");
            showFragment(fragment1, medalModels1);
            showFragment(fragment2, medalModels2);
            showTuiBianFragment(fragment3, null, medalModels3);

        }
    }

    /**
     * Created once in initFragment and kept for the activity's life. The load paths write into
     * these same instances.
     */
    UserMedalBaseFragment fragment1;
    UserMedalBaseFragment fragment2;
    UserMedalTuiBianFragment fragment3;

    /**
     * fragment数据加载和绑定
     */
    private void initFragment() {
        ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
        // The first argument differs per page ("0", "1", "2"), and the list arguments are still
        // null at this point.
        fragment1 = UserMedalBaseFragment.newInstance("0", isMyMedal, medalModels1);
        fragment2 = UserMedalBaseFragment.newInstance("1", isMyMedal, medalModels2);
        fragment3 = UserMedalTuiBianFragment.newInstance("2", isMyMedal, medalModels3);
        mFragments.add(fragment1);
        mFragments.add(fragment2);
        mFragments.add(fragment3);
        // A limit of 3 keeps all three pages alive, so off-screen pages also keep the data set on
        // them.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles, mFragments));

        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 1:
                        break;
                }
            }
        });
        // Binds the indicator to the pager and starts on the first page.
        mIndicator.initData(0, mPager);

    }

    /**
     * Does nothing if the fragment has not been created yet.
     */
    private void showFragment(UserMedalBaseFragment fragment, ArrayList<MedalModel> medals) {
        if (fragment != null) {
            fragment.setData(medals);
        }
    }

    private void showTuiBianFragment(UserMedalTuiBianFragment fragment, GetMyMedal model, ArrayList<MedalModel> medals) {
        if (fragment != null) {
            fragment.setData(model, medals);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_gohome:
                finish();
                break;
            // layout_title_ok is made INVISIBLE in onCreate, so a tap cannot reach this case
            // unless that visibility is changed.
            case R.id.layout_title_ok:
                Intent intent = new Intent(mContext, ConsigneeManageActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // adapter
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] mTitles;
        private ArrayList<Fragment> mFragments;

        public MyPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
            super(fm);
            mTitles = titles;
            mFragments = fragments;
        }

        @Override
        public int getCount() {
            // The count comes from the titles, not from the fragment list. With three titles and
            // three fragments, getItem is asked only for positions 0 to 2.
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance instead of creating one. On a fresh start, the pager
            // therefore shows the very fragments that the load paths update.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

}
