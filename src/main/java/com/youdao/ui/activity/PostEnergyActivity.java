/*
 * Shows a paged list of records that the controller fetches, with a title showing the record
 * count. The base activity gets its UI manager from createUIManager, and that manager's
 * onCreateView builds every view through initView. onCreate then asks the controller for the first
 * page. Results come back through updateList, which depends on the title, adapter and load-more
 * helper that initView created. When the list reaches its end, the helper fires
 * mOnLoadMoreListener, which calls controller.loadMore, and the cycle repeats.
 */
package com.youdao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.ui.imageloader.ImageRequestDispatcher;
import com.jalrabex.ui.view.loadmore.OnLoadMoreListener;
import com.jalrabex.ui.view.loadmore.RecyclerViewLoadMoreHelper;
import com.jalrabex.ui.view.loadmore.LoadMoreHelper;
import com.jalrabex.utils.AndroidBug5497Workaround;
import com.youdao.R;
import com.youdao.bll.controller.PostEnergyController;
import com.youdao.ui.adapter.PostEnergyRecycleAdapter;
import com.youdao.ui.uimanager.PostEnergyUIManager;
import com.youdao.ui.viewcache.PostEnergyViewCache;

public class PostEnergyActivity extends BaseActivity<PostEnergyController, PostEnergyUIManager> implements
        View.OnClickListener {

    private RecyclerView mListView;

    private PostEnergyRecycleAdapter mAdapter;

    private LoadMoreHelper mLoadMoreHelper;

    private TextView mTitle;

    /**
     * Runs when the helper detects the end of the list; the next page arrives later through
     * updateList.
     */
    private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {
        public void onLoadMore() {
            controller.loadMore();
        }
    };

    private PostEnergyUIManager mUiManager = new PostEnergyUIManager() {
        public View onCreateView(final LayoutInflater inflater, final View container, final Bundle savedInstanceState) {
            initView();
            // Returns null because initView calls setContentView on the activity itself instead of
            // inflating a view to hand back.
            return null;
        }

        public void onDestoryView() {
        }

        // The title is the count followed by the resource text, for example 12 then the title
        // string. Adapter data is replaced only when hasMore is true; when it is false the current
        // rows stay and only the helper's state changes.
        public void updateList(boolean hasMore) {
            mTitle.setText(getViewCache().record_count + getString(R.string.post_energy_title));
            if (hasMore) {
                mAdapter.setData(getViewCache().records);
            }
            // Ends the running load-more round before the new hasMore flag is applied.
            mLoadMoreHelper.stopLoadMore(true);
            mLoadMoreHelper.setHasMore(hasMore);
        }
    };

    /**
     * Starts this activity with the extras "news_id" and "uid".
     */
    public static void gotoPostDetailActivity(Context context, String newsId, String uid) {
        Intent intent = new Intent();
        intent.setClass(context, PostEnergyActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    private PostEnergyViewCache getViewCache() {
        return getController().getViewCache();
    }

    @Override
    public PostEnergyController createController() {
        return new PostEnergyController();
    }

    @Override
    public PostEnergyUIManager createUIManager() {
        return mUiManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees the flag during its own setup.
        isImmerse = true;
        super.onCreate(savedInstanceState);
        // The keyboard-resize workaround is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        // Requests the first page after super.onCreate has set up the base activity.
        controller.getPostEnergy();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.lay_left) {
            finish();
        }
    }

    private void initView() {
        setContentView(R.layout.layout_post_energy_list);
        findViewById(R.id.lay_left).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.txt_title);

        mListView = (RecyclerView) findViewById(R.id.lv_post_energy);
        mListView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mAdapter = new PostEnergyRecycleAdapter(this, ImageRequestDispatcher.getDispatcher(this));
        // isMyPost is read once, when the views are built; later changes on the controller do not
        // reach the adapter.
        mAdapter.setMypost(controller.isMyPost);

        // The helper wraps both the list and its adapter so it can add and remove the load-more
        // state.
        mLoadMoreHelper = new RecyclerViewLoadMoreHelper(mListView, mAdapter);
        mLoadMoreHelper.setOnLoadMoreListener(mOnLoadMoreListener);
    }

}
