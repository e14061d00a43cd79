/*
 * Shows the weekly running analysis: the presenter fills a view cache, and the anonymous
 * RunAnalysisUiManager copies that cache into a total chart, a ring view and a detail chart. Every
 * manager method that touches a view relies on initView having run from onCreateView first,
 * because the view fields stay null until then. Picking a period on the total chart passes its
 * time tag back to the controller, which loads total or week data for it. Sharing captures six
 * views as bitmaps, stacks them into one image, saves it to a file and opens a share dialog with
 * that path.
 */
package com.welrozo.joggers.runanalysis.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.runanalysis.presenter.WeekRunAnalysisPresenter;

import app.runanalysis.ui.RunAnalysisUiManager;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.runanalysis.ui.view.CicleBrokenView;
import com.welrozo.joggers.runanalysis.ui.viewcache.RunAnalysisViewCache;
import com.welrozo.joggers.untils.MapMarkerHelper;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.fragment.BaseFragment;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.widget.BaseAnalysisGraphicView;
import com.jalrabex.widget.DetailAnalysisGraphicView;
import com.jalrabex.widget.TotalAnalysisGraphicView;

import java.util.Random;

/**
 * Fragment tied to WeekRunAnalysisPresenter, whose UI callbacks are the mUiManager instance
 * declared below.
 */
public class RAWeekFragment extends BaseFragment<WeekRunAnalysisPresenter, RunAnalysisUiManager> {

    @Override
    public WeekRunAnalysisPresenter createController() {
        // A new presenter is built on each call, and it owns the view cache read through
        // getViewCache.
        return new WeekRunAnalysisPresenter();
    }

    @Override
    public RunAnalysisUiManager createUIManager() {
        // Returns the one shared mUiManager instance, so the presenter drives the same callbacks
        // that write to this fragment's views.
        return mUiManager;
    }

    public RunAnalysisViewCache getViewCache() {
        // Goes through the controller each time, so the manager always reads the controller's
        // current cache and never keeps its own copy.
        return getController().getViewCache();
    }

    RunAnalysisUiManager mUiManager = new RunAnalysisUiManager() {
        @Override
        public void showTotalAnalysis() {
            showTotalView.setVisibility(View.VISIBLE);
            // The mileage, title and period lists are passed together, so the chart expects them
            // to be parallel.
            showTotalView.setData(getViewCache().mileageList, getViewCache().titleList, getViewCache().periodList);
        }

        @Override
        public void showDetailAnalysis() {
            showCicleView.setVisibility(View.VISIBLE);
            showDetailView.setVisibility(View.VISIBLE);
            setTarget_layout.setVisibility(View.VISIBLE);
            // The week flag tells the ring view how to read the target, total mileage, record
            // count and day count drawn from the cache.
            showCicleView.setData(CicleBrokenView.RunFlag.week, getViewCache().targetMileage, getViewCache().totalMileage, getViewCache().totalDataCount, getViewCache().totalDays);
            showDetailView.setData(getViewCache().totalMileageList, getViewCache().totalDataCount);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // The layout named for the month screen is inflated with no parent; initView switches
            // both charts to Week style afterwards.
            View rootFragmentView = inflater.inflate(R.layout.fragment_runanalysismonth, null, false);
            initView(rootFragmentView);
            return rootFragmentView;
        }

        @Override
        public void onDestoryView() {
            // Only the total chart gets an explicit release when the view is torn down.
            showTotalView.onRecycleView();
        }

        @Override
        public void showNoTarget() {
            // Same text initView sets as the default, so clearing a target returns the label to
            // its first state.
            showtarget_textview.setText("周目标：未设置目标");
        }

        @Override
        public void showTarget(String value) {
            // The value is inserted unchanged between prefix and unit; for example "5" becomes
            // 本周目标：5公里.
            showtarget_textview.setText("本周目标：" + value + "公里");
        }

        @Override
        public void showSetTargetButton() {
            settarget_iv.setVisibility(View.VISIBLE);

        }

        @Override
        public void hideSetTargetButton() {
            // INVISIBLE keeps the icon's space in the layout, so the target row does not shift
            // when it is hidden.
            settarget_iv.setVisibility(View.INVISIBLE);
        }


        @Override
        public void shareAnalysis() {
            ///截取各部分视图，拼成一张分享图
            Bitmap headImg = MapMarkerHelper.viewToBitmap(getContext(), shareview_headImg, Bitmap.Config.ARGB_8888);
            // Each part is rendered as a separate ARGB_8888 bitmap, including share-only views
            // such as the header image and bottom layout.
            Bitmap bottomBmp = MapMarkerHelper.viewToBitmap(getContext(), shareview_bottom_layout, Bitmap.Config.ARGB_8888);
            Bitmap showTotalBmp = MapMarkerHelper.viewToBitmap(getContext(), showTotalView, Bitmap.Config.ARGB_8888);
            Bitmap targetBmp = MapMarkerHelper.viewToBitmap(getContext(), showtarget_textview, Bitmap.Config.ARGB_8888);
            Bitmap cicleBmp = MapMarkerHelper.viewToBitmap(getContext(), showCicleView, Bitmap.Config.ARGB_8888);
            Bitmap detailBmp = MapMarkerHelper.viewToBitmap(getContext(), showDetailView, Bitmap.Config.ARGB_8888);
            // If any capture returns null, nothing is drawn or saved and no message is shown.
            if(showTotalBmp!=null && targetBmp!=null && cicleBmp!=null && headImg!=null && bottomBmp!=null && detailBmp!=null) {
                // The 40-pixel gap is split evenly: 20 above the target text and 20 below it,
                // before the ring view.
                int bottomheight = 40;
                // Canvas height is the sum of all parts plus the gap; for example head 200, bottom
                // 100, total 500, target 50, ring 300 and detail 400 give 1590.
                int newheight = headImg.getHeight() + bottomBmp.getHeight() + showTotalBmp.getHeight() + targetBmp.getHeight() + cicleBmp.getHeight() + detailBmp.getHeight()+bottomheight;
                // Width comes from the total chart alone, so wider parts are clipped on the right
                // and narrower ones leave white space.
                Bitmap bmp = Bitmap.createBitmap(showTotalBmp.getWidth(), newheight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.save();
                // A white fill gives the gaps and any narrower parts an opaque background in the
                // saved image.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(headImg, 0, 0, null);
                canvas.drawBitmap(showTotalBmp, 0, headImg.getHeight(), null);
                // With the example sizes the target starts at y=720, 20 pixels below the chart's
                // end at 700.
                canvas.drawBitmap(targetBmp, 0, headImg.getHeight() + showTotalBmp.getHeight() + bottomheight / 2, null);
                // Ring view starts at 200+500+50+40 = 790.
                canvas.drawBitmap(cicleBmp, 0, headImg.getHeight() + showTotalBmp.getHeight() + targetBmp.getHeight() + bottomheight, null);
                // Detail chart follows the ring: 790+300 = 1090.
                canvas.drawBitmap(detailBmp, 0, headImg.getHeight() + cicleBmp.getHeight() + showTotalBmp.getHeight() + targetBmp.getHeight() + bottomheight, null);
                // The bottom layout counts in the height sum but is drawn last, at 1090+400 =
                // 1490, so it ends exactly at 1590.
                canvas.drawBitmap(bottomBmp, 0, headImg.getHeight() + detailBmp.getHeight() + cicleBmp.getHeight() + showTotalBmp.getHeight() + targetBmp.getHeight() + bottomheight, null);
                canvas.restore();
                // An empty or null path is treated as a failed save and leads to the retry toast.
                String imagePath = HuRunUtils.savePic(getActivity(), bmp, "share");
                if (!TextUtils.isEmpty(imagePath)) {
                    // The analytics category, key and end value are set before the image path and
                    // before the dialog is shown.
                    ShareDialog dialog = ShareDialog.getSinglerDialog(getActivity());
                    dialog.setmUmengCategory("RunAnalysis2_8");
                    dialog.setUmengKeyValue("ShareWeek");
                    dialog.setUmengEndValue("share");
                    dialog.setImagepath(imagePath);
                    dialog.goDialogShow();
                } else {
                    showToast("分享失败,请重试");
                }
                // The dialog was given only the file path and never these bitmaps, so all seven
                // are recycled once the path has been handed over.
                headImg.recycle();
                bottomBmp.recycle();
                showTotalBmp.recycle();
                targetBmp.recycle();
                cicleBmp.recycle();
                detailBmp.recycle();
                bmp.recycle();
            }
        }

        @Override
        public void showMessage(String msg) {
            // Presenter messages are shown as a toast.
            showToast(msg);
        }
    };

    /**
     * These share-only views are filled in initView and captured into the shared image by
     * shareAnalysis.
     */
    private LinearLayout shareview_bottom_layout;
    private ImageView shareview_headImg;
    private ImageView shareview_userIcon;
    private TextView shareview_userNickName;
    private TextView shareview_tiptext;
    private RelativeLayout setTarget_layout;

    /**
     * Package-private views that initView assigns and the manager's callbacks read.
     */
    TotalAnalysisGraphicView showTotalView;
    DetailAnalysisGraphicView showDetailView;
    CicleBrokenView showCicleView;
    TextView showtarget_textview;
    ImageView settarget_iv;

    /**
     * Looks up every view, sets the chart styles and defaults, and wires the listeners; all of
     * this must finish before any manager callback runs.
     */
    private void initView(View view) {
        shareview_bottom_layout = (LinearLayout) view.findViewById(R.id.forshare_layout_bottom);
        shareview_headImg = (ImageView) view.findViewById(R.id.forshare_head);
        shareview_userIcon = (ImageView) view.findViewById(R.id.forshare_usericon);
        shareview_userNickName = (TextView) view.findViewById(R.id.forshare_nickname);
        shareview_tiptext = (TextView) view.findViewById(R.id.forshare_text);
        setTarget_layout = (RelativeLayout) view.findViewById(R.id.setTarget_layout);
        showTotalView = (TotalAnalysisGraphicView) view.findViewById(R.id.showTotalView);
        showDetailView = (DetailAnalysisGraphicView) view.findViewById(R.id.showDetailView);
        showCicleView = (CicleBrokenView) view.findViewById(R.id.showCicleView);
        showtarget_textview = (TextView) view.findViewById(R.id.showtarget_textview);
        settarget_iv = (ImageView) view.findViewById(R.id.settarget_iv);

        // Both charts need Week style because the inflated layout is the month one.
        showTotalView.setAnalysisStyle(BaseAnalysisGraphicView.AnalysisStyle.Week);
        showDetailView.setAnalysisStyle(BaseAnalysisGraphicView.AnalysisStyle.Week);

        // Default text until the presenter calls showNoTarget or showTarget.
        showtarget_textview.setText("周目标：未设置目标");
        // nextInt(length) returns 0 to length-1, so any entry may be picked, and a new tip is
        // chosen each time the view is created.
        String randomStr = randomTips[new Random().nextInt(randomTips.length)];
        shareview_tiptext.setText(randomStr);
        //设置头像
        Glide.with(getActivity()).load(MySharedPreferencesMgr.getString("header", ""))
                .dontAnimate().placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(getContext())).into(shareview_userIcon);

        // Falls back to an empty nickname when none is stored.
        shareview_userNickName.setText(MySharedPreferencesMgr.getString("nickname", ""));

        settarget_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the controller opens the target-setting flow.
                AnalyticsManager.getInstance().sendEvent("RunAnalysis2_8", "WeekAnalysis", "goal");
                getController().goToSetTarget();
            }
        });
        showTotalView.setAnalysisCallBack(new TotalAnalysisGraphicView.AnalysisCallBack() {
            @Override
            public void showAnalysisDetail(String timeTag) {
                // Choosing a period on the total chart loads total data for that time tag.
                controller.loadTotalData(timeTag);
            }

            @Override
            public void changeAnalysisDetail(String timeTag) {
                // Moving to another period loads that week's data for the given tag.
                controller.loadWeekData(timeTag);
            }
        });

    }

    /**
     * Pool of tips, one of which is shown at random in the share footer.
     */
    private String[] randomTips = {
            "上次没有达到的目标，这次要全力以赴",
            "跑步是属于自己的沉默时间，是难得和自己独处的自由",
            "跑步不需和任何人交谈，不必听任何人说话，只需眺望周围，凝视自己",
            "跑步不是超越与被超越，而是从零出发，重新发掘自己的潜力",
            "磨练不需要刻意准备，只需要每次跑的更远一些，让肉体消耗的更多一些",
            "停止跑步的理由很多，坚持跑步的理由却不过一丝半点，或许这就是执着吧",
            "如果非要找到必须战胜的对手，那就是过去的自己",
            "不为长命百岁跑步，只为有生之年过得更完美而跑步",
            "常常是最后一把钥匙打开了大门",
            "天赋只有少数人所有，但毅力则大多数人均可实行",
            "点点滴滴的藏，积累成了一大仓",
            "在自己的易水河边，是选择刺秦还是跳河",
            "驽马十驾，功在不舍",
            "忍耐和坚持虽是痛苦的事，但却能渐渐带来好处",
            "日日行，不怕千万里",
            "有了坚定的意志，就等于给双脚添了一对翅膀",
            "毅力是永久的享受",
            "表示惊讶，只需一秒钟，让别人惊讶，却需要很久",
            "坚持就是胜利",
            "坚持下去，你会发现自己比想象中的更快",
            "跑步，是与疲惫生活的正面交锋，是平凡生活里的英雄梦想",
            "最幸福的事，不是活的像别人，而是在你努力之后，活的更像自己",
            "有些事情不是难以做到才失去信心，而是因为失去信心才难以做到",
            "人生无论什么时候都会有一条路，等着你重新站上起跑点继续前进",
            "跑步的精髓不在于和其他人拼胜负，而在于专注和自我超越",
            "无论跑步与人生，都没有所谓的失败，只要你拒绝停下来",
            "在平凡的生活里，跑步可以把刺激，吹进你的灵魂里 ",
            "如果你不知道怎么跑，那就先假装自己很会跑。跑步如此，其他事亦如此",
            "相信事在人为，也相信尽力无悔，一心执念，苛求完美",
            "与其等待下一个目标再起跑，不如先毫无理由的跑着，人生自然会找到方向",
            "跑步会强迫你面对自己，因为你必须自己与自己对话，没有地方可逃",
            "最佳的步伐，就是毫无保留的向前跑。今天就是你该拼命的日子",
            "心甘情愿才能理所当然，理所当然才会义务反顾",
            "跑步教会我坚持，而这种坚持，竟帮我赢了跑步之外的更多战役",
            "勇敢的人，并不是感觉不到畏惧的人，而是征服了畏惧的人",
            "让未来的你喜欢现在拼命的自己",
            "努力不必炫耀，有多少人再默默努力却从来只字不提",
            "你只是努力了一阵子，但一遇到困难就各种忧伤，好像自己努力了很久的样子",
            "你表现的越卑微，一切幸福的东西就会离你越来越远",
            "只有跑步能让身体映出精神的型格",
            "最痛苦的不是失败，而是我本可以",
            "不管现实多么黑暗，都要学会相信这只是黎明前的短暂黑暗而已",
            "你可以犯错，可以反悔，可以重新出发，只是任何时候，都不能放弃自己",
            "总有一天，你会站在最亮的地方，活成自己最渴望的模样",
            "无论身处何地，跑步都是应对孤独最好的方式",
            "总有人比你强百倍，却仍然在做事，总有人比你忙百倍，却仍然在拼命锻炼",
            "在这世间有些路一定要一个人走完，路再长再远，夜再冷再黑，也要独自默默走下去",
            "汗水是脂肪的眼泪",
            "当你用整个生命去相信自己能做到时，你的命运就一定会改变",
            "最美的姑娘，眼睛里始终有光，是自信之光希望之光，更是勤奋耐久的信仰之光",
            "努力最大的动力在于你可以选择你想要的生活，而不是被生活选择",
            "身体还没用好的人，就别奢谈灵魂了。自己的体重都无法控制，就别奢谈掌控人生",
            "有时候我们不得不坚强，于是乎在假装坚强中就真的越来越坚强了",
            "当你用整个生命去相信自己能做到时，你的命运就一定会改变",
            "失序的生活必然导致失控的体重，我们最胖的时候往往正是生活最糟糕的时候",
            "世界变得友善并非只看脸，我认为世界也看到了你想要一个更好的生活的诚意",
            "享瘦是一种境界，它要求你了解自己，控制自己，和拥有平静的自信",
            "当你强大了，才会遇到比你更强大的，当你变好了，才会得到更好的",

    };
}
