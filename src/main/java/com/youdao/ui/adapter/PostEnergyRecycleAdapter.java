/*
 * Binds a post's energy records into a RecyclerView with two row kinds, chosen by each record's
 * getType(). Normal rows show the giving user's round avatar, gender icon, nickname and level
 * icon, plus a formatted line that inserts energy_add. System rows show a fixed energy icon and
 * fixed text. The isMyPost flag decides which of two format strings a normal row uses. It is read
 * when a row is bound, so call setMypost before the data is bound; rows already on screen keep
 * their old text until they are bound again.
 */
package com.youdao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.ui.imageloader.ImageRequest;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.ui.viewcache.PostEnergyInfoViewCache;

public class PostEnergyRecycleAdapter extends BaseRecyclerViewAdapter<PostEnergyInfoViewCache> {
    private LayoutInflater mInflater;
    private Context mContext;
    private ImageRequest.RequestFactory mRequestManager;
    /**
     * Defaults to false, so normal rows use the other-user wording until setMypost(true) is
     * called.
     */
    private boolean isMyPost;

    public PostEnergyRecycleAdapter(Context mContext,ImageRequest.RequestFactory requestManager) {
        this.mContext = mContext;
        this.mRequestManager=requestManager;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setMypost(boolean isMyPost){
        this.isMyPost=isMyPost;
    }

    @Override
    public int getItemViewType(int position) {
        if (null != datas && datas.size() > position) {
            return datas.get(position).getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, PostEnergyInfoViewCache data, int position) {
        // The row type is taken from the data at this position, matching the holder type made in
        // onCreateViewHolder, so the casts below hold.
        int viewType=getItemViewType(position);
        switch (viewType){
            case PostEnergyInfoViewCache.TYPE_NORMAL:
                onBindNormalHolder((NormalEnergyViewHolder)holder,data,position);
                break;
            case PostEnergyInfoViewCache.TYPE_SYSTEM:
                onBindSystemHolder((SystemEnergyViewHolder)holder);
                break;
        }
    }

    private void onBindNormalHolder(NormalEnergyViewHolder holder ,PostEnergyInfoViewCache data, int position){
        // Loads the avatar directly through Glide with this adapter's context. It shows the
        // default head while loading and crops the image to a circle with GlideCircleTransform.
        Glide.with(mContext).load(data.from_user.header)
                .placeholder(R.drawable.icon_def_head)
                .transform(new GlideCircleTransform(mContext)).into(holder.img_user_head);
        // Only gender 1 gets the boy icon; every other value, including 0, gets the girl icon.
        holder.img_sex_head.setBackgroundResource(data.from_user.gender==1? R.drawable.boy:R.drawable.girl);
        holder.txt_nick.setText(data.from_user.nickname);
        // HuRunUtils.centerLevel turns the numeric level into a drawable resource id used as the
        // icon background.
        holder.img_level.setBackgroundResource(HuRunUtils.centerLevel(data.from_user.level));

        if(isMyPost){
            // energy_add is passed as the format argument of the chosen string resource, so its
            // placeholder receives the amount.
            holder.txt_content.setText(mContext.getResources().getString(R.string.post_energy_my_label,data.energy_add));
        }else {
            holder.txt_content.setText(mContext.getResources().getString(R.string.post_energy_other_label,data.energy_add));
        }
    }

    private void onBindSystemHolder(SystemEnergyViewHolder holder){
        // System rows take no data: the icon and text are the same for every system record.
        holder.img_user_head.setImageResource(R.drawable.ic_energy_big_selected);
        holder.txt_content.setText(R.string.post_energy_system_label);
    }

    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                 int viewType) {
        ViewHolder holder=null;
        switch (viewType){
            case PostEnergyInfoViewCache.TYPE_NORMAL:
                View normalLayout=mInflater.inflate(R.layout.item_energy_normal_layout,parent,false);
                holder= new NormalEnergyViewHolder(normalLayout);
                break;
            case PostEnergyInfoViewCache.TYPE_SYSTEM:
                View systemLayout=mInflater.inflate(R.layout.item_energy_system_layout,parent,false);
                holder=new SystemEnergyViewHolder(systemLayout);
                break;
        }
        return holder;
    }

    public  class SystemEnergyViewHolder extends BaseRecyclerViewAdapter.ViewHolder{

        public ImageView img_user_head;
        public TextView txt_content;

        public SystemEnergyViewHolder(View itemView) {
            super(itemView);
            img_user_head=(ImageView)itemView.findViewById(R.id.img_user_head);
            txt_content=(TextView)itemView.findViewById(R.id.energy_system_content);
        }
    }

    public static class NormalEnergyViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        public ImageView img_sex_head, img_user_head, img_level;
        public TextView txt_nick;
        public TextView txt_content;
        public NormalEnergyViewHolder(View itemView) {
            super(itemView);
            img_sex_head = (ImageView) itemView.findViewById(R.id.img_sex_head);
            img_user_head = (ImageView) itemView.findViewById(R.id.img_user_head);
            img_level = (ImageView) itemView.findViewById(R.id.level_icon);
            txt_content = (TextView) itemView.findViewById(R.id.lay_content);
            txt_nick = (TextView) itemView.findViewById(R.id.nick_name);

        }
    }
}
