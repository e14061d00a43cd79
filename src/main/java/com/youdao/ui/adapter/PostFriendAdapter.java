/*
 * Fills a ListView with friends, each row showing a round avatar and a nickname; tapping a row
 * hands that friend's entity to the listener. setData copies the given items into the adapter's
 * own list, so later changes to the caller's list don't show until setData is called again.
 * Avatars load through the supplied Glide request manager into a custom target that rounds the
 * bitmap. The default head drawable is used while loading, on error, and when a friend has no
 * header URL.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jalrabex.JalraBexApp;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;

import java.util.ArrayList;
import java.util.List;

public class PostFriendAdapter extends BaseAdapter {

    public interface OnFriendItemClickListener{
        void onFriendItemClick(FriendsListEntity item);
    }

    private Context mContext;
    private OnFriendItemClickListener l;
    private List<FriendsListEntity> mDatas;
    private RequestManager requestManager;
    /**
     * Resolved once per adapter from the application's resources, and shared by every row as
     * placeholder, error image and no-header fallback.
     */
    private final Drawable DEFAULT_HEAD_DRAWABLE =JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.icon_def_head);

    public PostFriendAdapter(Context context,RequestManager manager,OnFriendItemClickListener l){
        mContext=context;
        this.l=l;
        requestManager=manager;
    }

    public void setData(List<FriendsListEntity> datas){
        if(null==mDatas){
            mDatas=new ArrayList<FriendsListEntity>();
        }
        // The old items are cleared before the new ones are added, so repeated calls replace the
        // contents rather than append to them.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas!=null?mDatas.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas!=null&&mDatas.size()>position?mDatas.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, or 0 when the position lies outside the data.
        return mDatas!=null&&mDatas.size()>position?position:0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentView commentView = null;
        if (convertView == null) {
            commentView = new CommentView();
            convertView = initCommentView(commentView);
        } else {
            commentView = (CommentView) convertView.getTag();
        }

        // A friend with no header URL gets the default drawable directly, without starting an
        // image request.
        if (HuRunUtils.isNotEmpty(mDatas.get(position).header)){
            loadRounedImage(commentView.icon, mDatas.get(position).header,DEFAULT_HEAD_DRAWABLE);
        }else {
            commentView.icon.setImageDrawable(DEFAULT_HEAD_DRAWABLE);
        }
        commentView.name.setText(mDatas.get(position).nickname);

        // A new listener is set on each bind, so a recycled row always reports the friend now at
        // its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l!=null){
                    l.onFriendItemClick(mDatas.get(position));
                }
            }
        });

        return convertView;
    }

    private View initCommentView(CommentView commentView){
        View convertView =LayoutInflater.from(mContext).inflate(
                R.layout.item_post_friend, null);
        commentView.icon=(ImageView)convertView.findViewById(R.id.post_friend_icon);
        commentView.name=(TextView)convertView.findViewById(R.id.post_friend_name);
        convertView.setTag(commentView);
        return convertView;

    }

    public class CommentView {
        ImageView icon;
        TextView name;
    }

    private void loadRounedImage(final ImageView imageView, String url,Drawable DEFAULT_HEAD_DRAWABLE){
        // The request is made as a bitmap so the target can wrap it. It skips the memory cache,
        // and centerCrop fills the view before rounding.
        requestManager.load(url).asBitmap().placeholder(DEFAULT_HEAD_DRAWABLE).error(DEFAULT_HEAD_DRAWABLE).centerCrop().skipMemoryCache(true).into(new ImageViewTarget<Bitmap>(imageView) {

            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                        .create(mContext.getResources(), resource);
                // The corner radius is half the bitmap width in integer division, so a square
                // 120-pixel bitmap gets a radius of 60 and draws as a full circle; a 121-pixel
                // width also gives 60.
                drawable.setCornerRadius(resource.getWidth() / 2);
                drawable.setAntiAlias(true);
                imageView.setImageDrawable(drawable);

            }
        });
    }
}
