/*
 * Runs a scrolling home feed. It fetches a banner and a home payload over HTTP, converts the home
 * payload into the shared view cache, and has the UI manager redraw the list. Scroll deltas add up
 * to an offset that slides the title bar away and shows a sticky row of plats. Data is fetched
 * again on resume when the cache is empty or the last fetch, whether it succeeded or failed, is at
 * least fifteen minutes old; that time is kept in private preferences. Click handlers open
 * activities, parse URL schemes or post event-bus events, and log analytics events. A one-second
 * timer, restarted after each successful home fetch, advances the flash-sale clock.
 */
package com.youdao.bll.controller;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.event.DefaultParams;
import app.event.EmptyParams;
import app.event.RangeParams;

import com.jalrabex.JalraBexApp;
import com.jalrabex.banner.BannerApi;
import com.jalrabex.banner.BannerModelResult;
import com.jalrabex.banner.BannersModel;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.bll.controller.BaseListController;
import com.jalrabex.bll.converter.Converter;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.ConverterHttpCallback;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.ui.uimanager.AbstractUIManager;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.youdao.R;
import com.youdao.activity.TagsAskActivity;
import com.youdao.activity.TagsSearchActivity;
import com.youdao.bll.api.BBSApi;
import com.youdao.bll.converter.YDMainViewCacheConverter;
import com.youdao.dal.model.QuestionListResultModel;
import com.youdao.dal.model.YDMainEntity;
import com.youdao.dal.model.YDMainResultModel;
import com.youdao.pic.ChangePicActivity;
import com.youdao.ui.activity.FlashSaleActivity;
import com.youdao.ui.activity.PostBBSActivity;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.activity.TopicDetailActivity;
import com.youdao.ui.activity.TopicListActivity;
import com.youdao.ui.uimanager.YdMainUIManager;
import com.youdao.ui.viewcache.FlashInfoViewCache;
import com.youdao.ui.viewcache.YDMainViewCache;
import com.youdao.ui.viewmodel.ActivityViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import com.youdao.ui.viewmodel.ListItemTitleViewModel;
import com.youdao.ui.viewmodel.NewsBannerViewModel;
import com.youdao.ui.viewmodel.NewsViewModel;
import com.youdao.ui.viewmodel.PlatViewModel;
import com.youdao.ui.viewmodel.QuestionViewModel;
import com.youdao.ui.viewmodel.ShowTimeViewModel;
import com.youdao.ui.viewmodel.TopicViewModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class YDMainController extends BaseListController<YdMainUIManager, YDMainViewCache> {

    /**
     * Number of full passes through the frame list before the camera animation stops and the image
     * is reset with changeCameraAnimImage(0).
     */
    static final int MAX_CAMERA_ANIM_COUNT = 10;

    private TimerTask task;

    private Timer timer;

    /**
     * Frames are shown in order, one every 100 ms, so seven frames make one pass of about 700 ms.
     * Ten passes take about seven seconds.
     */
    static final int[] CAMERA_ANIM_RESIDS = new int[]{R.drawable.pic_camera_anim1,
                R.drawable.pic_camera_anim2, R.drawable.pic_camera_anim3,
                R.drawable.pic_camera_anim4, R.drawable.pic_camera_anim5,
                R.drawable.pic_camera_anim6, R.drawable.pic_camera_anim7, };

    /**
     * The banner height of 158 dp, converted to pixels once when the class is initialized, so the
     * application instance must already exist by then. Scrolling past it shows the sticky plats
     * and starts sliding the title bar.
     */
    static final int BANNER_HEIGHT = HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(),
            158);

    /**
     * Plat row height in pixels. Scrolling past the banner plus two plat rows lowers the plats
     * alpha.
     */
    static final int PLATS_HEIGHT = HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(),
            50);

    /**
     * Kept so that a new home request cancels the previous one, and so that cancelAllRequests can
     * cancel it.
     */
    private HttpRequestHandle mainRequestHandle;

    private HttpRequestHandle questionRequestHandle;

    /**
     * Main-thread handler that runs the chain of camera animation frames. Its pending callbacks
     * are cleared in onViewDestoryed and onDestory.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Index of the next camera frame to show. It wraps to 0 after the last frame.
     */
    private int index = 0;

    /**
     * Completed passes of the camera animation. It is never reset, so this controller plays at
     * most MAX_CAMERA_ANIM_COUNT passes.
     */
    private int showCount = 0;

    /**
     * Created lazily by initSp, so every reader calls initSp first.
     */
    private SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
    }

    /**
     * Stored on the view cache, unlike setTitlebarRealHeight, which keeps its value in the
     * controller field that onScrollChanged reads.
     */
    public void setTitlebarHeight(int height) {
        getViewCache().titleBarHeight = height;
    }

    /**
     * Pixel distance the title bar slides over after the banner. It stays 0 until
     * setTitlebarRealHeight is called, and then the sliding range is empty.
     */
    private int titlebarHeight;

    public void setTitlebarRealHeight(int height) {
        this.titlebarHeight = height;
    }

    @Override
    public void onViewCreated(YdMainUIManager uiManager) {
        super.onViewCreated(uiManager);

        // If the cache already holds data, for example when the view is recreated, the list is
        // repainted from it and the plats visibility is restored instead of showing the loading
        // state.
        if (getViewCache().isInit()) {
            refreshLoadUIManager.updateListView(getListDatas());
            uiManager.showOrHideTitlePlats(getViewCache().isShowTitlePlats);
        } else {
            uiManager.showLoading("");
        }
        // Runs on every view creation, but the preference flag limits the animation to the first
        // install.
        checkIsFirstInstall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the cache is initialized and the last fetch was 10 minutes ago, so
        // checkGetDataTime is false and no request is made.
        if (!getViewCache().isInit() || checkGetDataTime()) {
            getData();
        }
    }

    public void onScrollChanged(int dy) {
        // The offset is accumulated in the view cache, the same place onViewCreated restores
        // isShowTitlePlats from. With BANNER_HEIGHT 474 px and titlebarHeight 144 px, a totalDy of
        // 500 moves the bar up by 26 px. A totalDy of 700 hides the bar fully offset and shows the
        // plats.
        getViewCache().totalDy += dy;
        if (uimanager != null) {
            // The plats show only when the offset is strictly past the banner. At exactly
            // BANNER_HEIGHT the plats stay hidden and the bar translation is 0.
            getViewCache().isShowTitlePlats = getViewCache().totalDy > BANNER_HEIGHT ? true
                    : false;
            uimanager.showOrHideTitlePlats(getViewCache().isShowTitlePlats);
            if (getViewCache().totalDy >= BANNER_HEIGHT
                    && getViewCache().totalDy <= BANNER_HEIGHT + titlebarHeight) {
                int translationY = getViewCache().totalDy - BANNER_HEIGHT;
                uimanager.changeTitleBarTransY(-translationY);
            } else {
                // Outside the sliding range, the bar is either fully offset and hidden (past the
                // banner) or reset and shown (above the banner).
                if (getViewCache().totalDy > BANNER_HEIGHT) {
                    uimanager.changeTitleBarTransY(-titlebarHeight);
                    uimanager.showOrHideTitleBar(false);
                } else {
                    uimanager.changeTitleBarTransY(0);
                    uimanager.showOrHideTitleBar(true);
                }
                // Reached only outside the sliding range. The alpha changes from 1.0 to 0.95 once
                // the offset reaches the banner plus two plat heights.
                if (getViewCache().totalDy >= BANNER_HEIGHT + PLATS_HEIGHT * 2) {
                    uimanager.changeTitlePlatsAlpha(0.95f);
                } else {
                    uimanager.changeTitlePlatsAlpha(1.0f);
                }
            }
        }
    }

    public void onMoreShowTimeClick(int pos) {
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "showtimeCube", "morePYX");
    }

    public void onBannerItemClick(int pos, BannerViewModel model) {
        SchemeUtil.paserURL(JalraBexApp.getAppInstance(), model.linkUrl);
        // Analytics ids are 1-based, so position 0 logs "banner1".
        String click_id = "banner" + (pos + 1);
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "banner", click_id);
    }

    public void onPlatItemClick(int pos, PlatViewModel model) {
        // Plats whose name contains that text open through paserURL. Every other plat opens
        // through paserActURL.
        if (model != null && model.platName != null && model.platName.contains("装备")) {
            SchemeUtil.paserURL(JalraBexApp.getAppInstance(), model.linkUrl);
        } else {
            SchemeUtil.paserActURL(JalraBexApp.getAppInstance(), model.linkUrl);
        }
        String click_id = "navButton" + (pos + 1);
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "PBYDnavBar", click_id);
    }

    public void onItemTitleMoreClick(int index) {
        // Index is compared with the ListItemTitleViewModel ids. Any other value does nothing.
        switch (index) {
            case ListItemTitleViewModel.ID_TOPIC:
                // 更多话题
                TopicListActivity.goToTopicListActivity(uimanager.getActivity());
                AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "topic", "moreTopic");
                break;
            case ListItemTitleViewModel.ID_QUESTION:
                // 更多知识
                TagsAskActivity.gotoTagsAskActivity(uimanager.getActivity(), false);
                AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "knowledge",
                        "moreKnowledge");
                break;
            case ListItemTitleViewModel.ID_ACTIVITY:
                // 更多活动
                SchemeUtil.paserURL(JalraBexApp.getAppInstance(),
                        "http://app.example/activity/list");
                AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "activity", "moreActivity");
                break;
            case ListItemTitleViewModel.ID_LIVE:
                // Posted on the default EventBus for a subscriber outside this class. No analytics
                // event is sent for this case or the next one.
                EventBus.getDefault().post(new DefaultParams());
                break;

            case ListItemTitleViewModel.ID_NEWS:
                // 装备帖子列表页
                EventBus.getDefault().post(new RangeParams("GearHomeFragment", 4, 0));
                break;
        }
    }

    public void onShowTimeItemClick(int pos, ShowTimeViewModel model, View v) {
        if (HuRunUtils.isNotEmpty(model.linkUrl)) {
            SchemeUtil.paserURL(JalraBexApp.getAppInstance(), model.linkUrl);
        }
        String click_id = "cube" + (pos + 1);
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "showtimeCube", click_id);
    }

    /**
     * This overload uses pos to index model.banner. An empty link opens nothing, and no analytics
     * event is sent here.
     */
    public void onBannerItemClick(int pos, BannersModel model) {
        if (HuRunUtils.isNotEmpty(model.banner.get(pos).link)) {
            SchemeUtil.paserURL(JalraBexApp.getAppInstance(), model.banner.get(pos).link);
        }
    }

    public void onTopicItemClick(int pos, TopicViewModel model, View v) {
        TopicDetailActivity.gotoTopicDetailActivity(uimanager.getActivity(), model.topic);
        String click_id = "topic" + (pos + 1);
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "topic", click_id);
    }

    public void onFlashItemClick(int pos, FlashInfoViewCache model, View v) {
        FlashSaleActivity.gotoFlashSaleActivity(uimanager.getActivity(), model.id, model.url,
                model.imageUrl, model.title, model.cardName);
    }

    public void onActivityItemClick(ActivityViewModel model, View v) {
        SchemeUtil.paserURL(JalraBexApp.getAppInstance(), model.linkUrl);
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "activity", "activityList");
    }

    public void onNewsBannerClick(boolean isLeft, NewsBannerViewModel model, View v) {
        SchemeUtil.paserURL(JalraBexApp.getAppInstance(), model.linkUrl);
        if (isLeft) {
            AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "gearNews", "leftBanner");
        } else {
            AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "gearNews", "rightBanner");
        }

    }

    public void onNewsItemClick(int pos, NewsViewModel model, View v) {
        // The string id is parsed with Integer.parseInt, so a non-numeric id throws
        // NumberFormatException before any navigation.
        PostDetailActivity.gotoPostDetailActivity(uimanager.getActivity(),
                Integer.parseInt(model.id));
        String click_id = "news" + (pos + 1);
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "gearNews", click_id);
    }

    public void onQuestionSearchClick(QuestionViewModel model, View v) {
        TagsSearchActivity.goPage(uimanager.getActivity());
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "knowledge", "Ksearch");
    }

    public void onQuestionFullTextClick(QuestionViewModel model, View v) {
        PostDetailActivity.gotoPostDetailActivity(uimanager.getActivity(),
                Integer.parseInt(model.id));
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "knowledge", "Kcontent");
    }

    /**
     * Drops the question at the head of the list while more than one remains. If one or none is
     * left, more are fetched and a shake animation plays, since there is no next question.
     * Otherwise the view advances, and when exactly two remain the next batch is prefetched.
     * Example: three cached questions become two, so getQuestions runs and showNextQuestion is
     * called.
     */
    public void onQuestionNextClick(int pos, QuestionViewModel model, View v) {
        if (uimanager != null) {
            if (getViewCache().questionViewModels.size() > 1) {
                getViewCache().questionViewModels.remove(0);
            }
            if (getViewCache().questionViewModels.size() <= 1) {
                getQuestions();
                uimanager.showQuestionShakeAnim(v);
            } else {
                if (getViewCache().questionViewModels.size() <= 2) {
                    getQuestions();
                }
                uimanager.showNextQuestion(pos, v);
            }
        }
        AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "knowledge", "nextKnowledge");
    }

    public void onCameraClick() {
        // An empty stored token means the user is not logged in. EmptyParams is then posted for a
        // subscriber to handle, instead of opening the screen.
        if (MySharedPreferencesMgr.getString("token", "").equals("")) {
            EventBus.getDefault().post(new EmptyParams());
        } else {
            ChangePicActivity.goChangePicActivity(uimanager.getActivity(), 6, "showtime");
        }
    }

    public void onCameraLongClick() {
        if (MySharedPreferencesMgr.getString("token", "").equals("")) {
            EventBus.getDefault().post(new EmptyParams());
        } else {
            PostBBSActivity.goPage(uimanager.getActivity(), true, "");
            AnalyticsManager.getInstance().sendEvent("PaoBuYouDao", "PBYDSend",
                    "pbydSend");

        }
    }

    /**
     * The key defaults to true, so a missing flag counts as a first install. The flag is cleared
     * with apply, which writes to disk asynchronously, right after the animation chain starts.
     */
    private void checkIsFirstInstall() {
        initSp();
        if (sp.getBoolean("Is_First_Install", true)) {
            showCameraAnimation();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("Is_First_Install", false);
            editor.apply();
        }
    }

    private boolean checkGetDataTime() {
        initSp();
        long lastTime = sp.getLong("Last_GET_DATA_TIME", 0);
        long currentTime = System.currentTimeMillis();
        // 60 * 15 * 1000 = 900000 ms, or 15 minutes. A missing timestamp defaults to 0, so the
        // first check always passes.
        if (currentTime - lastTime >= 60 * 15 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called after both a successful and a failed home fetch, so a failure also puts off the next
     * refresh on resume for 15 minutes.
     */
    private void saveGetDataTime() {
        initSp();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("Last_GET_DATA_TIME", System.currentTimeMillis()).apply();
    }

    /**
     * One private preference file holds both the install flag and the last fetch time.
     */
    private void initSp() {
        if (sp == null) {
            sp = JalraBexApp.getAppInstance().getSharedPreferences("SP_INSTALL",
                    JalraBexApp.getAppInstance().MODE_PRIVATE);
        }
    }

    /**
     * Self-rescheduling chain: each run shows the current frame, advances index (counting a pass
     * at the last frame), and posts itself again 100 ms later. If uimanager is null when a frame
     * runs, the chain stops without resetting the image, and index and showCount keep their
     * values.
     */
    private void showCameraAnimation() {
        if (showCount < MAX_CAMERA_ANIM_COUNT) {
            if (index < CAMERA_ANIM_RESIDS.length) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (uimanager != null) {
                            uimanager.changeCameraAnimImage(CAMERA_ANIM_RESIDS[index]);
                            if (index == (CAMERA_ANIM_RESIDS.length - 1)) {
                                index = 0;
                                showCount++;
                            } else {
                                index++;
                            }
                            showCameraAnimation();
                        }
                    }
                }, 100);
            }
        } else {
            if (uimanager != null) {
                uimanager.changeCameraAnimImage(0);
            }
        }
    }

    @Override
    public void onViewDestoryed() {
        // Removes pending animation frames so no runnable touches the destroyed view. The flash
        // timer keeps running until onDestory.
        handler.removeCallbacksAndMessages(null);
        super.onViewDestoryed();
    }

    @Override
    public void refresh() {
        getData();
    }

    /**
     * Left empty, so the feed has no paging and everything arrives through getData.
     */
    @Override
    public void loadMore() {

    }

    @Override
    public List getListDatas() {
        return viewcache.itemViewModels;
    }

    /**
     * Sends two requests. The banner request is not tracked by a handle, so it is never cancelled,
     * and its result is only stored in viewcache.bannersModel without a UI update. The home
     * request first cancels any earlier one and passes the cached updateTime.
     */
    public void getData() {
        BannerApi bannerApi = new BannerApi();
        String place = "bbsBanner";
        bannerApi.getBanner(new DefaultHttpCallback<BannerModelResult>() {
            @Override
            public void onSuccess(String responseString, BannerModelResult model, String url,
                    boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);
                viewcache.bannersModel = model.getResult();
            }

        }, place);

        BBSApi bbsApi = new BBSApi();
        String updateTime = getViewCache().updateTime;
        cancelRequest(mainRequestHandle);
        mainRequestHandle = bbsApi.home(updateTime,
                new ConverterHttpCallback<YDMainResultModel, YDMainViewCache>() {

                    @Override
                    public void onSuccess(String responseString, YDMainResultModel model,
                            YDMainViewCache viewCache, String url, boolean networkChange) {
                        super.onSuccess(responseString, model, viewCache, url, networkChange);
                        if (uimanager != null) {

                            // Success work runs only while a UI manager is attached: refresh the
                            // list, record the fetch time and restart the flash timer.
                            updateRefresh(true);
                            saveGetDataTime();
                            startTimer();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        super.onFailure(error, responseString, url);
                        if (uimanager != null) {
                            refreshLoadUIManager.stopRefresh();
                            saveGetDataTime();
                        }
                    }

                    @Override
                    public Converter getConveter() {
                        // A new converter bound to the current view cache is made for each call,
                        // so the converted response is written into that cache.
                        return new YDMainViewCacheConverter(getViewCache());
                    }

                    @Override
                    public AbstractUIManager getUIManager() {
                        return uimanager;
                    }

                });
    }

    private void getQuestions() {
        BBSApi bbsApi = new BBSApi();
        // The id of the last cached question is passed as start_id, or null when the list is null
        // or empty.
        String start_id = (getViewCache().questionViewModels != null
                && getViewCache().questionViewModels.size() > 0) ? getViewCache().questionViewModels
                .get(getViewCache().questionViewModels.size() - 1).id : null;
        cancelRequest(questionRequestHandle);
        questionRequestHandle = bbsApi.randAns(start_id, new DefaultHttpCallback<QuestionListResultModel>() {

            @Override
            public void onSuccess(String responseString, QuestionListResultModel model, String url,
                    boolean networkChange) {
                super.onSuccess(responseString, model, url, networkChange);
                List<YDMainEntity.PostListEntity> questions = model.getResult();
                // A null or empty result leaves the cached list unchanged. Otherwise each entity's
                // title, content and news_id become a QuestionViewModel, appended after the
                // existing ones.
                if (HuRunUtils.isNotEmpty(model.getResult())) {
                    List<QuestionViewModel> models = new ArrayList<>();
                    for (YDMainEntity.PostListEntity entity : questions) {
                        QuestionViewModel mod = new QuestionViewModel();
                        mod.question = entity.title;
                        mod.answer = entity.content;
                        mod.id = entity.news_id;
                        models.add(mod);
                    }
                    if (getViewCache().questionViewModels == null) {
                        getViewCache().questionViewModels = new ArrayList<>();
                    }
                    getViewCache().questionViewModels.addAll(models);
                }
            }

            @Override
            public void onFailure(Throwable error, String responseString, String url) {
                super.onFailure(error, responseString, url);
            }

        });
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the controller. Only messages with what == 1 trigger a tick.
     */
    final Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    timer();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void timer() {
        // The clock advances only while currentTime is positive, so 0 stops the ticking and no
        // redraw is sent.
        if (getViewCache().flashInfo != null && getViewCache().flashInfo.currentTime > 0) {
            getViewCache().flashInfo.currentTime++;
            if (uimanager != null) {
                uimanager.changeFlashTime(getViewCache().flashInfo);
            }
        }
    }

    /**
     * Cancels any earlier timer before making a new one, so repeated successful fetches do not
     * stack ticks. The TimerTask runs on the timer thread and hands each tick to timeHandler, so
     * timer() runs on the handler's thread.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
            if (task != null) {
                task = null;
            }
        }
        task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // A daemon timer that first ticks after 200 ms and then every 1000 ms.
        timer = new Timer(true);
        timer.schedule(task, 200, 1000);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Clears pending animation frames and stops the flash timer. Tick messages already queued
        // on timeHandler are not removed here.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void cancelAllRequests() {
        // Also cancels the two tracked requests, home and random questions. The banner request has
        // no handle and is not included.
        super.cancelAllRequests();
        cancelRequest(mainRequestHandle);
        cancelRequest(questionRequestHandle);
    }

}
