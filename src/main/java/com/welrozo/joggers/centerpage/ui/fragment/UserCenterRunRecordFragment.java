/*
 * Shows a user's running record from a UserCenterViewCache passed as a Parcelable argument: total
 * distance, run count, time, best results and a level progress picture. onCreateView inflates the
 * view, looks up its views and reads the cache, and onViewCreated fills the texts. It then posts
 * peopleAnimation, which slides a runner figure and stretches a progress bar by the level's
 * upgrade_rate. showData and peopleAnimation both return early when the cache or its user info is
 * missing.
 */
package com.welrozo.joggers.centerpage.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.centerpage.ui.viewcache.UserCenterViewCache;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.utils.HuRunUtils;

/**
 * Des://跑步记录
 */
public class UserCenterRunRecordFragment extends BaseFragment {

    private View contentView;

    private LinearLayout center_chengji_layout;

    private TextView center_lasetrundetail;
    private TextView totalMiles;
    private TextView center_totalmileskm;
    private TextView center_totalTimes;
    private TextView center_levelname;
    private TextView txt_center_farestdistance;
    private TextView txt_center_longesttime;
    private TextView txt_center_quickestspeed;
    private TextView txt_center_quickestten;
    private TextView txt_center_quickesthalfma;
    private TextView txt_center_quickestma;
    private TextView center_targetmiles;
    private TextView txt_center_runcount;
    private ImageView center_totalmiles_forword;
    private LinearLayout center_result_layout;
    private LinearLayout center_bestresult;


    private ImageView img_center_picture;
    private ImageView img_center_picture_people;
    private ImageView img_center_picture_level;
    private View center_picture_progress;
    private LinearLayout center_leveltarget_layout;


    private UserCenterViewCache viewCache;



    /**
     * The cache is stored under centerInfo, the same key the honour fragment uses.
     */
    public static UserCenterRunRecordFragment newInstance(UserCenterViewCache cache) {
        UserCenterRunRecordFragment recordFragment = new UserCenterRunRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("centerInfo", cache);
        recordFragment.setArguments(bundle);
        return recordFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view that was already built is reused, but onViewCreated still runs, so showData and
        // the animation repeat each time.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.layout_center_runrecord, container, false);
        initView(contentView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            viewCache = (UserCenterViewCache) bundle.getParcelable("centerInfo");
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The animation is posted so that it runs after layout; before that, getWidth on
        // img_center_picture returns 0 and the figure would not move.
        showData(viewCache);
        img_center_picture.post(new Runnable() {
            @Override
            public void run() {
                peopleAnimation();
            }
        });
    }

    private void initView(View contentView) {
        totalMiles = (TextView) contentView.findViewById(R.id.center_totalmiles);
        center_totalmileskm = (TextView) contentView.findViewById(R.id.center_totalmileskm);
        center_totalTimes = (TextView) contentView.findViewById(R.id.center_totalTimes);
        center_targetmiles = (TextView) contentView.findViewById(R.id.center_targetmiles);
        center_lasetrundetail = (TextView) contentView.findViewById(R.id.center_lasetrundetail);
        txt_center_runcount = (TextView) contentView.findViewById(R.id.txt_center_runcount);
        center_levelname = (TextView) contentView.findViewById(R.id.center_levelname);
        txt_center_farestdistance = (TextView) contentView.findViewById(R.id.txt_center_farestdistance);
        txt_center_longesttime = (TextView) contentView.findViewById(R.id.txt_center_longesttime);
        txt_center_quickestspeed = (TextView) contentView.findViewById(R.id.txt_center_quickestspeed);
        txt_center_quickestten = (TextView) contentView.findViewById(R.id.txt_center_quickestten);
        txt_center_quickesthalfma = (TextView) contentView.findViewById(R.id.txt_center_quickesthalfma);
        txt_center_quickestma = (TextView) contentView.findViewById(R.id.txt_center_quickestma);
        center_totalmiles_forword = (ImageView) contentView.findViewById(R.id.center_totalmiles_forword);
        // The forward arrow next to the total distance is always hidden here.
        center_totalmiles_forword.setVisibility(View.GONE);

        img_center_picture = (ImageView) contentView.findViewById(R.id.img_center_picture);
        img_center_picture_people = (ImageView) contentView.findViewById(R.id.img_center_picture_people);
        img_center_picture_level = (ImageView) contentView.findViewById(R.id.img_center_picture_level);
        center_picture_progress = contentView.findViewById(R.id.center_picture_progress);

        center_leveltarget_layout = (LinearLayout) contentView.findViewById(R.id.center_leveltarget_layout);

        center_chengji_layout = (LinearLayout) contentView.findViewById(R.id.center_chengji_layout);
        center_bestresult = (LinearLayout) contentView.findViewById(R.id.center_bestresult);
        center_result_layout = (LinearLayout) contentView.findViewById(R.id.center_result_layout);
        center_chengji_layout.setVisibility(View.VISIBLE);


        // The font is loaded from assets on every initView call and applied only to the numeric
        // texts; a missing asset file makes createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica Condensed Bold.ttf");
        totalMiles.setTypeface(typeface);
        center_totalmileskm.setTypeface(typeface);
        center_totalTimes.setTypeface(typeface);
        txt_center_runcount.setTypeface(typeface);
        txt_center_farestdistance.setTypeface(typeface);
        txt_center_longesttime.setTypeface(typeface);
        txt_center_quickestspeed.setTypeface(typeface);
        txt_center_quickestten.setTypeface(typeface);
        txt_center_quickesthalfma.setTypeface(typeface);
        txt_center_quickestma.setTypeface(typeface);
    }

    /**
     * 跑步里程的记录
     */
    private void showData(UserCenterViewCache viewCache) {
        // showData and peopleAnimation share this null check; levelInfo itself is then assumed to
        // be present.
        if (viewCache == null || viewCache.userInfo == null) {
            return;
        }
        totalMiles.setText(viewCache.totalMilesText);
        // HuRunUtils.centerLevel is given level + 1, so a user at level 2 gets the drawable for 3.
        img_center_picture_level.setImageResource(HuRunUtils.centerLevel(viewCache.userInfo.levelInfo.level+1));
        txt_center_runcount.setText(viewCache.runCountText);

        center_totalTimes.setText(viewCache.totalTimesText);

        center_targetmiles.setText(viewCache.targetMilesText);
        // The target row is shown only for a non-null text other than exactly 0km; INVISIBLE keeps
        // its space in the layout, unlike GONE.
        if(viewCache.targetMilesText!=null&&!viewCache.targetMilesText.equals("0km")){
            center_leveltarget_layout.setVisibility(View.VISIBLE);
        }else{
            center_leveltarget_layout.setVisibility(View.INVISIBLE);
        }
        center_lasetrundetail.setText(viewCache.lastRunDetailText);
        center_levelname.setText(viewCache.userInfo.levelInfo.nextTitle);

        txt_center_farestdistance.setText(viewCache.farthestDistanceText);
        txt_center_longesttime.setText(viewCache.longestTimeText);

        txt_center_quickestspeed.setText(viewCache.quickestSpeedText);
        txt_center_quickestten.setText(viewCache.quickestTenText);
        txt_center_quickesthalfma.setText(viewCache.quickestHalfMarathonText);
        txt_center_quickestma.setText(viewCache.quickestMarathonText);
    }


    /**
     * Public, but it depends on initView having set the views and, for a non-zero width, on layout
     * having finished.
     */
    public void peopleAnimation() {
        if (viewCache == null || viewCache.userInfo == null) {
            return;
        }
        // Clears any earlier animation on the progress bar before a new one starts, since the view
        // may be reused.
        center_picture_progress.clearAnimation();

        float width = img_center_picture.getWidth();
        // The picture width scaled by upgrade_rate; for example a 300px wide picture and a rate of
        // 0.4 give 120.
        final float translate = width * viewCache.userInfo.levelInfo.upgrade_rate;

        // Moves the runner figure horizontally by translate over one second, and setFillAfter
        // keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(0, translate, 0, 0);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        img_center_picture_people.startAnimation(animation);

        // Scales the progress bar's width from 0 to translate with the height unchanged; the pivot
        // is the left edge at mid height, so it grows rightward.
        ScaleAnimation Scaleani = new ScaleAnimation(0f, translate, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0f, // 这2个关系到图片的起始位置
                Animation.RELATIVE_TO_SELF, 0.5f);// 这2个关系到动画的效果
        Scaleani.setFillAfter(true);
        Scaleani.setDuration(1000);
        center_picture_progress.startAnimation(Scaleani);
    }

}
