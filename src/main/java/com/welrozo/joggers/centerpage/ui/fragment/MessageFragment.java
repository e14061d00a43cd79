/*
 * Shows the conversation list as a swipe list in which each row has a single delete action. The
 * controller owns the data: setData hands conversations to it, and the UI manager's refresh copies
 * the view cache's conversations into the adapter. Swiping and tapping a delete item removes the
 * conversation through RongCloudUtil and then broadcasts a count change, while tapping a row
 * passes the entry to the controller. The view is built once in initView and reused.
 */
package com.welrozo.joggers.centerpage.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import ui.callbacks.MessageFragmentUIManager;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.MsgListAdapter;
import com.welrozo.joggers.centerpage.bll.controller.MessageFragmentController;
import com.welrozo.joggers.centerpage.ui.viewcache.MessageViewCache;
import com.welrozo.joggers.data.ConversationListEntity;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.ui.fragment.BaseFragment;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Des://消息列表
 */
public class MessageFragment extends BaseFragment<MessageFragmentController, MessageFragmentUIManager> implements SwipeMenuListView.OnMenuItemClickListener {
    /**
     * 列表布局view
     */
    private SwipeMenuListView msg_list;
    private View contentView;
    private MsgListAdapter mMsgListAdapter;

    @Override
    public MessageFragmentController createController() {
        return new MessageFragmentController();
    }

    @Override
    public MessageFragmentUIManager createUIManager() {
        // Hands back the MessageFragmentUIManager field declared below, which drives view creation and refresh.
        return messageFragmentUIManager;
    }

    /**
     * The view cache belongs to the controller; refresh reads conversations from it, not from a
     * field of this fragment.
     */
    private MessageViewCache getViewCache() {
        return getController().getViewCache();
    }


    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Guards against stale positions and null rows before casting the adapter item to
        // ConversationListEntity.
        if (position < mMsgListAdapter.getCount() && mMsgListAdapter.getItem(position) != null) {
            Conversation conversation = ((ConversationListEntity) mMsgListAdapter.getItem(position)).getConversation();
            // When the IS_RONG_INIT flag is false nothing is removed and no toast is shown.
            if (HuPuApp.IS_RONG_INIT) {
                boolean result = RongCloudUtil.getInstance().removeConversation(getActivity(), conversation.getConversationType(), conversation.getTargetId());
                if (result) {
                    mMsgListAdapter.removeItem(position);
                    controller.showToast("删除成功");
                    // The msg_num_change broadcast is sent only after a removal succeeds, so
                    // listeners can update the unread or message count.
                    Intent intent = new Intent();
                    intent.setAction("msg_num_change");
                    getActivity().sendBroadcast(intent);
                } else {
                    controller.showToast("删除失败");
                }
            }
        }
        // Returns false in every case, after deletion and when nothing was done.
        return false;
    }

    MessageFragmentUIManager messageFragmentUIManager = new MessageFragmentUIManager() {
        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            initView(inflater);
            return contentView;
        }
        @Override
        public void refresh() {
            // Relies on initView having run first, because mMsgListAdapter is created there.
            mMsgListAdapter.setData(getViewCache().conversations);
        }

        @Override
        public void onDestoryView() {

        }

    };


    private void initView(LayoutInflater inflater) {
        // Inflates and wires the list only on the first call; later calls keep the same
        // contentView, adapter and listeners.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.msg_fragment_layout, null, false);
            msg_list = (SwipeMenuListView) contentView.findViewById(R.id.msg_list);
            // Each row's swipe menu gets one delete item, 70dp wide after dip2px conversion, with
            // 18-size white text.
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getActivity().getApplicationContext());
                    // set item background
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    openItem.setWidth(JalraBexActivity.dip2px(getActivity(),
                            70.0F));
                    // set item title
                    openItem.setTitle("删除");
                    // set item title fontsize
                    openItem.setTitleSize(18);
                    // set item title font color
                    openItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };
            msg_list.setMenuCreator(creator);
            msg_list.setOnMenuItemClickListener(this);
            mMsgListAdapter = new MsgListAdapter(getActivity());
            msg_list.setAdapter(mMsgListAdapter);
            msg_list.setOnItemClickListener(mOnItemClickListener);
        }
    }

    /**
     * 设置会话列表的数据
     */
    public void setData(List<ConversationListEntity> list) {
        // The list is passed to the controller, not to the adapter; the adapter changes only when
        // refresh reads the view cache.
        controller.setConversations(list);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long id) {
            ConversationListEntity model = (ConversationListEntity) mMsgListAdapter.getItem(position);
            // A null item is ignored, so the controller is never called without an entry.
            if (null != model) {
                controller.onConversationClick(model);
            }
        }
    };
}
