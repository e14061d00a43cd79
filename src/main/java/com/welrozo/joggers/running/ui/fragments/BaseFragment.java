/*
 * Base for the run main screen: it binds the layout's views, forwards lifecycle callbacks and
 * clicks to a RunningController built by the subclass, and implements the RunMainUIManager
 * callbacks that the controller uses to redraw the screen. Data flows one way: the controller
 * stores new values in its RunMainViewCache, then calls a method here such as updateTime or
 * changeRunInfoUI, which reads that cache and writes the views. The screen moves from the pre-run
 * card, through a countdown and card flip, into the running card with the slide bar, then to the
 * paused finish buttons, and back through onBackinit. Results from the dialogs and activities
 * started here return through onActivityResult and reach the controller by request code.
 * Subclasses supply only the controller and the layout id, and the controller must exist before
 * onCreateView runs.
 */
package com.welrozo.joggers.running.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.banner.ImageHolder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.TargetActivity;
import com.welrozo.joggers.activity.dialog.AutoPausePopActivity;
import com.welrozo.joggers.activity.dialog.GPSpopActivity;
import com.welrozo.joggers.activity.dialog.NoGPSPopActivity;
import com.welrozo.joggers.manager.ViewAnimator;
import com.welrozo.joggers.running.bll.controller.RunningController;
import com.welrozo.joggers.running.ui.uimanager.RunMainUIManager;
import com.welrozo.joggers.running.ui.viewcache.RunMainViewCache;
import com.welrozo.joggers.running.ui.widget.CustomSeekBar;
import com.welrozo.joggers.view.CountDownPopupWindow;
import com.welrozo.joggers.view.MyProgressBar;
import com.welrozo.joggers.view.PeiSuList;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.TXLDialog;
import com.jalrabex.handler.BannerLoadTask;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.pic.MyCameraActivity;

import java.util.List;

/**
 * Type parameter T is the concrete view cache the controller owns, so getViewCache hands back a
 * typed cache whose fields the update methods read directly. The fragment acts as its own click
 * listener, as the controller's UI manager and as the slide bar's finish listener.
 */
public abstract class BaseFragment<T extends RunMainViewCache, LatLng> extends Fragment implements View.OnClickListener, RunMainUIManager<LatLng>, CustomSeekBar.OnSeekBarFinishListener {
    public static  int WEIGHT = 16;

    /**
     * Set in onCreate through createController. onCreateView, the click handler and the result
     * handler use it without a null check, so they rely on onCreate having run first.
     */
    protected RunningController<RunMainUIManager, T> controller;


    /**
     * The four value views form a grid whose top slot, tv_timer, normally shows time. When the
     * user picks speed, distance or calorie as the main value, that value and the time trade
     * slots. The incremental update methods must therefore check the swap flags before writing.
     */
    private TextView tv_timer;
    private TextView tv_distance;
    private TextView tv_peisu;
    private TextView tv_kll;


    /**
     * Container that ViewAnimator flips when the pre-run card turns over to the running card.
     */
    private ViewGroup mDataContainer;

    /**
     * 数据单位
     */
    private TextView tv_uint0;
    private TextView tv_uint1;
    private TextView tv_uint2;
    private TextView tv_uint3;
    private TextView img_gps;
    private TextView btn_title;
    private TextView tv_title;
    private TextView btn_take_photo;
    private Button btn_start_run;
    private ImageView btn_selfLocation;
    private LinearLayout ll_ContainerLayout;
    private PeiSuList m_peisu_list;
    private ImageView btn_speedMeter;

    /**
     * Built in initAnimation from the location button's measured width. The first pair slides in
     * from and out to the left; the _ps pair does the same on the right side for the speed meter
     * button.
     */
    private Animation mAnimation_in;
    private Animation mAnimation_out;
    private Animation mAnimation_in_ps;
    private Animation mAnimation_out_ps;

    /**
     * 累计次数
     */
    private TextView tv_totalCount;
    /**
     * 历次总距离
     */
    private TextView tv_totalDistance;

    /**
     * 温度
     */
    private TextView tv_tempreture;
    /**
     * pm
     */
    private TextView tv_pm;
    /**
     * 天气背景
     */
    private ImageView iv_weather_icon;

    /**
     * 滑动按钮布局，启动跑步，历史记录
     */
    private RelativeLayout lay_seek;
    /**
     * 结束跑步布局
     */
    private LinearLayout lay_run_finish;
    /**
     * 跑前布局
     */
    private RelativeLayout mBefore_runLayout;
    /**
     * 跑后布局
     */
    private RelativeLayout mAfter_runLayout;

    private ImageView mNaviArrow_icon;

    /**
     * 运行中数据，等跑步总结数据布局
     */
    private LinearLayout lay_data1;
    private LinearLayout lay_data2;
    private LinearLayout lay_data3;
    

    /**
     * 结束跑步布局
     */
    private Button btn_run_finish_save;
    private Button btn_run_again;
    /**
     * progress bar
     */
    private MyProgressBar mybar;
    /**
     * 滑动按钮
     */
    private CustomSeekBar seekBar;

    /**
     * Asset image chosen by setTargetBitmap for the current target type and handed to the slide
     * bar.
     */
    private Bitmap mProgressBitmap;

    /**
     * 历史按钮布局
     */
    private RelativeLayout mHis_layout;
    
    
    /**
     * 天气布局
     */
    private RelativeLayout mWeather_layout;

    /**
     * 跑得很赞
     */
    private RelativeLayout mTrip_layout;
    private ConvenientBanner convenientBanner;
    private ImageView imageview_close;
    /**
     * Created in onCreateView; onBackinit posts its delayed start-button reveal to it.
     */
    private Handler handler;
    protected View rootView;

    public BaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created and given the saved state before any view exists, and
        // onCreateView depends on this order.
        controller = createController();
        controller.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. Views must be bound before fonts and animations use them, and the
        // controller hears that the view exists only after all of that, so anything it pushes to
        // the UI lands on initialized views.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initFont();
        initAnimation();
        handler = new Handler();
        controller.onViewCreated(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These null checks cover a subclass whose createController returns null.
        if (controller != null)
            controller.onViewDestoryed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null)
            controller.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null)
            controller.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controller != null)
            controller.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (controller != null)
            controller.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null)
            controller.onDestory();
    }

    /**
     * Called once, from onCreate. onCreateView calls the result without a guard, so it must not be
     * null.
     */
    abstract protected RunningController<RunMainUIManager, T> createController();

    /**
     * The layout must contain every id looked up in initView. A missing id leaves a field null,
     * and the listener setup there would then throw.
     */
    abstract protected int getLayoutId();

    public T getViewCache() {
        return controller.getViewCache();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity against the views bound in initView. The start button first loads
        // the target image into the slide bar, so the bar is ready before the controller starts
        // the run. A click from a view with no branch, such as the banner close image before
        // showBanner gives it its own listener, does nothing.
        if (v == btn_start_run) {
            setTargetBitmap();
            controller.onClickStartRunning();
        } else if (v == lay_data1) {
            controller.onSpeedClick();
        } else if (v == lay_data2) {
            controller.onDistanceClick();
        } else if (v == lay_data3) {
            controller.onCalorieClick();
        } else if (v == btn_run_finish_save) {
            controller.onCompletedClick();
        } else if (v == btn_run_again) {
            controller.onRestartClick();
        } else if (v == btn_selfLocation) {
            controller.onCurrentLocationClick();
        } else if (v == btn_speedMeter) {
            controller.onSpeedMeterClick();
        } else if (v == btn_take_photo) {
            controller.goToPhotoOrTarget();
        } else if (v == mHis_layout) {
            controller.goToHistoryPage();
        }else if (v == mWeather_layout){
            controller.goToWeatherPage();
        }
        else if (v == btn_title) {
            controller.goToRannkingPage();

        }
    }

    public void showSelfLocationBtn() {

        // Turned clickable again because startLocationButtonAnimation disables it when hiding it.
        btn_selfLocation.setClickable(true);
        btn_selfLocation.setVisibility(View.VISIBLE);
        btn_selfLocation.startAnimation(mAnimation_in);
    }

    @Override
    public void goToDetailsotherActivity() {
    }


    @Override
    public void onSeekBarfinish() {
        controller.onSeekBarCompleted();

    }

    /**
     * Field names and ids do not line up by number: tv_peisu comes from txt_data1 and tv_distance
     * from txt_data2. In onClick, the rows lay_data1, lay_data2 and lay_data3 map to speed,
     * distance and calorie.
     */
    private void initView(View root) {

        mDataContainer = (ViewGroup) root.findViewById(R.id.container);
        mHis_layout = (RelativeLayout) root.findViewById(R.id.history_layout);
        mWeather_layout = (RelativeLayout) root.findViewById(R.id.weather_layout);
        tv_timer = (TextView) root.findViewById(R.id.txt_data0);
        tv_distance = (TextView) root.findViewById(R.id.txt_data2);
        tv_peisu = (TextView) root.findViewById(R.id.txt_data1);
        tv_kll = (TextView) root.findViewById(R.id.txt_data3);


        tv_uint0 = (TextView) root.findViewById(R.id.txt_unit0);
        tv_uint1 = (TextView) root.findViewById(R.id.txt_unit1);
        tv_uint2 = (TextView) root.findViewById(R.id.txt_unit2);
        tv_uint3 = (TextView) root.findViewById(R.id.txt_unit3);

        img_gps = (TextView) root.findViewById(R.id.gps_text);
        btn_title = (TextView) root.findViewById(R.id.btn_title);
        tv_title = (TextView) root.findViewById(R.id.text_type);

        btn_take_photo = (TextView) root.findViewById(R.id.btn_take_photo);
        btn_start_run = (Button) root.findViewById(R.id.btn_start_run);
        btn_selfLocation = (ImageView) root.findViewById(R.id.btn_zishen_dingwei);
        ll_ContainerLayout = (LinearLayout) root.findViewById(R.id.b_container_layout);
        m_peisu_list = (PeiSuList) root.findViewById(R.id.m_peisu_list);
        btn_speedMeter = (ImageView) root.findViewById(R.id.btn_peisu_list);


        tv_totalCount = (TextView) root.findViewById(R.id.total_count);
        tv_totalDistance = (TextView) root.findViewById(R.id.total_datance);
        tv_tempreture = (TextView) root.findViewById(R.id.weather_text);
        tv_pm = (TextView) root.findViewById(R.id.pm_text);
        iv_weather_icon = (ImageView) root.findViewById(R.id.weather_icon);

        lay_seek = (RelativeLayout) root.findViewById(R.id.lay_seek);
        lay_run_finish = (LinearLayout) root.findViewById(R.id.lay_run_finish);

        mBefore_runLayout = (RelativeLayout) root.findViewById(R.id.running_before_layout);
        mAfter_runLayout = (RelativeLayout) root.findViewById(R.id.running_after_layout);

        
        mNaviArrow_icon = (ImageView) root.findViewById(R.id.ic_arrow2);

        lay_data1 = (LinearLayout) root.findViewById(R.id.lay_data1);
        lay_data2 = (LinearLayout) root.findViewById(R.id.lay_data2);
        lay_data3 = (LinearLayout) root.findViewById(R.id.lay_data3);


        btn_run_finish_save = (Button) root.findViewById(R.id.btn_run_finish_save);
        btn_run_again = (Button) root.findViewById(R.id.btn_run_again);

        // After the seek bar is bound, this bar is positioned and sized from dimension resources
        // converted to whole pixels, with its second coordinate fixed at 0.
        mybar = (MyProgressBar) root.findViewById(R.id.mybar);


        seekBar = (CustomSeekBar) root.findViewById(R.id.seek);
        // The finish listener is registered during view setup so that onSeekBarfinish can forward
        // to the controller.
        seekBar.setOnSeekBarFinishListener(this);

        //初始化progressbar位置
        mybar.setData(getResources().getDimensionPixelSize(R.dimen.progress_fromx), 0, getResources().getDimensionPixelSize(R.dimen.progress_width), getResources().getDimensionPixelSize(R.dimen.progress_hight));

        mTrip_layout = (RelativeLayout) root.findViewById(R.id.trip_layout);
        convenientBanner = (ConvenientBanner) root.findViewById(R.id.convenientBanner);
        imageview_close = (ImageView) root.findViewById(R.id.closebanner);


        // Each control routes back to onClick. imageview_close also gets this listener, and
        // showBanner replaces it.
        btn_start_run.setOnClickListener(this);
        lay_data1.setOnClickListener(this);
        lay_data2.setOnClickListener(this);
        lay_data3.setOnClickListener(this);
        btn_run_finish_save.setOnClickListener(this);
        btn_run_again.setOnClickListener(this);
        btn_speedMeter.setOnClickListener(this);
        btn_selfLocation.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        mHis_layout.setOnClickListener(this);
        mWeather_layout.setOnClickListener(this);
        btn_title.setOnClickListener(this);
        imageview_close.setOnClickListener(this);
    }

    private void initAnimation() {
        // Measures the location button with unspecified specs because it has not been laid out
        // yet. Its natural width becomes the slide distance: a 120 px wide button slides in from
        // 120 px to the left over 300 ms. FillAfter keeps the end position once each animation
        // stops.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        btn_selfLocation.measure(w, h);
        int width = btn_selfLocation.getMeasuredWidth();
        mAnimation_in = new TranslateAnimation(-width, 0, 0, 0);
        mAnimation_in.setDuration(300);
        mAnimation_in.setFillAfter(true);
        mAnimation_out = new TranslateAnimation(0, -width, 0, 0);
        mAnimation_out.setDuration(300);
        mAnimation_out.setFillAfter(true);


        // Uses the same width with the opposite sign, so the speed meter button enters from and
        // leaves to the right.
        mAnimation_in_ps = new TranslateAnimation(width, 0, 0, 0);
        mAnimation_in_ps.setDuration(300);
        mAnimation_in_ps.setFillAfter(true);
        mAnimation_out_ps = new TranslateAnimation(0, width, 0, 0);
        mAnimation_out_ps.setDuration(300);
        mAnimation_out_ps.setFillAfter(true);

    }

    @Override
    public Activity getAttachActivity() {
        return getActivity();
    }

    @Override
    public void showSpeed() {

        // Switches to the pace list view: the location button goes, the container gets the opaque
        // #faf7fa background, and the speed meter button changes drawable. showRunMain reverses
        // each of these steps.
        btn_selfLocation.setVisibility(View.GONE);
        ll_ContainerLayout.setBackgroundColor(Color.parseColor("#faf7fa"));
        btn_speedMeter.setBackgroundResource(R.drawable.btn_running_map);
        m_peisu_list.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoAddShoesBtn() {
        btn_speedMeter.setVisibility(View.VISIBLE);
        btn_speedMeter.setBackgroundResource(R.drawable.ic_paobu_equip_nor);
    }

    @Override
    public void showHasAddShowsBtn() {
        btn_speedMeter.setVisibility(View.VISIBLE);
        btn_speedMeter.setBackgroundResource(R.drawable.ic_youdao_equip_press);
    }

    /**
     * The shoe panels belong to the hosting activity, so these callbacks cast getActivity() to
     * HomeActivity. Attaching the fragment to any other activity makes the cast throw
     * ClassCastException.
     */
    @Override
    public void showAddShoesLayout() {
        ((HomeActivity) getActivity()).showAddShoesLayout();
    }

    @Override
    public void showShoesLayout() {
        ((HomeActivity) getActivity()).showShoesLayout(getViewCache().shoeViewModels, getViewCache().selectPosi);
        // Runs after the activity receives the cached shoe list and selected index, so the button
        // reflects the current selection.
        controller.showShoeBtn();

    }

    @Override
    public void showErrorMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void shoesLayoutVisibi() {
        ((HomeActivity) getActivity()).shoesLayoutVisibi();
        // Opens the activity's shoe panel first, then asks the controller for the shoe list with
        // arguments 1 and 1.
        controller.getShoeList(1, 1);
    }

    @Override
    public void shosLayoutGone() {
        controller.showShoeBtn();
        ((HomeActivity) getActivity()).shoesLayoutGone();
    }

    public void saveShoeGearId(int id) {
        controller.saveShoeGearId(id);
    }

    @Override
    public void updateSpeedList() {
        m_peisu_list.setData(getActivity(), getViewCache().peiSuTabListViewModels);
    }

    @Override
    public void showRunMain() {

        btn_selfLocation.setClickable(true);
        btn_selfLocation.setVisibility(View.VISIBLE);
        m_peisu_list.setVisibility(View.GONE);
        btn_speedMeter.setBackgroundResource(R.drawable.btn_running_date);
        // #00faf7fa is the same color with alpha 0, so the container becomes fully transparent
        // again.
        ll_ContainerLayout.setBackgroundColor(Color.parseColor("#00faf7fa"));
    }

    @Override
    public void changeRuningInfoSelectedUI() {
        // Rewrites all four values after a data row tap. Flags 0, 1 and 2 belong to speed,
        // distance and calorie, and say whether that value sits in the top slot. When true, the
        // value trades places with the time and the labels follow. For example, with SPEED_INFO
        // and flag[0] true, tv_timer shows speedStr, tv_peisu shows timeStr, and the label ending
        // (min/km) moves to tv_uint0. When false, the values return home and only tv_uint0 and
        // that row's label are rewritten. Any other type changes nothing.
        if (getViewCache().currentInfoMainType == RunMainViewCache.SPEED_INFO) {
            if (getViewCache().currentInfoMainTypeFlag[0]) {
                tv_peisu.setText(getViewCache().timeStr);
                tv_timer.setText(getViewCache().speedStr);
                tv_distance.setText(getViewCache().distanceStr);
                tv_kll.setText(getViewCache().calorieStr);


                tv_uint0.setText("\u914d\u901f(min/km)");
                tv_uint1.setText("\u65f6\u957f");
                tv_uint2.setText("\u8ddd\u79bb(km)");
                tv_uint3.setText("\u5361\u8def\u91cc(kcal)");
            } else {
                tv_peisu.setText(getViewCache().speedStr);
                tv_timer.setText(getViewCache().timeStr);
                tv_distance.setText(getViewCache().distanceStr);
                tv_kll.setText(getViewCache().calorieStr);


                tv_uint0.setText("\u65f6\u957f");
                tv_uint1.setText("\u914d\u901f(min/km)");
            }

        } else if (getViewCache().currentInfoMainType == RunMainViewCache.CALORIE_INFO) {
            if (getViewCache().currentInfoMainTypeFlag[2]) {

                tv_kll.setText(getViewCache().timeStr);
                tv_timer.setText(getViewCache().calorieStr);
                tv_peisu.setText(getViewCache().speedStr);
                tv_distance.setText(getViewCache().distanceStr);

                tv_uint0.setText("\u5361\u8def\u91cc(kcal)");
                tv_uint1.setText("\u914d\u901f(min/km)");
                tv_uint2.setText("\u8ddd\u79bb(km)");
                tv_uint3.setText("\u65f6\u957f");
            } else {
                tv_kll.setText(getViewCache().calorieStr);
                tv_timer.setText(getViewCache().timeStr);
                tv_peisu.setText(getViewCache().speedStr);
                tv_distance.setText(getViewCache().distanceStr);

                tv_uint0.setText("\u65f6\u957f");
                tv_uint3.setText("\u5361\u8def\u91cc(kcal)");
            }
        } else if (getViewCache().currentInfoMainType == RunMainViewCache.DISTANCE_INFO) {
            if (getViewCache().currentInfoMainTypeFlag[1]) {
                tv_distance.setText(getViewCache().timeStr);
                tv_timer.setText(getViewCache().distanceStr);
                tv_kll.setText(getViewCache().calorieStr);
                tv_peisu.setText(getViewCache().speedStr);

                tv_uint0.setText("\u8ddd\u79bb(km)");
                tv_uint1.setText("\u914d\u901f(min/km)");
                tv_uint2.setText("\u65f6\u957f");
                tv_uint3.setText("\u5361\u8def\u91cc(kcal)");
            } else {
                tv_distance.setText(getViewCache().distanceStr);
                tv_timer.setText(getViewCache().timeStr);
                tv_kll.setText(getViewCache().calorieStr);
                tv_peisu.setText(getViewCache().speedStr);

                tv_uint0.setText("\u65f6\u957f");

                tv_uint2.setText("\u8ddd\u79bb(km)");
            }
        }
    }

    @Override
    public void updateGpsCount() {
        // With GPS off, the fixed ic_gps_0 icon is shown; otherwise the drawable the controller
        // stored in gpsDrawble.
        if (!HuRunUtils.gPSIsOPen(HuPuApp.getAppInstance())) {
            HuRunUtils.setDrawble(getActivity(), isAdded(), R.drawable.ic_gps_0, 1, img_gps, "GPS");
        } else {
            HuRunUtils.setDrawble(getActivity(), isAdded(), getViewCache().gpsDrawble, img_gps, "GPS");
        }
    }

    /**
     * Same choice as updateGpsCount, but applied to the title button shown before the run.
     */
    @Override
    public void updateTitleBarGpsCount() {
        //更新跑前标题
        if (!HuRunUtils.gPSIsOPen(HuPuApp.getAppInstance())) {
            HuRunUtils.setDrawble(getActivity(), isAdded(), R.drawable.ic_gps_0, 1, btn_title, "GPS");
        } else {
            HuRunUtils.setDrawble(getActivity(), isAdded(), getViewCache().gpsDrawble, btn_title, "GPS");
        }
    }

    @Override
    public void updateRunTotalInfo() {
        // totalCount is numeric and converted to text here, while totalDistance is already a
        // string in the cache.
        tv_totalCount.setText(String.valueOf(getViewCache().totalCount));
        tv_totalDistance.setText(getViewCache().totalDistance);
    }

    @Override
    public void updateWeatherUI() {
        // weatherViewModel must be non-null when the controller calls this; the arrow icon is
        // revealed together with the weather data.
        mNaviArrow_icon.setVisibility(View.VISIBLE);

        iv_weather_icon.setImageResource(getViewCache().weatherViewModel.weatherIconResId);
        tv_pm.setText(getViewCache().weatherViewModel.pm25Str);
        tv_tempreture.setText(getViewCache().weatherViewModel.temperatureStr);
    }

    @Override
    public void showBottomComletedButtons() {
        // Paused state: the slide bar is hidden, the finish and restart buttons are shown, and the
        // title shows this state's fixed status text.
        lay_seek.setVisibility(View.GONE);
        lay_run_finish.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("\u6682\u505c\u4e2d");
    }

    @Override
    public void showEndRunSeek() {

        // Running state: the finish buttons are hidden, and the slide bar is shown again with its
        // progress reset to 0. The title shows the running status text, the same one
        // startBackAnmiUI sets.
        lay_run_finish.setVisibility(View.GONE);
        lay_seek.setVisibility(View.VISIBLE);
        seekBar.setProgress(0);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("\u8dd1\u6b65\u4e2d");
    }

    @Override
    public void updateEndRunSeekPercent() {
        // Always passes true, so the slide bar text and progress bar are refreshed from
        // runningPercent and runningPercentValue whatever the target key is.
        drawNoTextThumb(true);
    }

    @Override
    public void showGpsDialog() {
        // Request codes tie these launches to onActivityResult. This dialog uses 4, and auto pause
        // uses 5. For the GPS signal dialog the caller's choice becomes the code, so a choice of 2
        // or 6 reaches the branch that starts the run or opens the target page when the result is
        // 2.
        startActivityForResult(new Intent(getActivity(), NoGPSPopActivity.class), 4);
    }

    @Override
    public void showAutoPauseDialog() {
        startActivityForResult(new Intent(getActivity(), AutoPausePopActivity.class), 5);
    }

    @Override
    public void showGpsSignalDialog(int choice) {
        startActivityForResult(new Intent(getActivity(), GPSpopActivity.class), choice);
    }

    @Override
    public void showEndRunDialog() {
        // Two-button dialog showing the run_no_point message. The right button ends the run
        // through the controller. The left button restores the slide bar and restarts. Each path
        // dismisses the dialog itself.
        final MyDialog txl = new MyDialog(getActivity(), R.style.running_dialog, R.drawable.dialog_pop_02, getResources().getString(R.string.run_no_point), "\u7ee7\u7eed", "\u7ed3\u675f");
        txl.setListener(new MyDialog.MyDialogListener() {
            @Override
            public void rightButtonClick() {
                //END
                controller.onEndClick();
                txl.dismiss();
            }

            @Override
            public void leftButtonClick() {
                // Does the same reset as showEndRunSeek but leaves the title text as it is.
                lay_run_finish.setVisibility(View.GONE);
                lay_seek.setVisibility(View.VISIBLE);
                seekBar.setProgress(0);
                txl.dismiss();
                //开始运动
                controller.onRestartClick();
            }
        });
        txl.show();
    }

    /**
     * Returns the screen to its pre-run state. It hides the activity's bottom area, re-enables its
     * tab buttons, and shows the pre-run card unrotated. It hides the slide and finish layouts,
     * restores the title button's pre-run drawable and label, and resets the time, distance and
     * calorie text and both bars to zero. The pace value is left unchanged.
     */
    @Override
    public void onBackinit() {
        ((HomeActivity) getActivity()).setBottomVis(View.GONE);
        ((HomeActivity) getActivity()).setRidioButtonClickale(true);
        m_peisu_list.setVisibility(View.GONE);
        btn_start_run.setClickable(true);
        btn_speedMeter.setVisibility(View.GONE);

        mBefore_runLayout.setBackgroundColor(Color.parseColor("#00faf7fa"));
        // setRotationX exists only from API level 11, so older devices skip the rotation reset and
        // rely on the visibility swap that follows.
        if (HuRunUtils.getAndroidSDKVersion() >= 11) {
            mBefore_runLayout.setRotationX(0.0f);
        }

        mBefore_runLayout.setVisibility(View.VISIBLE);
        mAfter_runLayout.setVisibility(View.GONE);


        // INVISIBLE rather than GONE keeps the slide layout's space in the layout until
        // fadeInLayout brings it back.
        lay_seek.setVisibility(View.INVISIBLE);
        lay_run_finish.setVisibility(View.GONE);


        btn_take_photo.setBackgroundResource(R.drawable.ic_target_btn);


        HuRunUtils.setDrawble(getActivity(), isAdded(), R.drawable.ic_ruking_btn, 1, btn_title, "\u6392\u884c\u699c");

        // The start button reappears only 1000 ms later, through the Handler created in
        // onCreateView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_start_run.setVisibility(View.VISIBLE);
            }
        }, 1000);

        seekBar.setProgress(0);
        mybar.setPercentage(0);
        mybar.postInvalidate();


        tv_timer.setText("00:00:00");
        tv_distance.setText("0");
        tv_kll.setText("0");

        tv_title.setVisibility(View.GONE);
        tv_title.setText("");
    }

    @Override
    public void changeRunInfoUI() {
        // isBeforeAnim picks the card face. When true, the pre-run card goes back to 0 degrees.
        // When false, the card is rotated 180 degrees and ViewAnimator.flipCard runs on the data
        // container with -1, -180 and -90. Below API 11, each case instead just swaps which of the
        // two layouts is visible.
        if (getViewCache().isBeforeAnim) {
            if (HuRunUtils.getAndroidSDKVersion() >= 11) {
                mBefore_runLayout.setRotationX(0.0f);
            } else {
                mBefore_runLayout.setVisibility(View.VISIBLE);
                mAfter_runLayout.setVisibility(View.GONE);
            }


        } else {
            //开始动画
            if (HuRunUtils.getAndroidSDKVersion() >= 11) {
                mBefore_runLayout.setRotationX(180.0f);
                ViewAnimator.getInstance().flipCard(mDataContainer, -1, -180.0f, -90.0f);
            } else {
                mBefore_runLayout.setVisibility(View.GONE);
                mAfter_runLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void changeTitleBarUI() {
        // Before the countdown, the title and photo buttons slide out. Afterwards they slide back
        // with the ic_gps_1 and btn_camera drawables, and the speed meter button appears, sliding
        // in from the right.
        if (getViewCache().isBeforeCountDown) {
            ViewAnimator.getInstance().slideOutLeft(btn_title);
            ViewAnimator.getInstance().slideOutRight(btn_take_photo);

        } else {
            HuRunUtils.setDrawble(getActivity(), isAdded(), R.drawable.ic_gps_1, 1, btn_title, "GPS");
            btn_take_photo.setBackgroundResource(R.drawable.btn_camera);

            ViewAnimator.getInstance().slideInLeft(btn_title);
            ViewAnimator.getInstance().slideInRight(btn_take_photo);

            btn_speedMeter.setVisibility(View.VISIBLE);
            btn_speedMeter.setBackgroundResource(R.drawable.btn_running_date);
            btn_speedMeter.startAnimation(mAnimation_in_ps);



        }

    }

    @Override
    public void changeBottomTabVisible() {
        // Makes the bottom area visible when isBeforeAnim is set, or otherwise when
        // isBeforeCountDown is set. With both flags false the call changes nothing.
        if (getViewCache().isBeforeAnim) {
            ((HomeActivity) getActivity()).setBottomVis(View.VISIBLE);
        } else {
            if (getViewCache().isBeforeCountDown) {
                ((HomeActivity) getActivity()).setBottomVis(View.VISIBLE);
            }

        }
    }

    @Override
    public void startBtnAnimations() {
        // Before the countdown the start button fades out; after it the slide layout fades in.
        if (getViewCache().isBeforeCountDown)
            ViewAnimator.getInstance().fadeOutButton(btn_start_run);
        else
            ViewAnimator.getInstance().fadeInLayout(lay_seek);
    }

    @Override
    public void countdownAnimations() {

        // The countdown popup opens only before the countdown. Its count comes from the timeDown
        // preference, or 3 when none is stored, and it is centered over the start button with
        // media turned on.
        if (getViewCache().isBeforeCountDown) {
            final CountDownPopupWindow countDownPopupWindow = new CountDownPopupWindow(getActivity(), null);
            countDownPopupWindow.showStartView();
            countDownPopupWindow.setCount(MySharedPreferencesMgr.getInt("timeDown", 3));
            countDownPopupWindow.hasMedia(true);
            countDownPopupWindow.showAtLocation(btn_start_run, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Runs the start sequence in order. It disables the activity's tab buttons, updates the title
     * bar and start controls, and shows the countdown. The tab visibility check is posted to run
     * 1000 ms later on the start button, so it reads the cache flags as they are at that later
     * time.
     */
    @Override
    public void startRuningAnimations() {

        ((HomeActivity) getActivity()).setRidioButtonClickale(false);
        changeTitleBarUI();
        startBtnAnimations();
        btn_start_run.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeBottomTabVisible();
            }
        }, 1000);
        countdownAnimations();
    }

    @Override
    public void updateCalurie() {
        // The value goes to whichever slot holds it: tv_timer when its flag[2] is set, tv_kll
        // otherwise. updateDistance and updateSpeed follow the same rule with flag[1] and flag[0],
        // testing only their own flag.
        if (!getViewCache().currentInfoMainTypeFlag[2]) {
            tv_kll.setText(getViewCache().calorieStr);
        } else {
            tv_timer.setText(getViewCache().calorieStr);
        }
    }

    @Override
    public void updateTime() {
        // Time depends on the main type as well, because it is the value that moves into the
        // picked slot. For example, DISTANCE_INFO with flag[1] true writes timeStr to tv_distance.
        // Any unknown type writes it to tv_timer.
        if (getViewCache().currentInfoMainType == RunMainViewCache.SPEED_INFO) {

            if (!getViewCache().currentInfoMainTypeFlag[0]) {
                tv_timer.setText(getViewCache().timeStr);
            } else {
                tv_peisu.setText(getViewCache().timeStr);

            }

        } else if (getViewCache().currentInfoMainType == RunMainViewCache.DISTANCE_INFO) {

            if (!getViewCache().currentInfoMainTypeFlag[1]) {
                tv_timer.setText(getViewCache().timeStr);
            } else {
                tv_distance.setText(getViewCache().timeStr);

            }

        } else if (getViewCache().currentInfoMainType == RunMainViewCache.CALORIE_INFO) {

            if (!getViewCache().currentInfoMainTypeFlag[2]) {
                tv_timer.setText(getViewCache().timeStr);

            } else {
                tv_kll.setText(getViewCache().timeStr);

            }
        } else
            tv_timer.setText(getViewCache().timeStr);

    }

    @Override
    public void updateDistance() {
        if (!getViewCache().currentInfoMainTypeFlag[1]) {
            tv_distance.setText(getViewCache().distanceStr);
        } else
            tv_timer.setText(getViewCache().distanceStr);
    }

    @Override
    public void updateSpeed() {
        if (!getViewCache().currentInfoMainTypeFlag[0]) {
            tv_peisu.setText(getViewCache().speedStr);
        } else
            tv_timer.setText(getViewCache().speedStr);

    }

    @Override
    public void showTrip(String message) {
    }

    @Override
    public void hideTrip() {
    }

    private void initFont() {
        // The font is loaded from assets on each view creation and applied only to the numeric
        // views; the unit labels keep the default typeface.
        Typeface typeFace1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica Condensed Bold.ttf");
        tv_timer.setTypeface(typeFace1);
        tv_distance.setTypeface(typeFace1);
        tv_peisu.setTypeface(typeFace1);
        tv_kll.setTypeface(typeFace1);
        tv_totalCount.setTypeface(typeFace1);
        tv_totalDistance.setTypeface(typeFace1);
    }

    @Override
    public void startBackAnmiUI() {
        // Enters the running layout directly. It flips the card, restores the title and photo
        // buttons, fades in the slide bar and slides in the speed meter. After 1000 ms it tells
        // the controller the start animation has ended and sets the running status text.
        if (HuRunUtils.getAndroidSDKVersion() >= 11) {
            mBefore_runLayout.setRotationX(180.0f);
            ViewAnimator.getInstance().flipCard(mDataContainer, -1, -180.0f, -90.0f);
        } else {
            mBefore_runLayout.setVisibility(View.GONE);
            mAfter_runLayout.setVisibility(View.VISIBLE);
        }

        HuRunUtils.setDrawble(getActivity(), isAdded(), R.drawable.ic_gps_1, 1, btn_title, "GPS");
        btn_take_photo.setBackgroundResource(R.drawable.btn_camera);

        ViewAnimator.getInstance().slideInLeft(btn_title);
        ViewAnimator.getInstance().slideInRight(btn_take_photo);

        ViewAnimator.getInstance().fadeInLayout(lay_seek);

        btn_speedMeter.setVisibility(View.VISIBLE);
        btn_speedMeter.setBackgroundResource(R.drawable.btn_running_date);
        btn_speedMeter.startAnimation(mAnimation_in_ps);
        btn_speedMeter.postDelayed(new Runnable() {
            @Override
            public void run() {
                controller.onStartAnimationEnd();
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText("\u8dd1\u6b65\u4e2d");
            }
        }, 1000);

    }

    public void setTargetBitmap() {
        // Keys 1, 2 and 3 select the time, range and calorie progress images from assets. Any
        // other key, such as the default 0 from onActivityResult, uses the arrow image. The bitmap
        // reaches the slide bar before drawNoTextThumb, which updates progress only when
        // HuRunUtils.isNotEmpty accepts the key.
        final int currentTargetKey = getViewCache().currentTargetRuningKey;

        boolean isNotEmpty = HuRunUtils.isNotEmpty(currentTargetKey);

        if (currentTargetKey == 1) {
            mProgressBitmap = HuRunUtils.getImageFromAssetsFile("running_btn_progress_time.png", getActivity());
        } else if (currentTargetKey == 2) {
            mProgressBitmap = HuRunUtils.getImageFromAssetsFile("running_btn_progress_range.png", getActivity());
        } else if (currentTargetKey == 3) {
            mProgressBitmap = HuRunUtils.getImageFromAssetsFile("running_btn_progress_calorie.png", getActivity());
        } else {
            mProgressBitmap = HuRunUtils.getImageFromAssetsFile("running_btn_progress_arrow.png", getActivity());
        }
        seekBar.setBitmap(mProgressBitmap);
        drawNoTextThumb(isNotEmpty);
    }

    /**
     * Copies the percent text to the slide bar and the numeric percent to the progress bar, then
     * postInvalidate schedules the redraw. With false, nothing changes and the bars keep their
     * previous values.
     */
    private void drawNoTextThumb(boolean isNotEmpty) {
        //计算滑动按钮的位置
        if (isNotEmpty) {
            seekBar.setmProgressText(getViewCache().runningPercent);
            mybar.setPercentage(getViewCache().runningPercentValue);
            mybar.postInvalidate();
        }
    }

    @Override
    public void startLocationButtonAnimation() {
        // Clickable is switched off as the button hides, and stays off until showSelfLocationBtn
        // or showRunMain turns it back on.
        btn_selfLocation.startAnimation(mAnimation_out);
        btn_selfLocation.setClickable(false);
        btn_selfLocation.setVisibility(View.GONE);
    }

    @Override
    public void goToPhotoActivity() {
        // Request code 1, with a picCount extra of 10 and the path of the cached imageUri.
        // onActivityResult refreshes the photo count for any result code.
        Intent intent = new Intent(getActivity(), MyCameraActivity.class);

        intent.putExtra("picCount", 10);
        intent.putExtra("filepath", getViewCache().imageUri.getPath());
        intent.putExtra("intentType", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void goToTargetActivity() {
        // Request code 3. onActivityResult reads targetKey and targetVal from the returned intent.
        Intent intent = new Intent(getActivity(), TargetActivity.class);
        startActivityForResult(intent, 3);
    }

    @Override
    public void dialogWhitelis() {


        // Built with cancel-outside set to false as the last argument. The left button only closes
        // the dialog; the right button calls controller.goToWhiteActivity and then closes.
        final TXLDialog txlDialog = new TXLDialog(getActivity(), R.style.MyWebDialog,
                getString(R.string.dialog_permission_protect_title1),
                getString(R.string.dialog_permission_protect_desc),
                getString(R.string.dialog_permission_protect_left),
                getString(R.string.dialog_permission_protect_right), false);

        txlDialog.show();
        txlDialog.setListener(new TXLDialog.NewDialogListener() {
            @Override
            public void leftButtonClick() {
                txlDialog.dismiss();
            }

            @Override
            public void rightButtonClick() {
                controller.goToWhiteActivity();
                txlDialog.dismiss();
            }
        });
    }

    @Override
    public void toastWhitelis() {
        Toast.makeText(getActivity(), "\u5df2\u68c0\u6d4b\u5230\u793a\u4f8b\u5e94\u7528\u88ab\u7cfb\u7edf\u505c\u6b62\u5de5\u4f5c\uff0c\u8bf7\u6dfb\u52a0\u767d\u540d\u5355", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toastNoSettingWhiites() {
        Toast.makeText(getActivity(), "\u6682\u4e0d\u652f\u6301\u5feb\u901f\u8bbe\u7f6e,\u8bf7\u624b\u52a8\u8bbe\u7f6e", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the banner area and starts turning every 5000 ms even when images is empty. Pages, the
     * indicator, tap handling and the close action are set up only when there is at least one
     * image. A tap on page p opens linkes.get(p), so linkes needs at least as many entries as
     * images. Closing only hides the layout and does not stop the turning.
     */
    @Override
    public void showBanner(List<String> images, final List<String> linkes) {
        mTrip_layout.setVisibility(View.VISIBLE);
        convenientBanner.startTurning(5000);
        if (images.size() > 0) {
            new BannerLoadTask(getContext(), images, HuRunUtils.getPingMuWidth(getActivity()), convenientBanner, imageview_close).execute();
            convenientBanner.setPages(new CBViewHolderCreator<ImageHolder>() {
                @Override
                public ImageHolder createHolder() {
                    return new ImageHolder<>();
                }
            }, images)
                    .setPageIndicator(new int[]{R.drawable.page_nor, R.drawable.page_press})
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            //跳转
                            controller.schemeGoPage(linkes.get(position));

                        }
                    });
            imageview_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTrip_layout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the running screen directly, without animations. It loads the target image, shows the
     * running controls and the running card, hides the start button, puts the ic_gps_0 icon on the
     * title button and shows the activity's bottom and navigation layouts.
     */
    @Override
    public void recoveryUi() {
        setTargetBitmap();

        tv_title.setVisibility(View.VISIBLE);
        btn_selfLocation.setVisibility(View.VISIBLE);
        btn_speedMeter.setVisibility(View.VISIBLE);
        btn_speedMeter.setBackgroundResource(R.drawable.btn_running_date);
        btn_take_photo.setVisibility(View.VISIBLE);

        btn_start_run.setVisibility(View.INVISIBLE);
        //滑动显示
        lay_seek.setVisibility(View.VISIBLE);
        mBefore_runLayout.setVisibility(View.GONE);
        mAfter_runLayout.setVisibility(View.VISIBLE);
        HuRunUtils.setDrawble(getActivity(), isAdded(), R.drawable.ic_gps_0, 1, btn_title, "GPS");
        btn_take_photo.setBackgroundResource(R.drawable.btn_camera);
        ((HomeActivity) getActivity()).setBottomVis(View.VISIBLE);
        ((HomeActivity) getActivity()).setNaviLayout();
    }

    /**
     * Dispatches results by request code. Codes 2, 5 and 6 check resultCode; 1 and 3 do not. Code
     * 3 with data applies the target, reloads the slide bar image and starts the run. Null data,
     * as when the target page finishes without setting a result, does nothing. Code 4 has no
     * branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == 2) {
                controller.doStartRunning();
            }
        } else if (requestCode == 6) {
            if (resultCode == 2) {
                goToTargetActivity();
            }
        } else if (requestCode == 1) {
            controller.setRunPhotoCount();
        } else if (requestCode == 3) {
            if (data != null) {
                // Missing extras default to 0, and key 0 selects the arrow image in
                // setTargetBitmap.
                final float targetVal = data.getFloatExtra("targetVal", 0);
                final int targetKey = data.getIntExtra("targetKey", 0);
                controller.setTarget(targetKey, targetVal);
                setTargetBitmap();
                controller.doStartRunning();
            }
        } else if (requestCode == 5) {
            if (resultCode == 1) {
            } else if (resultCode == 2) {
                // Result 2 turns the auto_pause preference on; result 1 leaves it unchanged.
                MySharedPreferencesMgr.setBoolean("auto_pause", true);
            }
        }

    }
}
