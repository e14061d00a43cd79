/*
 * Shows the latest weigh-in, the body-composition figures, a target-weight marker on a coloured
 * scale and a seven-column chart, and forwards user actions to a WeightManageController.
 * BaseActivity gets the controller from createController and the anonymous WeightManageUi from
 * createUIManager. That UI's onCreateView inflates the layout and binds every field through
 * initView, so no other UI method may run before it. The show methods read what the controller
 * left in its view cache. Button clicks and chart swipes only call controller methods, which load
 * other periods or open other screens.
 */
package com.welrozo.joggers.weightscale.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import app.weight.controller.WeightManageController;
import app.weight.view.WeightManageUi;

import com.welrozo.joggers.R;
import com.welrozo.joggers.weightscale.ui.view.ChartView;
import com.welrozo.joggers.weightscale.ui.viewcache.WeightManageViewCache;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.domain.WeightScaleViewModel;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.widget.TiZiLvView;

public class WeightManageActivity extends BaseActivity<WeightManageController, WeightManageUi> implements View.OnClickListener {


    LinearLayout wm_curweight_layout2;
    LinearLayout wm_weightscale_layout;
    LinearLayout wm_hasdata_layout1; //已经称过的布局上半
    LinearLayout wm_hasdata_layout2; //已经称过的布局下半

    // 各种控键
    TextView wm_target_weight;//目标体重
    ImageView wm_target_line;// 目标体重在BMI中线的位置标识
    ImageView iv_goback;// 返回按钮
    TextView tv_save;//提交按钮
    ImageView wm_targetset_btn; //目标设置按钮

    ImageView wm_bmi_image; //bmi图片
    LinearLayout ws_fat_info; // 体脂构成说明

    TextView wm_huati_text;//话题     html
    TextView wm_tips1_text;// 特别提醒 温馨提示
    TextView wm_tips2_text;// 我的点滴
    TextView wm_tips3_text;

    TextView wm_date_text;
    TextView wm_curweight2_text;
    TextView wm_fat_text;
    TextView wm_jiroulv_text;

    TextView wm_water_text;
    TextView wm_base_text;
    TextView wm_tzl_bmi_text;
    TextView wm_kg2_text;

    TiZiLvView wm_tzl_colorview; // BMI阶梯色彩
    ChartView wm_charts_view; // 曲柱状图
    ImageView btn_weight_left;
    ImageView btn_weight_right;

    /**
     * All data the UI shows comes through here, so the cache belongs to the controller, not to
     * this activity.
     */
    public WeightManageViewCache getViewCache() {
        return getController().getViewCache();
    }

    @Override
    public WeightManageController createController() {
        return new WeightManageController();
    }

    @Override
    public WeightManageUi createUIManager() {
        // Returns the single anonymous instance held in uiManager rather than building a new one
        // on each call.
        return uiManager;
    }

    WeightManageUi uiManager = new WeightManageUi() {

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            View contentView = inflater.inflate(R.layout.activity_ws_manage, null, false);
            // The inflated view becomes the activity's content before initView binds the fields
            // from it.
            setContentView(contentView);
            initView(contentView);
            return contentView;
        }

        @Override
        public void onDestoryView() {

        }

        // Shows both upper layouts but hides the scale layout, so only date, weight, BMI scale and
        // target appear; with a null view model the layouts still change but no text is set.
        @Override
        public void showWeightInfo() {
            wm_hasdata_layout1.setVisibility(View.VISIBLE);
            wm_curweight_layout2.setVisibility(View.VISIBLE);
            wm_weightscale_layout.setVisibility(View.GONE);
            WeightScaleViewModel viewModel = getViewCache().viewModel;
            if (viewModel != null) {
                wm_date_text.setText(viewModel.date);
                wm_curweight2_text.setText(viewModel.showWeight);
                // Float.parseFloat throws if bmi is null or not a number, so the cache must hold a
                // numeric string here.
                wm_tzl_colorview.setData(Float.parseFloat(viewModel.bmi));
                updateTargetWeight();
            }
        }

        // Same as showWeightInfo, but it also shows the scale layout and fills its four texts from
        // tizlv, jiroulv, shuifen and base.
        @Override
        public void showScaleInfo() {
            wm_hasdata_layout1.setVisibility(View.VISIBLE);
            wm_curweight_layout2.setVisibility(View.VISIBLE);
            wm_weightscale_layout.setVisibility(View.VISIBLE);
            WeightScaleViewModel viewModel = getViewCache().viewModel;
            if (viewModel != null) {
                wm_date_text.setText(viewModel.date);
                wm_curweight2_text.setText(viewModel.showWeight);
                wm_tzl_colorview.setData(Float.parseFloat(viewModel.bmi));
                wm_fat_text.setText(viewModel.tizlv);
                wm_jiroulv_text.setText(viewModel.jiroulv);

                wm_water_text.setText(viewModel.shuifen);
                wm_base_text.setText(viewModel.base);
                updateTargetWeight();
            }

        }

        @Override
        public void updateTargetWeight() {
            // The cache's type field is read as the target weight; zero or a negative value counts
            // as no target.
            float target = getViewCache().type;
            if (target > 0) {
                wm_target_weight.setText("目标\n" + new DecimalFormat("0.#").format(target) + "kg");
                wm_target_line.setVisibility(View.VISIBLE);
                // 距离上方颜色阶梯的位置为 [(120 - 目标体重) / 120(总高)] * (容器内颜色阶梯的高度)

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wm_target_line.getLayoutParams();
                // W is the ladder width in px: 250dp less three 15dp gaps, which at density 2 is
                // 500 - 90 = 410.
                int W = HuRunUtils.dip2px(getBaseContext(), 250) - HuRunUtils.dip2px(getBaseContext(), 15) * 3;


                // Half of W stands for the ladder height in the margin formula.
                int htsub = W / 2;
                int topMargin = HuRunUtils.dip2px(getBaseContext(), 15);
                // With a target of 60 and htsub 205: 205*60/120 = 102.5, cut to 102, +30 -10 =
                // 122px. Targets above 120 give a smaller or negative offset.
                params.topMargin = (int) (htsub * (120 - target) / 120) + topMargin
                        - HuRunUtils.dip2px(getBaseContext(), 5);
                // Setting the params back makes the view lay out again with the new margin.
                wm_target_line.setLayoutParams(params);
            } else {
                // INVISIBLE keeps the marker's space in the layout, unlike GONE.
                wm_target_line.setVisibility(View.INVISIBLE);
                wm_target_weight.setText("目标\n未设置");
            }


        }

        @Override
        public void showRightButton() {
            btn_weight_right.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideRightButton() {
            // INVISIBLE rather than GONE, so the slot stays and neighbouring views do not move.
            btn_weight_right.setVisibility(View.INVISIBLE);
        }

        @Override
        public void showChartInfo() {
            wm_hasdata_layout2.setVisibility(View.VISIBLE);
            // status is rendered as HTML markup, not as plain text.
            wm_huati_text.setText(Html.fromHtml(getViewCache().status));
            wm_tips3_text.setText(getViewCache().unit);
            // ChartView.setData calls size() on this list, so charts must not be null here.
            wm_charts_view.setData(getViewCache().charts);
            // Rerun so the target marker is placed again after the chart section becomes visible.
            updateTargetWeight();
        }

        @Override
        public void hideSecondTips() {
            // A GONE view also takes no clicks, so the my-career link stops working as well.
            wm_tips2_text.setVisibility(View.GONE);
        }

        @Override
        public void setTipsText(String msg) {
            wm_tips1_text.setText(msg);
        }
    };

    /**
     * Binds every view field from the inflated layout; each cast must match the view type in
     * activity_ws_manage or a ClassCastException follows.
     */
    private void initView(View contentView) {
        wm_curweight_layout2 = (LinearLayout) contentView.findViewById(R.id.wm_curweight_layout2);
        wm_weightscale_layout = (LinearLayout) contentView.findViewById(R.id.wm_weightscale_layout);
        wm_hasdata_layout1 = (LinearLayout) contentView.findViewById(R.id.wm_hasdata_layout1);
        wm_hasdata_layout2 = (LinearLayout) contentView.findViewById(R.id.wm_hasdata_layout2);
        wm_target_weight = (TextView) contentView.findViewById(R.id.wm_target_weight);
        wm_target_line = (ImageView) contentView.findViewById(R.id.wm_target_line);
        iv_goback = (ImageView) contentView.findViewById(R.id.iv_goback);
        tv_save = (TextView) contentView.findViewById(R.id.tv_save);
        wm_targetset_btn = (ImageView) contentView.findViewById(R.id.wm_targetset_btn);
        wm_bmi_image = (ImageView) contentView.findViewById(R.id.wm_bmi_image);
        ws_fat_info = (LinearLayout) contentView.findViewById(R.id.ws_fat_info);
        wm_huati_text = (TextView) contentView.findViewById(R.id.wm_huati_text);
        wm_tips1_text = (TextView) contentView.findViewById(R.id.wm_tips1_text);
        wm_tips2_text = (TextView) contentView.findViewById(R.id.wm_tips2_text);
        wm_tips3_text = (TextView) contentView.findViewById(R.id.wm_tips3_text);
        wm_date_text = (TextView) contentView.findViewById(R.id.wm_date_text);
        wm_curweight2_text = (TextView) contentView.findViewById(R.id.wm_curweight2_text);
        wm_fat_text = (TextView) contentView.findViewById(R.id.wm_fat_text);
        wm_jiroulv_text = (TextView) contentView.findViewById(R.id.wm_jiroulv_text);
        wm_water_text = (TextView) contentView.findViewById(R.id.wm_water_text);
        wm_base_text = (TextView) contentView.findViewById(R.id.wm_base_text);
        wm_tzl_bmi_text = (TextView) contentView.findViewById(R.id.wm_tzl_bmi_text);
        wm_kg2_text = (TextView) contentView.findViewById(R.id.wm_kg2_text);
        wm_tzl_colorview = (TiZiLvView) contentView.findViewById(R.id.wm_tzl_colorview);
        wm_charts_view = (ChartView) contentView.findViewById(R.id.wm_charts_view);
        btn_weight_left = (ImageView) contentView.findViewById(R.id.btn_weight_left);
        btn_weight_right = (ImageView) contentView.findViewById(R.id.btn_weight_right);
        // Nine views share the single onClick handler below, which tells them apart by id.
        iv_goback.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        wm_targetset_btn.setOnClickListener(this);
        wm_huati_text.setOnClickListener(this);
        wm_tips2_text.setOnClickListener(this);
        wm_bmi_image.setOnClickListener(this);
        ws_fat_info.setOnClickListener(this);
        btn_weight_left.setOnClickListener(this);
        btn_weight_right.setOnClickListener(this);

        // Swipes on the chart call the same controller methods as the left and right arrow
        // buttons.
        wm_charts_view.setChartTouchListener(new ChartView.chartTouchListener() {
            @Override
            public void toLeft() {
                controller.loadPreviousDay();
            }

            @Override
            public void toRight() {
                controller.loadNextWeek();
            }
        });


        // 字体设置
        Typeface typTz = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Condensed Bold.ttf");
        // One Typeface loaded from assets is shared by the seven numeric texts; createFromAsset
        // throws if the font file is absent.
        wm_curweight2_text.setTypeface(typTz);
        wm_fat_text.setTypeface(typTz);
        wm_jiroulv_text.setTypeface(typTz);
        wm_water_text.setTypeface(typTz);
        wm_base_text.setTypeface(typTz);
        wm_tzl_bmi_text.setTypeface(typTz);
        wm_kg2_text.setTypeface(typTz);

    }

    @Override
    public void onClick(View v) {
        // Each case only delegates, so behaviour for a view lives in the controller; an id with no
        // case does nothing.
        switch (v.getId()) {
            case R.id.iv_goback:
                // The back tap is reported to analytics before the screen closes.
                AnalyticsManager.getInstance().sendEvent("Weigh", "Weigh", "Back");
                finish();
                break;
            case R.id.tv_save:
                //点击 保存
                controller.startUpdateWeightActivity();
                break;
            case R.id.wm_targetset_btn:   //设置目标
                controller.startSetTargetActivity();
                break;
            case R.id.wm_bmi_image:
                controller.openFirstWebPage();
                break;
            case R.id.wm_huati_text://点击话题
                controller.openTopicDetail();
                break;
            case R.id.wm_tips2_text:  //我的点滴
                controller.startMyCareerActivity();
                break;
            case R.id.ws_fat_info:
                controller.openSecondWebPage();
                break;
            case R.id.btn_weight_left:
                // Same call as a rightward swipe on the chart.
                controller.loadPreviousDay();
                break;
            case R.id.btn_weight_right:
                // Same call as a leftward swipe on the chart.
                controller.loadNextWeek();
                break;
            default:
                break;
        }
    }


}
