/*
 * Builds the home screen's pull-to-refresh list and routes its events to a YDMainController. The
 * base class obtains the controller and UI manager through createController and createUIManager.
 * The manager's onCreateView inflates the layout once and sets the view fields. It also hooks
 * clicks, long presses and scroll deltas to the controller. The controller calls back into the
 * manager to move, fade, show or hide the title bar and its plats strip, to animate question cards
 * and to refresh the flash item. getListView, getAdapter and the manager methods all use those
 * same fields, so they depend on onCreateView having run first.
 */
package com.youdao.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.event.PathParams;
import app.event.UrlParams;

import com.nineoldandroids.view.ViewHelper;

import com.jalrabex.JalraBexApp;
import com.jalrabex.banner.BannersModel;
import com.jalrabex.ui.adapter.BaseHeadFootAdapter;
import com.jalrabex.ui.adapter.ListAdapter;
import com.jalrabex.ui.fragment.RefreshLoadFragment;
import com.jalrabex.ui.imageloader.ImageRequestDispatcher;
import com.jalrabex.ui.view.refreshlayout.BlankRefreshHeader;
import com.jalrabex.ui.view.refreshlayout.RefreshHeader;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.jalrabex.utils.HuRunUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.youdao.R;
import com.youdao.bll.controller.YDMainController;
import com.youdao.ui.adapter.YDMainListAdapter;
import com.youdao.ui.adapter.YDMainListAdapter.QuestionViewHolder;
import com.youdao.ui.uimanager.YdMainUIManager;
import com.youdao.ui.viewcache.FlashInfoViewCache;
import com.youdao.ui.viewcache.LiveInfoViewCache;
import com.youdao.ui.viewmodel.ActivityViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import com.youdao.ui.viewmodel.NewsBannerViewModel;
import com.youdao.ui.viewmodel.NewsViewModel;
import com.youdao.ui.viewmodel.PlatViewModel;
import com.youdao.ui.viewmodel.QuestionViewModel;
import com.youdao.ui.viewmodel.ShowTimeViewModel;
import com.youdao.ui.viewmodel.TopicViewModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class YdMainFragment extends RefreshLoadFragment<YDMainController, YdMainUIManager> {

    private RefreshLayout ptrlayout;
    private RefreshHeader header;
    private RecyclerView rv_main;
    private View layout_camera;
    private YDMainListAdapter adapter;
    private View layout_title_bar;
    private View layout_title_bar_real;
    private View layout_title_plats;
    private ImageView iv_camera_anim;
    private BaseHeadFootAdapter headFootAdapter;
    private View rootView;

    /**
     * Passes the adapter's item callbacks to the controller, mostly one to one. onNewsBannerClick
     * drops pos and passes isLeft instead. onBannerCloseClick and onQuestionItemClick do nothing.
     */
    private YDMainListAdapter.YDListListener listListener = new YDMainListAdapter.YDListListener() {
        @Override
        public void onMoreShowTimeClick(int position) {
            controller.onMoreShowTimeClick(position);
        }

        @Override
        public void onLiveItemClick(LiveInfoViewCache liveInfoViewCache) {
            // A wkStatus of 2 or 4 posts a UrlParams event and any other status posts a PathParams
            // event. Both carry the live item's id on the default EventBus, so whichever
            // subscriber handles that event type reacts to the click.
            if (liveInfoViewCache.wkStatus == 2 ||
                    liveInfoViewCache.wkStatus == 4) {

                UrlParams urlParams = new UrlParams(liveInfoViewCache.id);
                EventBus.getDefault().post(urlParams);
            } else {
                PathParams pathParams = new PathParams(liveInfoViewCache.id);
                EventBus.getDefault().post(pathParams);
            }
            Log.i("QQ", "onLiveItem " + liveInfoViewCache.id + " status:" + liveInfoViewCache.wkStatus);
        }

        @Override
        public void onBannerClick(int pos, BannersModel bannersModel) {
            controller.onBannerItemClick(pos, bannersModel);
        }

        @Override
        public void onBannerCloseClick() {
        }

        @Override
        public void onBannerItemClick(int pos, BannerViewModel item, View view) {
            controller.onBannerItemClick(pos, item);
        }

        @Override
        public void onPlatItemClick(int pos, PlatViewModel item, View view) {
            controller.onPlatItemClick(pos, item);
        }

        @Override
        public void onNewsItemClick(int pos, NewsViewModel item, View view) {
            controller.onNewsItemClick(pos, item, view);
        }

        @Override
        public void onNewsBannerClick(int pos, NewsBannerViewModel item, View view, boolean isLeft) {
            controller.onNewsBannerClick(isLeft, item, view);
        }

        @Override
        public void onQuestionSearchClick(int pos, QuestionViewModel item, View view) {
            controller.onQuestionSearchClick(item, view);
        }

        @Override
        public void onQuestionItemClick(int pos, QuestionViewModel item, View view) {
        }

        @Override
        public void onQuestionFullTextClick(int pos, QuestionViewModel item, View view) {
            controller.onQuestionFullTextClick(item, view);
        }

        @Override
        public void onQuestionNextClick(int pos, QuestionViewModel item, View view) {
            controller.onQuestionNextClick(pos, item, view);
        }

        @Override
        public void onActivityItemClick(int pos, ActivityViewModel item, View view) {
            controller.onActivityItemClick(item, view);
        }

        @Override
        public void onItemTitleMoreClick(int pos, int type) {
            controller.onItemTitleMoreClick(type);
        }

        @Override
        public void onShowTimeItemClick(int pos, ShowTimeViewModel item, View view) {
            controller.onShowTimeItemClick(pos, item, view);
        }

        @Override
        public void onTopicItemClick(int pos, TopicViewModel item, View view) {
            controller.onTopicItemClick(pos, item, view);
        }

        @Override
        public void onFlashItemClick(int pos, FlashInfoViewCache item, View view) {
            controller.onFlashItemClick(pos, item, view);
        }
    };

    /**
     * The fragment hands this single instance to the base class. Every method reads view fields
     * that onCreateView assigns.
     */
    private YdMainUIManager ydMainUIManager = new YdMainUIManager() {

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // The view is built only when rootView is null. Later calls return the cached tree
            // without inflating again or adding listeners a second time, so the adapter, header
            // and listeners survive when the view is recreated. attachToRoot is false because the
            // caller attaches the returned view.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_yd_main, (ViewGroup) container, false);
                layout_title_bar = rootView.findViewById(R.id.layout_title_bar);
                layout_title_bar_real = rootView.findViewById(R.id.layout_title_bar_real);
                controller.setTitlebarHeight(layout_title_bar.getLayoutParams().height);
                iv_camera_anim = (ImageView) rootView.findViewById(R.id.iv_camera_anim);
                int padding = layout_title_bar.getPaddingTop();
                // The real title height is the layout height minus the top padding. When the
                // padding is positive, it also subtracts the pixel value of 5 returned by
                // convertDipOrPx. Example: height 200, padding 50 and a conversion of 15 give 135.
                // With padding 0 the result is the full 200.
                int titlebarHeight = layout_title_bar.getLayoutParams().height -
                        padding - (padding > 0 ? HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 5) : 0);
                controller.setTitlebarRealHeight(titlebarHeight);
                // 初始化ptr控件
                ptrlayout = (RefreshLayout) rootView.findViewById(R.id.ptrlayout);
                layout_camera = rootView.findViewById(R.id.layout_camera);
                layout_title_plats = rootView.findViewById(R.id.layout_title_plats);
                rv_main = (RecyclerView) rootView.findViewById(R.id.rv_main);
                adapter = new YDMainListAdapter(ImageRequestDispatcher.forFragment(YdMainFragment.this));

                // The list adapter is wrapped so that a footer can be added. getAdapter returns
                // this wrapper, not the inner adapter.
                headFootAdapter = new BaseHeadFootAdapter(adapter);

                // An empty view, 20 converted units tall, is added as a footer to leave blank
                // space after the last item.
                View dummy = new View(container.getContext());
                dummy.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 20)));
                headFootAdapter.addFooter(dummy);

                // This header becomes the adapter's fill view inside the list. initRefreshLayout
                // also registers it as a refresh UI handler, so it needs to exist before that
                // call.
                header = new RefreshHeader(container.getContext());
                adapter.setFillView(header);
                adapter.setListListener(listListener);
                // The plats strip lives outside the RecyclerView. The adapter gets a holder for it
                // so that it can bind that strip as well.
                adapter.setTitlePlatsViewHolder(new YDMainListAdapter.PlatsViewHolder(layout_title_plats));
                layout_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.onCameraClick();
                    }
                });
                layout_camera.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        controller.onCameraLongClick();
                        // Returning true consumes the long press, so the click listener does not
                        // fire after it.
                        return true;
                    }
                });

                // Only the vertical scroll delta reaches the controller. The horizontal dx is
                // ignored.
                rv_main.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        controller.onScrollChanged(dy);
                    }
                });
            }
            return rootView;
        }

        @Override
        public void onDestoryView() {
        }

        @Override
        public void changeFlashTime(FlashInfoViewCache data) {
            // Both positions stay 0 when the layout manager is not a LinearLayoutManager.
            int findFirstVisibleItemPosition = 0;
            int findLastVisibleItemPosition = 0;
            // Any exception here, such as a failed cast or a null child, is printed and swallowed.
            // The flash item then keeps its old content.
            try {
                int position = adapter.getFlashPos();
                if (rv_main.getLayoutManager() instanceof LinearLayoutManager) {
                    findFirstVisibleItemPosition = ((LinearLayoutManager) rv_main.getLayoutManager()).findFirstVisibleItemPosition();
                    findLastVisibleItemPosition = ((LinearLayoutManager) rv_main.getLayoutManager()).findLastVisibleItemPosition();
                }

                // getChildAt indexes only the children currently attached, so the adapter position
                // is shifted by the first visible position. Example: flash position 5 with items 3
                // to 8 visible gives child index 2. When the item is off screen, nothing is
                // updated.
                if (position - findFirstVisibleItemPosition >= 0 && position <= findLastVisibleItemPosition) {
                    View view = rv_main.getChildAt(adapter.getFlashPos() - findFirstVisibleItemPosition);
                    adapter.updateFlashViewHolder(data, view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showOrHideTitleBar(boolean show) {
            // INVISIBLE keeps the bar's layout space, so the views around it do not shift.
            layout_title_bar_real.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void changeTitlePlatsAlpha(float expectedProgress) {
            // 修改特色功能的透明度
            ViewHelper.setAlpha(layout_title_plats, expectedProgress);
        }

        @Override
        public void changeTitleBarTransY(int expectTransY) {
            // 修改标题栏标题的Y轴位移
            ViewHelper.setTranslationY(layout_title_bar, expectTransY);
            ViewHelper.setTranslationY(layout_title_plats, expectTransY);
        }

        @Override
        public void showOrHideTitlePlats(boolean show) {
            if (show) {
                // Visibility is set only when it actually differs from the requested state.
                if (layout_title_plats.getVisibility() != View.VISIBLE) {
                    layout_title_plats.setVisibility(View.VISIBLE);
                }
            } else {
                if (layout_title_plats.getVisibility() != View.GONE) {
                    layout_title_plats.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showQuestionShakeAnim(View view) {
            QuestionViewHolder holder = (QuestionViewHolder) view.getTag();
            // The content shakes along X through keyframes that shrink from 25 to 15 to 6 and end
            // at 0 over 500 ms, so it comes to rest at its original place.
            ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(holder.layout_content, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
            translateAnimation.setDuration(500);
            translateAnimation.start();
        }

        @Override
        public void showNextQuestion(final int pos, View view) {
            final QuestionViewHolder viewHolder = (QuestionViewHolder) view.getTag();
            // The real question view slides left by its own measured width while the fake copy
            // slides in from that same width to 0. If the view has not been measured, the width is
            // 0 and neither view moves.
            AnimatorSet set = new AnimatorSet();
            final ObjectAnimator anim1 = ObjectAnimator.ofFloat(viewHolder.layout_question_real, "translationX",
                    0, -viewHolder.layout_question_real.getMeasuredWidth());
            anim1.setDuration(500);
            final ObjectAnimator anim2 = ObjectAnimator.ofFloat(viewHolder.layout_question_fake, "translationX",
                    viewHolder.layout_question_real.getMeasuredWidth(), 0);
            anim2.setDuration(500);
            set.playTogether(anim1, anim2);
            // Setting the duration on the set applies 500 ms to every child animator, which
            // matches their own settings.
            set.setDuration(500);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The fake view is shown only for the length of the slide.
                    viewHolder.layout_question_fake.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewHolder.layout_question_fake.setVisibility(View.GONE);
                    // The question list is read from the controller's view cache when the
                    // animation ends, not when it starts. The real view is then rebound with the
                    // item at pos and moved back to X 0, replacing the fake one in place.
                    List<QuestionViewModel> questionViewModels = controller.getViewCache().questionViewModels;
                    adapter.onBindQuestion(viewHolder, questionViewModels, pos);
                    ViewHelper.setTranslationX(viewHolder.layout_question_real, 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }

        @Override
        public void changeCameraAnimImage(int resId) {
            iv_camera_anim.setImageResource(resId);
        }
    };

    @Override
    protected void initRefreshLayout(View view) {
        super.initRefreshLayout(view);
        // The refresh layout gets a blank header, while the visible RefreshHeader sits inside the
        // list as the adapter's fill view and receives the pull events as a handler.
        refreshLayout.setHeaderView(new BlankRefreshHeader(view.getContext()));
        refreshLayout.disableWhenHorizontalMove(true);
        // header is assigned in onCreateView, so this registration relies on the view having been
        // created first.
        refreshLayout.addPtrUIHandler(header);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar is recoloured on every resume. The null check covers the case where
        // onCreateView has not yet assigned the field.
        if (layout_title_bar != null) {
            layout_title_bar.setBackgroundColor(Color.parseColor("#22c5e5"));
        }
    }

    @Override
    public YDMainController createController() {
        return new YDMainController();
    }

    @Override
    public YdMainUIManager createUIManager() {
        // Always returns the same manager instance, so its state persists across calls.
        return ydMainUIManager;
    }

    @Override
    public boolean refreshEnable() {
        return true;
    }

    @Override
    public boolean loadMoreEnable() {
        // Only pull-to-refresh is enabled. Loading more at the bottom stays off.
        return false;
    }

    @Override
    protected View getListView() {
        // Returns null until onCreateView has assigned rv_main. The same holds for headFootAdapter
        // in getAdapter.
        return rv_main;
    }

    @Override
    protected ListAdapter getAdapter() {
        return headFootAdapter;
    }
}
