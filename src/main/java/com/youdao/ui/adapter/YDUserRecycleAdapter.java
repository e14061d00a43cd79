/*
 * Backs a horizontal strip of recommended users, each showing an avatar, name, description, an
 * add-friend button and a close icon. Binding a user wires three taps. Close removes the user
 * locally. The button forwards to onAddFriend when a token is stored, and otherwise posts an
 * EmptyParams event. Tapping the card opens the user's URL, or their profile by uid. The owner
 * calls notifyDatas to switch a user to the pending state. When closing empties the list,
 * onDelUser lets the owner drop the whole strip.
 */
package com.youdao.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.EmptyParams;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jalrabex.JalraBexApp;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeUtil;
import com.youdao.R;
import com.youdao.ui.viewmodel.PostUserModel;

import de.greenrobot.event.EventBus;

/**
 * 推荐用户适配器
 */
public class YDUserRecycleAdapter extends BaseRecyclerViewAdapter<PostUserModel.PostUser> {
    /**
     * Used for colours, avatar drawables and navigation on card taps.
     */
    private Context mContext;
    private LayoutInflater mInflate;
    private YDUserItemListener mListener;
    /**
     * Fetched once per adapter from application resources. It serves as placeholder, error image
     * and the avatar when a user has no header URL.
     */
    private final Drawable DEFAULT_HEAD_DRAWABLE = JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.icon_def_head);
    private RequestManager mRequestManager;


    public YDUserRecycleAdapter(Context context,RequestManager requestManager) {
        this.mContext = context;
        mRequestManager = requestManager;
    }

    public void setUserItemListener(YDUserItemListener userListener) {
        this.mListener = userListener;
    }

    /**
     * onAddFriend carries the user's index within this strip. onDelUser fires only when a close
     * tap leaves the list empty.
     */
    public interface YDUserItemListener {
        /**
         * 添加好友
         */
        void onAddFriend(String uid, int position);

        void onDelUser();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflate == null) {
            mInflate = LayoutInflater.from(parent.getContext());
        }
        // Every user row uses one layout; this adapter has no view types.
        return new UserViewHolder(mInflate.inflate(R.layout.item_group_recycle, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final PostUserModel.PostUser data, final int position) {
        // A null entry returns at once, and the recycled holder keeps whatever it showed before.
        if (data == null) {
            return;
        }
        final UserViewHolder userViewHolder = (UserViewHolder) holder;
        userViewHolder.img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes this user from the strip through delData.
                delData(position);
            }
        });

        if (HuRunUtils.isNotEmpty(data.header)) {
            loadRounedImage(userViewHolder.img_icon, data.header, DEFAULT_HEAD_DRAWABLE);
        } else {
            userViewHolder.img_icon.setImageDrawable(DEFAULT_HEAD_DRAWABLE);
        }
        userViewHolder.txt_name.setText(data.nickname);
        userViewHolder.txt_desc.setText(data.shortDesc);
        //1-待验证，其余可加好友
        if (data.relation == 1) {
            userViewHolder.txt_btn.setBackgroundResource(R.drawable.btn_status_gray);
            userViewHolder.txt_btn.setTextColor(mContext.getResources().getColor(R.color.color_adadb3));
            userViewHolder.txt_btn.setText("待验证");
            // Disabling the button matters because a listener set on an earlier bind of this
            // recycled holder is still attached; a disabled view does not perform the click.
            userViewHolder.txt_btn.setEnabled(false);
        } else {
            userViewHolder.txt_btn.setBackgroundResource(R.drawable.btn_status_nor);
            userViewHolder.txt_btn.setTextColor(mContext.getResources().getColor(R.color.color_22c5e5));
            userViewHolder.txt_btn.setText("加好友");
            userViewHolder.txt_btn.setEnabled(true);

            userViewHolder.txt_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics label carries the strip position: the third user gives
                    // "slidereferrer_2".
                    AnalyticsManager.getInstance().sendEvent("referrer", "referrer", "slidereferrer_" + position);

                    // With no stored token the listener is skipped, and an EmptyParams event is
                    // posted on the default EventBus instead.
                    if (HuRunUtils.isEmpty(MySharedPreferencesMgr.getString("token", ""))) {
                        EventBus.getDefault().post(new EmptyParams());
                    } else {
                        if (mListener != null) {
                            mListener.onAddFriend(data.uid, position);
                        }
                    }
                }
            });
        }
        userViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user's URL takes precedence; the profile lookup by uid is used only when the
                // URL is empty.
                if (HuRunUtils.isNotEmpty(data.url)) {
                    SchemeUtil.paserURL(mContext, data.url);
                } else {
                    HuRunUtils.toOtherCenter(data.uid, mContext);
                }
            }
        });
    }

    /**
     * Loads the avatar as a bitmap and draws it with a corner radius of half its width, so the
     * square, center-cropped image shows as a circle; a 120px width gives a radius of 60. The
     * memory cache is skipped for these loads.
     */
    private void loadRounedImage(final ImageView imageView, final String iconUrl, Drawable placeholder){
        mRequestManager
                .load(iconUrl)
                .asBitmap()
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop()
                .skipMemoryCache(true)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(resource.getWidth() / 2);
                        circularBitmapDrawable.setAntiAlias(true);

                        imageView.setImageDrawable(circularBitmapDrawable);

                    }
                });
    }

    public class UserViewHolder extends ViewHolder {
        View contentView;
        ImageView img_close;
        ImageView img_icon;
        TextView txt_name;
        TextView txt_desc;
        TextView txt_btn;

        public UserViewHolder(View itemView) {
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
     * Sets the user at position to pending (relation 1) and rebinds only that item, so the button
     * turns grey and disabled. A position at or past the end of the list is ignored.
     */
    public void notifyDatas(int position) {
        if (datas.size() > position) {
            PostUserModel.PostUser model = datas.get(position);
            model.relation = 1;
            notifyItemChanged(position);
        }
    }

    /**
     * Removes by index. While users remain, the whole strip is refreshed, which also rebinds the
     * rest with their new positions. Removing the last user skips the refresh and calls onDelUser
     * instead.
     */
    private void delData(int position) {
        if (datas.size() > position) {
            datas.remove(position);

            if (datas.size() > 0) {
                notifyDataSetChanged();
            } else {
                if (mListener != null) {
                    mListener.onDelUser();
                }
            }
        }
    }


}
