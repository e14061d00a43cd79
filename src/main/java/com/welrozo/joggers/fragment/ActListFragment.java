/*
 * Shows a paged list of group activities in a RecyclerView with pull-to-refresh and an optional
 * banner carousel above it. The fragment asks GroupsInfoController for a page and gets the result
 * back through the IGroupsInfoView callbacks showView and errorMsg. The aid field is the paging
 * cursor shared by these steps: refresh and first load empty it so showView replaces the list,
 * while reaching the bottom sets it to the last item's id so the next page is appended. The type
 * argument picks which list is requested, and the role argument decides whether the empty view
 * offers creating an activity.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.banner.ImageHolder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.WebActivity;
import com.welrozo.joggers.activity.group.ActCreateGroupActivity;
import com.welrozo.joggers.activity.group.ActListActivity;
import com.welrozo.joggers.activity.group.ChangeActActivity;
import com.welrozo.joggers.activity.group.GroupActDetailActivity;
import com.welrozo.joggers.adapter.ActRecyclerViewAdapter;
import com.welrozo.joggers.controller.GroupsInfoController;
import com.welrozo.joggers.view.IGroupsInfoView;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.handler.BannerLoadTask;
import com.jalrabex.listener.OnRcvScrollListener;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.GroupActivityResponse;
import com.jalrabex.ui.view.refreshlayout.OnRefreshListener;
import com.jalrabex.ui.view.refreshlayout.RefreshLayout;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.SchemeUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class ActListFragment extends BaseFragment implements ActRecyclerViewAdapter.ItemClickListener,
        IGroupsInfoView {
  private Context mContext;
  private RecyclerView mRecyclerView;
  private ActRecyclerViewAdapter adapter;
  /**
   * Role passed in by newInstance; values 1 and 2 may publish a group activity from the empty view
   * and see its create link.
   */
  private int mRole;
  View contentView;

  /**
   * List kind from the "flag" argument: 1 requests the user's own activities, 2 the general list,
   * 3 the list of group gid; 0, the default, sends no request.
   */
  private int type = 0;
  private RefreshLayout ptrlayout;

  private TextView nodata_toCreateAct;
  private TextView nodata_tofindAct;
  private RelativeLayout layout_empty;

  private RelativeLayout banner_layout;
  private ConvenientBanner convenientBanner; // 页头部滚动栏
  private ImageView closebanner;

  private String aid = "";

  private String gid = "";

  private LinkedList<GroupActInfo> actInfoLinkedList;

  /**
   * Image URLs and their links are kept as parallel lists, so index i of bannerLinkList belongs to
   * the banner showing index i of bannerList.
   */
  private ArrayList<String> bannerList = new ArrayList<>();
  private ArrayList<String> bannerLinkList = new ArrayList<>();

  private GroupsInfoController mcontroller;

  /**
   * The arguments are read back in onCreateView, so a fragment built without this factory keeps
   * type 0 and never loads a list.
   */
  public static ActListFragment newInstance(int flag, String gid, int role) {
    SchemeLog.error("QQ", "ActListFragment newInstance");
    ActListFragment fragment = new ActListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("flag", flag);
    bundle.putString("gid", gid);
    bundle.putInt("role", role);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    SchemeLog.error("QQ", "ActListFragment onCreateView " + contentView);
    mContext = getActivity();
    // The controller gets this fragment as its view, so results come back through showView and
    // errorMsg; onDestroyView detaches it again.
    mcontroller = new GroupsInfoController(this);

    Bundle arg = getArguments();
    if (arg != null) {
      type = arg.getInt("flag", 0);
      gid = arg.getString("gid");
      mRole = arg.getInt("role");
    }

    contentView = inflater.inflate(R.layout.fragment_act_list, container, false);

    ptrlayout = (RefreshLayout)contentView.findViewById(R.id.ptrlayout);
    mRecyclerView = (RecyclerView)contentView.findViewById(R.id.fragment_act_recycleview);
    layout_empty = (RelativeLayout)contentView.findViewById(R.id.layout_empty);

    nodata_toCreateAct = (TextView)contentView.findViewById(R.id.nodata_toCreateAct);
    nodata_tofindAct = (TextView)contentView.findViewById(R.id.nodata_tofindAct);
    banner_layout = (RelativeLayout)contentView.findViewById(R.id.banner_layout);
    convenientBanner = (ConvenientBanner)contentView.findViewById(R.id.convenientBanner);
    closebanner = (ImageView)contentView.findViewById(R.id.closebanner);
    closebanner.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flag is a static field of HuRunUtils, so once the user closes the banner, later
        // responses keep it hidden, in new instances of this fragment too.
        HuRunUtils.actlistBannerClose = true;
        banner_layout.setVisibility(View.GONE);
        AnalyticsManager.getInstance().sendEvent("Banner", "bannerClosed", "groupActivityBannerClosed");
      }
    });
    ptrlayout.setListener(new OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Clearing the cursor makes showView drop the current items and load again from the first
        // page.
        aid = "";
        getActList();
      }
    });
    nodata_toCreateAct.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // For a group list only roles 1 and 2 may publish, through ChangeActActivity for that gid;
        // every other list type opens the generic creation screen.
        if (type == 3) {
          if (mRole == 1 || mRole == 2) {
            Intent mIntent = new Intent(mContext, ChangeActActivity.class);
            mIntent.putExtra("gid", gid);
            startActivity(mIntent);
          } else {
            showToast("只有群主或管理员才可以发布活动", 100);
          }
        } else {
          Intent intent = new Intent();
          intent.setClass(mContext, ActCreateGroupActivity.class);
          startActivity(intent);
        }
      }
    });
    nodata_tofindAct.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, ActListActivity.class);
        startActivity(intent);
      }
    });

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(mLayoutManager);
    adapter = new ActRecyclerViewAdapter(mContext);
    mRecyclerView.setAdapter(adapter);
    adapter.setItemClickListener(this);
    mRecyclerView.setOnScrollListener(new OnRcvScrollListener() {
      @Override
      public void onBottom() {
        super.onBottom();
        // The cursor becomes the id of the last loaded item, so the request continues after it and
        // showView appends the new page.
        aid = actInfoLinkedList.get(actInfoLinkedList.size() - 1).getAid();
        SchemeLog.error("QQ", "onBottom" + aid);
        getActList();
      }
    });

    actInfoLinkedList = new LinkedList<>();
    actInfoLinkedList.clear();
    return contentView;
  }

  @Override
  protected void setRestainInstance() {
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SchemeLog.error("QQ", "ActListFragment onViewCreated " + aid);
    // Each newly created view starts from the first page; loadDataStarted is paired with the
    // loadDataComplete call in showView or errorMsg.
    aid = "";
    loadDataStarted();
    getActList();
  }

  @Override
  public void onResume() {
    SchemeLog.error("QQ", "ActListFragment onResume");
    super.onResume();
  }

  private void getActList() {
    if (type == 1) {
      // Every branch passes the cursor together with "next" and a page size of "20".
      mcontroller.getMyActivityList(aid, "next", "20");
    } else if (type == 2) {
      mcontroller.getActivityList(aid, "next", "20");
    } else if (type == 3) {
      mcontroller.getGroupActivityList(aid, gid, "next", "20");
    }
  }

  public void setData(LinkedList<GroupActInfo> actInfoLinkedList) {
    // Input that HuRunUtils.isNotEmpty rejects is ignored and the current list stays; otherwise
    // the adapter gets the new list along with the role.
    if (HuRunUtils.isNotEmpty(actInfoLinkedList)) {
      this.actInfoLinkedList = actInfoLinkedList;
      if (adapter != null) {
        adapter.setUserRole(mRole);
        adapter.setMYData(this.actInfoLinkedList, type);
      }
    }
  }

  @Override
  public void onDestroyView() {
    SchemeLog.error("QQ", "ActListFragment onDestroyView");
    if (mcontroller != null) {
      mcontroller.detachView();
    }
    super.onDestroyView();
  }

  @Override
  public void setActivatedState(boolean activated) {

  }

  @Override
  public boolean getActivatedState() {
    return false;
  }

  @Override
  public void showView(int flag, int requestCode, BaseJoggersResponse response) {
    // The loading state and the refresh spinner end before the response is checked, so they stop
    // even for responses of other types, which are otherwise ignored.
    loadDataComplete();
    if (ptrlayout != null && ptrlayout.isRefreshing()) {
      ptrlayout.refreshComplete();
    }

    if (response instanceof GroupActivityResponse) {
      GroupActivityResponse mData = (GroupActivityResponse)response;
      LinkedList<GroupActInfo> mactlist = mData.getActivity();
      if (actInfoLinkedList == null) {
        actInfoLinkedList = new LinkedList<>();
      }
      // An empty cursor means a first load or a refresh, so old items are dropped; with a cursor
      // the page is appended. Example: 20 items shown, bottom reached, 15 returned, 35 items
      // listed.
      if (HuRunUtils.isEmpty(aid)) {
        actInfoLinkedList.clear();
      }
      if (mactlist != null && mactlist.size() > 0) {
        actInfoLinkedList.addAll(mactlist);
      }

      // The banner is hidden first and shown again only when this response carries banners and the
      // user has not closed it.
      banner_layout.setVisibility(View.GONE);
      // Type 1 lists never show a banner.
      if (type != 1) {
        if (mData.getBanner().size() > 0) {
          bannerList.clear();
          bannerLinkList.clear();
          for (int i = 0; i < mData.getBanner().size(); i++) {
            bannerList.add(mData.getBanner().get(i).img);
            bannerLinkList.add(mData.getBanner().get(i).link);
          }
          if (!HuRunUtils.actlistBannerClose) {
            if (bannerList != null && bannerList.size() > 0) {
              banner_layout.setVisibility(View.VISIBLE);
              // A single image neither loops nor shows page dots; two or more loop with dots and
              // turn every 5000 ms.
              if (bannerList.size() == 1) {
                convenientBanner.setCanLoop(false);
                convenientBanner.setPointViewVisible(false);
              } else {
                convenientBanner.setCanLoop(true);
                convenientBanner.setPointViewVisible(true);
                convenientBanner.startTurning(5000);
              }
              new BannerLoadTask(getContext(), bannerList, banner_layout.getWidth(), convenientBanner, closebanner).execute();
              convenientBanner
                      .setPages(new CBViewHolderCreator<ImageHolder>() {
                        @Override
                        public ImageHolder createHolder() {
                          return new ImageHolder();
                        }
                      }, bannerList)
                      .setPageIndicator(new int[]{R.drawable.page_nor, R.drawable.page_press})
                      .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                      })
                      .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                          SchemeLog.warn("QQ", "banner click:" + position);
                          AnalyticsManager.getInstance().sendEvent("Banner", "bannerOpen", "groupActivityBannerOpen");
                          // The position indexes the parallel link list filled above.
                          String paperurl = bannerLinkList.get(position);
                          // A link that SchemeUtil parses into a Uri goes to the scheme
                          // dispatcher; any other non-empty link opens in WebActivity, and an
                          // empty one does nothing.
                          Uri uri = SchemeUtil.paserURL(paperurl);
                          if (uri != null) {
                            HupuSchemeComm comm = new HupuSchemeComm();
                            comm.paser(uri);
                            SchemeUtil.treatScheme(getActivity(), comm);
                            return;
                          }

                          if (!"".equals(paperurl)) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", paperurl);
                            startActivity(intent);
                            return;
                          }
                        }
                      });
            }
          }
        }
      }

      // With no items the empty view replaces the list, and its create link is offered only to
      // roles 1 and 2.
      if (actInfoLinkedList != null && actInfoLinkedList.size() > 0) {
        adapter.setMYData(actInfoLinkedList, type);
        mRecyclerView.setVisibility(View.VISIBLE);
        layout_empty.setVisibility(View.GONE);
      } else {
        mRecyclerView.setVisibility(View.GONE);
        layout_empty.setVisibility(View.VISIBLE);
        if ((mRole == 1 || mRole == 2)) {
          nodata_toCreateAct.setVisibility(View.VISIBLE);
        } else {
          nodata_toCreateAct.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public void errorMsg(int flag, int action, Throwable t, String msg, int requestCode) {
    // Errors only end the loading state and the spinner; the items already shown stay untouched.
    loadDataComplete();
    if (ptrlayout != null && ptrlayout.isRefreshing()) {
      ptrlayout.refreshComplete();
    }
  }

  @Override
  public void onRecyclerItemClick(int position) {
    // The position is used directly as an index into the fragment's list, which the adapter got
    // through setMYData.
    GroupActInfo mGroupActInfo = actInfoLinkedList.get(position);
    // Activity types 0, 1 and 2 each send their own analytics label; any other type is reported
    // with the official-activity label.
    if (mGroupActInfo.getType() == 0) {
      sendUmeng(mContext, "Group73", "MyActivity73", "tabLeHuoActivity");
    } else if (mGroupActInfo.getType() == 1) {
      sendUmeng(mContext, "Group73", "MyActivity73", "tabMileageActivity");
    } else if (mGroupActInfo.getType() == 2) {
      sendUmeng(mContext, "Group73", "MyActivity73", "tabClockActivity");
    } else {
      sendUmeng(mContext, "Group73", "MyActivity73", "tapMyActivityOfficial");
    }

    // The detail screen opens with the item's group id, name and activity id.
    Intent mIntent = new Intent(mContext, GroupActDetailActivity.class);
    mIntent.putExtra("gid", mGroupActInfo.getGid());
    mIntent.putExtra("groupname", mGroupActInfo.getName());
    mIntent.putExtra("act_id", mGroupActInfo.getAid());
    startActivity(mIntent);
  }

}
