/*
 * Shows a paged list of the user's replies, loaded through MessageController, where each request
 * carries a cursor: "0" for the first page, then the comment id of the last reply of a full page.
 * Results arrive in onLoadSucess, and isFirstLoad separates the initial load, which also chooses
 * between list and empty view, from load-more pages. Opening a reply starts PostDetailActivity
 * with request code needrefsh, and a result carrying that code clears the rows and reloads from
 * "0". The header offers three actions: go back, open a popup whose choice switches the hosting
 * MyNewsPostActivity to fragment 0, or open the draft list.
 */
package com.youdao.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.MyAnswerInfo;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.MyAnswerResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.view.callback.ILoadDataView;
import com.jalrabex.widget.XListView;
import com.jalrabex.widget.XListViewFooter;
import com.youdao.R;
import com.youdao.activity.MessageDraftListActivity;
import com.youdao.activity.MyNewsPostActivity;
import com.youdao.adapter.MyAnswerAdapter;
import com.youdao.controller.MessageController;
import com.youdao.ui.activity.PostDetailActivity;
import com.youdao.ui.widget.MyPostSelectPopup;

import java.util.ArrayList;

// 我回复的帖
@SuppressLint("ValidFragment")
public class MyAnswerFragment extends BaseFragment implements ILoadDataView, XListView.IXListViewListener, MyAnswerAdapter.OnInClickListener {

	private MyAnswerAdapter mAdapter;
	private XListView my_list;
	private RelativeLayout no_data;
	/**
	 * Rows from every page loaded so far; this same list is handed to the adapter.
	 */
	private ArrayList<MyAnswerInfo> mentity = new ArrayList<MyAnswerInfo>();
	private MessageController mController;
	private boolean hasMoreForLoad = false;
	/**
	 * Cursor for the next load-more request: "0" at first, then the comment id of the last reply
	 * in the latest full page.
	 */
	private String lastnewsid = "0";
	/**
	 * True until the first response is handled, and set again by needRefreh, so that response also
	 * picks between list and empty view.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Set on the first onResume and never cleared; getIsResume exposes it.
	 */
	private boolean isResume = false;
	/**
	 * Request code for PostDetailActivity; onActivityResult reloads when it sees this code.
	 */
	private int needrefsh = 203;

    private View mTopLayout;
    private ImageView mGoBack;
    private TextView mTitleTxt;
    private ImageView mGoDraft;
    private MyPostSelectPopup mSelectPopup;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == mGoBack) {
                getActivity().finish();
            } else if(v == mTitleTxt) {
                showSelectPopup();
            } else if(v == mGoDraft) {
                Intent intent = new Intent(getActivity(), MessageDraftListActivity.class);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener mSelectOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((MyNewsPostActivity)getActivity()).initFragment(0);

            if(mSelectPopup != null) {
                mSelectPopup.dismiss();
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.layout_myanswer,
				container, false);
        mTopLayout = mRootView.findViewById(R.id.my_answer_top);
        mGoBack = (ImageView) mRootView.findViewById(R.id.my_answer_gohome);
        mTitleTxt = (TextView) mRootView.findViewById(R.id.my_answer_title);
        mGoDraft = (ImageView) mRootView.findViewById(R.id.my_answer_draft);

        mGoBack.setOnClickListener(mOnClickListener);
        mTitleTxt.setOnClickListener(mOnClickListener);
        mGoDraft.setOnClickListener(mOnClickListener);

		my_list = (XListView) mRootView.findViewById(R.id.my_answer);
		no_data = (RelativeLayout) mRootView.findViewById(R.id.no_data);
		mAdapter = new MyAnswerAdapter(getActivity());
		mAdapter.setOnInClickListener(this);
		my_list.setAdapter(mAdapter);
		my_list.setPullRefreshEnable(false);
		my_list.setXListViewListener(this);
		// Load-more is on and pull-to-refresh is off, so all paging goes through onLoadMore.
		my_list.setPullLoadEnable(true, false);
		my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {
				SchemeLog.debug("myanswerfragment", "进入item");
				Intent intent = new Intent(getActivity(), PostDetailActivity.class);
				// The clicked position is shifted down by one before indexing the adapter, so
				// position 1 reads item 0.
				intent.putExtra("news_id", "" + mAdapter.getData(i - 1).getNews_id());
				// This row tap starts the detail screen from the host activity, while onINClick
				// starts it from the fragment itself.
				getActivity().startActivityForResult(intent, needrefsh);
			}
		});
		mSelectPopup = new MyPostSelectPopup(getActivity(), mSelectOnClickListener);
        mController = new MessageController(this);
        // The first page is requested as soon as the view is built, using cursor "0".
        mController.getMyAnswerRequest("0");
		return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	public void init(View mRootView, Bundle savedInstanceState) {

	}
	
	private void showSelectPopup() {
        if(mSelectPopup != null) {
            mSelectPopup.showPopup(1,mTopLayout);
        }
    }

	@Override
	public void onResume() {
		isResume = true;
		super.onResume();
	}

	public boolean getIsResume() {
		return isResume;
	}

	@Override
	public void onDestroy() {
		if (mController != null) {
			mController.detachView();
		}

		super.onDestroy();
	}

	@Override
	public void setActivatedState(boolean isActivated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void onLoadFail(String msg, int requestType) {
		my_list.stopLoadMore();
	}

	@Override
	public void onLoadSucess(BaseJoggersResponse ret) {
		if (ret instanceof MyAnswerResponse) {
			ArrayList<MyAnswerInfo> tempList = ((MyAnswerResponse) ret).getMessageMyAnswerEntity();
			if (isFirstLoad) {
				// Rows are appended only when the list doesn't already contain every incoming row.
				// A fully repeated page, or an empty one, adds nothing, while a partly overlapping
				// page is added whole.
				if(!mentity.containsAll(tempList)){
					mentity.addAll(tempList);
				}
				isFirstLoad = false;
				mAdapter.setData(mentity);
				// On the first load, the size of the whole list decides paging. For example, with
				// 10 rows the cursor becomes row 10's comment id and loading continues; with 6
				// rows the footer is hidden.
				if (mentity != null && mentity.size() >= 10) {
					lastnewsid = "" + mentity.get((mentity.size() - 1)).getCommentId();
					hasMoreForLoad = true;
				} else {
					hasMoreForLoad = false;
					my_list.hidFootview();
				}

				// Only the first load chooses between the list and the no-data layout.
				if (HuRunUtils.isNotEmpty(mentity)) {
					ListShow();
				} else {
					layoutIshow();
				}
				my_list.stopLoadMore();
			} else {
				if(!mentity.containsAll(tempList)){
					mentity.addAll(tempList);
				}
				mAdapter.setData(mentity);
				// Later pages judge "more" by the new page's own size and take the cursor from its
				// last reply.
				if (((MyAnswerResponse) ret).getMessageMyAnswerEntity() != null && ((MyAnswerResponse) ret).getMessageMyAnswerEntity().size() >= 10) {
					lastnewsid = "" + ((MyAnswerResponse) ret).getMessageMyAnswerEntity().get((((MyAnswerResponse) ret).getMessageMyAnswerEntity().size() - 1)).getCommentId();
					SchemeLog.debug("myanswer", "lastnewsid" + lastnewsid);
					hasMoreForLoad = true;
				} else {
					hasMoreForLoad = false;
				}
				my_list.stopLoadMore();
			}
		}
	}

	@Override
	public void onLoadSucess(boolean isSucess) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Sends the stored cursor and shows the loading footer; without more data it only stops
		// the footer.
		if (hasMoreForLoad) {
			mController.getMyAnswerRequest(lastnewsid);
			my_list.mFooterView.setState(XListViewFooter.STATE_LOADING);
		} else {
			SchemeLog.debug("loadmore", "没有更多");
			my_list.stopLoadMore();
		}
	}

	public void ListShow() {
		my_list.setVisibility(View.VISIBLE);
		no_data.setVisibility(View.GONE);
	}

	public void layoutIshow() {
		my_list.setVisibility(View.GONE);
		no_data.setVisibility(View.VISIBLE);
	}

	@Override
	public void onINClick(int position) {
		SchemeLog.debug("myanswerfragment", "进入点击");
		// Reports a "tapReply" event before opening the reply's post from the fragment.
		sendUmeng(getActivity(), "Mine", "myTopic","tapReply");
		Intent intent = new Intent(getActivity(), PostDetailActivity.class);
		intent.putExtra("news_id", "" + mAdapter.getData(position).getNews_id());
		startActivityForResult(intent, needrefsh);
	}

	/**
	 * 需要刷新数据
	 */
	public void needRefreh() {
		// Resetting these makes the next response behave like the first load, including the
		// empty-view choice, and blocks load-more until it arrives.
		isFirstLoad = true;
		hasMoreForLoad  = false;
		mentity.clear();
		mController.getMyAnswerRequest("0");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for needrefsh reloads, whatever resultCode or data it carries.
		if (requestCode == needrefsh) {
			needRefreh();
		}
	}

}
