/*
 * Shows a paged list of lecture messages. The UI manager's onCreateView inflates the layout, sets
 * the title and adapter, and attaches the scroll, item click and back handlers. Scrolling to the
 * bottom asks the controller for the next page after last_mid, and updateList pushes the view
 * cache's msgList into the adapter. The startLoad flag, set when a page is requested and cleared
 * in updateList, lets only one request run at a time.
 */
package com.welrozo.joggers.weikelive.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.weikelive.bll.controller.LiveMsgListController;
import com.welrozo.joggers.weikelive.ui.adapter.LiveMsgListAdapter;
import com.welrozo.joggers.weikelive.ui.uimanager.MsgListUIManager;
import com.welrozo.joggers.weikelive.ui.viewcache.MsgListViewCache;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.SchemeUtil;

public class MsgListActivity extends BaseActivity<LiveMsgListController, MsgListUIManager> {


    private Context mContext;
    private ListView msg_list;
    private LiveMsgListAdapter liveMsgListAdapter;
    /**
     * True from a page request until updateList runs. Only updateList clears it, so a load that
     * never reaches updateList stops further paging.
     */
    private boolean startLoad;
    private ImageView button_back;

    @Override
    public LiveMsgListController createController() {
        return new LiveMsgListController();
    }

    MsgListUIManager msgListUIManager = new MsgListUIManager() {

        @Override
        public void updateList() {
            Log.i("LiveList", "updateList:" + getViewCache().msgList.size());
            // Resets the adapter to the whole cached list and clears startLoad, so the next scroll
            // to the bottom can request another page.
            liveMsgListAdapter.setData(getViewCache().msgList);
            liveMsgListAdapter.notifyDataSetChanged();
            startLoad = false;
        }

        @Override
        public void onDestoryView() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, View contaienr, Bundle saveInstanceinstate) {
            mContext = inflater.getContext();
            View view = inflater.inflate(R.layout.wk_layout_livelist, null, false);
            MsgListActivity.this.setContentView(view);
            button_back = (ImageView) view.findViewById(R.id.button_back);
            msg_list = (ListView) view.findViewById(R.id.live_list);
            ((TextView) view.findViewById(R.id.text_title)).setText("微课");
            ((ImageView) view.findViewById(R.id.button_share)).setVisibility(View.INVISIBLE);
            liveMsgListAdapter = new LiveMsgListAdapter(mContext);
            msg_list.setAdapter(liveMsgListAdapter);
            msg_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // load the next page once the last item is visible
                    if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)
                            && getViewCache().hasMore && !startLoad) {
                        // Example: with 20 rows, first visible 14 and 6 visible, 14+6=20 sends one
                        // request. The totalItemCount check keeps an empty list from triggering a
                        // load.
                        MsgListActivity.this.controller.getMsgList(getViewCache().last_mid);
                        startLoad = true;
                    }
                }
            });

            msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each row opens its msgInfo url through SchemeUtil. The click position
                    // indexes msgList directly, so the list must have no header rows.
                    String schema = getViewCache().msgList.get(position).msgInfo.url;
                    SchemeUtil.paserURL(mContext, schema);
                }
            });

            button_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return view;
        }
    };

    @Override
    public MsgListUIManager createUIManager() {
        return msgListUIManager;
    }


    /**
     * State is read through the controller's view cache rather than kept in the activity.
     */
    public MsgListViewCache getViewCache() {
        return getController().getViewCache();
    }
}
