/*
 * Shows recommended groups, each row with an avatar, name, description, join button and close
 * icon. onBindViewHolder sets the button from the group's relation. A join tap posts an EventBus
 * EmptyParams event when no token is stored; otherwise it goes to the YDGroupItemListener. A close
 * tap removes the row through delData, and the listener's onDelGroup is called once the list is
 * empty. After a join succeeds, notifyDatas marks the row joined and rebinds it.
 */
package com.youdao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.EmptyParams;

import com.bumptech.glide.RequestManager;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.youdao.R;
import com.youdao.ui.viewmodel.PostGroupModel;

import de.greenrobot.event.EventBus;

/**
 * 推荐群组适配器
 */
public class YDGroupRecycleAdapter extends BaseRecyclerViewAdapter<PostGroupModel.PostGroup> {
    /**
     * Used for the circle transform and for reading colors while binding.
     */
    private Context mContext;
    private LayoutInflater mInflate;
    private YDGroupItemListener mListener;
    private RequestManager mRequestManager;

    public YDGroupRecycleAdapter(Context context, RequestManager requestManager) {
        this.mContext = context;
        mRequestManager = requestManager;
    }

    public void setGroupItemListener(YDGroupItemListener groupListener) {
        this.mListener = groupListener;
    }

    public interface YDGroupItemListener {
        /**
         * 加入群组；needAuth 为真时先去验证
         */
        void onJoinGroup(String gid, int position, boolean needAuth);

        void onDelGroup();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is made once, from the first parent's context, and reused for every row.
        if (mInflate == null) {
            mInflate = LayoutInflater.from(parent.getContext());
        }
        return new GroupViewHolder(mInflate.inflate(R.layout.item_group_recycle, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final PostGroupModel.PostGroup data, final int position) {
        if (data == null) {
            return;
        }
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        groupViewHolder.img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the position captured at bind time; delData ignores it when it lies past
                // the list's end.
                delData(position);
            }
        });
        // The avatar is cut to a circle, with the default head shown until it loads.
        mRequestManager.load(data.header).placeholder(R.drawable.icon_def_head)
                .transform(new GlideCircleTransform(mContext)).into(groupViewHolder.img_icon);
        groupViewHolder.txt_name.setText(data.nickname);
        groupViewHolder.txt_desc.setText(data.shortDesc);
        //1-已加入或待验证，其余可加入
        if (data.relation == 1) {
            groupViewHolder.txt_btn.setBackgroundResource(R.drawable.btn_status_gray);
            groupViewHolder.txt_btn.setTextColor(mContext.getResources().getColor(R.color.color_adadb3));
            groupViewHolder.txt_btn.setText(data.isverify ? "待验证" : "已加入");
            // Disabled, so the button does not react to taps in this state.
            groupViewHolder.txt_btn.setEnabled(false);
        } else {
            groupViewHolder.txt_btn.setBackgroundResource(R.drawable.btn_status_nor);
            groupViewHolder.txt_btn.setTextColor(mContext.getResources().getColor(R.color.color_22c5e5));
            groupViewHolder.txt_btn.setText("加入");
            // Re-enabled because a recycled holder may have been disabled by the branch above.
            groupViewHolder.txt_btn.setEnabled(true);
            groupViewHolder.txt_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty stored "token" posts EmptyParams instead of joining. The listener
                    // is called only when a token exists and a listener is set, with isverify
                    // passed as needAuth.
                    if (HuRunUtils.isEmpty(MySharedPreferencesMgr.getString("token", ""))) {
                        EventBus.getDefault().post(new EmptyParams());
                    } else if (mListener != null) {
                        mListener.onJoinGroup(data.gid, position, data.isverify);
                    }
                }
            });
        }
        groupViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a url ignore taps on their body.
                if (HuRunUtils.isNotEmpty(data.url)) {
                    SchemeUtil.paserURL(mContext, data.url);
                }
            }
        });
    }

    /**
     * Holds a row's views, looked up once per inflated row; contentView is the row's root and
     * takes the body tap.
     */
    public class GroupViewHolder extends ViewHolder {
        View contentView;
        ImageView img_close;
        ImageView img_icon;
        TextView txt_name;
        TextView txt_desc;
        TextView txt_btn;

        public GroupViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            img_close = (ImageView) itemView.findViewById(R.id.item_close);
            img_icon = (ImageView) itemView.findViewById(R.id.item_img);
            txt_name = (TextView) itemView.findViewById(R.id.item_name);
            txt_desc = (TextView) itemView.findViewById(R.id.item_desc);
            txt_btn = (TextView) itemView.findViewById(R.id.item_btn);
        }
    }

    /**
     * Marks the group as joined (relation 1) and rebinds only that row.
     */
    public void notifyDatas(int position) {
        // A position at or past the list's end does nothing.
        if (datas.size() > position) {
            // Changes the shared item, so later rebinds also show it as joined.
            datas.get(position).relation = 1;
            notifyItemChanged(position);
        }
    }

    /**
     * Removes the row at position. For example, with 3 groups, closing index 1 leaves 2 and
     * redraws them.
     */
    private void delData(int position) {
        if (datas.size() > position) {
            datas.remove(position);
            if (datas.size() > 0) {
                // Every row rebinds, so the position each listener captured matches the shortened
                // list.
                notifyDataSetChanged();
            } else if (mListener != null) {
                mListener.onDelGroup();
            }
        }
    }
}
