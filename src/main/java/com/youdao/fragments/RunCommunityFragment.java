/*
 * Builds a community home screen: a list header holding a rotating focus-picture banner, a grid of
 * channel boards and a second picture strip, above a paged list of hot posts. onResume creates a
 * fresh CommunityController and, after a one-second delay, asks it for the community data.
 * onLoadSuccess fills every header part and the list from a CommunityResponse, and appends later
 * pages from a BestPostResponse when the list's load-more hook fires. Clicks either post an
 * OpenUrlEvent on the EventBus or, for links with the joggers scheme, go through UrlTarget to an
 * activity or SchemeHandler. Like and unlike requests share selectedPosition and the
 * likeInProgress gate, and their results patch the affected post and redraw only its visible row.
 */
package com.youdao.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.BoardAdapter;
import adapter.PostListAdapter;
import cache.CacheManager;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.jalrabex.JalraBexApp;
import com.jalrabex.data.PostDataEntity;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.DatabaseHelper;
import com.jalrabex.utils.ImageUtil;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.SchemeHandler;
import com.jalrabex.widget.HupuBannerView;
import com.jalrabex.widget.HupuGridView;
import com.youdao.R;
import com.youdao.activity.PPTPlayActivity;
import com.youdao.activity.RunEquipmentActivity;
import com.youdao.activity.TabulationActivity;
import com.youdao.activity.TagsAskActivity;
import com.youdao.controller.CommunityController;
import com.youdao.domain.CommunityChannelsInfo;
import com.youdao.domain.CommunityFocusPictureInfo;
import com.youdao.domain.CommunityHotPostInfo;
import com.youdao.domain.GalleryInfo;
import com.youdao.packet.BestPostResponse;
import com.youdao.packet.CommunityResponse;
import com.youdao.view.PinnedXListView;
import com.jalrabex.common.AppLog;
import common.ShareKeys;
import com.jalrabex.common.ApiUrls;
import common.UrlTarget;

import de.greenrobot.event.EventBus;
import event.OpenUrlEvent;
import listener.DataListener;
import mvp.LoadDataView;
import share.PostInfoShareAdapter;
import share.ShareDialog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own grid click listener, as the LoadDataView the controller reports loads to, and
 * as the DataListener for like, unlike and delete results; each request is preceded by
 * setDataLoadingListener so the controller knows where to report.
 */
public class RunCommunityFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadDataView,  DataListener  {

    /**
     * Holds headerView as its first header row, so list positions are shifted by
     * getHeaderViewsCount relative to indexes in hotPosts.
     */
    PinnedXListView hotPostList;
    /**
     * Replaced with a new instance in every onResume and detached in onPause and onDestroy; it is
     * null until the first onResume, so the click and load-more paths that use it rely on the
     * fragment having resumed.
     */
    CommunityController controller;
    
	private ConvenientBanner focusBanner;
    
    private HupuBannerView showtimeBanner;
    
    private HupuGridView boardGrid;
    private BoardAdapter boardAdapter;
    /**
     * Index into the post list of the post targeted by the last like, unlike or detail action;
     * onLikeResult and onUnlikeResult read it, so a second action before the first result would
     * move their target.
     */
    int selectedPosition;
    /**
     * Written as a side effect of isJoggersUrl and read right after that call to build a
     * UrlTarget, so the two calls have to stay paired.
     */
    Uri linkUri;

    private TextView bannerTitle;
    
    private Intent pendingIntent = null;
    
    boolean firstLoad = true;

    /**
     * The one list handed to hotPostAdapter: a CommunityResponse clears and refills it, a
     * BestPostResponse appends to it, and onActivityResult edits or removes entries in place.
     */
    LinkedList<CommunityHotPostInfo> hotPosts;

    private PostListAdapter hotPostAdapter;
    private CacheManager cacheManager;
    /**
     * Time of the first ACTION_DOWN in a pair; DoubleTapListener compares it with secondTapTime.
     */
    private long firstTapTime;
	
    private LinkedList<CommunityChannelsInfo> channels;
    
    private LinkedList<CommunityFocusPictureInfo> focusPictures;
    
    /**
     * Indexed directly by the click position of showtimeBanner, so it must match the URLs last
     * passed to that banner.
     */
    LinkedList<CommunityFocusPictureInfo> showtimeList;
      
    /**
     * Set by onActivityResult when a detail screen reports back, so the next onResume can leave
     * the list as it is.
     */
    private boolean returnedFromDetail = false;


    /**
     * Created when the fragment is built, so the delayed loads run on that thread's looper.
     */
    private Handler handler = new Handler();
    
    private View headerView;
    
    /**
     * True when the last page held at least 10 posts, the page size LoadMoreListener asks for; it
     * decides whether scrolling to the end fetches more.
     */
    private boolean hasMore = false;
    
    private long secondTapTime;
    
    /**
     * Kept so onDestroyView can cancel the measurement while it is still running.
     */
    private BannerHeightTask bannerTask;
    
    /**
     * Pages by the id of the last loaded post: with 25 posts it asks for 10 more after
     * hotPosts.get(24).getNews_id(). When nothing more is expected, it only stops the footer so it
     * does not keep spinning.
     */
    class LoadMoreListener implements PinnedXListView.OnLoadMoreListener{

		@Override
		public void onLoadMore() {
			if (hotPosts != null && hasMore) {
				baseActivity.sendEvent(baseActivity, "BBS25", "Home", "HomeLoadMore");
				hotPostList.pullLoad(true);
				controller.setDataLoadingListener(null,0);
				controller.loadMoreHomePosts(10,hotPosts.get(hotPosts.size()-1).getNews_id());
    		}else{
    			hotPostList.stopLoadMore();
    		}
			
		}
    	
    }
    
    /**
     * Wraps the picture's link in an "/openstream?url=" path; URLEncoder turns a space into "+"
     * and "&" into "%26" so the whole link survives as one query value. If encoding throws, the
     * value stays empty.
     */
    private HupuBannerView.OnHupuBannerClickListener showtimeListener = new HupuBannerView.OnHupuBannerClickListener() {
        @Override
        public void onItemClick(int position) {
        	baseActivity.sendEvent(baseActivity, "BBS25", "Home", "HomeShowtimePic");
            String url = "";
            try {
                url = java.net.URLEncoder.encode(showtimeList.get(position).getLingkUrl(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String openStreamUrl = "/openstream?url=" + url;
            AppLog.d("runcommunityfragment","isOpenStream=" + openStreamUrl);
            EventBus.getDefault().post(new OpenUrlEvent(openStreamUrl, "", true));
        }
    };
    
    /**
     * Counts ACTION_DOWN events on the header area; DoubleTapListener resets it to 0 after every
     * second tap.
     */
    private int tapCount = 0;
    
	public RunCommunityFragment() {
		// Marks the fragment as a main page through the flag inherited from BaseFragment.
		isMainPage = true;
	}

	@Override
	public void onDestroy() {
		// Closes database 1 of the shared DatabaseHelper before the controller is detached and the
		// base class tears down.
		DatabaseHelper.getInstance(JalraBexApp.getAppContext()).getDatabase(1).close();
	    if (controller != null) {
            controller.detachView();
        }
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("ClickableViewAccessibility")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_runcommunity, container, false);
		
		// The header must exist before addHeaderView below is called with it.
		initHeaderView(inflater);
		
        RelativeLayout headLayout = (RelativeLayout)  view.findViewById(R.id.community_headlayout);
        
	    // A quick double tap on the head layout scrolls the post list back to the top.
	    headLayout.setOnTouchListener(new DoubleTapListener());
	    
		hotPostList = (PinnedXListView)view.findViewById(R.id.community_hotpostlistview);
		hotPostList.setPullLoadEnable(true, false);
		hotPostList.setOnLoadMoreListener(new LoadMoreListener());
		// The header is added here, before onLoadSuccess or onActivityResult sets any adapter on
		// the list.
		hotPostList.addHeaderView(headerView);

		cacheManager = new CacheManager(JalraBexApp.getInstance());

		return view;
	}

	/**
	 * Builds the header only once; later calls keep the existing headerView, grid, banners and
	 * title, so data already bound to them is not lost when the view is recreated.
	 */
	private void initHeaderView(LayoutInflater inflater ) {
		 if (headerView == null) {
			 // Inflated with no parent because the list attaches it as a header row.
			 headerView = inflater.inflate(R.layout.layout_runcommunityhead, null);
		     boardGrid = (HupuGridView) headerView.findViewById(R.id.community_board_grid);
	    	 boardGrid.setOnItemClickListener(this);
			 boardAdapter = new BoardAdapter(getActivity());
			 boardGrid.setAdapter(boardAdapter);
	             
	         focusBanner = (ConvenientBanner) headerView.findViewById(R.id.banner_view);
	         showtimeBanner = (HupuBannerView) headerView.findViewById(R.id.showtime_banner);
	         showtimeBanner.adjustPagerSize(getActivity(),3);
	         showtimeBanner.setOnItemClickListener(showtimeListener);
	         bannerTitle=(TextView)headerView.findViewById(R.id.banner_title);
	         // Stays hidden until onLoadSuccess receives a non-empty showtime list.
	         bannerTitle.setVisibility(View.GONE);
		}
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * The grid has no header rows, so position indexes channels directly; clicks past the end of
	 * channels are ignored. A joggers-scheme link opens a native channel, any other non-empty link
	 * is posted as an OpenUrlEvent, and a null or empty one does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long i) {
		if (channels != null && channels.size() > position) {
			String urlString = channels.get(position).getScheme();
			if (isJoggersUrl(urlString)) {
				UrlTarget mTarget = new UrlTarget();
				// Parses linkUri, which isJoggersUrl set from this same scheme string one line
				// above.
				mTarget.parse(linkUri);
				openChannel(mTarget,channels.get(position).getExtend());
			} else {
				if (urlString != null && !urlString.equals("")) {
					AppLog.d("runcommunityfragment", "urlString=" + urlString);
					EventBus.getDefault().post(new OpenUrlEvent(urlString, "", false));
				}
			}
		}
	}
	    
	@Override
	public void onPause() {
        // Detaches this fragment from the controller; onResume builds a new controller instead of
        // reattaching the old one.
        if (controller != null) {
            controller.detachView();
		}
		
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
	    // Each resume gets a new controller bound to this view.
	    controller = new CommunityController(this);
	    if (firstLoad ) {
            // The request starts one second later; the runnable reads the controller field when it
            // runs, not when it is posted.
            handler.postDelayed(new Runnable() {
                public void run() {
                    controller.setDataLoadingListener(RunCommunityFragment.this, "", 0);
                    controller.getCommunityRequest();
                }
            }, 1000);
		} else if (!returnedFromDetail) {
		    returnedFromDetail = false;
	        // Outside the first load, the data is reloaded only when the cached entry under this
	        // key is empty by HuRunUtils.isEmpty.
	        if (HuRunUtils.isEmpty((Object) cacheManager.getCache("accessaccessaccess"))) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        controller
                                .setDataLoadingListener(RunCommunityFragment.this, "", 0);
                        controller.getCommunityRequest();
                    }
                }, 1000);
            }
		}
	}
	
    @Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Any result first marks returnedFromDetail; it is cleared again unless the result is
	 * RESULT_OK with request code 10086 and data. A valid item position then either deletes that
	 * post and refreshes the whole list, or copies like and comment state back into it and redraws
	 * just its row.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		returnedFromDetail = true;
		if (resultCode == Activity.RESULT_OK && requestCode == 10086 && null != data) {
		        int position = data.getIntExtra("itemposition", -1);
		        if (position != -1) {
		            if (null != hotPosts && hotPosts.size() > position) {
		                CommunityHotPostInfo post = hotPosts.get(position);
		                // A result can arrive before any load has built the adapter, so one is
		                // created and attached here.
		                if (null == hotPostAdapter) {
                            hotPostAdapter = new PostListAdapter(getActivity(),likeListener);
                            hotPostAdapter.setPageName("Home");
		                    hotPostList.setAdapter(hotPostAdapter);
		                }
		                if (data.getBooleanExtra("isDel", false)) {
		                    hotPosts.remove(position);
		                    hotPostAdapter.setData(hotPosts);
		                    hotPostAdapter.notifyDataSetChanged();
		                    
		                    // Stops the load-more footer half a second later through the list's
		                    // own message queue, after the shorter data set has been handed to the
		                    // adapter.
		                    hotPostList.postDelayed(new Runnable() {
                                public void run() {
                                    hotPostList.stopLoadMore();
                                }
                            }, 500);
		                } else {
	                        // An absent extra gives -1 for the like flag and 0 for both counts.
	                        int isLove = data.getIntExtra("isLove", -1);
	                        int loveCount = data.getIntExtra("loveCount", 0);
	                        int commentCount = data.getIntExtra("commentCount", 0);
	                        ArrayList loveList = (ArrayList) data.getSerializableExtra("loveList");
	                        ArrayList commentList = (ArrayList) data.getSerializableExtra("commentList");
	                        
	                        post.setIsLove(isLove);
	                        post.setLoves(loveCount);
	                        post.setLoveList(loveList);
	                        post.setComments(commentList);
	                        post.setTotal_comment(commentCount);
	                        refreshLikeItem(post, position);
		                }
		            }
		        }
		} else {
		    returnedFromDetail = false;
		}
	}
	
    /**
     * Converts a post index into a child index of the list: with one header row and first visible
     * list position 3, post 4 maps to 4 - (3 - 1) = 2, the third child on screen. A negative
     * result means the row is scrolled off above and is skipped.
     */
    private void refreshLikeItem(CommunityHotPostInfo post , int position) {
        int firstp = hotPostList.getFirstVisiblePosition();
        if (position - (firstp - hotPostList.getHeaderViewsCount()) >= 0) {
            View currentV = hotPostList.getChildAt(position - (firstp - hotPostList.getHeaderViewsCount()));
            // the row is not on screen, nothing to refresh
            if (currentV == null) {
                return;
            }
            // The holder is the tag the adapter put on the row; its like and comment views are
            // looked up again from the row before the adapter redraws them.
            PostListAdapter.ViewHolder holder = (PostListAdapter.ViewHolder) currentV.getTag();
            holder.likeText = (TextView) currentV.findViewById(R.id.community_hotpost_like);
            holder.likeLayout = (RelativeLayout) currentV.findViewById(R.id.community_hotpost_like_layout);
            holder.likeHeads = (LinearLayout) currentV.findViewById(R.id.community_hotpost_like_heads);
            holder.likeCount = (TextView) currentV.findViewById(R.id.community_hotpost_like_counts);
            holder.commentLayout = (LinearLayout) currentV.findViewById(R.id.community_hotpost_comment_layout);
            holder.commentList = (TextView) currentV.findViewById(R.id.community_hotpost_comment_list);
            holder.commentMore = (TextView) currentV.findViewById(R.id.community_hotpost_comment_more);
            hotPostAdapter.updateLikeViews(position,holder,post);
        }
    }
   
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onLoadSuccess(BaseJoggersResponse response) {
		// An empty response leaves all views and lists as they were.
		if (HuRunUtils.isEmpty(response)) {
			return;
		}
		
		if (response instanceof CommunityResponse) {
			if (hotPosts == null) {
				hotPosts = new LinkedList<CommunityHotPostInfo>();
			}
			// A full community response replaces every page loaded so far, so the list is emptied
			// before it is refilled.
			hotPosts.clear();
			focusPictures = ((CommunityResponse)response).getFocusPicture();
			if (focusPictures != null && focusPictures.size() > 0) {
				// The first picture's size decides the banner height; the task fetches it in the
				// background and resizes the banner when done.
				bannerTask = new BannerHeightTask(((CommunityResponse)response).getFocusPicture().get(0).getPictureUrl());
				bannerTask.execute();
			    List<String> networkImages = new ArrayList<String>();
		        for (int i = 0; i < ((CommunityResponse)response).getFocusPicture().size(); i++) {
		            networkImages.add(((CommunityResponse)response).getFocusPicture().get(i)
		                    .getPictureUrl());
		            // Reports one event per loaded picture, labelled by its index, so the labels
		            // run from HomeFocusPic0 up.
		            baseActivity.sendEvent(baseActivity, "BBS", "Home", "HomeFocusPic" + i);
		        }
		        // Builds one FocusBannerItemView per URL, uses the two dot drawables as page
		        // indicators, and sends clicks to onFocusPictureClick with the page index.
		        focusBanner.setPages(new CBViewHolderCreator<FocusBannerItemView>() {
		            @Override
		            public FocusBannerItemView createHolder() {
		                return new FocusBannerItemView();
		            }
		        }, networkImages).setPageIndicator(new int[] {R.drawable.dot_nor, R.drawable.dot_pre})
		        .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {

                    @Override
                    public void onItemClick(int index) {
                        onFocusPictureClick(index);
                    }
                });
		        // Pages turn automatically every 5 seconds (5 * 1000 ms).
		        focusBanner.startTurning(5 * 1000L);
		        focusBanner.setVisibility(View.VISIBLE);
			}else{
				focusBanner.setVisibility(View.GONE);
			}
			
		    
			// A null channel list leaves whatever the grid last showed; a non-null one replaces
			// the grid data.
			channels = ((CommunityResponse)response).getChannels();
			if (channels != null) {
				if (boardAdapter == null) {
					boardAdapter = new BoardAdapter(getActivity());
					boardGrid.setAdapter(boardAdapter);
				}
				boardAdapter.setData(channels);
				boardAdapter.notifyDataSetChanged();
			}
			showtimeList=((CommunityResponse)response).getShowtimelist();
			if(showtimeList!=null&&showtimeList.size()>0){
			    bannerTitle.setVisibility(View.VISIBLE);
			    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) showtimeBanner.getLayoutParams();
			    if (null != getActivity()) {
			        // The strip is a third of the value from HuRunUtils.getPingMuWidth plus 50: a
			        // value of 1080 gives 360 + 50 = 410.
			        ll.height = Math.round(HuRunUtils.getPingMuWidth(getActivity()) / 3f  + 50);
			        showtimeBanner.setLayoutParams(ll);
                    showtimeBanner.setVisibility(View.VISIBLE);
                }
                List<String> list = new ArrayList<String>();
                    for (int i = 0; i < showtimeList.size(); i++) {
                        list.add(showtimeList.get(i).getPictureUrl());
                    }
                showtimeBanner.setData(list);
                showtimeBanner.setVisibility(View.VISIBLE);
                
			}else{
			    showtimeBanner.setVisibility(View.GONE);
			    bannerTitle.setVisibility(View.GONE);
			}

			// A non-empty hot list gets a new adapter over hotPosts; paging stays on only when a
			// full page of 10 came back, so 10 posts set hasMore and 7 clear it.
			if(((CommunityResponse)response).getHotPost()!=null&&((CommunityResponse)response).getHotPost().size()>0){
				hotPostAdapter = new PostListAdapter(getActivity(),likeListener);
				hotPostAdapter.setPageName("Home");
				hotPosts.addAll(((CommunityResponse)response).getHotPost());
				hotPostAdapter.setData(hotPosts);
				if (((CommunityResponse)response).getHotPost().size()>=10) {
					hasMore = true;
				}else{
					hasMore = false;
				}
				hotPostList.setAdapter(hotPostAdapter);
				hotPostAdapter.notifyDataSetChanged();
				
			}
			
		} else if (response instanceof BestPostResponse) {
		    if (hotPosts == null) {
		        hotPosts = new LinkedList<CommunityHotPostInfo>();
		    }

            if (((BestPostResponse)response).getHotPost()!=null&&((BestPostResponse)response).getHotPost().size()>0) {
                hotPosts.addAll(((BestPostResponse)response).getHotPost());
                hotPostAdapter.setData(hotPosts);
                if (((BestPostResponse)response).getHotPost().size()>=10) {
                    hasMore = true;
                    hotPostList.stopLoadMore();
                }else{
                    hasMore = false;                
                    hotPostList.stopLoadMore();
                }
                hotPostAdapter.notifyDataSetChanged();
            } else {
                // An empty page ends paging.
                hasMore = false;
                hotPostList.stopLoadMore();
            }
		    
		}
	
	}

	@Override
	public void onDestroyView() {
		// Only a running task is cancelled, with interruption; one that has finished or not yet
		// started is left alone.
		if (bannerTask != null && bannerTask.getStatus() == AsyncTask.Status.RUNNING) {
			bannerTask.cancel(true);
			bannerTask = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * Out-of-range positions are ignored. A joggers-scheme link is handed to SchemeHandler through
	 * a UrlTarget parsed from linkUri; any other non-empty link is posted as an OpenUrlEvent.
	 */
	public void onFocusPictureClick(int position){
		if(focusPictures!=null&&focusPictures.size()>position){
			baseActivity.sendEvent(baseActivity,"BBS25", "Home", "HomeFocusPic"+position);
			String url=focusPictures.get(position).getLingkUrl();
			if (isJoggersUrl(url)) {
				UrlTarget mtarget=new UrlTarget();
				mtarget.parse(linkUri);
				SchemeHandler.handle(baseActivity, mtarget);
			}else{
				if(url != null && !url.equals("")){
					AppLog.d("runcommunityfragment", "urlString=" + url);
					EventBus.getDefault().post(new OpenUrlEvent(url, "", true));
				}
			}
		}
	}
	 
	/**
	 * Reads the picture's size off the main thread, then gives the focus banner the same aspect
	 * ratio: height = width / imageSize[0] * imageSize[1], so 1080 with a 750 by 300 picture gives
	 * 1080 / 750 * 300 = 432.
	 */
	class BannerHeightTask extends AsyncTask<Void, Void, Void> {
		
		int[] imageSize;
		
		String imageUrl;
		
		public BannerHeightTask(String url){
			imageUrl = url;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The size fetch runs on the background thread so the main thread is not blocked by
			// it.
			imageSize = ImageUtil.getImageSize(imageUrl);
			return null;
		}
		
		protected void onPostExecute(Void result) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) focusBanner.getLayoutParams();
            // Resizing is skipped when the fragment is no longer attached to an activity.
            if (null != getActivity()) {
                ll.height = Math.round(HuRunUtils.getPingMuWidth(getActivity()) * 1.0f / imageSize[0] * imageSize[1]);
                focusBanner.setLayoutParams(ll);
                focusBanner.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        };
	}
	
	
    /**
     * Returns true only for a non-empty string whose parsed scheme is "joggers" in any letter
     * case; for every non-empty string it also leaves the parsed Uri in linkUri.
     */
    private boolean isJoggersUrl(String url){
    	boolean isJoggersUrl=url!=null&&!url.equals("")&&url.length()>0;
    	if (isJoggersUrl) {
    		linkUri=Uri.parse(url);
    		AppLog.verbose("runcommunityfragment","url.getScheme()="+url);
    		if(linkUri!=null){
    			if(linkUri.getScheme()==null){
    				url="http://"+url;
    			}else if(linkUri.getScheme().equalsIgnoreCase("joggers")){
    		        return true;
    			}
    		}
    	}
    	return false;
    }

    private void openChannel(UrlTarget target,CommunityChannelsInfo.ChannelExtend channelInfo){
    	// The host picks the screen: "qa" opens TagsAskActivity, "showtime" opens
    	// TabulationActivity and "gear" opens RunEquipmentActivity, each with request code 10000;
    	// any other host opens nothing.
    	if (target.host.equals("qa") ) {
    		baseActivity.sendEvent(baseActivity,"BBS25", "Home", "HomeQA");
    		Intent intent = new Intent(getActivity(),TagsAskActivity.class);
    		intent.putExtra("isTag",false);
    		startActivityForResult(intent, 10000);
		}else if (target.host.equals("showtime")) {
			baseActivity.sendEvent(baseActivity,"BBS25", "Home", "HomeShowtime");
			Intent intent = new Intent(getActivity(),TabulationActivity.class);
			intent.putExtra("boardidtoname", "showtime");
			intent.putExtra("boardname", "showtime");
	   		startActivityForResult(intent, 10000);
		}else if (target.host.equals("gear")) {
			baseActivity.sendEvent(baseActivity,"BBS", "Home", "HomeGear");
			Intent intent = new Intent(getActivity(),RunEquipmentActivity.class);
			intent.putExtra("boardidtoname", "rungear");
			intent.putExtra("boardname", "rungear");
	   		startActivityForResult(intent, 10000);
		}
    	
    }
    
	/**
	 * Reopens the like gate first. On success with selectedPosition inside the adapter's data, it
	 * marks the post liked, adds one to its count, puts the current user's uid and header at the
	 * front of the love list and redraws the row, then returns; every other case falls through to
	 * the failure toast.
	 */
	@Override
	public void onLikeResult(boolean isSuccess) {
		likeInProgress = true;
		if (isSuccess) {
            LinkedList<CommunityHotPostInfo> posts = hotPostAdapter.data;
            if (posts != null && posts.size() > selectedPosition) {
                CommunityHotPostInfo post = posts.get(selectedPosition);
                post.setIsLove(1);
                post.setLoves(post.getLoves() + 1);
                if (post.getLoveList() == null) {
                    post.setLoveList(new ArrayList());
                }
                // Index 0 puts the current user first among the shown likers.
                post.getLoveList().add(0, new PostDataEntity.PostLove(MySharedPreferencesMgr.getString("uid", ""), MySharedPreferencesMgr.getString("header", "")));
                refreshLikeItem(post,selectedPosition);
                return;
            }
		}
		Toast.makeText(JalraBexApp.getAppContext(), "操作失败",Toast.LENGTH_LONG).show();

	}

	/**
	 * Reopens the like gate first. On success it clears the liked flag, takes one off the count
	 * and removes the first love entry whose uid equals the stored, non-empty uid, then redraws
	 * the row; a success whose position is outside the data shows a short centred toast instead,
	 * and a failure shows the long failure toast.
	 */
	@Override
	public void onUnlikeResult(boolean isSuccess) {
		likeInProgress = true;
		if (isSuccess) {
            LinkedList<CommunityHotPostInfo> posts = hotPostAdapter.data;
            if (posts != null && posts.size() > selectedPosition) {
                CommunityHotPostInfo post = posts.get(selectedPosition);
                post.setIsLove(0);
                post.setLoves(post.getLoves() - 1);
                if (null != post.getLoveList()) {
                    for (int i = 0; i < post.getLoveList().size(); i++) {
                        if (!MySharedPreferencesMgr.getString("uid", "").equals("")
                                && MySharedPreferencesMgr.getString("uid", "").equals(((PostDataEntity.PostLove) post.getLoveList().get(i)).uid)) {
                            post.getLoveList().remove(i);
                            break;
                        }
                    }
                }
                refreshLikeItem(post,selectedPosition);
            } else {
                Toast toast = Toast.makeText(JalraBexApp.getAppContext(), "取消喜欢啦！",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
		} else {
			Toast.makeText(JalraBexApp.getAppContext(), "操作失败",Toast.LENGTH_LONG).show();
		}


	}
	 /**
	  * True means no like or unlike request is pending. The tap handlers clear it when they send a
	  * request. The result handlers set it again, so a second tap cannot send a
	  * duplicate request.
	  */
	 boolean likeInProgress = true;

    /**
     * Both like paths need a stored, non-empty uid and an open likeInProgress gate. onLike sends a
     * request only when the user is not yet in the love list, and asks for a login when there is
     * no uid; onUnlike sends one only when the user is in the list and does nothing without a uid.
     */
    private PostListAdapter.PostLikeListener likeListener = new PostListAdapter.PostLikeListener() {

        @Override
        public void onLike(PostDataEntity post, View v, int position) {
            baseActivity.sendEvent(baseActivity,"BBS25","Home","HomeLike");
            boolean hasLike = false;
            if (!MySharedPreferencesMgr.getString("uid", "").equals("")) {
                if (post.getLoveList() != null && post.getLoveList().size() > 0) {
                    for (int i = 0; i < post.getLoveList().size(); i++) {
                        if (!MySharedPreferencesMgr.getString("uid", "").equals(""))
                            if (MySharedPreferencesMgr.getString("uid", "").equals(
                                    ((PostDataEntity.PostLove) post.getLoveList().get(i)).uid)) {
                                hasLike = true;
                                break;
                            }
                    }
                }
                if (!hasLike && likeInProgress) {
                    // Remembers the row so onLikeResult can find the post when the result comes
                    // back.
                    selectedPosition = position;
                    controller.setDataLoadingListener(RunCommunityFragment.this, "", 0);
                    controller.likePostReq2(post.getId());
                    // Closes the gate only after the request has been sent; onLikeResult opens it
                    // again.
                    likeInProgress = false;
                }
            } else {
                showLoginDialog(false,true,true);
            }
            
        }

        @Override
        public void onUnlike(PostDataEntity post, View v, int position) {
            boolean hasLike = false;
            if (!MySharedPreferencesMgr.getString("uid", "").equals("")) {
                if (post.getLoveList() != null && post.getLoveList().size() > 0) {
                    for (int i = 0; i < post.getLoveList().size(); i++) {
                        if (!MySharedPreferencesMgr.getString("uid", "").equals(""))
                            if (MySharedPreferencesMgr.getString("uid", "").equals(
                                    ((PostDataEntity.PostLove) post.getLoveList().get(i)).uid)) {
                                hasLike = true;
                                break;
                            }
                    }
                }
                if (hasLike && likeInProgress) {
                    selectedPosition = position;
                    controller.setDataLoadingListener(RunCommunityFragment.this, "", 0);
                    controller.unlikePostReq2(post.getId());
                    // Closes the gate; onUnlikeResult opens it again.
                    likeInProgress = false;
                }
            }
        }

        @Override
        public void onComment(PostDataEntity post, View v) {
        }

        @Override
        public void onDetail( int position) {
            // Out-of-range positions are ignored.
            if (null == hotPosts || hotPosts.size() <= position) {
                return;
            }
            selectedPosition = position;
            Intent intent = new Intent(getActivity(),PPTPlayActivity.class);
            intent.putExtra("gallerys", (Serializable)hotPosts.get(position).getGallerys());
            // Started without a request code, so this screen does not report back through
            // onActivityResult.
            startActivity(intent);
            
        }

        @Override
        public void onPPTPlayClick(ArrayList<GalleryInfo> list, int position) {
            selectedPosition = position;
            Intent intent = new Intent(getActivity(),PPTPlayActivity.class);
            intent.putExtra("gallerys", list);
            startActivity(intent);
        }

        @Override
        public void onShare(PostDataEntity post) {
            showShareDialog((CommunityHotPostInfo) post);
            
        }

        @Override
        public void onDel(PostDataEntity post, int position) {
            //删除帖子
            controller.setDataLoadingListener(RunCommunityFragment.this, "", 0);
            // The outcome arrives in onDeleteResult, which reloads the whole community on success.
            controller.getDeleteResponse(post.getId());
            
        }
    };
	
	/**
	 * Builds the share link by putting the post's news_id into the {news_id} placeholder of
	 * ApiUrls.newsDetailUrlTemplate, uses the first thumbnail or an empty string as the image, and
	 * allows deletion only when the stored uid is non-empty and equal to the post's uid.
	 */
	private void showShareDialog(CommunityHotPostInfo post){
	        String shareContent = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", post.getNews_id() + "");
	        String imgUrl = "";
            if (post.getThumb_img() != null && post.getThumb_img().size() >= 1) {
                imgUrl = (String) post.getThumb_img().get(0);
            }
	        boolean needDel = false;
	        if (HuRunUtils.isNotEmpty((Object) MySharedPreferencesMgr.getString("uid", "")) && (MySharedPreferencesMgr.getString("uid", "").equals(post.getUid()))) {
	            needDel = true;
	        }
			Map<String, Object> paramsMap=new HashMap<String, Object>();
			paramsMap.put(ShareKeys.TITLE,post.getTitle());
			paramsMap.put(ShareKeys.CONTENT,post.getShort_desc());
			paramsMap.put(ShareKeys.SHARE_CONTENT,shareContent);
			paramsMap.put(ShareKeys.IMGURL,imgUrl);
			paramsMap.put(ShareKeys.NEED_DEL,needDel);
			paramsMap.put(ShareKeys.POST_TYPE, 2);
			paramsMap.put(ShareKeys.POST_NEWID, post.getNews_id());
			ShareDialog shareDialog=ShareDialog.newInstance(baseActivity,paramsMap);
			shareDialog.setEventTag("BBSHome");
			// The dialog's callbacks take no action here, and onItemClick returns false.
			shareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
				
				@Override
				public void popDismiss() {
				}
				
				@Override
				public void dismiss() {
				}

				@Override
				public void onShareClick(boolean postStatus, String shareUrl, ShareDialog dialog) {
				}

                @Override
                public boolean onItemClick(PostInfoShareAdapter adapter, View view,
                        int position, boolean status, ShareDialog dialog) {
                    return false;
                }

                @Override
                public void onRefresh() {
                }
			});
			shareDialog.show();
	}

    @Override
    public void onDeleteResult(BaseJoggersResponse response) {
        // Only a SuccessResponse is handled; is_success of 1 shows a toast and reloads everything,
        // any other value shows a failure toast, and other response types are ignored.
        if (response instanceof SuccessResponse) {
            if (((SuccessResponse)response).getInfo().getIs_success()==1) {
                Toast.makeText(JalraBexApp.getAppContext(), "删除成功",Toast.LENGTH_LONG).show();
                controller.setDataLoadingListener(this, "", 0);
                controller.getCommunityRequest();
            }else{
                Toast.makeText(JalraBexApp.getAppContext(), "删除失败",Toast.LENGTH_LONG).show();
            }
        }
        
    }

    @Override
    public void onLoadFailed(String msg, int type) {
    }

	@Override
	public void onLoadFinished(boolean success) {
	}

    
    /**
     * Two ACTION_DOWN events less than 1000 ms apart scroll the list to its first row: downs at 0
     * and 800 ms jump, downs at 0 and 1500 ms do not. The counters reset after every second down,
     * so the third down starts a new pair.
     */
    private class DoubleTapListener implements View.OnTouchListener {
        
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) { 
                tapCount++;
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    if (secondTapTime - firstTapTime < 1000) {
                        hotPostList.setSelection(0);
                    }
                    tapCount = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
            }
            // Returning true consumes every touch on the header area.
            return true;
        }
    }
}
