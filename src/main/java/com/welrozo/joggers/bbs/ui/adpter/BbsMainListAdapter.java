/*
 * Drives the forum main screen's RecyclerView, which mixes several row kinds. Each
 * BbsItemViewModel in datas carries a type and a payload in viewModelData. onCreateViewHolder
 * inflates a matching layout into one of the holder classes, and onBindViewHolder casts the
 * payload for that type and hands it to a private bind method. Every click from every row goes to
 * the single BBSListListener given to setListener. A SharedPreferences file, opened lazily,
 * records whether the header's camera animation has already played once.
 */
package com.welrozo.joggers.bbs.ui.adpter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.banner.ImageHolder;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.R;
import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.BbsItemViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.ChannelHeadViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.FocusBannerViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.ListItemTitleViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.RecommendViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.TopicViewModel;
import com.jalrabex.JalraBexApp;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

/**
 * Row types and payloads come from the base class's datas list. This class only maps each type to
 * a holder and a bind method.
 */
public class BbsMainListAdapter extends BaseRecyclerViewAdapter<BbsItemViewModel> {

    /**
     * Set through setFillView and wrapped as the holder for TYPE_FILL rows, so it must be set
     * before the first such row is created.
     */
    private View fillView;
    /**
     * Created from the first parent's context in onCreateViewHolder and reused later.
     * onBindRecommend relies on it, and a holder is always created before it is bound.
     */
    private LayoutInflater mInflate;
    private RequestManager requestManager;
    private Context mContext;
    private BBSListListener listListener;
    /**
     * Null until initSp opens it. Callers must run initSp before reading it.
     */
    private SharedPreferences sp;

    public void setFillView(View fillView) {
        this.fillView = fillView;
    }

    public BbsMainListAdapter(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // If datas is null or the position is at or past its size, the base class's type is used
        // instead of indexing out of range.
        if (datas != null && datas.size() > position) {
            BbsItemViewModel model = getItem(position);
            return model.type;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Returns the untyped payload of the row, or null when out of range. onBindViewHolder casts it
     * by row type, so every payload's class must match its model's type.
     */
    public Object getItemData(int position) {
        if (datas != null && datas.size() > position) {
            BbsItemViewModel model = getItem(position);
            return model.viewModelData;
        } else {
            return null;
        }
    }

    /**
     * The banner pages come from common.urlList, each shown by an ImageHolder. The listener is
     * looked up when the click happens, so a listener set after binding still gets banner clicks.
     */
    private void onBindHeader(FocusViewHolder holder, final FocusBannerViewModel common, int position) {

        holder.bv_banner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new ImageHolder();
                    }
                }, common.urlList);
        holder.bv_banner.setPageIndicator(new int[]{R.drawable.page_nor, R.drawable.page_press});
        holder.bv_banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listListener != null) {
                    // The page index picks an entry in bannerViewModels, so that list must have an
                    // entry for every index urlList produces.
                    BannerViewModel model = common.bannerViewModels.get(position);
                    listListener.onBannerItemClick(position, model, null);
                }

            }
        });

    }

    /**
     * Builds one TextView per title, then runs the first-install camera animation and wires the
     * camera and search icons.
     */
    private void onBindChannelHead(final ChannelHeadViewHolder holder, List<ChannelHeadViewModel> titles, int position) {

        // Children are cleared only when there are titles. With a null or empty list, the views
        // from an earlier bind stay in place.
        if (titles != null && titles.size() > 0) {
            int size = titles.size();
            // Clearing first keeps a recycled holder from piling up duplicate titles on each bind.
            holder.item_channeltitle_layout.removeAllViews();
            for (int i = 0; i < size; i++) {
                final ChannelHeadViewModel item = titles.get(i);
                TextView text = new TextView(mContext);
                holder.item_channeltitle_layout.addView(text);
                text.setText(item.title);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // These margins are raw pixels, not dp.
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                text.setLayoutParams(layoutParams);

                // A highlighted title gets white text and no click listener. Every other title is
                // dimmer and reports its scheme when tapped.
                if (item.isHightLight) {
                    text.setTextColor(Color.WHITE);
                } else {
                    text.setTextColor(Color.parseColor("#EEEEEE"));
                    // The captured loop index picks the analytics event. Index 0 sends the first
                    // event, and any other index sends the second.
                    final int clickPosition = i;
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listListener != null) {
                                listListener.onSechemeClick("channelhead", item.scheme);
                                if (clickPosition == 0) {
                                    AnalyticsManager.getInstance().sendEvent("Activity3_1", "Activitybutton", "Taactivitybuttun");
                                } else {
                                    AnalyticsManager.getInstance().sendEvent("Q&A3_1", "Q&Abutton", "tabQ&Abutton");
                                }
                            }
                        }
                    });
                }
            }
        }

        // sp may still be null here, so it is opened before being read.
        initSp();
        // The key defaults to true, so the animation plays only while the flag has never been
        // written. Setting it false right after means later binds skip the animation.
        if (sp.getBoolean("Is_First_Install", true)) {
            holder.ic_yd_main_camera.setImageResource(R.drawable.bbs_camera_anim);
            // The cast only works if bbs_camera_anim inflates to an AnimationDrawable.
            AnimationDrawable anim = (AnimationDrawable) holder.ic_yd_main_camera.getDrawable();
            anim.setCallback(holder.ic_yd_main_camera);
            anim.setOneShot(false);
            anim.start();
            // The looping animation is cleared off the icon 5000 ms after it starts.
            holder.ic_yd_main_camera.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.ic_yd_main_camera.setImageBitmap(null);

                }
            }, 5000);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("Is_First_Install", false);
            // commit writes the flag synchronously before the bind continues.
            editor.commit();
        }
        // These listeners are attached only if a listener exists at bind time. A listener set
        // later leaves the camera and search icons unwired until the row is bound again.
        if (listListener != null) {
            holder.ic_yd_main_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listListener.onCameraClick();
                }
            });
            holder.ic_yd_main_camera.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listListener.onCameraLongClick();
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });

            holder.ic_navbar_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listListener.onSearchClick();
                }
            });
        }

    }


    private void onBindItemTitle(ItemTitleViewHolder holder, final ListItemTitleViewModel common, final int position) {
        holder.tv_title.setText(common.title);
        // The "more" text and its arrow share one flag, so they are always shown or hidden
        // together.
        holder.tv_more.setVisibility(common.isShowMore ? View.VISIBLE : View.GONE);
        holder.iv_arrow.setVisibility(common.isShowMore ? View.VISIBLE : View.GONE);
        if (common.isShowMore) {
            holder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listListener != null) {
                        listListener.onItemTitleMoreClick(position, common.id);
                    }
                }
            });
        } else {
            // Clearing the listener stops a recycled holder from keeping a "more" click left over
            // from an earlier row.
            holder.tv_more.setOnClickListener(null);
        }
    }

    /**
     * Passes the shared image loader and the listener into the nested horizontal adapter.
     * BBSListListener extends OnTopicItemClick, so the same object handles topic clicks. setData
     * refreshes that adapter.
     */
    private void onBindTopic(TopicViewHolder holder, List<TopicViewModel> data, final int position) {
        holder.adapter.setRequestManager(requestManager);
        holder.adapter.setOnTopicItemClick(listListener);
        holder.adapter.setData(data);

    }

    private void onBindWeb(WebViewHolder holder, String url, final int position) {
        // The page is reloaded every time the row is bound.
        holder.webView.loadUrl(url);
    }

    /**
     * Splits the screen width evenly across the cards. data must be non-null.
     */
    private void onBindRecommend(RecommendViewHolder holder, List<RecommendViewModel> data, final int position) {
        final int size = data.size();
        // refreshes HuRunUtils.pinWidth with the current screen width
        HuRunUtils.getScreenWH(holder.layout_recommend.getContext());
        // For example, with pinWidth 1080 and 3 items, each card is 360 px wide. Every card is 120
        // dp tall, converted to pixels.
        int width = (int) (HuRunUtils.pinWidth / size);
        int height = HuRunUtils.convertDipOrPx(mContext, 120);
        // Old cards are removed so that rebinding a recycled holder does not stack new cards on
        // top of old ones.
        holder.layout_recommend.removeAllViews();
        for (int i = 0; i < size; i++) {
            final RecommendViewModel model = data.get(i);
            // Inflating with a null parent drops the root's XML layout params, which is why
            // explicit width and height params are set below.
            View view = mInflate.inflate(R.layout.layout_bbs_main_item_recommend, null);
            TextView title = (TextView) view.findViewById(R.id.item_recommend_title);
            TextView desc = (TextView) view.findViewById(R.id.item_recommend_desc);
            ImageView head = (ImageView) view.findViewById(R.id.item_recommend_img);
            ImageView bg = (ImageView) view.findViewById(R.id.item_recommend_backimg);
            title.setText(model.title);
            if (HuRunUtils.isNotEmpty(model.shortDesc)) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(model.shortDesc);
            } else {
                desc.setVisibility(View.GONE);
            }
            requestManager.a(model.image).a().a(bg);
            requestManager.a(model.smallImage).a(head);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            view.setLayoutParams(params);
            // Each card's own index is captured for the click callback.
            final int clickPosition = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listListener != null) {
                        listListener.onRecommendClick(clickPosition, model);
                    }
                }
            });
            holder.layout_recommend.addView(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        // The inflater is taken from the first parent seen and kept for later rows.
        if (mInflate == null) {
            mInflate = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder = null;
        // A type not listed here returns a null holder.
        switch (type) {
            case BbsItemViewModel.TYPE_FILL:
                holder = new ViewHolder(fillView) {
                };
                break;
            case BbsItemViewModel.TYPE_HEADER:
                view = mInflate.inflate(R.layout.layout_bbs_main_item_channelhead, parent, false);
                holder = new ChannelHeadViewHolder(view);
                break;
            case BbsItemViewModel.TYPE_FOCUS:
                view = mInflate.inflate(R.layout.layout_bbs_main_item_focus, parent, false);
                holder = new FocusViewHolder(view);
                break;
            case BbsItemViewModel.TYPE_ITEM_TITLE:
                view = mInflate.inflate(R.layout.layout_bbs_main_item_title, parent, false);
                holder = new ItemTitleViewHolder(view);
                break;
            case BbsItemViewModel.TYPE_TOPIC:
                view = mInflate.inflate(R.layout.layout_bbs_main_topic, parent, false);
                holder = new TopicViewHolder(view);
                break;
            case BbsItemViewModel.TYPE_RECOMMEND:
                view = mInflate.inflate(R.layout.layout_bbs_main_recommend, parent, false);
                holder = new RecommendViewHolder(view);
                break;
            case BbsItemViewModel.TYPE_WEB:
                view = mInflate.inflate(R.layout.layout_bbs_main_item_web, parent, false);
                holder = new WebViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, BbsItemViewModel model, int position) {
        // Dispatches on the type again and fetches the payload through getItemData rather than
        // using the model parameter.
        switch (getItemViewType(position)) {
            case BbsItemViewModel.TYPE_FILL:
                // The fill payload is an Integer height, and unboxing a null payload throws. The
                // height is applied only when the view has no layout params yet, so a fill view
                // that already has params keeps its own height.
                int height = (Integer) getItemData(position);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    holder.itemView.setLayoutParams(layoutParams);
                }

                break;
            case BbsItemViewModel.TYPE_HEADER:
                // These casts are unchecked. A payload whose class does not match its row type
                // fails here or in the bind method.
                List<ChannelHeadViewModel> list = (List<ChannelHeadViewModel>) getItemData(position);
                onBindChannelHead((ChannelHeadViewHolder) holder, list, position);
                break;
            case BbsItemViewModel.TYPE_FOCUS:
                FocusBannerViewModel bannerViewModel = (FocusBannerViewModel) getItemData(position);
                onBindHeader((FocusViewHolder) holder, bannerViewModel, position);
                break;
            case BbsItemViewModel.TYPE_ITEM_TITLE:
                ListItemTitleViewModel titleViewModel = (ListItemTitleViewModel) getItemData(position);
                onBindItemTitle((ItemTitleViewHolder) holder, titleViewModel, position);
                break;
            case BbsItemViewModel.TYPE_TOPIC:
                List<TopicViewModel> topList = (List<TopicViewModel>) getItemData(position);
                onBindTopic((TopicViewHolder) holder, topList, position);
                break;
            case BbsItemViewModel.TYPE_RECOMMEND:
                List<RecommendViewModel> list1 = (List<RecommendViewModel>) getItemData(position);
                onBindRecommend((RecommendViewHolder) holder, list1, position);
                break;
            case BbsItemViewModel.TYPE_WEB:
                String webString = (String) getItemData(position);
                onBindWeb((WebViewHolder) holder, webString, position);
                break;
        }
    }

    public void setListener(BBSListListener listener) {
        this.listListener = listener;
    }

    /**
     * One listener serves every row kind. By inheriting OnTopicItemClick, it can be passed
     * straight to TopicAdapter.
     */
    public interface BBSListListener extends TopicAdapter.OnTopicItemClick {
        public void onCameraClick();

        public void onCameraLongClick();

        public void onSearchClick();

        public void onItemTitleMoreClick(int position, int id);

        public void onBannerItemClick(int position, BannerViewModel bannerViewModel, View view);

        public void onRecommendClick(int position, RecommendViewModel model);

        public void onSechemeClick(String id, String scheme_url);
    }

    /**
     * Opens the private preferences file SP_INSTALL from the application instance, once per
     * adapter.
     */
    private void initSp() {
        if (sp == null) {
            sp = JalraBexApp.getAppInstance().getSharedPreferences("SP_INSTALL", JalraBexApp.getAppInstance().MODE_PRIVATE);
        }
    }

}
