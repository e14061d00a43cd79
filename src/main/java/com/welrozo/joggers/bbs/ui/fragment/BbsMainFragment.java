/*
 * Serves the forum home screen: a collapsing header with channel titles and camera and search
 * buttons, a refreshable recommendation list, and category tabs that page between post lists. The
 * fragment supplies its controller and a UI-manager object to BaseFragment; the controller pushes
 * data and state into the views through that object (setTopics, setChannels, setChannelCount,
 * showContent, showEmpty). User actions flow back the other way, through listListener and the view
 * listeners, into controller methods. The view tree and its listeners are built once and cached in
 * rootView. The category tabs are rebuilt from the controller's view cache each time topics
 * arrive.
 */
package com.welrozo.joggers.bbs.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import channel.ChannelHeadController;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.MyFragmentPageAdapter;
import com.welrozo.joggers.bbs.bll.controller.BBSMainController;
import com.welrozo.joggers.bbs.ui.adpter.BbsMainListAdapter;
import com.welrozo.joggers.bbs.ui.view.MySwipeRefreshLayout;
import com.welrozo.joggers.bbs.ui.viewcache.BbsViewCache;
import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.CategoryViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.ChannelHeadViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.RecommendViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.TopicViewModel;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.listener.DoubleClickListener;
import com.jalrabex.ui.fragment.BaseFragment;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.ui.fragments.YDPostListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The two type parameters tie the fragment to the controller built in createController and the UI
 * manager returned by createUIManager; `controller` used below is inherited from BaseFragment.
 */
public class BbsMainFragment extends BaseFragment<BBSMainController, ChannelHeadController> {
    /**
     * Inflated on the first onCreateView and kept afterwards, so every view field below stays
     * bound to that same tree.
     */
    private View rootView;
    private MySwipeRefreshLayout bbs_swipe_refresh;
    private BbsMainListAdapter adapter;
    private RecyclerView rv_main;
    private TabLayout tabs;
    private ViewPager show_viewpager;
    private LinearLayout layout_show_unreadmsg;
    private TextView bbs_unread_text;
    private RelativeLayout bbs_unreadclick_layout;
    public ImageView ic_navbar_search;
    public ImageView ic_yd_main_camera;
    public ImageView iv_camera_anim;
    private AppBarLayout appbar;
    private RelativeLayout layout_title_bar_real;
    public LinearLayout item_channeltitle_layout;  //频道头栏
    /**
     * Kept so initCategory can detach the previous listener before adding a new one; otherwise
     * each rebuild would stack another listener and send the tab event several times per
     * selection.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Forwards adapter events to the controller, dropping the position or view arguments the
     * matching controller method does not take. onBindChannelHead reuses it for the camera, search
     * and channel-head clicks.
     */
    BbsMainListAdapter.BBSListListener listListener=new BbsMainListAdapter.BBSListListener() {
        @Override
        public void onBannerItemClick(int position, BannerViewModel bannerViewModel, View view) {
            controller.onBannerItemClick(position,bannerViewModel);
        }

        @Override
        public void onItemTitleMoreClick(int position, int type) {
            controller.onItemTitleMoreClick(type);
        }

        @Override
        public void onRecommendClick(int position, RecommendViewModel recommendViewModel) {
            controller.onRecommendClick(position,recommendViewModel);
        }

        @Override
        public void onCameraClick() {
            controller.onCameraClick();
        }

        @Override
        public void onCameraLongClick() {
            controller.onCameraLongClick();
        }

        @Override
        public void onSearchClick() {
            controller.onSearchClick();
        }

        @Override
        public void onSechemeClick(String ssource,String scheme) {
            controller.onSchemeClick(ssource,scheme);
        }

        @Override
        public void onTopicItemClick(int position, TopicViewModel topicViewModel, View view) {
            controller.onTopicItemClick(position,topicViewModel,view);
        }
    };

    /**
     * Callbacks the controller uses to drive the views; the same instance is returned by every
     * createUIManager call.
     */
    ChannelHeadController bbsMainUIManager=new ChannelHeadController() {

        @Override
        public View onCreateView(LayoutInflater inflater, View parent, Bundle savedInstanceState) {
            // The null check makes inflation and listener setup one-time, so a later onCreateView
            // returns the existing tree without adding duplicate listeners.
            if (rootView == null){
                rootView=inflater.inflate(R.layout.fragment_bbs_main,((ViewGroup) parent),false);
                bbs_swipe_refresh= (MySwipeRefreshLayout) rootView.findViewById(R.id.bbs_swipe_refresh);
                appbar = (AppBarLayout) rootView.findViewById(R.id.appbar);
                rv_main= (RecyclerView) rootView.findViewById(R.id.rv_main);
                tabs = (TabLayout) rootView.findViewById(R.id.tabs);
                show_viewpager = (ViewPager) rootView.findViewById(R.id.show_viewpager);
                layout_show_unreadmsg = (LinearLayout) rootView.findViewById(R.id.layout_show_unreadmsg);
                bbs_unread_text = (TextView) rootView.findViewById(R.id.bbs_unread_text);
                bbs_unreadclick_layout= (RelativeLayout) rootView.findViewById(R.id.bbs_unreadclick_layout);
                layout_title_bar_real = (RelativeLayout) rootView.findViewById(R.id.layout_title_bar_real);
                ic_navbar_search = (ImageView) rootView.findViewById(R.id.ic_navbar_search);
                //相机
                ic_yd_main_camera = (ImageView) rootView.findViewById(R.id.ic_yd_main_camera);
                iv_camera_anim = (ImageView) rootView.findViewById(R.id.iv_camera_anim);
                //频道头栏
                item_channeltitle_layout = (LinearLayout) rootView.findViewById(R.id.item_channeltitle_layout);
                adapter=new BbsMainListAdapter(Glide.with(getActivity()),getContext());
                adapter.setListener(listListener);
                LinearLayoutManager llm=new LinearLayoutManager(getContext());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                rv_main.setLayoutManager(llm);
                rv_main.setAdapter(adapter);
                appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        // The offset is 0 when the app bar is fully expanded and goes negative
                        // while it collapses, down to minus its total scroll range;
                        // pull-to-refresh is enabled only when fully expanded, so a downward drag
                        // on a collapsed header scrolls instead of refreshing.
                        if (i >= 0) {
                            bbs_swipe_refresh.setEnabled(true);
                        } else {
                            bbs_swipe_refresh.setEnabled(false);
                            //完全折叠时只上报一次滑动事件
                            if (i != 0 && !((BbsViewCache) controller.getViewCache()).isRefreshing) {
                                // Example: with a total scroll range of 300, an offset of -300
                                // gives 0 (fully collapsed) and the event is sent; -120 gives 180
                                // and nothing is sent.
                                int distanceY = i + appBarLayout.getTotalScrollRange();
                                if (distanceY == 0) {
                                    ((BbsViewCache) controller.getViewCache()).isRefreshing = true;
                                    AnalyticsManager.getInstance().sendEvent("slidebbs","slidebbs","slidebbs");
                                }
                            }
                        }
                    }
                });
                bbs_unreadclick_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.onUnreadMessageClick();
                    }
                });
                bbs_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // With a controller, the spinner is left running for showContent or
                        // showEmpty to stop; without one it is stopped at once so it does not spin
                        // forever.
                        if (controller != null) {
                            controller.refresh();
                            return;
                        }
                        bbs_swipe_refresh.setRefreshing(false);

                    }
                });
                rv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Passes the vertical delta of each scroll step; positive dy means the
                        // list moved toward later items.
                        controller.onListScrolled(dy);
                    }
                });


            }

            // Placed outside the one-time block, so a fresh listener replaces the old one on each
            // onCreateView; a double tap on the title bar expands the app bar with animation.
            layout_title_bar_real.setOnTouchListener(new DoubleClickListener() {
                @Override
                public void onDoubleClick() {
                    appbar.setExpanded(true, true);
                }
            });



            return rootView;
        }

        @Override
        public void setTopics(List topics) {
            // The list is filled first, then the tabs are rebuilt from the view cache; if the
            // cached categories are empty at this point, the tabs keep their previous setup.
            adapter.setData(topics);
            initCategory();
        }

        @Override
        public void setChannelCount(int count) {
            // Hidden first so that a count of zero or less clears an earlier banner; e.g. 3 shows
            // "3条新消息", while 0 leaves it hidden.
            layout_show_unreadmsg.setVisibility(View.GONE);
            if(count>0) {
                layout_show_unreadmsg.setVisibility(View.VISIBLE);
                bbs_unread_text.setText(count + "条新消息");
            }
        }

        @Override
        public void showContent() {
            // Unlike showEmpty, this also hides the unread-message banner; both remove the loading
            // view and stop the pull-to-refresh spinner.
            layout_show_unreadmsg.setVisibility(View.GONE);
            removeLoading();
            bbs_swipe_refresh.setRefreshing(false);
        }

        @Override
        public void showEmpty() {
            removeLoading();
            bbs_swipe_refresh.setRefreshing(false);
        }

        @Override
        public void onDestoryView() {

        }

        @Override
        public void setChannels(List<ChannelHeadViewModel> channelHeadViewModels) {
            onBindChannelHead(channelHeadViewModels);
        }

    };


    @Override
    public BBSMainController createController() {
        return new BBSMainController();
    }

    @Override
    public ChannelHeadController createUIManager() {
        return bbsMainUIManager;
    }

    private void initCategory() {
        // Categories come from the controller's view cache, not from setTopics' argument; nothing
        // changes when HuRunUtils.isEmpty reports the list empty.
        List<CategoryViewModel> categories = ((BbsViewCache) getController().getViewCache()).categories;

        if (HuRunUtils.isEmpty(categories))
            return;
        ArrayList<String> titles = new ArrayList<>();
        final ArrayList<Fragment> fragments = new ArrayList<>();
        // One title and one post-list fragment per category, in the same order, so tab i always
        // shows category i; each page is created from the category id and "showtime".
        for (int i = 0; i < categories.size(); i++) {
            titles.add(categories.get(i).title);
            fragments.add(YDPostListFragment
                    .newInstance(categories.get(i).id, "showtime"));
        }
        // Uses the child fragment manager because the pages are nested in this fragment; each call
        // installs a new adapter in place of the old one.
        MyFragmentPageAdapter fPagerAdapter = new MyFragmentPageAdapter(
                getChildFragmentManager(), fragments);
        fPagerAdapter.setTitleList(titles);

        show_viewpager.setAdapter(fPagerAdapter);
        tabs.setupWithViewPager(show_viewpager);
        // Fewer than 7 categories share the tab bar's width (fixed mode); 7 or more scroll
        // sideways. E.g. 6 gives fixed and 7 gives scrollable.
        if (categories.size() < 7){
            tabs.setTabMode(TabLayout.MODE_FIXED);
        }else{
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        if (pageChangeListener != null) {
            show_viewpager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is one-based: selecting position 0 sends "tabmatterbar_1". Collapsing
                // the app bar afterwards gives the selected page more room.
                AnalyticsManager.getInstance().sendEvent("matterbar3_1", "matterbar", "tabmatterbar_" + (position + 1));
                appbar.setExpanded(false, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        show_viewpager.addOnPageChangeListener(pageChangeListener);
    }

    private void onBindChannelHead(List<ChannelHeadViewModel> channelHeadViewModels){
        if (channelHeadViewModels != null && channelHeadViewModels.size() > 0) {
            int channelSize = channelHeadViewModels.size();
            //每次增加前清空已有频道头栏
            item_channeltitle_layout.removeAllViews();
            for (int i = 0; i < channelSize; i++) {
                final ChannelHeadViewModel item = channelHeadViewModels.get(i);
                final TextView tvTitle = new TextView(getContext());
                // The view is added before its params are set; setLayoutParams below replaces the
                // default params, and the margins of 10 are raw pixels, not dp.
                item_channeltitle_layout.addView(tvTitle);
                tvTitle.setText(item.title);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                tvTitle.setLayoutParams(layoutParams);
                final int position = i;
                // The highlighted entry is drawn white, 18sp and bold, and gets no click listener;
                // every other entry is light grey at 16sp and opens its scheme when tapped.
                if (item.isHightLight) {
                    tvTitle.setTextColor(Color.WHITE);
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tvTitle.setTextColor(Color.parseColor("#eeeeee"));
                    tvTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listListener!=null){
                                listListener.onSechemeClick("channelhead",item.scheme);
                                // The analytics label depends only on the index: position 0 is
                                // reported as the activity button and every other position as the
                                // Q&A button, whatever the titles are.
                                if (position == 0){//说明是活动
                                    AnalyticsManager.getInstance().sendEvent("Activity3_1", "Activitybutton", "Taactivitybuttun");
                                }else{
                                    AnalyticsManager.getInstance().sendEvent("Q&A3_1", "Q&Abutton", "tabQ&Abutton");
                                }
                            }
                        }
                    });
                }
            }
        }
        // Runs even when the channel list is null or empty. The preference defaults to true, and
        // it is written false right after the animation starts, so the looping camera hint plays
        // on the first call after install, and the animation drawable is cleared from the view
        // 5000 ms later.
        if (MySharedPreferencesMgr.getBoolean("Is_First_Install", true)) {
            ic_yd_main_camera.setImageResource(R.drawable.bbs_camera_anim);
            final AnimationDrawable animationDrawable = (AnimationDrawable) ic_yd_main_camera.getDrawable();
            // The ImageView is set as the drawable's callback so that each frame change redraws
            // it; setOneShot(false) makes the frames loop rather than stop on the last one.
            animationDrawable.setCallback(ic_yd_main_camera);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            ic_yd_main_camera.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ic_yd_main_camera.setImageBitmap(null);
                }
            }, 5000);
            MySharedPreferencesMgr.setBoolean("Is_First_Install", false);
        }
        // Camera tap, camera long press and search tap all go through listListener to the
        // controller; returning true from the long-press handler consumes the event, so no click
        // fires after it.
        if (listListener != null) {
            ic_yd_main_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listListener.onCameraClick();
                }
            });
            ic_yd_main_camera.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listListener.onCameraLongClick();
                    return true;
                }
            });
            ic_navbar_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listListener.onSearchClick();
                }
            });
        }
    }
}
