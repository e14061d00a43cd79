/*
 * Controls a post detail screen: it loads the post and its comments, handles like, collect,
 * delete, pin, reward and reply actions, and manages a picked image for the reply box. Each action
 * sends its request through BBSApi or EnergyApi, keeps the returned handle in one shared field,
 * updates the view cache and then calls the UI manager. Launch extras read in onCreate say which
 * post to load and where the result goes. onViewCreated must run before getPostDetail, because it
 * creates the timeout timer and registers the receiver that reacts to the timer's broadcast.
 * needRefresh and isDel record changes so that onBackClick can hand them back to the calling
 * screen.
 */
package com.youdao.bll.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import app.event.EmptyParams;
import app.event.ImageParams;
import app.event.ItemListParams;
import app.event.RangeParams;
import app.event.ShareParams;
import app.event.TextParams;

import app.store.TimeoutTimer;

import com.jalrabex.JalraBexApp;
import com.jalrabex.activity.NiceCommentDialogActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.bll.controller.BaseController;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.data.CommentEntity;
import com.jalrabex.data.DiscussEntity;
import com.jalrabex.data.IsSuccessEntity;
import com.jalrabex.data.ParentComentInfoEntity;
import com.jalrabex.data.PublishCommentOneEntity;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.utils.CameraUtil;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NotifycationUtils;
import com.jalrabex.utils.SchemeUtil;
import com.youdao.Bimp;
import com.youdao.R;
import com.youdao.activity.PostLikeActivity;
import com.youdao.bll.api.BBSApi;
import com.youdao.bll.api.EnergyApi;
import com.youdao.bll.converter.EnergySelectConverter;
import com.youdao.bll.converter.PostDetailConverter;
import com.youdao.dal.model.EnergySelectResultModel;
import com.youdao.dal.model.IsSuccessResultModel;
import com.youdao.dal.model.PostDetailResultModel;
import com.youdao.dal.model.PublishCommentResultModel;
import com.youdao.dal.model.ReplyListResultModel;
import com.youdao.ui.activity.PostEnergyActivity;
import com.youdao.ui.uimanager.PostDetailUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.PostDetailViewCache;
import com.youdao.ui.viewmodel.PostLoveModel;
import com.youdao.ui.viewmodel.PostStateModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import network.NetworkUtil;

import org.apache.http.util.EncodingUtils;

/**
 * Reads and writes the post's view model through getViewCache() or the inherited viewcache field,
 * and reaches the screen through the inherited uimanager. Every UI call is guarded because
 * uimanager may be null when a network callback arrives.
 */
public class PostDetailController extends
		BaseController<PostDetailUIManager, PostDetailViewCache> {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * camera shot from an album pick.
	 */
	private final int REQEST_CODE_CAMERA = 100;
	private final int REQEST_CODE_ALBUM = 101;
	/**
	 * Post id from the launch extras; 0 means no usable id, and getPostDetail then sends no
	 * request.
	 */
	private int news_id;
	private String boardtype;
	private int fragmenttype;
	private int intemid;
	/**
	 * Launch flag that, together with isMyPost, controls the share menu's extra options and
	 * whether the pin toggle key is added.
	 */
	private boolean isHolder;
	private String mGroupId;
	/**
	 * Set to 1 by the launch extras when the screen was opened this way; myFinish then posts an
	 * extra event before closing.
	 */
	private int is_notification;
	/**
	 * One handle shared by every request in this class: each method passes the current handle to
	 * cancelRequest and then stores its own.
	 */
	HttpRequestHandle mPostDetailRequestHandle;
	/**
	 * Set by getReplyListPost and setHasMore, and read through hasMore().
	 */
	private boolean havemore = false;
	/**
	 * Set by each successful change to the post; when true, onBackClick sends the updated counts
	 * back with RESULT_OK.
	 */
	private boolean needRefresh = false;
	/**
	 * Set only after a successful delete so the caller is told the post is gone.
	 */
	private boolean isDel = false;
	/**
	 * Set by onToQuoteClick: uname holds "@" plus the quoted nickname, and tempcomment holds the
	 * markup link that replaces it when the reply is sent.
	 */
	private String uname, tempcomment;
	private ParentComentInfoEntity mCacheParentInfo;
	/**
	 * Created in onViewCreated; it broadcasts mTimeOutAction, which the receiver at the end of the
	 * class handles.
	 */
	private TimeoutTimer manager;
	/**
	 * Share image URL; it starts from a launch extra and getShareParams may replace it with an
	 * image from the loaded post.
	 */
	private String imgeUrl;
	/**
	 * Used both as the timer's broadcast action and as the receiver's filter, so the two must stay
	 * equal.
	 */
	private final String mTimeOutAction = "timeOutAction";

	/**
	 * Accepts news_id as either an int or a String extra. If the int lookup gives 0, the String
	 * value is parsed, and a failed parse leaves news_id at 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, Bundle extras) {
		super.onCreate(savedInstanceState, extras);
		if (extras != null) {
			news_id = extras.getInt("news_id", 0);
			if (news_id == 0) {
				try {
					news_id = Integer.parseInt(extras.getString("news_id"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			boardtype = extras.getString("board_type");
			fragmenttype = extras.getInt("fragment_type", 0);
			intemid = extras.getInt("itemposition", 0);
			isHolder = extras.getBoolean("isholder", false);
			mGroupId = extras.getString("gid");
			is_notification = extras.getInt("is_notification", 0);
			imgeUrl = extras
					.getString("information_content_local_for_imageurl");
		}
	}

	/**
	 * Creates the timer and registers the timeout receiver against the activity; onViewDestoryed
	 * unregisters it, so the two calls stay paired.
	 */
	@Override
	public void onViewCreated(PostDetailUIManager uimanager) {
		super.onViewCreated(uimanager);

		Context context = uimanager.getActivity().getApplicationContext();

		// The application context's window manager is handed to setConfigCallback so the WebView
		// callback does not hold the activity's own window manager.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		setConfigCallback(windowManager);
		manager = new TimeoutTimer(context, mTimeOutAction);
		uimanager.getActivity().registerReceiver(receiver,
				new IntentFilter(mTimeOutAction));
	}

	/**
	 * Undoes onViewCreated: it unregisters the receiver, stops the timer and recycles the two
	 * thumbnails before the base class cleans up.
	 */
	@Override
	public void onViewDestoryed() {
		if (uimanager != null && uimanager.getActivity() != null) {
			uimanager.getActivity().unregisterReceiver(receiver);
		}
		if (manager != null) {
			manager.stopTimer();
		}
		if(bitmap1 != null && !bitmap1.isRecycled()){
			bitmap1.recycle();
			bitmap1 = null;
		}
		if(bitmap2 != null && !bitmap2.isRecycled()){
			bitmap2.recycle();
			bitmap2 = null;
		}
		super.onViewDestoryed();
	}

	@Override
	public void onDestory() {
		super.onDestory();
	}

	
	/**
	 * Thumbnails from the camera (bitmap1) and from the album (bitmap2); both are kept so
	 * onViewDestoryed can recycle them.
	 */
	private Bitmap bitmap1,bitmap2; 
	/**
	 * Turns a camera or album result into a 40x30 thumbnail for the reply box and stores the file
	 * path in fileName, where onSendClick later reads it.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQEST_CODE_CAMERA:
				// The camera writes to a path CameraUtil chose when it built the intent, so the
				// path is read back here and data is not used.
				fileName = CameraUtil.getRealFilePath();
				if (new File(fileName).exists()) {
					try {
						bitmap1 = Bimp.revitionImageSize(fileName);
					} catch (IOException e) {
					
						e.printStackTrace();
						break;
					}
					float x = 40;
					float y = 30;
					Matrix matrix = new Matrix();
					// Separate x and y factors stretch any source to exactly 40x30. For example,
					// 800x600 scales by 0.05 and 0.05, while 400x600 scales by 0.1 and 0.05.
					matrix.postScale(x / bitmap1.getWidth(), y / bitmap1.getHeight());
					bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0,
							bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);
					if (uimanager != null) {
						uimanager.showSelectImg(bitmap1);
					}
				}
				break;
			case REQEST_CODE_ALBUM:
				if (data != null) {
					Uri uri = data.getData();
					// A media-store URI is resolved to a file path through the DATA column. Any
					// other URI is treated as a plain path string.
					if (uri.toString().contains("media") && uimanager!=null) {
						ContentResolver cr = uimanager.getActivity().getContentResolver();
						Cursor cursor = cr.query(uri, null, null, null, null);
						// When several rows come back, the loop keeps the DATA value of the last
						// row.
						if (cursor.moveToFirst()) {
							do {
								fileName = cursor.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DATA));
							} while (cursor.moveToNext());
						}
						cursor.close();
						
					} else {
						
						fileName = uri.toString().substring(6);
					}
                    try {
                    	Bitmap bm = Bimp.revitionImageSize(fileName);
                    	
                		float x = 40;
                		float y = 30;
						Matrix matrix = new Matrix();
						matrix.postScale(x / bm.getWidth(), y / bm.getHeight());
						bitmap2 = Bitmap.createBitmap(bm, 0, 0,
								bm.getWidth(), bm.getHeight(), matrix, true);
						uimanager.showSelectImg(bitmap2);
						// The full-size decode is recycled once the scaled copy exists; only
						// bitmap2 stays alive for onViewDestoryed.
						bm.recycle();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				break;
			}
		}
		return super.onActivityResult(requestCode, resultCode, data);
	}

	// Points WebView's static config callback at the given window manager via reflection
	public void setConfigCallback(WindowManager mWindowManager) {
		// Walks WebView's private fields mWebViewCore, then mBrowserFrame, then the static
		// sConfigCallback, and replaces that callback's window manager. If any field is missing on
		// the running platform, the exception is swallowed and nothing changes.
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			// sConfigCallback is static, so get(null) reads it without an instance. It can be null
			// before any WebView has been created, and then nothing is set.
			Object configCallback = field.get(null);
			if (configCallback != null) {
				field = field.getType().getDeclaredField("mWindowManager");
				field.setAccessible(true);
				field.set(configCallback, mWindowManager);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the post body. The timer is started first and stopped in both callbacks, so the
	 * receiver fires only if neither callback runs in time.
	 */
	public void getPostDetail() {
		if (news_id > 0) {
			manager.startTimer(2);
			cancelRequest(mPostDetailRequestHandle);
			// A post with no group id uses the plain endpoint; otherwise the group id is sent as
			// well. The two callbacks behave the same.
			if (HuRunUtils.isEmpty(mGroupId)) {
				mPostDetailRequestHandle = new BBSApi()
						.postData("" + news_id,
								new DefaultHttpCallback<PostDetailResultModel>() {

									@Override
									public void onSuccess(String responseString,
											PostDetailResultModel model,
											String url, boolean networkChange) {
										super.onSuccess(responseString, model, url,
												networkChange);
										// Replaces the whole view cache with the converted result,
										// so any local changes made before the reload are dropped.
										viewcache = new PostDetailConverter()
												.changeToViewModel(model
														.getResult());
										manager.stopTimer();
										if (uimanager != null) {
											uimanager.showPostData();
										}
									}

									@Override
									public void onFailure(Throwable error,
											String responseString, String url) {
										super.onFailure(error, responseString,
												url);
										manager.stopTimer();
										if (uimanager != null) {
											uimanager
													.showErrPostData(error
															.getMessage());
										}
									}
								});
			} else {
				mPostDetailRequestHandle = new BBSApi()
						.postData("" + news_id,mGroupId,
								new DefaultHttpCallback<PostDetailResultModel>() {

									@Override
									public void onSuccess(String responseString,
											PostDetailResultModel model,
											String url, boolean networkChange) {
										super.onSuccess(responseString, model, url,
												networkChange);
										viewcache = new PostDetailConverter()
												.changeToViewModel(model
														.getResult());
										manager.stopTimer();
										if (uimanager != null) {
											uimanager.showPostData();
										}
									}

									@Override
									public void onFailure(Throwable error,
											String responseString, String url) {
										super.onFailure(error, responseString,
												url);
										manager.stopTimer();
										if (uimanager != null) {
											uimanager
													.showErrPostData(error
															.getMessage());
										}
									}
								});
			}
		}
	}

	/**
	 * Removes the post from the user's collection. The local flag becomes 0 only when the response
	 * carries a result entity.
	 */
	public void discollectPost() {
		cancelRequest(mPostDetailRequestHandle);
		mPostDetailRequestHandle = new BBSApi()
				.discollectPost("" + news_id,
						new DefaultHttpCallback<IsSuccessResultModel>() {

							@Override
							public void onSuccess(String responseString,
									IsSuccessResultModel model,
									String url, boolean networkChange) {
								super.onSuccess(responseString, model, url, networkChange);
								IsSuccessEntity isSuccessEntity = model
										.getResult();
								if (isSuccessEntity != null) {
									// isCollect is the flag onCollectClick reads to decide between
									// collecting and uncollecting.
									getViewCache().isCollect = 0;
									if (uimanager != null) {
										uimanager.cancelCollect();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String responseString, String url) {
								super.onFailure(error, responseString, url);
								if (uimanager != null) {
									uimanager.showToast(error.getMessage());
								}
							}
						});
	}

	/**
	 * Mirror of discollectPost: on a non-null result it sets isCollect to 1 and updates the UI.
	 */
	public void addCollectPost() {
		cancelRequest(mPostDetailRequestHandle);
		mPostDetailRequestHandle = new BBSApi()
				.collectPost("" + news_id,
						new DefaultHttpCallback<IsSuccessResultModel>() {

							@Override
							public void onSuccess(String responseString,
									IsSuccessResultModel model,
									String url, boolean networkChange) {
								super.onSuccess(responseString, model, url, networkChange);
								IsSuccessEntity isSuccessEntity = model
										.getResult();
								if (isSuccessEntity != null) {
									getViewCache().isCollect = 1;
									if (uimanager != null) {
										uimanager.addCollect();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String responseString, String url) {
								super.onFailure(error, responseString, url);
								if (uimanager != null) {
									uimanager.showToast(error.getMessage());
								}
							}
						});
	}

	/**
	 * Sends the unlike. On is_success == 1 it rolls back the local like state: the count goes
	 * down, the flag is cleared and the user's avatar is removed from loveList.
	 */
	public void cancelLikePost() {
		cancelRequest(mPostDetailRequestHandle);
		mPostDetailRequestHandle = new BBSApi()
				.unLikePost("" + news_id,
						new DefaultHttpCallback<IsSuccessResultModel>() {

							@Override
							public void onSuccess(String responseString,
									IsSuccessResultModel model,
									String url, boolean networkChange) {
								super.onSuccess(responseString, model, url, networkChange);
								IsSuccessEntity _IsSuccess = model.getResult();
								if (_IsSuccess.is_success == 1) {
									needRefresh = true;
									int i = -1;
									// The count never goes below zero, even if the cache already
									// showed 0 likes.
									if (getViewCache().loves > 0)
										getViewCache().loves--;
									getViewCache().isLove = 0;
									if (getViewCache().loveList != null
											&& getViewCache().loveList
													.size() > 0) {
										for (int index = 0; index < getViewCache().loveList
												.size(); index++) {
											// Finds the index of the entry whose uid matches the
											// stored uid, keeping the last match. An empty stored
											// uid never matches, so nothing is removed.
											if (MySharedPreferencesMgr
													.getString("uid", "")
													.equals(getViewCache().loveList
															.get(index).uid)
													&& !MySharedPreferencesMgr
															.getString("uid", "")
															.equals("")) {
												i = index;
											}
										}
									}
									if (i >= 0)
										getViewCache().loveList
												.remove(i);
									if (uimanager != null) {
										uimanager.addLikeSuc();
										NiceCommentDialogActivity.countLike(
												uimanager.getActivity(), false);
									}
								}
								// Cleared whether or not is_success was 1, so onLikeClick accepts
								// the next tap.
								isPricing = false;
							}

							@Override
							public void onFailure(Throwable error,
									String responseString, String url) {
								super.onFailure(error, responseString, url);
								isPricing = false;
								if (uimanager != null) {
									uimanager
											.showToast(uimanager
													.getActivity()
													.getResources()
													.getString(
															R.string.connect_network_failure));
								}
							}
						});
	}

	/**
	 * Sends the like. On success it posts the returned medal id, raises the count, sets the flag
	 * and puts the user's uid and avatar at the front of loveList.
	 */
	public void addLikePost() {
		cancelRequest(mPostDetailRequestHandle);
		mPostDetailRequestHandle = new BBSApi()
				.likePost("" + news_id,
						new DefaultHttpCallback<IsSuccessResultModel>() {

							@Override
							public void onSuccess(String responseString,
									IsSuccessResultModel model,
									String url, boolean networkChange) {
								super.onSuccess(responseString, model, url, networkChange);
								IsSuccessEntity _IsSuccess = model.getResult();
								if (_IsSuccess.is_success == 1) {
									EventBus.getDefault().post(
											new ItemListParams(
													_IsSuccess.medal_id));
									needRefresh = true;
									getViewCache().loves++;
									getViewCache().isLove = 1;
									if (getViewCache().loveList == null) {
										getViewCache().loveList = new ArrayList<PostLoveModel>();
									}
									// Inserted at index 0 so the newest liker appears first, which
									// matches what cancelLikePost removes by uid.
									getViewCache().loveList
											.add(0,
													new PostLoveModel(
															MySharedPreferencesMgr
																	.getString(
																			"uid",
																			""),
															MySharedPreferencesMgr
																	.getString(
																			"header",
																			"")));
									if (uimanager != null) {
										uimanager.addLikeSuc();
										NiceCommentDialogActivity.countLike(
												uimanager.getActivity(), true);
									}
								} else {
									if (uimanager != null) {
										uimanager.showToast("操作失败");
									}
								}
								// Cleared on both outcomes; the failure callback clears it too.
								isPricing = false;
							}

							@Override
							public void onFailure(Throwable error,
									String responseString, String url) {
								super.onFailure(error, responseString, url);
								isPricing = false;
								if (uimanager != null) {
									uimanager.showToast(error.getMessage());
								}
							}
						});
	}

	/**
	 * Publishes a reply to father_id, which is "0" unless onToQuoteClick set it. fileimageFile
	 * must be set first, as onSendClick does.
	 */
	public void sendReplyPost(String comment) {
		cancelRequest(mPostDetailRequestHandle);
		// The list holds zero or one path, depending on whether an image was chosen.
		List<String> mImages = new ArrayList<String>();
		if (fileimageFile != null) {
			mImages.add(fileimageFile.getAbsolutePath());
		}
		mPostDetailRequestHandle = new BBSApi()
				.publishComment(
						"" + news_id,
						comment,
						father_id,
						mImages,
						new DefaultHttpCallback<PublishCommentResultModel>() {

							@Override
							public void onSuccess(String responseString,
									PublishCommentResultModel model,
									String url, boolean networkChange) {
								super.onSuccess(responseString, model, url, networkChange);
								needRefresh = true;

								if (uimanager != null
										&& uimanager.getActivity() != null) {
									// Notification 0x208 is cancelled on any successful HTTP
									// response, before the result is checked.
									NotifycationUtils.cancelNotification(
											uimanager.getActivity(), 0x208);
								}
								PublishCommentOneEntity publishCommentOneEntity = model
										.getResult();
								// A positive new comment id means the comment was stored. The
								// server fields are then combined with the stored nickname, avatar
								// and uid to build a local entry.
								if (publishCommentOneEntity.new_comment_id > 0) {
									fileimageFile = null;
									CommentEntity commentEntity = new CommentEntity();
									commentEntity.nickname = MySharedPreferencesMgr
											.getString("nickname", "");
									commentEntity.comment_id = publishCommentOneEntity.new_comment_id;
									commentEntity.floor = publishCommentOneEntity.floor;
									commentEntity.parentComentInfo = publishCommentOneEntity.parentComentInfo;
									commentEntity.comment_content = publishCommentOneEntity.comment_content;
									commentEntity.header = MySharedPreferencesMgr
											.getString("header", null);
									commentEntity.lights = 0;
									commentEntity.add_time = "";
									commentEntity.uid = MySharedPreferencesMgr
											.getString("uid", "");
									commentEntity.comment_img = publishCommentOneEntity.comment_img;
									commentEntity.thumb_img = publishCommentOneEntity.thumb_img;
									commentEntity.thumb_size = publishCommentOneEntity.thumb_size;

									// The new comment is put at the front of allComments. The view
									// cache count and the persisted "total_comment" preference
									// both go up by one.
									getViewCache().total_comment++;
									if (getViewCache().allComments == null) {
										getViewCache().allComments = new LinkedList<CommentEntity>();
									}
									getViewCache().allComments
											.add(0, commentEntity);

									fileimageFile = null;

									MySharedPreferencesMgr
											.setInt("total_comment",
													MySharedPreferencesMgr
															.getInt(
																	"total_comment",
																	0) + 1);
									if (uimanager != null) {
										// Notification 0x20A is cancelled one second later, not at
										// once; the failure branch does the same with 0x209.
										new Handler().postDelayed(
												new Runnable() {

													@Override
													public void run() {
														if (uimanager != null
																&& uimanager
																		.getActivity() != null) {
															NotifycationUtils
																	.cancelNotification(
																			uimanager
																					.getActivity(),
																			0x20A);
														}
													}
												}, 1000);
										uimanager.refreshSendReplySuc();
										uimanager.showToast("评论成功");
									}
								} else {
									if (uimanager != null) {
										uimanager.showToast("评论失败");
										new Handler().postDelayed(
												new Runnable() {

													@Override
													public void run() {
														if (uimanager
																.getActivity() != null) {
															NotifycationUtils
																	.cancelNotification(
																			uimanager
																					.getActivity(),
																			0x209);
														}
													}
												}, 1000);
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String responseString, String url) {
								super.onFailure(error, responseString, url);
								if (uimanager != null) {
									uimanager.showToast(error.getMessage());
								}
							}
						});
	}

	/**
	 * Fetches the next page of comments after the id held in tempLastNId. getReplyList sets that
	 * id just before calling this method.
	 */
	public void getReplyListPost() {
		cancelRequest(mPostDetailRequestHandle);
		mPostDetailRequestHandle = new BBSApi()
				.commentList(
						tempLastNId + "",
						"next",
						"" + news_id,
						new DefaultHttpCallback<ReplyListResultModel>() {

							@Override
							public void onSuccess(String responseString,
									ReplyListResultModel model,
									String url, boolean networkChange) {
								super.onSuccess(responseString, model, url, networkChange);
								DiscussEntity discussEntity = model
										.getResult();
								// A page with items is appended, and lastNId moves to the last
								// comment's id, which allows the next getReplyList call. For
								// example, appending ids 30, 29 and 28 sets lastNId to 28.
								if (discussEntity.allComments != null
										&& discussEntity.allComments.size() > 0) {
									if (getViewCache().allComments == null) {
										getViewCache().allComments = new LinkedList<CommentEntity>();
									}
									for (int i = 0; i < discussEntity.allComments
											.size(); i++) {
										getViewCache().allComments
												.add(discussEntity.allComments
														.get(i));
									}
									havemore = true;
									getViewCache().lastNId = getViewCache().allComments
											.get(getViewCache().allComments
													.size() - 1).comment_id;
									if (uimanager != null) {
										uimanager.loadReplySuc();
									}
								} else {
									// An empty page ends paging. stopload gets true only when no
									// comments are loaded at all.
									havemore = false;
									if (uimanager != null) {
										uimanager
												.stopload((getViewCache().allComments == null || getViewCache().allComments
														.size() <= 0) ? true
														: false);
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String responseString, String url) {
								super.onFailure(error, responseString, url);
								if (uimanager != null) {
									uimanager.showToast(error.getMessage());
								}
							}
						});
	}

	/**
	 * Shows a loading indicator and deletes the post, through the group endpoint when groupId is
	 * non-empty. Both paths share mDelCallback.
	 */
	public void delPostRequest(String groupId, String news_id) {
		if (uimanager != null) {
			uimanager.showLoading("");
		}
		cancelRequest(mPostDetailRequestHandle);
		if (HuRunUtils.isNotEmpty(groupId)) {
			mPostDetailRequestHandle = new BBSApi().delPost(groupId, news_id,
					mDelCallback);
		} else {
			mPostDetailRequestHandle = new BBSApi().delPost(news_id,
					mDelCallback);
		}
	}

	/**
	 * Shared delete callback. It acts on any successful HTTP response without checking is_success
	 * in the result.
	 */
	private DefaultHttpCallback<IsSuccessResultModel> mDelCallback = new DefaultHttpCallback<IsSuccessResultModel>() {

		@Override
		public void onSuccess(String responseString, IsSuccessResultModel model,
				String url, boolean networkChange) {
			super.onSuccess(responseString, model, url, networkChange);
			needRefresh = true;
			isDel = true;
			// Broadcasts "delemynote" with the board type, fragment type and item position read in
			// onCreate, so a receiver can find and drop the deleted list item.
			Intent intent = new Intent("delemynote");
			intent.putExtra("board_type", boardtype);
			intent.putExtra("fragment_type", fragmenttype);
			intent.putExtra("itemposition", intemid);// 需要删除的节点
			SchemeLog.debug("sendBroadcast", "发送广播！！！！！！！！！！！！！！！！！！！！");
			if (uimanager != null) {
				if (uimanager.getActivity() != null) {
					uimanager.getActivity().sendBroadcast(intent);
				}
				uimanager.showToast("删除成功");
				myFinish();
			}

		}

		@Override
		public void onFailure(Throwable error, String responseString, String url) {
			super.onFailure(error, responseString, url);
			if (uimanager != null)
				uimanager.showToast(error.getMessage());
		}
	};

	/**
	 * Deletes a comment on the server. The callback overrides nothing, so only
	 * DefaultHttpCallback's own handling runs; onDelReplyClick has already removed the comment
	 * locally.
	 */
	public void delReplyRequest(String comment_id) {
		cancelRequest(mPostDetailRequestHandle);
		mPostDetailRequestHandle = new BBSApi()
				.delMyComment(
						comment_id,
						new DefaultHttpCallback<IsSuccessResultModel>() {
						});
	}

	/**
	 * Sends the "light" for a comment. On success the UI gets replyId and lightType, which
	 * onLightClick sets before calling this method.
	 */
	public void lightComment(String comment_id) {
		cancelRequest(mPostDetailRequestHandle);
		mPostDetailRequestHandle = new BBSApi()
				.upComment(
						comment_id,
						new DefaultHttpCallback<IsSuccessResultModel>() {

							@Override
							public void onSuccess(String responseString,
									IsSuccessResultModel model,
									String url, boolean networkChange) {
								super.onSuccess(responseString, model, url, networkChange);
								if (uimanager != null) {
									uimanager.upCommentSuc(replyId, lightType);
								}
							}

							@Override
							public void onFailure(Throwable error,
									String responseString, String url) {
								super.onFailure(error, responseString, url);
								if (uimanager != null) {
									uimanager.showToast(error.getMessage());
								}
							}
						});
	}

	/**
	 * Returns the updated like, comment and reward state to the caller only if something changed;
	 * otherwise the screen just closes.
	 */
	public void onBackClick() {
		if (needRefresh) {
			Intent data = new Intent();
			data.putExtra("isLove",
					getViewCache().isLove);
			data.putExtra("loveCount", getViewCache().loves);
			// commentCount is the number of comments loaded into allComments, not the server's
			// total_comment.
			data.putExtra(
					"commentCount",
					((getViewCache().allComments != null) ? getViewCache().allComments
							.size() : 0));
			data.putExtra("isEnergy",
					getViewCache().is_paid_energy);
			data.putExtra("energys", getViewCache().energys);
			data.putExtra("isDel", isDel);
			data.putExtra("itemposition", intemid);
			if (uimanager != null && uimanager.getActivity() != null)
				uimanager.getActivity().setResult(Activity.RESULT_OK, data);
		}
		myFinish();
	}

	/**
	 * An empty stored token means no signed-in session; an EmptyParams event is posted instead of
	 * a request. Otherwise the isCollect flag chooses which request to send.
	 */
	public void onCollectClick() {
		AnalyticsManager.getInstance().sendEvent("PYX", "pyxcontent",
				"PXYCollect");
		if (MySharedPreferencesMgr.getString("token", "").equals("")) {
			EventBus.getDefault().post(new EmptyParams());
		} else {
			if (getViewCache().isCollect == 1) {
				discollectPost();
			} else {
				addCollectPost();
			}
		}
	}

	/**
	 * Posts the author uid with true when it equals the stored non-empty uid, so a receiver can
	 * tell the user's own profile from someone else's.
	 */
	public void onIconClick() {
		if (!MySharedPreferencesMgr.getString("uid", "").equals("")
				&& MySharedPreferencesMgr.getString("uid", "").equals(
						getViewCache().uid)) {
			EventBus.getDefault().post(
					new TextParams(getViewCache().uid,
							true));
		} else {
			EventBus.getDefault().post(
					new TextParams(getViewCache().uid,
							false));
		}
	}

	/**
	 * Sends a friend request to the post's author when a token is stored. There is no failure
	 * override, so errors go only to the default callback.
	 */
	public void onAddClick() {
		AnalyticsManager.getInstance().sendEvent("PYX", "pyxcontent",
				"PYXAddFriend");
		if (MySharedPreferencesMgr.getString("token", "").equals("")) {
			EventBus.getDefault().post(new EmptyParams());
		} else {
			cancelRequest(mPostDetailRequestHandle);
			mPostDetailRequestHandle = new BBSApi()
					.requestAddFriend(
							getViewCache().uid,
							new DefaultHttpCallback<IsSuccessResultModel>() {

								@Override
								public void onSuccess(String responseString,
										IsSuccessResultModel model,
										String url, boolean networkChange) {
									super.onSuccess(responseString, model, url,
											networkChange);
									System.out
											.println("PostDetailActivity --> addFriendSuc..");
									if (uimanager != null)
										uimanager.addFriendSuc();
								}

							});
		}
	}

	/**
	 * Guard for like toggles: it is set before a like or unlike request and cleared in that
	 * request's callbacks, so taps are ignored while one is in flight.
	 */
	boolean isPricing = false;

	/**
	 * Updates the UI before the request is sent (cancelLike or addLike), then sends the matching
	 * request; the guard blocks repeat taps.
	 */
	public void onLikeClick() {
		if (!isPricing) {
			AnalyticsManager.getInstance().sendEvent("interact", "like",
					"PYXdetailLike");
			if (MySharedPreferencesMgr.getString("token", "").equals("")) {
				EventBus.getDefault().post(new EmptyParams());
			} else {
				if (uimanager != null
						&& NetworkUtil.isNetworkConnected(uimanager.getActivity())) {
					isPricing = true;
					if (hasLove()) {
						uimanager.cancelLike();
						cancelLikePost();
					} else {
						uimanager.addLike();
						addLikePost();
					}
				} else {
					isPricing = false;
					if (uimanager != null) {
						uimanager
								.showToast(uimanager
										.getActivity()
										.getResources()
										.getString(
												R.string.connect_network_failure));
					}
				}
			}
		}
	}

	public void onLikeHeardClick() {
		AnalyticsManager.getInstance().sendEvent("PYX", "pyxcontent",
				"PYXLikeList");
		if (uimanager != null && uimanager.getActivity() != null) {
			Intent likeIntent = new Intent(uimanager.getActivity(),
					PostLikeActivity.class);
			likeIntent.putExtra("news_id", "" + news_id);
			uimanager.getActivity().startActivity(likeIntent);
		}
	}

	public void delPhoto() {
		if (uimanager != null) {
			uimanager.updateEditImg(false);
		}
	}

	/**
	 * fileName is filled by onActivityResult and cleared after sending. fileimageFile is built
	 * from it in onSendClick and read by sendReplyPost. father_id is the quoted comment's id, and
	 * "0" means a top-level reply.
	 */
	private String fileName = "";
	private File fileimageFile;
	private String father_id = "0";

	/**
	 * Sends a reply when there is non-blank text or a non-empty image file; otherwise it shows an
	 * empty-comment toast.
	 */
	public void onSendClick(Editable editable) {
		AnalyticsManager.getInstance().sendEvent("interact", "comment",
				"commentPost");
		if (fileName != null && !fileName.equals("")) {
			fileimageFile = new File(fileName);
		} else {
			fileimageFile = null;
		}

		if ((editable != null && editable.toString().trim().length() > 0)
				|| (fileimageFile != null && fileimageFile.length() > 0)) {
			String comment = editable.toString();
			// `&` binds tighter than `&&`, so this is true only when the image file exists, is
			// non-empty and the text is empty. In that case the literal placeholder text is sent
			// as the body.
			boolean isPicEmpty = fileimageFile != null && fileimageFile.length() > 0
					& HuRunUtils.isEmpty(comment);
			String _comment = isPicEmpty ? "晒图" : comment;
			// When a quote is active and the text has a space and "@", the "@nickname" text is
			// removed and the literal reply prefix plus the link markup is put in front. For
			// example, "@Tom nice" with uname "@Tom" becomes the prefix, the link, then " nice".
			if (!isPicEmpty && comment.indexOf(" ") != -1
					&& comment.indexOf("@") != -1 && uname != null) {
				_comment = "回复" + tempcomment + comment.replace(uname, "");
			}
			sendReplyPost(_comment);
			// Cleared right after sending, so the next onSendClick sends no image unless a new one
			// is picked.
			fileName = "";
		} else {
			if (uimanager != null) {
				uimanager.showToast("评论内容不能为空！");
			}
		}
	}

	/**
	 * The checks run in order: no token posts EmptyParams, the user's own post and an already paid
	 * reward each show a warning, and only then are the reward options fetched.
	 */
	public void onEnergyInfoClick() {
		AnalyticsManager.getInstance().sendEvent("interact", "reward",
				"PYXdetailReward");
		if (HuRunUtils.isEmpty(MySharedPreferencesMgr
				.getString("token", ""))) {

			EventBus.getDefault().post(new EmptyParams());
		} else if (MySharedPreferencesMgr.getString("uid", "")
				.equals(getViewCache().uid)) {
			if (uimanager != null) {
				uimanager.showToast(uimanager.getActivity().getResources()
						.getString(R.string.post_energy_warning_self));
			}
		} else if (getViewCache().is_paid_energy) {
			if (uimanager != null) {
				uimanager.showToast(uimanager.getActivity().getResources()
						.getString(R.string.post_energy_warning_other));
			}
		} else {
			getEnergyData(news_id + "");
		}

	}

	public void onEnergyLableClick() {
		if (uimanager != null && uimanager.getActivity() != null) {
			PostEnergyActivity.gotoPostDetailActivity(uimanager.getActivity(),
					news_id + "", viewcache.uid);
		}
	}

	/**
	 * Asks the energy API which rewards the user can pay for this post, then shows them in a popup
	 * with the author's nickname.
	 */
	private void getEnergyData(String news_id) {
		cancelRequest(mPostDetailRequestHandle);

		mPostDetailRequestHandle = new EnergyApi()
				.userCanPayPost(
						news_id,
						new DefaultHttpCallback<EnergySelectResultModel>() {

							@Override
							public void onSuccess(String responseString,
									EnergySelectResultModel model,
									String url, boolean networkChange) {
								super.onSuccess(responseString, model, url, networkChange);
								EnergySelectViewCache energyModel = new EnergySelectConverter()
										.convertViewCache(model.getResult());
								if (uimanager != null)
									uimanager
											.showEnergyPopup(energyModel,
													viewcache.nickname);
							}

							@Override
							public void onFailure(Throwable error,
									String responseString, String url) {
								super.onFailure(error, responseString, url);
								if (uimanager != null) {
									uimanager.showToast(error.getMessage());
								}
							}
						});
	}

	/**
	 * Pays point to the author. On is_success == 1 it adds point to energys, marks the post as
	 * paid and raises the payer count by one.
	 */
	public void addEnergy(final int point) {
		cancelRequest(mPostDetailRequestHandle);
		mPostDetailRequestHandle = new EnergyApi()
				.pay(viewcache.uid, "" + news_id, ""
						+ point,
						new DefaultHttpCallback<IsSuccessResultModel>() {

							@Override
							public void onSuccess(String responseString,
									IsSuccessResultModel model,
									String url, boolean networkChange) {
								super.onSuccess(responseString, model, url, networkChange);
								IsSuccessEntity _IsSuccess = model.getResult();
								if (_IsSuccess.is_success == 1) {
									needRefresh = true;
									viewcache.energys += point;
									viewcache.is_paid_energy = true;
									viewcache.energy_pay_count++;
									if (uimanager != null) {
										EventBus.getDefault().post(
												new ItemListParams(
														_IsSuccess.medal_id));
										uimanager.onSuccessEnergy();
										uimanager.showToast("鼓励成功");
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String responseString, String url) {
								super.onFailure(error, responseString, url);

								if (uimanager != null) {
									uimanager.showToast(error.getMessage());
								}
							}
						});
	}

	/**
	 * Reads the raw "news" resource as UTF-8 text. It returns "" when there is no activity, and
	 * whatever was read before an exception otherwise.
	 */
	public String getHtml() {
		String res = "";
		try {
			if (uimanager != null && uimanager.getActivity() != null) {
				Resources r = uimanager.getActivity().getResources();
				InputStream is = r.openRawResource(R.raw.news);
				// The buffer is sized by available(), and a single read is expected to fill it.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				res = EncodingUtils.getString(buffer, "UTF-8");
				is.close();
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Handles a link tapped in the post's WebView. It returns true for every non-empty url, so the
	 * caller treats it as handled, and false only for an empty one.
	 */
	public boolean parseWebView(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = SchemeUtil.paserURL(url);
			if (uri != null) {
				HupuSchemeComm comm = new HupuSchemeComm();
				comm.paser(uri);
				// A topic image link opens the image viewer at the matching position in sourceImg.
				if (comm.mode.equals("topic") && !TextUtils.isEmpty(comm.id)
						&& comm.mUri.contains("joggers://topic/image")) {
					int index = 0;
					String imgurl = comm.mUri.substring(22);
					// The comparison ignores case and keeps the last match; if nothing matches,
					// the viewer opens at index 0.
					for (int i = 0; i < getViewCache().sourceImg
							.size(); i++) {
						if (!TextUtils.isEmpty(imgurl)
								&& imgurl
										.equalsIgnoreCase(getViewCache().sourceImg
												.get(i))) {
							index = i;
						}
						SchemeLog.info("QQ", "postnews:" + imgurl + " index:"
								+ index + " "
								+ getViewCache().sourceImg.get(i));

					}
					EventBus.getDefault().post(
							new ImageParams(
									getViewCache().sourceImg,
									index));
					return true;
				} else if ("profile".equals(comm.mode)
						|| "invite".equals(comm.mode)) {
					// A profile or invite link without an id stops here with a toast, before
					// treatScheme runs.
					if (TextUtils.isEmpty(comm.id)) {
						if (uimanager != null) {
							uimanager.showToast("无此用户");
						}
						return true;
					}
				}
				if (uimanager != null && uimanager.getActivity() != null) {
					SchemeUtil.treatScheme(uimanager.getActivity(), comm);
				}
			} else {
				// A URL that SchemeUtil cannot parse is posted as a ShareParams event instead.
				EventBus.getDefault().post(new ShareParams(url, "", true));
			}
			return true;
		}
		return false;
	}

	/**
	 * choosePhoto and takePhoto start the picker with the request codes that onActivityResult
	 * switches on.
	 */
	public void choosePhoto() {
		if (uimanager != null && uimanager.getActivity() != null) {
			Intent intent = CameraUtil.getAlbumIntent();
			uimanager.getActivity().startActivityForResult(intent,
					REQEST_CODE_ALBUM);
		}
	}

	public void takePhoto() {
		if (uimanager != null && uimanager.getActivity() != null) {
			Intent intent = CameraUtil.getCameraIntent();
			uimanager.getActivity().startActivityForResult(intent,
					REQEST_CODE_CAMERA);
		}
	}

	/**
	 * The cursor last sent by getReplyList; -1 means no page has been requested yet.
	 */
	private int tempLastNId = -1;

	/**
	 * Sends a request only when lastNId has moved since the last call, so repeated calls before a
	 * page arrives send nothing. Once a page is appended, lastNId changes and the next call goes
	 * through.
	 */
	public void getReplyList() {
		if (getViewCache().lastNId != tempLastNId) {
			tempLastNId = getViewCache().lastNId;
			getReplyListPost();
		}
	}

	/**
	 * Id of the comment whose popup is open, or 0 when none is. The click handlers toggle it, and
	 * lightComment reads it.
	 */
	private int replyId = -1;

	/**
	 * Copies the text with the clipboard class that matches the platform level, because
	 * android.content.ClipboardManager is used only from Honeycomb on. It then calls
	 * showReplyCopyPop with zeros and the current replyId.
	 */
	public void copyContent(Object content) {
		String temp = String.valueOf(content);
		if (uimanager != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cmb = (ClipboardManager) uimanager
						.getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(temp);
			} else {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) uimanager
						.getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(temp);
			}
			uimanager.showToast("已复制到粘贴板");
			uimanager.showReplyCopyPop(0, 0, replyId);
		}
	}

	/**
	 * Same copy as the Object overload, but it leaves the reply popup alone.
	 */
	public void copyContent(String content) {
		if (uimanager != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cmb = (ClipboardManager) uimanager
						.getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(content);
			} else {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) uimanager
						.getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(content);
			}
			uimanager.showToast("已复制到粘贴板");
		}
	}

	/**
	 * object is "position,commentId". Tapping a different comment opens its popup at that
	 * position; tapping the same one again sets replyId to 0. For example, "3,57" twice gives
	 * replyId 57, then 0.
	 */
	public void onReplyItemClick(Object object) {
		String[] params = String.valueOf(object).split(",");
		if (replyId != Integer.parseInt(params[1])) {

			replyId = Integer.parseInt(params[1]);
			if (uimanager != null) {
				uimanager.showReplyPop(Integer.parseInt(params[0]), replyId);
			}
		} else {
			replyId = 0;
			if (uimanager != null) {
				uimanager.showReplyPop(0, replyId);
			}
		}
	}

	/**
	 * object is "commentId,index,list". The list value "hot" removes the entry at index from
	 * hotComments, and any other value removes it from allComments. This happens before the delete
	 * request is sent.
	 */
	public void onDelReplyClick(Object object) {
		String[] params = String.valueOf(object).split(",");
		if (params[2].equals("hot")) {
			getViewCache().hotComments
					.remove(Integer.parseInt(params[1]));
		} else {
			getViewCache().allComments
					.remove(Integer.parseInt(params[1]));
		}
		delReplyRequest(params[0]);
		if (uimanager != null) {
			uimanager.notifyList();
		}
	}

	/**
	 * Passed to upCommentSuc after a successful light; onLightClick sets it to 1 before sending.
	 */
	private int lightType = 0;

	/**
	 * object is "commentId,state". State 0 sends the light, state 1 shows an already-lit toast,
	 * and other states do nothing.
	 */
	public void onLightClick(Object object) {
		String[] params = String.valueOf(object).split(",");
		if (MySharedPreferencesMgr.getString("token", "").equals("")) {
			EventBus.getDefault().post(new EmptyParams());
		} else {
			replyId = Integer.parseInt(params[0]);
			switch (Integer.parseInt(params[1])) {
			case 0:
				lightType = 1;
				lightComment(params[0] + "");
				break;
			case 1:
				if (uimanager != null) {
					uimanager.showToast("亲，该评论您已经点亮过了");
				}
				break;
			}
		}
	}

	/**
	 * str is "fatherCommentId,nickname,userId,floor". It sets up the reply target that
	 * sendReplyPost and onSendClick use.
	 */
	public void onToQuoteClick(Object str, String commentContent,
			String thumbImg, String commentImg, String thumbSize) {
		if (MySharedPreferencesMgr.getString("token", "").equals("")) {
			EventBus.getDefault().post(new EmptyParams());
		} else {
			replyId = 0;
			String[] temps = String.valueOf(str).split(",");
			// 0 father_comment_id
			father_id = temps[0];
			// 1 nick name
			uname = "@" + temps[1];
			// 2 reply user id
			tempcomment = "<at href=\"joggers://profile/" + temps[2] + "\">"
					+ temps[1] + "</at>";
			// Stays -1 if the floor field is missing or not a number; in that case
			// mCacheParentInfo is not rebuilt either.
			int commentFloor = -1;
			// 3 floor
			try {
				commentFloor = Integer.valueOf(temps[3]);
				mCacheParentInfo = new ParentComentInfoEntity();
				mCacheParentInfo.commentContent = commentContent;
				mCacheParentInfo.thumbImg = thumbImg;
				mCacheParentInfo.commentImg = commentImg;
				mCacheParentInfo.thumbSize = thumbSize;
				mCacheParentInfo.isShow = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (uimanager != null) {
				uimanager.showReplyPop(0, replyId);
				uimanager.updateEditText(tempcomment, commentFloor);
			}
		}
	}

	/**
	 * Same toggle as onReplyItemClick, with an analytics event added.
	 */
	public void clickReplyItem(String str) {
		AnalyticsManager.getInstance().sendEvent("PYX", "pyxcontent",
				"PXYLiang");
		String[] temps = String.valueOf(str).split(",");
		if (replyId != Integer.parseInt(temps[1])) {
			replyId = Integer.parseInt(temps[1]);
			if (uimanager != null) {
				uimanager.showReplyPop(Integer.parseInt(temps[0]), replyId);
			}
		} else {
			replyId = 0;
			if (uimanager != null) {
				uimanager.showReplyPop(0, replyId);
			}
		}
	}

	/**
	 * Same toggle, but it shows the copy popup. Its middle argument is 1 when opening and 0 when
	 * resetting.
	 */
	public void longClickReplyContent(String str) {
		String[] temps = String.valueOf(str).split(",");
		if (replyId != Integer.parseInt(temps[1])) {
			replyId = Integer.parseInt(temps[1]);
			if (uimanager != null) {
				uimanager.showReplyCopyPop(Integer.parseInt(temps[0]), 1,
						replyId);
			}
		} else {
			replyId = 0;
			if (uimanager != null) {
				uimanager.showReplyCopyPop(0, 0, replyId);
			}
		}
	}

	/**
	 * Every close path goes through here: back, delete success, and the notification case.
	 */
	public void myFinish() {
		if (is_notification == 1) {
			EventBus.getDefault().post(new RangeParams("", 1, 0));
		}
		if (uimanager != null) {
			uimanager.finish();
		}
	}

	/**
	 * Compares the post's uid, with spaces trimmed, to the stored uid; an empty author uid gives
	 * false.
	 */
	public boolean isMyPost() {
		if (HuRunUtils.isNotEmpty(getViewCache().uid)) {
			return getViewCache().uid.trim().equals(
					MySharedPreferencesMgr.getString("uid", ""));
		}
		return false;
	}

	/**
	 * Builds the share data. The post URL comes from the template with {news_id} filled in.
	 */
	public Map<String, Object> getShareParams() {
		String temp = ApiUrls.newsDetailUrlTemplate.replace("{news_id}", ""
				+ news_id);
		// The image is chosen in order: the post's imageUrl, then its first thumbnail, then the
		// value already in imgeUrl, which may be the launch extra.
		if (HuRunUtils.isNotEmpty(getViewCache().imageUrl)) {
			imgeUrl = getViewCache().imageUrl;
		} else {
			if (getViewCache().thumb_img != null
					&& getViewCache().thumb_img.size() >= 1) {
				imgeUrl = getViewCache().thumb_img.get(0);
			}
		}
		Map<String, Object> shareMap = new HashMap<String, Object>();
		shareMap.put(ShareKeys.shareTitleKey,
				getViewCache().title);
		shareMap.put(ShareKeys.shareDesKey,
				getViewCache().short_desc);
		shareMap.put(ShareKeys.shareUrlKey, temp);
		shareMap.put(ShareKeys.shareImageUrlKey,imgeUrl);
		// Owner-only share options are shown to the author or when the launch flag isHolder is
		// set.
		shareMap.put(ShareKeys.shareIsShowKey, isMyPost() || isHolder);
		shareMap.put(ShareKeys.shareTypeKey, 2);
		shareMap.put(ShareKeys.shareNewsIdKey,
				getViewCache().news_id);
		shareMap.put(ShareKeys.shareBoardNameKey, "showtime");
		shareMap.put(ShareKeys.shareSentUserNameKey,
				getViewCache().nickname);
		if (isHolder) {
			if (getViewCache().block != null
					&& getViewCache().block.size() > 0) {
				shareMap.put(ShareKeys.shareIsGoTopKey, 2);// 2---取消置顶
			} else {
				shareMap.put(ShareKeys.shareIsGoTopKey, 1);// 1---置顶
			}
		}
		return shareMap;
	}

	/**
	 * 删除
	 */
	public void onDelRightClick() {
		// Group posts are deleted through the group endpoint; all others pass an empty group id,
		// which selects the plain endpoint.
		if ("groupNews".equals(boardtype)) {
			delPostRequest(mGroupId, "" + getViewCache().news_id);
		} else {
			delPostRequest("", "" + getViewCache().news_id);
		}
	}

	/**
	 * 置顶
	 */
	public void goTopClick() {
		// Toggles the pin. On success the local block list flips: a non-empty list becomes null,
		// and a null or empty list becomes one pin label. A "POST" broadcast is then sent.
		cancelRequest(mPostDetailRequestHandle);
		mPostDetailRequestHandle = new BBSApi().isTop(mGroupId,
				"" + getViewCache().news_id,
				new DefaultHttpCallback<IsSuccessResultModel>() {
					@Override
					public void onSuccess(String responseString,
							IsSuccessResultModel model, String url,
							boolean networkChange) {
						super.onSuccess(responseString, model, url, networkChange);
						needRefresh = true;
						if (getViewCache().block != null
								&& getViewCache().block
										.size() > 0) {
							getViewCache().block = null;
						} else {
							getViewCache().block = new ArrayList<PostStateModel>();
							PostStateModel tempModel = new PostStateModel(
									"置顶", "#121212");
							getViewCache().block
									.add(tempModel);
						}
						Intent intent = new Intent("POST");
						intent.putExtra("state", "sucess");
						if (uimanager != null) {
							if (uimanager.getActivity() != null) {
								uimanager.getActivity().sendBroadcast(intent);
							}
							uimanager.showToast("操作成功");
						}
					}

					@Override
					public void onFailure(Throwable error, String responseString,
							String url) {
						super.onFailure(error, responseString, url);
						if (uimanager != null)
							uimanager.showToast(error.getMessage());
					}
				});

	}

	public int getNews_id() {
		return news_id;
	}

	public String getBoardtype() {
		return boardtype;
	}

	public int getFragmenttype() {
		return fragmenttype;
	}

	public int getIntemid() {
		return intemid;
	}

	public boolean isHolder() {
		return isHolder;
	}

	public String getmGroupId() {
		return mGroupId;
	}

	public int getIs_notification() {
		return is_notification;
	}

	/**
	 * Any non-zero isLove counts as liked.
	 */
	public boolean hasLove() {
		return getViewCache().isLove == 0 ? false : true;
	}

	/**
	 * Ignores both arguments and only sets havemore to true.
	 */
	public void setHasMore(LinkedList<CommentEntity> al, int total) {
		havemore = true;
	}

	public boolean hasMore() {
		return havemore;
	}

	/**
	 * Handles the timer's broadcast: the toast is shown for any intent that arrives, and the
	 * loading view is removed only when the action matches mTimeOutAction.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(JalraBexApp.getInstance(), "请求超时",
					Toast.LENGTH_SHORT).show();
			if (intent.getAction().equals(mTimeOutAction)) {
				uimanager.removeLoading();
			}
		}
	};
}
