/*
 * Binds a list of GroupActInfo activities into RecyclerView cards. Each card uses either an
 * official layout or a normal layout, chosen by the activity's type, and shows the highlighted
 * title, join count, cost, time, place, a colored status badge and, in some cases, the distance
 * from the user. Callers pass data through setMYData, which also sets the list mode mType that
 * decides whether official cards show the owning group. setKeyWord only affects later binds, so
 * call it before setMYData or follow it with a refresh. Taps are forwarded as positions to the
 * ItemClickListener, and distance reads the user's location and city from static fields of
 * HuRunUtils.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.StringUtil;

import java.util.LinkedList;

public class ActRecyclerViewAdapter extends RecyclerView.Adapter<ActRecyclerViewAdapter.ActViewHolder> {
    /**
     * Backing list. setMYData stores the caller's list itself, not a copy, so changes the caller
     * makes show up only after a notify. It is never null after the constructor or setMYData.
     */
    private LinkedList<GroupActInfo> actInfos;
    private final Context mContext;
    /**
     * Package-private and may stay null, in which case tapping a card does nothing.
     */
    ItemClickListener mListener;
    private final LayoutInflater mLayoutInflater;
    /**
     * Glide request manager bound to the constructor's context and reused for every cover image.
     */
    private RequestManager glideManager;
    /**
     * Placeholder shown while a cover loads. It is resolved once here rather than on every bind.
     */
    private Drawable defaultDrawable;
    /**
     * Inserted into each title as highlight markup. It must not be null, since highlight calls
     * isEmpty on it.
     */
    private String keyword = "";
    /**
     * List mode set by setMYData. The value 1 makes official cards show the owning group's avatar
     * and name.
     */
    private int mType = 0;
    private int mRole = 0;

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old highlight until
     * the next refresh.
     */
    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }

    public ActRecyclerViewAdapter(final Context context) {
        actInfos = new LinkedList<>();
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        glideManager = Glide.with(context);
        defaultDrawable = mContext.getResources().getDrawable(R.drawable.placeholderfigure);
    }

    /**
     * Replaces the list and the mode together, then redraws every row. A null list becomes an
     * empty one, so getItemCount and onBindViewHolder never see null.
     */
    public void setMYData(LinkedList<GroupActInfo> myActInfos, int type) {
        actInfos = myActInfos;
        mType = type;
        if (actInfos == null) {
            actInfos = new LinkedList<>();
        }
        notifyDataSetChanged();
    }

    public void setUserRole(int role) {
        this.mRole = role;
    }

    @Override
    public ActViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        // Inflates against the parent but with attachToRoot false, because RecyclerView attaches
        // the view itself. The view type argument is ignored because every row uses the same
        // layout.
        return new ActViewHolder(mLayoutInflater.inflate(R.layout.fragment_item_activity, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ActViewHolder personViewHolder, final int position) {
        // Binding is skipped when the position is beyond the list size or the entry at it is null.
        if (actInfos != null && position < actInfos.size()) {
            final GroupActInfo activityInfo = actInfos.get(position);
            if (activityInfo != null) {
                // The listener is set again on every bind because rows are recycled. It reports
                // the position captured when the row was bound.
                personViewHolder.parentConvertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onRecyclerItemClick(position);
                        }
                    }
                });
                glideManager.load(activityInfo.getImg()).placeholder(defaultDrawable).into(personViewHolder.img);
                // Wraps every occurrence of keyword in a font tag before Html.fromHtml. For
                // example, title "Night Run" with keyword "Run" becomes "Night <font
                // color='#3cb8d9'>Run</font>". The text is escaped first, then parsed as HTML.
                String title = activityInfo.getTitle() != null ?
                        StringUtil.highlight(activityInfo.getTitle(), keyword)
                        : "";
                // Html.fromHtml turns the markup from highlight into styled text. A null title is
                // shown as empty.
                personViewHolder.name.setText(Html.fromHtml(title));

                // The join count appears only above 20. For example, 21 shows "21人参与", while 20 or
                // fewer hides the view.
                if (activityInfo.getJoinNum() > 20) {
                    personViewHolder.joinNum.setVisibility(View.VISIBLE);
                    personViewHolder.joinNum.setText(activityInfo.getJoinNum() + "人参与");
                } else {
                    personViewHolder.joinNum.setVisibility(View.GONE);
                }
                // Types 3 and above use the official layout, and lower types use the normal layout
                // with its target rules. Each branch sets the visibility of both layouts because a
                // recycled row may have shown the other one.
                if (activityInfo.type >= 3) {
                    //类型
                    personViewHolder.groupType.setVisibility(View.VISIBLE);
                    personViewHolder.item_layout_official.setVisibility(View.VISIBLE);
                    personViewHolder.item_layout_normal.setVisibility(View.GONE);

                    //副标题，活动名称
                    if (HuRunUtils.isNotEmpty(activityInfo.getSubTitle())) {
                        personViewHolder.item_act_official_subtitle.setText(activityInfo.getSubTitle());
                        personViewHolder.item_act_official_subtitle.setVisibility(View.VISIBLE);
                    } else {
                        personViewHolder.item_act_official_subtitle.setVisibility(View.GONE);
                    }
                    if (HuRunUtils.isNotEmpty(activityInfo.getName())) {
                        Drawable drawable;
                        // Gift type 1 gets the medal icon, and every other value gets the prize
                        // icon.
                        if (activityInfo.getGift_type() == 1)
                            drawable = mContext.getResources().getDrawable(R.drawable.ic_group_medal);
                        else
                            drawable = mContext.getResources().getDrawable(R.drawable.ic_group_prize);

                        // setCompoundDrawables draws using the drawable's own bounds, so they are
                        // first set to its minimum size. Without bounds the icon would not show.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        personViewHolder.item_act_official_name.setCompoundDrawables(drawable, null, null, null);
                        personViewHolder.item_act_official_name.setText(activityInfo.getName());
                        personViewHolder.item_act_official_name.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the name's space in the layout.
                        personViewHolder.item_act_official_name.setVisibility(View.INVISIBLE);
                    }

                    // The group owner block shows only in list mode 1 and only when the activity
                    // has a non-empty group name.
                    if (mType == 1 && HuRunUtils.isNotEmpty(activityInfo.gName)) {  //展示队伍信息
                        personViewHolder.item_groupowner.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(activityInfo.getHeader()).placeholder(R.drawable.group_image_nor).transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(
                                personViewHolder.groupHeader);
                        personViewHolder.groupName.setText("" + activityInfo.gName);
                    } else
                        personViewHolder.item_groupowner.setVisibility(View.GONE);

                } else {
                    personViewHolder.groupType.setVisibility(View.GONE);
                    personViewHolder.item_layout_official.setVisibility(View.GONE);
                    personViewHolder.item_layout_normal.setVisibility(View.VISIBLE);
                    //约跑团队进行的目标规则显示
                    if (activityInfo.type == 0) {
                        personViewHolder.item_activity_daka_mile.setVisibility(View.GONE);
                        personViewHolder.item_activity_target_days.setVisibility(View.GONE);
                        personViewHolder.item_activity_target.setVisibility(View.GONE);
                    } else if (activityInfo.type == 1) {
                        personViewHolder.item_activity_target_days.setText(activityInfo.days + "天");
                        personViewHolder.item_activity_target.setText("累积里程" + GroupActInfo.getTarget(activityInfo.target) + "km");
                        personViewHolder.item_activity_daka_mile.setVisibility(View.GONE);
                        personViewHolder.item_activity_target_days.setVisibility(View.VISIBLE);
                        personViewHolder.item_activity_target.setVisibility(View.VISIBLE);
                    } else if (activityInfo.type == 2) {
                        personViewHolder.item_activity_target.setText("打卡" + (activityInfo.days) + "天");
                        personViewHolder.item_activity_daka_mile.setText("每日" + GroupActInfo.getTarget(activityInfo.target) + "km");
                        personViewHolder.item_activity_daka_mile.setVisibility(View.VISIBLE);
                        personViewHolder.item_activity_target_days.setVisibility(View.GONE);
                        personViewHolder.item_activity_target.setVisibility(View.VISIBLE);
                    }
                }

                personViewHolder.cost.setText(activityInfo.getCost(true));
                personViewHolder.time.setText(activityInfo.getTime());

                //地点显示
                if (HuRunUtils.isEmpty(activityInfo.getPlace())) {
                    personViewHolder.item_activity_address.setVisibility(View.GONE);
                } else {
                    personViewHolder.item_activity_address.setVisibility(View.VISIBLE);
                    personViewHolder.item_activity_address.setText("" + activityInfo.getPlace());
                }

                // Badge styling groups the status codes: 8 and 1 are grey, 2 is orange, 9, 3 and
                // 11 are pink-red, and any other code gets white text on the blue label.
                int status = activityInfo.getActStatusForItem();

                if (status == 8 || status == 1) {
                    personViewHolder.status.setBackgroundResource(R.drawable.sign_group_no);
                    personViewHolder.status.setTextColor(Color.parseColor("#ADADB3"));
                } else if (status == 2) {
                    personViewHolder.status.setBackgroundResource(R.drawable.sign_group_in);
                    personViewHolder.status.setTextColor(Color.parseColor("#F7835C"));
                } else if (status == 9 || status == 3 || status == 11) {
                    personViewHolder.status.setBackgroundResource(R.drawable.sign_group_start);
                    personViewHolder.status.setTextColor(Color.parseColor("#FC5D7B"));
                } else {
                    personViewHolder.status.setBackgroundResource(R.drawable.label_group_blue);
                    personViewHolder.status.setTextColor(Color.parseColor("#FFFFFF"));
                }

                // The badge text comes from the same status value that chose the colors above.
                personViewHolder.status.setText(activityInfo.getStatusValue(status));
                //距离显示
                if (((activityInfo.type == 0 || activityInfo.type == 5) && (HuRunUtils.isNotEmpty(activityInfo.getLat()) && HuRunUtils.isNotEmpty(activityInfo.getLng()) && HuRunUtils.isNotEmpty(HuRunUtils.mLat) && HuRunUtils.isNotEmpty(HuRunUtils.mLng)
                        && HuRunUtils.isNotEmpty(activityInfo.city) && HuRunUtils.isNotEmpty(HuRunUtils.mCity) && activityInfo.city.equals(HuRunUtils.mCity)))
                        && (status != 8 && status != 1)) {
                    // Coordinates are held as strings and parsed here. A non-numeric value throws
                    // NumberFormatException.
                    LatLng latLng = new LatLng(Double.parseDouble(activityInfo.getLat()), Double.parseDouble(activityInfo.getLng()));
                    LatLng mLatLng = new LatLng(Double.parseDouble(HuRunUtils.mLat), Double.parseDouble(HuRunUtils.mLng));
                    // calculateLineDistance returns metres, so dividing by 1000 gives kilometres.
                    // For example, 2500 m becomes 2.5, which is shown as "2.50km".
                    float distanceByAMap = AMapUtils.calculateLineDistance(mLatLng, latLng) / 1000f;
                    personViewHolder.item_activity_distance.setText(String.format("%.02fkm", distanceByAMap));
                    personViewHolder.item_activity_distance.setVisibility(View.VISIBLE);

                } else {
                    personViewHolder.item_activity_distance.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return actInfos == null ? 0 : actInfos.size();
    }

    public void setItemClickListener(final ItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface ItemClickListener {
        void onRecyclerItemClick(int position);
    }

    /**
     * Looks up every child view of fragment_item_activity once per inflated row, so binding
     * doesn't repeat findViewById.
     */
    public static class ActViewHolder extends RecyclerView.ViewHolder {
        public View parentConvertView;
        public ImageView img;
        public TextView name;
        public TextView joinNum;

        public TextView cost;
        public TextView time;
        public TextView status;
        public TextView item_activity_address;
        public TextView item_activity_distance;

        public ImageView groupType;

        public LinearLayout item_layout_official;
        public TextView item_act_official_name;
        public TextView item_act_official_subtitle;

        public LinearLayout item_layout_normal;

        public LinearLayout item_groupowner; //约跑团队
        public ImageView groupHeader;
        public TextView groupName;

        //普通活动目标的显示
        public TextView item_activity_target_days; //多日
        public TextView item_activity_target;
        public TextView item_activity_daka_mile; //单日

        public ActViewHolder(final View itemView) {
            super(itemView);
            // The whole row serves as the tap target for item clicks.
            parentConvertView = itemView;
            img = (ImageView) itemView.findViewById(R.id.item_activity_img);
            name = (TextView) itemView.findViewById(R.id.item_activity_name);
            joinNum = (TextView) itemView.findViewById(R.id.item_activity_joinnum);

            cost = (TextView) itemView.findViewById(R.id.item_activity_cost);
            time = (TextView) itemView.findViewById(R.id.item_activity_time);
            item_activity_address = (TextView) itemView.findViewById(R.id.item_activity_address);
            status = (TextView) itemView.findViewById(R.id.item_activity_status);
            item_activity_distance = (TextView) itemView.findViewById(R.id.item_activity_distance);

            groupType = (ImageView) itemView.findViewById(R.id.item_activity_type);
            item_groupowner = (LinearLayout) itemView.findViewById(R.id.item_activity_ownergroup);
            groupHeader = (ImageView) itemView.findViewById(R.id.item_activity_groupheader);
            groupName = (TextView) itemView.findViewById(R.id.item_activity_groupName);

            item_layout_normal = (LinearLayout) itemView.findViewById(R.id.item_layout_normal);
            item_layout_official = (LinearLayout) itemView.findViewById(R.id.item_layout_official);

            item_act_official_name = (TextView) itemView.findViewById(R.id.item_act_official_name);
            item_act_official_subtitle = (TextView) itemView.findViewById(R.id.item_act_official_subtitle);

            item_activity_target = (TextView) itemView.findViewById(R.id.item_activity_target);
            item_activity_target_days = (TextView) itemView.findViewById(R.id.item_activity_target_days);
            item_activity_daka_mile = (TextView) itemView.findViewById(R.id.item_activity_daka_mile);
        }
    }
}
