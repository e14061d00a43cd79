/*
 * Builds one vertical feed with three kinds of row: a horizontally scrolling strip of recommended
 * groups, a strip of recommended users, and news posts. News rows are created and bound by a
 * nested YDNewsRecycleAdapter that this adapter delegates to. Group and user rows each own an
 * inner adapter, which gets the row's list on every bind. Join and add-friend taps from an inner
 * adapter are passed up through OnRecycleItemListener. That inner adapter is remembered so a later
 * notifyGroupRecycle or notifyUserRecycle call reaches the strip the tap came from. When an inner
 * adapter reports its list deleted, the whole strip row is removed from this feed.
 */
package com.youdao.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.youdao.R;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.YDPostListViewCache;
import com.youdao.ui.viewmodel.PostGroupModel;
import com.youdao.ui.viewmodel.PostUserModel;

public class YDPostRecycleAdapter extends BaseRecyclerViewAdapter<YDPostListViewCache.YDPostItemModel> {
    private LayoutInflater mInflate;
    private Activity mActivity;
    private OnRecycleItemListener mListener;
    /**
     * Gets the same listener and RequestManager as this adapter's constructor. This class never
     * attaches it to a RecyclerView; it only serves as the factory and binder for TYPE_NEWS rows.
     */
    private YDNewsRecycleAdapter mNewsAdapter;
    /**
     * Points at the adapter of the group row last used to join a group.
     */
    private YDGroupRecycleAdapter groupRecyclerViewAdapter;
    /**
     * Points at the adapter of the user row last used to add a friend.
     */
    private YDUserRecycleAdapter userRecycleAdapter;
    /**
     * Handed to every inner group and user adapter that the strip view holders create.
     */
    private RequestManager requestManager;


    public YDPostRecycleAdapter(Activity activity, RequestManager requestManager, YDNewsRecycleAdapter.TabPostItemIconClickListener listener) {
        this.mActivity = activity;
        this.requestManager = requestManager;
        mNewsAdapter = new YDNewsRecycleAdapter(activity, listener, requestManager);
    }

    /**
     * Implemented by the host. Both callbacks come only from a tap inside a strip, and the
     * position they carry is the item's index within that strip's inner list, not a position in
     * this feed.
     */
    public interface OnRecycleItemListener {
        /**
         * 加入小组
         *
         * @param gid      小组ID
         * @param position 子项位置
         */
        void onJoinGroup(String gid, int position, boolean needAuth);


        /**
         * 申请好友
         *
         * @param uid      用户ID
         * @param position 子项位置
         */
        void onAddFriend(String uid, int position);
    }

    /**
     * 子项点击事件
     *
     * @param listener 小组点击事件/用户好友事件
     */
    public void setOnRecycleItemListener(OnRecycleItemListener listener) {
        // May stay null; both forwarding paths check it, so taps inside strips are dropped until
        // it is set.
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the type stored in each row model, which onCreateViewHolder and onBindViewHolder
        // switch on. With no list, or a position past its end, it falls back to the base class's
        // type.
        return datas != null && datas.size() > position ? getItem(position).type : super.getItemViewType(position);
    }

    /**
     * Returns the raw payload of a row, or null when out of range. Depending on the row's type
     * this is a PostGroupModel, PostUserModel or TabPostItemViewCache, so callers must check the
     * type before casting.
     */
    public Object getItemData(int position) {
        return datas != null && datas.size() > position ? getItem(position).itemModel : null;
    }

    /**
     * Does nothing until a group row has been used to join a group.
     */
    public void notifyGroupRecycle(int position){
        if(groupRecyclerViewAdapter != null){

            groupRecyclerViewAdapter.notifyDatas(position);
        }
    }

    /**
     * The user-strip counterpart of notifyGroupRecycle. It marks the user at position as pending
     * (relation 1) in the strip last used for an add-friend tap, and does nothing until such a tap
     * has happened.
     */
    public void notifyUserRecycle(int position){
        if(userRecycleAdapter != null){
            userRecycleAdapter.notifyDatas(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for every later row.
        if (mInflate == null) {
            mInflate = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder = null;
        // Group and user rows inflate the same layout; only the holder class differs, and so does
        // the inner adapter it installs. An unknown type leaves holder null.
        switch (viewType) {
            case YDPostListViewCache.YDPostItemModel.TYPE_USER:
                holder = new UserHorViewHolder(mInflate.inflate(R.layout.layout_hor_recycle, parent, false));
                break;
            case YDPostListViewCache.YDPostItemModel.TYPE_GROUP:
                holder = new GroupHorViewHolder(mInflate.inflate(R.layout.layout_hor_recycle, parent, false));
                break;
            case YDPostListViewCache.YDPostItemModel.TYPE_NEWS:
                // The nested adapter creates news holders, so that its own onBindViewHolder can
                // bind them later.
                holder = mNewsAdapter.onCreateViewHolder(parent, viewType);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final YDPostListViewCache.YDPostItemModel data, int position) {
        // Dispatch uses the stored type of the row at position, so it must match the type the
        // holder was created for.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case YDPostListViewCache.YDPostItemModel.TYPE_GROUP:
                final GroupHorViewHolder groupHolder = (GroupHorViewHolder) holder;
                try {
                    groupHolder.labelTxt.setText("推荐群组");
                    PostGroupModel groupModel = (PostGroupModel) data.itemModel;
                    // Fills the adapter of this holder's own list.
                    final YDGroupRecycleAdapter groupAdapter = (YDGroupRecycleAdapter) groupHolder.recyclerView.getAdapter();
                    // Holders are recycled between rows, so the inner adapter gets this row's list
                    // and a fresh listener on every bind.
                    groupAdapter.setData(groupModel.groupList);
                    groupAdapter.setGroupItemListener(new YDGroupRecycleAdapter.YDGroupItemListener() {
                        @Override
                        public void onJoinGroup(String gid, int position, boolean needAuth) {
                            // Remembers which strip the tap came from before forwarding, so
                            // notifyGroupRecycle later reaches that strip.
                            groupRecyclerViewAdapter = groupAdapter;
                            if (mListener != null) {
                                mListener.onJoinGroup(gid, position, needAuth);
                            }
                        }

                        @Override
                        public void onDelGroup() {
                            // Removes the captured row model rather than an index, so the right
                            // strip is dropped even if rows have moved. A full refresh follows
                            // because every later position shifts.
                            datas.remove(data);
                            notifyDataSetChanged();
                        }
                    });

                } catch (Exception e) {
                    // A payload of the wrong class or a missing inner adapter throws inside the
                    // try. The exception is only logged, and the row stays partly bound.
                    e.printStackTrace();
                }
                break;
            case YDPostListViewCache.YDPostItemModel.TYPE_USER:
                final UserHorViewHolder userHolder = (UserHorViewHolder) holder;
                try {
                    userHolder.labelTxt.setText("推荐用户");
                    PostUserModel userModel = (PostUserModel) data.itemModel;
                    final YDUserRecycleAdapter userAdapter = (YDUserRecycleAdapter) userHolder.recyclerView.getAdapter();
                    userAdapter.setData(userModel.userList);
                    userAdapter.setUserItemListener(new YDUserRecycleAdapter.YDUserItemListener() {
                        @Override
                        public void onAddFriend(String uid, int position) {
                            // Remembers the strip so a later notifyUserRecycle marks the user in
                            // this strip.
                            userRecycleAdapter = userAdapter;
                            if (mListener != null) {
                                mListener.onAddFriend(uid, position);
                            }
                        }
                        @Override
                        public void onDelUser() {
                            // Fires only after the inner user list has been emptied by close taps;
                            // drops this strip row by its model.
                            datas.remove(data);
                            notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case YDPostListViewCache.YDPostItemModel.TYPE_NEWS:
                // News rows are bound by the nested adapter, using this feed's position.
                mNewsAdapter.onBindViewHolder(holder, (TabPostItemViewCache) data.itemModel, position);
                break;
            default:
                break;
        }
    }

    /**
     * Installs a horizontal list and a new YDGroupRecycleAdapter once, when the holder is created.
     * Binding only swaps the data and listener, so the inner adapter lives as long as the holder.
     */
    public class GroupHorViewHolder extends ViewHolder {
        public LinearLayoutManager linearLayoutManager;
        public RecyclerView recyclerView;
        public TextView labelTxt;

        public GroupHorViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.hor_recycle);
            labelTxt = (TextView) itemView.findViewById(R.id.hor_txt_label);
            linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(new YDGroupRecycleAdapter(itemView.getContext(), requestManager));

        }

    }

    /**
     * Same structure as GroupHorViewHolder, but its inner list gets a YDUserRecycleAdapter.
     */
    public class UserHorViewHolder extends ViewHolder {
        public LinearLayoutManager linearLayoutManager;
        public RecyclerView recyclerView;
        public TextView labelTxt;

        public UserHorViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.hor_recycle);
            labelTxt = (TextView) itemView.findViewById(R.id.hor_txt_label);
            linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(new YDUserRecycleAdapter(itemView.getContext(),requestManager));
        }

    }

}
