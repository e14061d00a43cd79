/*
 * Binds a mixed home-feed list in a RecyclerView. Each YDItemViewModel carries a type code and a
 * payload object, and the type code selects one of eleven row layouts. onCreateViewHolder inflates
 * the layout and wraps it in the matching holder class; onBindViewHolder casts the payload to the
 * class that row expects and passes it to a per-type bind method. Images load through the injected
 * ImageRequest.RequestFactory, and taps handled here go to one YDListListener and are ignored when
 * none is set. Callers supply the fill view and a second plats holder before those rows exist, and
 * can refresh the flash-sale countdown through getFlashPos and updateFlashViewHolder.
 */
package com.youdao.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.banner.ImageHolder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.welrozo.statistics.HuPuMountInterface;
import com.jalrabex.JalraBexApp;
import com.jalrabex.banner.BannerModel;
import com.jalrabex.banner.BannersModel;
import com.jalrabex.common.AppLog;
import com.jalrabex.handler.BannerLoadTask;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.ui.imageloader.ImageRequest;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.TimeUtil;
import com.youdao.R;
import com.youdao.ui.viewcache.FlashInfoViewCache;
import com.youdao.ui.viewcache.LiveInfoViewCache;
import com.youdao.ui.viewmodel.ActivityViewModel;
import com.welrozo.joggers.bbs.ui.viewmodel.BannerViewModel;
import com.youdao.ui.viewmodel.ListItemTitleViewModel;
import com.youdao.ui.viewmodel.NewsBannerViewModel;
import com.youdao.ui.viewmodel.NewsItemViewModel;
import com.youdao.ui.viewmodel.NewsViewModel;
import com.youdao.ui.viewmodel.PlatViewModel;
import com.youdao.ui.viewmodel.QuestionViewModel;
import com.youdao.ui.viewmodel.ShowTimeListViewModel;
import com.youdao.ui.viewmodel.TopicViewModel;
import com.youdao.ui.viewmodel.YDItemViewModel;
import com.youdao.ui.viewmodel.YDMainHeaderViewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YDMainListAdapter extends BaseRecyclerViewAdapter<YDItemViewModel> {
    /**
     * Image loader factory, also handed to the nested topic and show-time adapters on every bind
     * of those rows.
     */
    private ImageRequest.RequestFactory requestManager;
    /**
     * Created from the parent's context by the first onCreateViewHolder call. The header
     * carousel's click handler reads its context for the analytics event, which works because a
     * row is always created before it binds.
     */
    private LayoutInflater mInflate;
    private YDListListener listListener;
    /**
     * Item view for fill rows; its height comes from the row payload on the first bind.
     */
    private View fillView;
    /**
     * A plats holder outside the list rows that onBindHeader fills with the same four entries as
     * the header row's own slots.
     */
    private PlatsViewHolder titlePlatsViewHolder;


    /**
     * Must be called before any fill row is created, since every fill holder is built around this
     * one view.
     */
    public void setFillView(View v){
        fillView = v;
    }

    /**
     * Must be set before a header row binds; setPlats dereferences it without a null check, so a
     * missing holder throws NullPointerException there.
     */
    public void setTitlePlatsViewHolder(PlatsViewHolder titlePlatsViewHolder) {
        this.titlePlatsViewHolder = titlePlatsViewHolder;
    }

    /**
     * Only stores the factory; the inflater is made later in onCreateViewHolder.
     */
    public YDMainListAdapter(ImageRequest.RequestFactory requestManager) {

        this.requestManager = requestManager;
    }

    /**
     * Written by onBindFlash, so it holds the adapter position of the flash row bound most
     * recently and stays 0 until one binds.
     */
    private int mFlashPos; //当前界面显示秒杀的item位置

    public void setListListener(YDListListener listListener) {
        this.listListener = listListener;
    }


    /**
     * Callers can use this position to find the flash row whose view they pass to
     * updateFlashViewHolder.
     */
    public int getFlashPos(){
        return mFlashPos;
    }

    @Override
    public int getItemViewType(int position) {
        if(datas != null && datas.size() > position) {
            return getItem(position).type;
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns null when the data list is null or the position is past its end; callers cast the
     * result to the class implied by the row's type code.
     */
    public Object getItemData(int position) {
        if (datas != null && datas.size() > position) {
            return getItem(position).viewModelData;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, YDItemViewModel data, int position) {
        // Each branch casts the payload to one class, so a payload of the wrong class for its type
        // code throws ClassCastException here.
        switch (getItemViewType(position)) {
            case YDItemViewModel.TYPE_FILL:
                // The payload is a boxed Integer used as the layout height in pixels; unboxing
                // throws if it is null or not an Integer.
                int height = (int) getItemData(position);
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // The height is applied only when the view has no layout params yet. Once params
                // exist, later binds with a different height keep the first height.
                if (param == null) {
                    param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    holder.itemView.setLayoutParams(param);
                }
                break;
            case YDItemViewModel.TYPE_HEADER:
                YDMainHeaderViewModel headerViewModel = (YDMainHeaderViewModel) getItemData(position);
                onBindHeader((HeaderViewHolder) holder, headerViewModel, position);
                break;
            case YDItemViewModel.TYPE_TOPIC:
                List<TopicViewModel> topicViewModels = (List<TopicViewModel>) getItemData(position);
                onBindTopic((TopicViewHolder) holder, topicViewModels, position);

                break;
            case YDItemViewModel.TYPE_SHOWTIME:
                ShowTimeListViewModel showTimeListViewModel = (ShowTimeListViewModel) getItemData(position);
                onBindShowTime((ShowTimeViewHolder) holder, showTimeListViewModel, position);
                break;
            case YDItemViewModel.TYPE_ITEM_TITLE:
                ListItemTitleViewModel itemTitleViewModel = (ListItemTitleViewModel) getItemData(position);
                onBindItemTitle((ItemTitleViewHolder) holder, itemTitleViewModel, position);
                break;
            case YDItemViewModel.TYPE_NEWS:
                NewsItemViewModel newsItemViewModel = (NewsItemViewModel) getItemData(position);
                onBindNews((NewsViewHolder) holder, newsItemViewModel, position);
                break;
            case YDItemViewModel.TYPE_FLASH:
                FlashInfoViewCache item = (FlashInfoViewCache) getItemData(position);
                onBindFlash((FlashInfoViewHolder) holder, item, position);
                break;
            case YDItemViewModel.TYPE_QUESTION:
                List<QuestionViewModel> questionViewModel = (List<QuestionViewModel>) getItemData(position);
                onBindQuestion((QuestionViewHolder) holder, questionViewModel, position);
                break;
            case YDItemViewModel.TYPE_ACTIVITY:
                ActivityViewModel activityViewModel = (ActivityViewModel) getItemData(position);
                onBindActivity((ActivityViewHolder) holder, activityViewModel, position);
                break;

            case YDItemViewModel.TYPE_BANNER:
                BannersModel banners = (BannersModel) getItemData(position);
                onBindBanner((BannerViewHolder) holder, banners, position);
                break;
            case YDItemViewModel.TYPE_LIVE:
                LiveInfoViewCache liveViewCache = (LiveInfoViewCache) getItemData(position);
                onBindLive((LiveInfoViewHolder) holder, liveViewCache, position);
                break;
        }
    }

    /**
     * Gives the header carousel its image URL list and two-state page indicator, then fills both
     * plats holders from the same view model. A tapped page index selects from bannerViewModels,
     * so that list must follow the order of urlList and be at least as long.
     */
    private void onBindHeader(HeaderViewHolder holder, final YDMainHeaderViewModel viewModel, final int position) {
        holder.bv_banner.setPages(new CBViewHolderCreator<ImageHolder>() {
            @Override
            public ImageHolder createHolder() {
                return new ImageHolder<>();
            }
        }, viewModel.urlList).setPageIndicator(new int[]{R.drawable.page_nor,R.drawable.page_press});
        holder.bv_banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                HashMap<String, String> map = new HashMap<>();
                // Tapping the third page gives pos 2 and records "touch" mapped to "banner2" under
                // the PBYDbanner event.
                map.put("touch", "banner" + pos);
                HuPuMountInterface.onEvent(mInflate.getContext(), "PBYDbanner", map);
                if (listListener != null) {
                    // This callback always receives a null view from this adapter.
                    listListener.onBannerItemClick(pos, viewModel.bannerViewModels.get(pos), null);
                }
            }
        });
        setPlats(holder.platsViewHolder, viewModel, position);
        // Fills the externally supplied copy with the same data, so both sets of slots show the
        // same icons and report the same taps.
        setPlats(titlePlatsViewHolder, viewModel, position);
    }

    /**
     * Fills four fixed slots from platViewModels indexes 0 to 3, so the list needs at least four
     * entries or get throws IndexOutOfBoundsException; entries past the fourth are ignored. Each
     * icon loads with disk caching and falls back to the placeholder drawable on error. Each
     * slot's click reports its own index with the matching view model and the tapped view.
     */
    private void setPlats(PlatsViewHolder holder, final YDMainHeaderViewModel viewModel, final int position) {
        requestManager.load(viewModel.platViewModels.get(0).iconUrl).enableDiskCache()
                .error(R.drawable.placeholderfigure).into(holder.iv_icon1);
        holder.tv_title1.setText(viewModel.platViewModels.get(0).platName);
        holder.layout_plate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listListener != null) {
                    listListener.onPlatItemClick(0, viewModel.platViewModels.get(0), v);
                }
            }
        });

        requestManager.load(viewModel.platViewModels.get(1).iconUrl).enableDiskCache()
                .error(R.drawable.placeholderfigure).into(holder.iv_icon2);
        holder.tv_title2.setText(viewModel.platViewModels.get(1).platName);
        holder.layout_plate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listListener != null) {
                    listListener.onPlatItemClick(1, viewModel.platViewModels.get(1), v);
                }
            }
        });


        requestManager.load(viewModel.platViewModels.get(2).iconUrl).enableDiskCache()
                .error(R.drawable.placeholderfigure).into(holder.iv_icon3);
        holder.tv_title3.setText(viewModel.platViewModels.get(2).platName);
        holder.layout_plate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listListener != null) {
                    listListener.onPlatItemClick(2, viewModel.platViewModels.get(2), v);
                }
            }
        });


        requestManager.load(viewModel.platViewModels.get(3).iconUrl).enableDiskCache()
                .error(R.drawable.placeholderfigure).into(holder.iv_icon4);
        holder.tv_title4.setText(viewModel.platViewModels.get(3).platName);
        holder.layout_plate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listListener != null) {
                    listListener.onPlatItemClick(3, viewModel.platViewModels.get(3), v);
                }
            }
        });
    }

    /**
     * The more text and the arrow share one visibility flag, but only the text receives a click
     * listener.
     */
    private void onBindItemTitle(ItemTitleViewHolder holder, final ListItemTitleViewModel viewModel, final int position) {
        holder.tv_title.setText(viewModel.title);
        holder.tv_more.setVisibility(viewModel.isShowMore ? View.VISIBLE : View.GONE);
        holder.iv_arrow.setVisibility(viewModel.isShowMore ? View.VISIBLE : View.GONE);
        if (viewModel.isShowMore) {
            holder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listListener != null) {
                        // Reports the position captured at bind time and passes the title model's
                        // id as the type argument.
                        listListener.onItemTitleMoreClick(position, viewModel.id);
                    }
                }
            });
        } else {
            // Holders are recycled, so clearing the listener stops a row that earlier showed a
            // more link from reporting taps for an old id.
            holder.tv_more.setOnClickListener(null);
        }
    }

    /**
     * Refills the nested three-column grid with the same image factory and listener.
     * YDListListener extends TopicAdapter.OnTopicItemClick, so the nested adapter can take the
     * same object.
     */
    private void onBindTopic(TopicViewHolder holder, List<TopicViewModel> topicViewModels, int position) {
        holder.adapter.setRequestManager(requestManager);
        holder.adapter.setOnTopicItemClick(listListener);
        holder.adapter.setData(topicViewModels);
    }

    private void onBindShowTime(@NonNull ShowTimeViewHolder holder, @NonNull ShowTimeListViewModel viewModels, final int position) {
        // Sizes the nested grid to the model's gridHeight before loading data. The cast requires
        // rv_grid's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rv_grid.getLayoutParams();
        layoutParams.height = viewModels.gridHeight;
        holder.rv_grid.setLayoutParams(layoutParams);

        // The nested show-time adapter gets the same factory and listener; YDListListener extends
        // ShowTimeAdapter.OnShowTimeItemClick for this.
        holder.adapter.setRequestManager(requestManager);
        holder.adapter.setOnShowTimeItemClick(listListener);
        holder.adapter.setData(viewModels.showTimeViewModels);
        if (listListener != null) {
            holder.layout_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    listListener.onMoreShowTimeClick(position);
                }
            });
        }

    }

    /**
     * Shows the two-image banner strip only when both the left and the right banner have a
     * non-empty image URL; if either is missing the whole strip is hidden. Up to three news
     * entries then fill one image card and two title-only lines, and any further entries are
     * ignored.
     */
    private void onBindNews(@NonNull final NewsViewHolder holder, @NonNull final NewsItemViewModel viewModel, final int position) {
        // Starts visible so a recycled holder hidden by an earlier bind can show again; either
        // else branch below can still hide it.
        holder.iv_news_banner_layout.setVisibility(View.VISIBLE);
        if (viewModel.leftBanner != null && HuRunUtils.isNotEmpty(viewModel.leftBanner.imageUrl)) {
            requestManager.load(viewModel.leftBanner.imageUrl).
                    enableDiskCache().error(R.drawable.placeholderfigure).into(holder.iv_news_banner_left);
            if (listListener != null) {
                holder.iv_news_banner_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listListener.onNewsBannerClick(position, viewModel.leftBanner, v, true);
                    }
                });
            }
        } else {
            holder.iv_news_banner_layout.setVisibility(View.GONE);
        }
        if (viewModel.rightBanner != null && HuRunUtils.isNotEmpty(viewModel.rightBanner.imageUrl)) {
            requestManager.load(viewModel.rightBanner.imageUrl).
                    enableDiskCache().error(R.drawable.placeholderfigure).into(holder.iv_news_banner_right);
            if (listListener != null) {
                holder.iv_news_banner_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last argument tells the listener which side was tapped: true for the
                        // left image, false for the right.
                        listListener.onNewsBannerClick(position, viewModel.rightBanner, v, false);
                    }
                });
            }
        } else {
            holder.iv_news_banner_layout.setVisibility(View.GONE);
        }

        // Resets every news slot before filling because holders are recycled. Without this, a list
        // shorter than three would keep titles, the image and tap handlers from the row this
        // holder showed before.
        holder.tv_new_first_title.setText("");
        holder.tv_new_first_des.setText("");
        // Cancels any pending load into this view, so a late result from an earlier bind cannot
        // replace the placeholder.
        Glide.clear(holder.iv_news_first_img);
        holder.iv_news_first_img.setImageResource(R.drawable.placeholderfigure);
        holder.layout_news_first.setOnClickListener(null);
        holder.tv_news_two.setText("");
        holder.tv_news_two.setOnClickListener(null);
        holder.tv_news_three.setText("");
        holder.tv_news_three.setOnClickListener(null);
        if (viewModel.newsViewModels != null && viewModel.newsViewModels.size() > 0) {
            final NewsViewModel newsViewModel = viewModel.newsViewModels.get(0);
            Log.v("zwb", "viewModel.imageUrl:" + newsViewModel.imageUrl);
            // With an empty URL no load starts, and the placeholder set above stays.
            if (HuRunUtils.isNotEmpty(newsViewModel.imageUrl)) {
                requestManager.load(newsViewModel.imageUrl).
                        centerCrop().error(R.drawable.placeholderfigure).into(holder.iv_news_first_img);
            }
            holder.tv_new_first_title.setText(newsViewModel.title);
            // The description uses the model's prepared desSpaned value rather than plain text.
            holder.tv_new_first_des.setText(newsViewModel.desSpaned);
            if (listListener != null) {
                holder.layout_news_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listListener.onNewsItemClick(position, newsViewModel, v);
                    }
                });
            }

            // With two entries, for example, the second title line is filled and the third stays
            // empty with no listener.
            if (viewModel.newsViewModels.size() > 1) {
                final NewsViewModel viewModel2 = viewModel.newsViewModels.get(1);
                holder.tv_news_two.setText(viewModel2.title);
                if (listListener != null) {
                    holder.tv_news_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listListener.onNewsItemClick(position, viewModel2, v);
                        }
                    });
                }

                if (viewModel.newsViewModels.size() > 2) {
                    final NewsViewModel viewModel3 = viewModel.newsViewModels.get(2);
                    holder.tv_news_three.setText(viewModel3.title);
                    if (listListener != null) {
                        holder.tv_news_three.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listListener.onNewsItemClick(position, viewModel3, v);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Shows the first question and answer parsed as HTML and wires its four tap targets. A second
     * entry goes into the fake layout as plain text. With an empty list only the fake layout's
     * visibility changes; a null list throws on size.
     */
    public void onBindQuestion(@NonNull final QuestionViewHolder viewHolder, @NonNull final List<QuestionViewModel> viewModel, final int position) {
        // GONE replaces the INVISIBLE set in the constructor, so after the first bind the fake
        // layout takes no space.
        viewHolder.layout_question_fake.setVisibility(View.GONE);
        int size = viewModel.size();
        if (size > 0) {
            final QuestionViewModel questionViewModel = viewModel.get(0);
            // Html.fromHtml turns markup in the question and the answer into styled text.
            viewHolder.tv_question.setText(Html.fromHtml(questionViewModel.question));
            viewHolder.tv_answer.setText(Html.fromHtml(questionViewModel.answer));
            if (listListener != null) {
                viewHolder.layout_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listListener.onQuestionSearchClick(position, questionViewModel, v);
                    }
                });
                viewHolder.tv_fulltext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listListener.onQuestionFullTextClick(position, questionViewModel, v);
                    }
                });
                viewHolder.tv_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the holder as the clicked view's tag before calling out, so the
                        // listener can reach this row's views from the view it receives.
                        v.setTag(viewHolder);
                        listListener.onQuestionNextClick(position, questionViewModel, v);
                    }
                });
                // Tapping the answer text reports the same full-text event as the full-text
                // button.
                viewHolder.tv_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listListener.onQuestionFullTextClick(position, questionViewModel, v);
                    }
                });

            }

            // The second question and answer are set without HTML parsing, into the layout hidden
            // above.
            if (size > 1) {
                final QuestionViewModel questionViewModel2 = viewModel.get(1);
                viewHolder.tv_question_fake.setText(questionViewModel2.question);
                viewHolder.tv_answer_fake.setText(questionViewModel2.answer);
            }
        }
    }


    /**
     * The divider lines use INVISIBLE rather than GONE, so hiding them keeps the row's height
     * unchanged.
     */
    private void onBindActivity(@NonNull ActivityViewHolder holder, @NonNull final ActivityViewModel viewModel, final int position) {
        holder.tv_title.setText(viewModel.title);
        holder.tv_countdown.setText(viewModel.countDownTimeSpan);
        // The thumbnail is center-cropped and falls back to the placeholder drawable on error.
        requestManager.load(viewModel.thumb_img).centerCrop().error(R.drawable.placeholderfigure).into(holder.iv_img);
        holder.view_line_top.setVisibility(viewModel.isShowTitleLine ? View.VISIBLE : View.INVISIBLE);
        holder.view_line_bottom.setVisibility(viewModel.isShowBottomLine ? View.VISIBLE : View.INVISIBLE);
        if (listListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listListener.onActivityItemClick(position, viewModel, v);
                }
            });
        }
    }

    /**
     * 点击秒杀item绑定的内容
     */
    private void onBindFlash(@NonNull final FlashInfoViewHolder viewHolder, @NonNull final FlashInfoViewCache info, final int position) {
        // Records this row's position, so getFlashPos reports the flash row bound most recently.
        mFlashPos = position;
        // The pattern keeps at most two decimals and drops trailing zeros: 12.0 shows as 12, 12.5
        // as 12.5, and 3.456 rounds to 3.46.
        DecimalFormat df = new DecimalFormat("#.##");
        viewHolder.tv_title.setText(info.cardName);
        viewHolder.tv_desc.setText(info.title);

        // Times are compared in seconds. Before startTime the row shows the start date and a
        // question mark instead of a price. Between start and end it shows the remaining time and
        // the sale price. At or after endTime it shows the ended label, and the sale price still
        // shows.
        if (info.currentTime < info.startTime) { // 尚未开始
            // The long literal makes the product long, so a start of 1500000000 seconds becomes
            // 1500000000000 milliseconds without int overflow.
            long syncTs = info.startTime * 1000l;
            String s = TimeUtil.getFlashTime(syncTs,"MM-dd HH:mm");
            viewHolder.tv_time.setText("开始时间: " + s);
            viewHolder.tv_goods.setText("?元");
        } else if (info.currentTime < info.endTime){ // 进行中
            // With endTime 1000 and currentTime 400, for example, 600 seconds are passed to
            // getOverTime2 for display.
            int overTurn = info.endTime - info.currentTime;
            viewHolder.tv_time.setText("剩余时间: " + TimeUtil.getOverTime2(overTurn));
            viewHolder.tv_goods.setText(df.format(info.goodsPrice) + "元");
        } else {
            viewHolder.tv_time.setText("已结束");
            viewHolder.tv_goods.setText(df.format(info.goodsPrice) + "元");
        }
        // Strikes through the counter price; the flag is set on the TextView's own paint, so it
        // stays on this holder across rebinds.
        viewHolder.tv_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.tv_cost.setText("专柜价:" + df.format(info.costPrice));
        // The product image is center-cropped and falls back to the placeholder on error.
        requestManager.load(info.imageUrl).centerCrop().error(R.drawable.placeholderfigure).into(viewHolder.iv_img);
        if (listListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listListener.onFlashItemClick(position, info, v);
                }
            });
        }
    }

    /**
     * Loads the cover image, and loads the host avatar center-cropped and made circular by
     * GlideCircleTransform, with the default head drawable on error. It then fills the counts,
     * title and user name, and sets the status badge from wkStatus.
     */
    private void onBindLive(@NonNull final LiveInfoViewHolder viewHolder, @NonNull final LiveInfoViewCache live, int position) {
        Context c = viewHolder.iv_header.getContext();
        requestManager.load(live.imageUrl).into(viewHolder.iv_img);
        requestManager.load(live.header).error(R.drawable.icon_def_head).centerCrop().transformation(new GlideCircleTransform(c)).into(viewHolder.iv_header);
        viewHolder.tv_title.setText(live.liveTitle);
        viewHolder.tv_msgNum.setText(live.msgNum);
        viewHolder.tv_joinNum.setText(live.joinNum);
        viewHolder.tv_userName.setText(live.userName);
        // wkStatus 0 to 5 picks the label, background and icon. Values 2 and 4 also show the
        // joined tag. Icons are cleared for 0 to 2 so a recycled row does not keep a previous
        // icon. Any other value leaves the holder's previous status in place, except the text
        // color.
        viewHolder.item_livestatus.setTextColor(viewHolder.defaultStatusColors);
        switch (live.wkStatus) {
            case 0:
                viewHolder.item_live_joinMsg.setVisibility(View.GONE);
                viewHolder.item_layout_status.setBackgroundResource(R.drawable.wk_label_ing);
                viewHolder.item_livestatus.setText("已取消");
                viewHolder.item_livestatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 1:
                viewHolder.item_live_joinMsg.setVisibility(View.GONE);
                viewHolder.item_layout_status.setBackgroundResource(R.drawable.wk_label_tomorrow);
                viewHolder.item_livestatus.setText("未开始");
                viewHolder.item_livestatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 2:
                viewHolder.item_live_joinMsg.setText("已参与");
                viewHolder.item_live_joinMsg.setVisibility(View.VISIBLE);
                viewHolder.item_livestatus.setText("未开始");
                viewHolder.item_layout_status.setBackgroundResource(R.drawable.wk_label_tomorrow_red);
                viewHolder.item_livestatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                break;
            case 3:
                viewHolder.item_live_joinMsg.setVisibility(View.GONE);
                viewHolder.item_layout_status.setBackgroundResource(R.drawable.wk_label_ing);
                viewHolder.item_livestatus.setText("正在直播");
                // The blue dot drawable sits at the left of the status text for both live
                // statuses, 3 and 4.
                viewHolder.item_livestatus.setCompoundDrawablesWithIntrinsicBounds(c.getResources().getDrawable(R.drawable.wk_bluedot), null, null, null);
                break;
            case 4:
                viewHolder.item_live_joinMsg.setText("已参与");
                viewHolder.item_live_joinMsg.setVisibility(View.VISIBLE);
                viewHolder.item_livestatus.setText("正在直播");
                viewHolder.item_layout_status.setBackgroundResource(R.drawable.wk_label_ing_blue);
                viewHolder.item_livestatus.setCompoundDrawablesWithIntrinsicBounds(c.getResources().getDrawable(R.drawable.wk_bluedot), null, null, null);
                break;
            case 5:
                viewHolder.item_live_joinMsg.setVisibility(View.GONE);
                viewHolder.item_layout_status.setBackgroundResource(R.drawable.wk_label_end);
                viewHolder.item_livestatus.setText("回看");
                viewHolder.item_livestatus.setTextColor(Color.WHITE);
                viewHolder.item_livestatus.setCompoundDrawablesWithIntrinsicBounds(c.getResources().getDrawable(R.drawable.wk_end_back), null, null, null);
                break;
        }
        if (listListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the live model is passed; unlike the other row callbacks, this one gets
                    // no position or view.
                    listListener.onLiveItemClick(live);


                }
            });
        }
    }

    /**
     * 添加首页轮播图
     */
    private void onBindBanner(final BannerViewHolder holder, final BannersModel bannersModel, int position) {
        // Auto-paging with a 5000 ms interval restarts on every bind, before the data is checked.
        // A null model or an empty banner list hides the whole row instead.
        holder.convenientBanner.startTurning(5000);
        if (bannersModel != null) {
            List<BannerModel> banners = bannersModel.banner;
            if (banners != null && banners.size() > 0) {
                final List<String> urlList = new ArrayList<>();
                final List<String> linkList = new ArrayList<>();
                // Copies image URLs in banner order, so page index j always refers to banner j.
                for (int j = 0; j < banners.size(); j++) {
                    BannerModel bannerModel = banners.get(j);
                    urlList.add(bannerModel.img);
                    linkList.add(bannerModel.link);
                }
                // The row is as wide as the screen; a new holder's banner has no width yet.
                new BannerLoadTask(JalraBexApp.getAppInstance(), urlList, HuRunUtils.getPingMuWidth(JalraBexApp.getAppInstance()), holder.convenientBanner, holder.imageview_close).execute();
                // Page taps report the page index together with the whole model, so the listener
                // finds the banner by that index.
                holder.convenientBanner.setPages(new CBViewHolderCreator<ImageHolder>() {
                    @Override
                    public ImageHolder createHolder() {
                        return new ImageHolder<>();
                    }
                }, urlList).setPageIndicator(new int[]{R.drawable.page_nor, R.drawable.page_press}).setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (listListener != null) {
                            listListener.onBannerClick(position, bannersModel);
                        }
                    }
                });
                holder.imageview_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides only this row's view; the item stays in the adapter data.
                        holder.itemView.setVisibility(View.GONE);
                    }
                });
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is built once, from the first parent's context, and reused for every later
        // row type.
        if (mInflate == null) {
            mInflate = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder = null;
        View view;
        // Each type inflates its own layout with attachToRoot false, so RecyclerView does the
        // attaching. An unknown view type leaves holder null, and null is returned.
        switch (viewType) {
            case YDItemViewModel.TYPE_FILL:
                // Every fill holder wraps the same fillView, so setFillView must be called before
                // the first fill row is created.
                view = fillView;
                holder = new ViewHolder(view) {
                };
                break;
            case YDItemViewModel.TYPE_HEADER:
                view = mInflate.inflate(R.layout.layout_yd_main_item_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case YDItemViewModel.TYPE_TOPIC:
                view = mInflate.inflate(R.layout.layout_yd_main_item_topic, parent, false);
                holder = new TopicViewHolder(view);
                break;
            case YDItemViewModel.TYPE_SHOWTIME:
                view = mInflate.inflate(R.layout.layout_yd_main_item_runershow, parent, false);
                holder = new ShowTimeViewHolder(view);
                break;
            case YDItemViewModel.TYPE_ITEM_TITLE:
                view = mInflate.inflate(R.layout.layout_yd_main_item_title, parent, false);
                holder = new ItemTitleViewHolder(view);
                break;
            case YDItemViewModel.TYPE_NEWS:
                view = mInflate.inflate(R.layout.layout_yd_main_item_news, parent, false);
                holder = new NewsViewHolder(view);
                break;
            case YDItemViewModel.TYPE_FLASH:
                view = mInflate.inflate(R.layout.layout_yd_main_item_flash, parent, false);
                holder = new FlashInfoViewHolder(view);
                break;
            case YDItemViewModel.TYPE_QUESTION:
                view = mInflate.inflate(R.layout.layout_yd_main_item_question, parent, false);
                holder = new QuestionViewHolder(view);
                break;
            case YDItemViewModel.TYPE_ACTIVITY:
                view = mInflate.inflate(R.layout.layout_yd_main_item_activity, parent, false);
                holder = new ActivityViewHolder(view);
                break;
            case YDItemViewModel.TYPE_BANNER:
                view = mInflate.inflate(R.layout.layout_yd_main_item_banner, parent, false);
                holder = new BannerViewHolder(view);
                break;
            case YDItemViewModel.TYPE_LIVE:
                view = mInflate.inflate(R.layout.layout_yd_main_item_live, parent, false);
                holder = new LiveInfoViewHolder(view);
                break;
        }
        return holder;
    }


    /**
     * Title row: a title, a more link and an arrow, both of the last two shown or hidden together
     * by onBindItemTitle.
     */
    static class ItemTitleViewHolder extends ViewHolder {
        public TextView tv_title;
        public TextView tv_more;
        public ImageView iv_arrow;

        public ItemTitleViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * Header row with the auto-paging carousel and four plats slots. Its page listener records a
     * show event each time the page index seen in onPageScrolled changes while the carousel is on
     * screen.
     */
    static class HeaderViewHolder extends ViewHolder {


        public ConvenientBanner bv_banner;
        public PlatsViewHolder platsViewHolder;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            bv_banner = (ConvenientBanner) itemView.findViewById(R.id.bv_banner);
            // Auto-paging starts with a 5000 ms interval as soon as the holder is created, before
            // any data is bound.
            bv_banner.startTurning(5000);
            bv_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // onPageScrolled fires many times per swipe, and comparing with page limits
                    // the event to once per new index. page starts at -1, so the first callback,
                    // at position 0, already counts.
                    if (page != position) {
                        page = position;
                        if (bv_banner.isShown()) {
                            AppLog.d("zwb", "PBYD banner is Show");
                            HashMap<String, String> map = new HashMap<>();
                            // The event names the pager's current item; the second page gives
                            // "show" mapped to "banner1".
                            map.put("show", "banner" + bv_banner.getCurrentItem());
                            HuPuMountInterface.onEvent(bv_banner.getContext(), "PBYDbanner", map);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Finds the plats slots inside the header's own item view.
            platsViewHolder = new PlatsViewHolder(itemView);
        }

        /**
         * Last page index seen by onPageScrolled, or -1 if none has been seen. Field initializers
         * run right after super returns, so the value is already -1 when the listener is attached.
         */
        int page = -1;
    }

    /**
     * A plain holder, not a RecyclerView one, that finds the four plats slots in any view
     * containing those ids. The same type serves the header row and the copy passed to
     * setTitlePlatsViewHolder.
     */
    public static class PlatsViewHolder {
        public LinearLayout layout_plate1;
        public ImageView iv_icon1;
        public TextView tv_title1;
        public LinearLayout layout_plate2;
        public ImageView iv_icon2;
        public TextView tv_title2;
        public LinearLayout layout_plate3;
        public ImageView iv_icon3;
        public TextView tv_title3;
        public LinearLayout layout_plate4;
        public ImageView iv_icon4;
        public TextView tv_title4;

        public PlatsViewHolder(View v) {
            layout_plate1 = (LinearLayout) v.findViewById(R.id.layout_plate1);
            iv_icon1 = (ImageView) v.findViewById(R.id.iv_icon1);
            tv_title1 = (TextView) v.findViewById(R.id.tv_title1);
            layout_plate2 = (LinearLayout) v.findViewById(R.id.layout_plate2);
            iv_icon2 = (ImageView) v.findViewById(R.id.iv_icon2);
            tv_title2 = (TextView) v.findViewById(R.id.tv_title2);
            layout_plate3 = (LinearLayout) v.findViewById(R.id.layout_plate3);
            iv_icon3 = (ImageView) v.findViewById(R.id.iv_icon3);
            tv_title3 = (TextView) v.findViewById(R.id.tv_title3);
            layout_plate4 = (LinearLayout) v.findViewById(R.id.layout_plate4);
            iv_icon4 = (ImageView) v.findViewById(R.id.iv_icon4);
            tv_title4 = (TextView) v.findViewById(R.id.tv_title4);
        }
    }

    /**
     * Holds a nested three-column grid whose TopicAdapter is created once per holder and refilled
     * on each bind.
     */
    static class TopicViewHolder extends ViewHolder {

        public RecyclerView rv_topic;
        public GridLayoutManager layoutManager;
        public TopicAdapter adapter;

        public TopicViewHolder(View itemView) {
            super(itemView);
            rv_topic = (RecyclerView) itemView.findViewById(R.id.rv_topic);
            layoutManager = new GridLayoutManager(itemView.getContext(), 3);
            rv_topic.setLayoutManager(layoutManager);
            adapter = new TopicAdapter();
            rv_topic.setAdapter(adapter);
        }
    }

    /**
     * Holds a nested three-column grid and its more link; onBindShowTime resizes the grid and
     * refills the ShowTimeAdapter made here.
     */
    static class ShowTimeViewHolder extends ViewHolder {

        public RecyclerView rv_grid;
        public View layout_more;
        public GridLayoutManager layoutManager;
        public ShowTimeAdapter adapter;

        public ShowTimeViewHolder(View itemView) {
            super(itemView);
            layout_more = itemView.findViewById(R.id.layout_more);
            rv_grid = (RecyclerView) itemView.findViewById(R.id.rv_grid);
            layoutManager = new GridLayoutManager(itemView.getContext(), 3);
            rv_grid.setLayoutManager(layoutManager);
            adapter = new ShowTimeAdapter();
            rv_grid.setAdapter(adapter);
        }
    }

    /**
     * Holds the banner strip with its two images, the first news card with title, description and
     * image, and two title-only lines.
     */
    static class NewsViewHolder extends ViewHolder {
        public RelativeLayout layout_news_first;
        public TextView tv_new_first_title;
        public TextView tv_new_first_des;
        public ImageView iv_news_first_img;
        public TextView tv_news_two;
        public TextView tv_news_three;
        public View iv_news_banner_layout;
        public ImageView iv_news_banner_left;
        public ImageView iv_news_banner_right;

        public NewsViewHolder(View itemView) {
            super(itemView);
            iv_news_banner_layout = itemView.findViewById(R.id.iv_news_banner_layout);
            iv_news_banner_left = (ImageView) itemView.findViewById(R.id.iv_news_banner_left);
            iv_news_banner_right = (ImageView) itemView.findViewById(R.id.iv_news_banner_right);

            layout_news_first = (RelativeLayout) itemView.findViewById(R.id.layout_news_first);
            tv_new_first_title = (TextView) itemView.findViewById(R.id.tv_new_first_title);
            tv_new_first_des = (TextView) itemView.findViewById(R.id.tv_new_first_des);
            iv_news_first_img = (ImageView) itemView.findViewById(R.id.iv_news_first_img);
            tv_news_two = (TextView) itemView.findViewById(R.id.tv_news_two);
            tv_news_three = (TextView) itemView.findViewById(R.id.tv_news_three);
        }

    }

    /**
     * Public, because this holder is the tag the next button carries when it reaches the listener.
     */
    public static class QuestionViewHolder extends ViewHolder {
        public View layout_content;
        public LinearLayout layout_search;
        public LinearLayout layout_question_real;
        public LinearLayout layout_question_fake;
        public TextView tv_question;
        public TextView tv_answer;
        public TextView tv_question_fake;
        public TextView tv_answer_fake;
        public TextView tv_fulltext;
        public TextView tv_next;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            layout_content = itemView.findViewById(R.id.layout_content);
            layout_search = (LinearLayout) itemView.findViewById(R.id.layout_search);
            layout_question_real = (LinearLayout) itemView.findViewById(R.id.layout_question_real);
            layout_question_fake = (LinearLayout) itemView.findViewById(R.id.layout_question_fake);
            tv_question = (TextView) itemView.findViewById(R.id.tv_question);
            tv_answer = (TextView) itemView.findViewById(R.id.tv_answer);
            tv_question_fake = (TextView) itemView.findViewById(R.id.tv_question_fake);
            tv_answer_fake = (TextView) itemView.findViewById(R.id.tv_answer_fake);
            tv_fulltext = (TextView) itemView.findViewById(R.id.tv_fulltext);
            tv_next = (TextView) itemView.findViewById(R.id.tv_next);
            // Starts INVISIBLE; onBindQuestion later sets it to GONE.
            layout_question_fake.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the thumbnail, title, countdown text and the two divider lines that onBindActivity
     * shows or hides.
     */
    static class ActivityViewHolder extends ViewHolder {

        public ImageView iv_img;
        public TextView tv_title;
        public TextView tv_countdown;
        public View view_line_bottom;
        public View view_line_top;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_countdown = (TextView) itemView.findViewById(R.id.tv_countdown);
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
            view_line_top = itemView.findViewById(R.id.view_line_top);

        }
    }


    /**
     * The time text here has the same id that updateFlashViewHolder looks up from a row's root
     * view.
     */
    static class FlashInfoViewHolder extends ViewHolder {

        public ImageView iv_img;
        public TextView tv_title;
        public TextView tv_desc;
        public TextView tv_time;
        public TextView tv_cost;
        public TextView tv_goods;

        public FlashInfoViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_cost = (TextView) itemView.findViewById(R.id.tv_cost);
            tv_goods = (TextView) itemView.findViewById(R.id.tv_goods);
        }
    }

    /**
     * Holds the cover, avatar, counts and the status badge that onBindLive sets for each wkStatus
     * value.
     */
    static class LiveInfoViewHolder extends ViewHolder {
        public ImageView iv_img;
        public ImageView iv_header;
        public TextView tv_userName;
        public TextView tv_joinNum;
        public TextView tv_msgNum;
        public LinearLayout item_layout_status;
        public TextView item_livestatus;
        public TextView tv_title;
        public TextView item_live_joinMsg;
        public ColorStateList defaultStatusColors;

        public LiveInfoViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            tv_joinNum = (TextView) itemView.findViewById(R.id.tv_joinNum);
            tv_msgNum = (TextView) itemView.findViewById(R.id.tv_msgNum);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            item_layout_status = (LinearLayout) itemView.findViewById(R.id.item_layout_status);
            item_live_joinMsg = (TextView) itemView.findViewById(R.id.item_live_joinMsg);
            item_livestatus = (TextView) itemView.findViewById(R.id.item_livestatus);
            // Saves the layout's original status text colors so onBindLive can restore them after
            // status 5 turns the text white.
            defaultStatusColors = item_livestatus.getTextColors();
        }
    }

    /**
     * The carousel and close button are made visible at creation; onBindBanner hides the whole
     * item view rather than these children.
     */
    public static class BannerViewHolder extends ViewHolder {
        private ConvenientBanner convenientBanner;
        private ImageView imageview_close;

        public BannerViewHolder(View itemView) {
            super(itemView);
            convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
            imageview_close = (ImageView) itemView.findViewById(R.id.closebanner);
            convenientBanner.setVisibility(View.VISIBLE);
            imageview_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One callback target for taps on every row type. Extending the show-time and topic click
     * interfaces lets the nested grid adapters take the same object.
     */
    public interface YDListListener extends ShowTimeAdapter.OnShowTimeItemClick, TopicAdapter.OnTopicItemClick {

        /**
         * Tap on a header carousel page; this adapter always passes a null view.
         */
        void onBannerItemClick(int pos, BannerViewModel viewModel, View v);

        /**
         * The position is the slot index, 0 to 3, not an adapter position.
         */
        void onPlatItemClick(int position, PlatViewModel viewModel, View v);

        void onItemTitleMoreClick(int position, int type);

        void onMoreShowTimeClick(int position);

        void onNewsItemClick(int position, NewsViewModel viewModel, View v);

        /**
         * isLeft is true for the left banner image and false for the right.
         */
        void onNewsBannerClick(int position, NewsBannerViewModel viewModel, View v, boolean isLeft);

        void onActivityItemClick(int position, ActivityViewModel viewModel, View v);

        void onQuestionItemClick(int position, QuestionViewModel viewModel, View v);

        void onQuestionSearchClick(int position, QuestionViewModel viewModel, View v);

        void onQuestionFullTextClick(int position, QuestionViewModel viewModel, View v);

        /**
         * The clicked view carries this row's QuestionViewHolder as its tag.
         */
        void onQuestionNextClick(int position, QuestionViewModel viewModel, View v);

        void onFlashItemClick(int position, FlashInfoViewCache viewModel, View v);

        /**
         * 点击首页轮播图
         */
        void onBannerClick(int pos, BannersModel bannersModel);

        void onLiveItemClick(LiveInfoViewCache live);

        void onBannerCloseClick();
    }
    /**
     * Rewrites only the time text of a flash row, found from its root view, using the same
     * three-way rule as onBindFlash. Title, prices and image are not touched, so the price text
     * stays as it was at the last bind.
     */
    public void updateFlashViewHolder(FlashInfoViewCache item, View convertView) {
        TextView tv_time = (TextView)convertView.findViewById(R.id.tv_time);
        if (item.currentTime < item.startTime) { // 尚未开始
            // Long arithmetic again turns the start time in seconds into milliseconds without int
            // overflow.
            long syncTs = item.startTime * 1000l;
            String s = TimeUtil.getFlashTime(syncTs,"MM-dd HH:mm");
            tv_time.setText("开始时间: " + s );
        } else if (item.currentTime < item.endTime){ // 进行中
            int overTurn = item.endTime - item.currentTime;
            tv_time.setText("剩余时间: " + TimeUtil.getOverTime2(overTurn));
        } else {
            tv_time.setText("已结束");
        }
    }
}
