/*
 * Drives a RecyclerView made of five fixed rows followed by the activity items of an
 * ActRecyclerViewAdapter. Position 0 is a banner from getBanner, 1 a title, 2 a horizontal list of
 * recommended groups, 3 a second banner from getBanner2, 4 another title, and 5 onward are the
 * inner adapter's items shifted by 5. Nothing is shown until setJCTJData supplies a
 * GroupHomeModel, because getItemCount returns 0 while it is null. The closable second banner
 * shares the static HuRunUtils.groupBannerClose flag with BannerHolder's close button. All clicks
 * are reported through an optional OnItemOperate.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.banner.ImageHolder;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.welrozo.joggers.R;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.BannerModel;
import com.jalrabex.domain.GroupHomeModel;
import com.jalrabex.handler.BannerLoadTask;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

public class JingCaiTuijianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    /**
     * Width passed to BannerLoadTask. It is 0 until setScreenWidth is called, so it should be set
     * before banners bind.
     */
    private int mWidth;
    Context mContext;
    OnItemOperate mListener;

    private GroupHomeModel groupHomeModel;

    /**
     * Inner adapter whose items fill positions 5 and beyond. Both its view holders and its item
     * count are used directly by this adapter.
     */
    ActRecyclerViewAdapter adapter;

    public JingCaiTuijianAdapter(Context context, ActRecyclerViewAdapter ada) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        adapter = ada;
        groupHomeModel = null;
    }

    public void setScreenWidth(int width) {
        mWidth = width;
    }

    /**
     * Stores the model and pushes its activity list into the inner adapter before refreshing, so
     * that getItemCount sees the new inner count.
     */
    public void setJCTJData(GroupHomeModel gModel) {
        groupHomeModel = gModel;
        adapter.setMYData(groupHomeModel.getActivity(), 1);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            List<String> urls = new ArrayList<>();
            List<BannerModel> banner = new ArrayList<>();
            if (position == 0) {
                banner = groupHomeModel.getBanner();
            } else {
                banner = groupHomeModel.getBanner2();
            }
            if (banner != null && banner.size() > 0) {
                for (int i = 0; i < banner.size(); i++) {
                    urls.add(banner.get(i).img);
                }
            }
            // The top banner has no close view. The second banner loads only while
            // groupBannerClose is false, so once it is closed later binds hide it. An empty URL
            // list also hides the banner row.
            if (position == 0 && urls.size() > 0) {
                new BannerLoadTask(mContext, urls, mWidth, ((BannerHolder) holder).convenientBanner, null).execute();
            } else if (position != 0 && urls.size() > 0 && HuRunUtils.groupBannerClose == false) {
                new BannerLoadTask(mContext, urls, mWidth, ((BannerHolder) holder).convenientBanner, ((BannerHolder) holder).imageview_close).execute();
            } else {
                ((BannerHolder) holder).convenientBanner.setVisibility(View.GONE);
                ((BannerHolder) holder).imageview_close.setVisibility(View.GONE);
            }

            // setPages runs even when the banner was hidden above, so an empty URL list still
            // replaces any older pages.
            final List<String> finalUrls = urls;
            ((BannerHolder) holder).convenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new ImageHolder<>();
                }
            }, finalUrls)
                    .setPageIndicator(new int[]{R.drawable.page_nor, R.drawable.page_press})
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int itempos) {
                            SchemeLog.warn("QQ", "banner click:" + itempos);
                            AnalyticsManager.getInstance().sendEvent("Banner", "bannerOpen", "groupHomeBannerOpen");
                            if (mListener != null) {
                                // Reports the layout position (0 or 3) together with the tapped
                                // page index, so the receiver can tell which banner was tapped.
                                mListener.onBannerClick(position, itempos);
                            }
                        }
                    });
        } else if (getItemViewType(position) == 1) {
            // The title row at position 1 heads the group recommendations and the row at position
            // 4 heads the activities. Each "more" tap passes its own title text to goNext.
            if (position == 1) {
                ((GroupTitleHolder) holder).title.setText("群组推荐");
                ((GroupTitleHolder) holder).more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.goNext("群组推荐");
                        }
                    }
                });
            } else {
                ((GroupTitleHolder) holder).title.setText("精彩活动");
                ((GroupTitleHolder) holder).more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.goNext("精彩活动");
                        }
                    }
                });
            }
        } else if (getItemViewType(position) == 2) {
            final HorizontalViewHolder horizontalHolder = (HorizontalViewHolder) holder;
            // Each bind hands the recommended-group list to the holder's own
            // GroupRecyclerViewAdapter and replaces its click listener.
            horizontalHolder.groupRecyclerViewAdapter.setMYData(groupHomeModel.getRecommendGroup());

            horizontalHolder.groupRecyclerViewAdapter.setItemClickListener(new GroupRecyclerViewAdapter.ItemClickListener() {
                @Override
                public void onRecyclerItemClick(int itempos) {
                    SchemeLog.info("QQ", "group click:" + itempos);
                    if (mListener != null) {
                        mListener.onGroupItemClick(itempos);
                    }
                    // After a tap the list scrolls to reveal the next group, unless the tapped
                    // group is the last one. With five groups, tapping index 2 scrolls to 3, and
                    // tapping index 4 stays at 4.
                    if (itempos < groupHomeModel.getRecommendGroup().size() - 1) {
                        horizontalHolder.recyclerView.getLayoutManager().scrollToPosition(itempos + 1);
                    } else {
                        horizontalHolder.recyclerView.getLayoutManager().scrollToPosition(itempos);
                    }
                }
            });
        } else if (getItemViewType(position) == 3) {
            // Shifts the position past the five fixed rows, so position 7 binds inner item 2. The
            // click listener on the shared inner adapter is set again on each bind.
            adapter.onBindViewHolder((ActRecyclerViewAdapter.ActViewHolder) holder, position - 5);
            adapter.setItemClickListener(new ActRecyclerViewAdapter.ItemClickListener() {
                @Override
                public void onRecyclerItemClick(int itempos) {
                    SchemeLog.debug("QQ", "jctj onRecyclerItemClick " + itempos);
                    if (mListener != null) {
                        mListener.onActItmeClick(itempos);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new BannerHolder(mLayoutInflater.inflate(R.layout.layout_saiwubanner, parent, false));
        } else if (viewType == 1) {
            return new GroupTitleHolder(mLayoutInflater.inflate(R.layout.item_grouphome_group, parent, false));
        } else if (viewType == 2) {
            return new HorizontalViewHolder(mLayoutInflater.inflate(R.layout.grouphome_grouprecyclerview, parent, false));
        } else if (viewType == 3) {
            // Type 3 holders are created by the inner adapter, which receives 3 as its view type.
            return adapter.onCreateViewHolder(parent, viewType);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Adds the five fixed rows to the inner adapter's count. For example, 4 activities give 9
        // rows.
        return (groupHomeModel == null ? 0 : adapter.getItemCount() + 5);
    }

    @Override
    public int getItemViewType(int position) {
        // Uses non-short-circuit | on booleans, which gives the same result as ||. Positions 0 and
        // 3 map to type 0, 1 and 4 to type 1, 2 to type 2, and every later position to type 3.
        return (position == 0 | position == 3) ? 0 : ((position == 1 | position == 4) ? 1 : (position == 2 ? 2 : 3));
    }

    public void setOnItemOperate(OnItemOperate listener) {
        mListener = listener;
    }

    public interface OnItemOperate {
        void onBannerClick(int layoutPos, int imageViewPos);

        void onGroupItemClick(int pos);

        void onActItmeClick(int pos);

        void goNext(String title);
    }

    public static class HorizontalViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public LinearLayoutManager linearLayoutManager;
        public GroupRecyclerViewAdapter groupRecyclerViewAdapter;

        /**
         * The inflated root itself is cast to RecyclerView, so that layout's root must be a
         * RecyclerView. Each holder sets up its own horizontal layout manager and group adapter.
         */
        public HorizontalViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = (RecyclerView) itemView;
            linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            groupRecyclerViewAdapter = new GroupRecyclerViewAdapter(itemView.getContext());
            recyclerView.setAdapter(groupRecyclerViewAdapter);
        }
    }

    public static class GroupTitleHolder extends RecyclerView.ViewHolder {

        private TextView title, more;

        public GroupTitleHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.group_text);
            more = (TextView) view.findViewById(R.id.group_more);

        }
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {

        private ConvenientBanner convenientBanner;
        private ImageView imageview_close;

        public BannerHolder(View view) {
            super(view);
            convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
            // Automatic page turning starts when the holder is created, with a 5000 ms interval.
            convenientBanner.startTurning(5000);
            imageview_close = (ImageView) view.findViewById(R.id.closebanner);
            // Closing hides the banner and its close button and sets the static flag. That flag
            // makes later binds of position 3 skip loading and hide the row for as long as the
            // process keeps it set.
            imageview_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageview_close.setVisibility(View.GONE);
                    convenientBanner.setVisibility(View.GONE);
                    HuRunUtils.groupBannerClose = true;
                    AnalyticsManager.getInstance().sendEvent("Banner", "bannerClosed", "groupHomeBannerClosed");
                }
            });
        }
    }

}
