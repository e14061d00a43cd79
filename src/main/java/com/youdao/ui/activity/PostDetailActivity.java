/*
 * Shows the detail screen for one post. User actions go to a PostDetailController, and the
 * controller reports back through the anonymous PostDetailUIManager in mUiManager, whose callbacks
 * redraw parts of the screen from the controller's PostDetailViewCache. onCreate asks the
 * controller for the post, and when showPostData arrives, setDataView fills the header, the body,
 * the energy and like rows and the reply list. The body is an HTML page built from the
 * controller's getHtml prefix plus the post content and shown in a WebView; that page's finished
 * callback refreshes the reply list. Full-screen video from the WebView is moved into a black
 * holder on the window's decor view, and the back key leaves that mode before anything else.
 */
package com.youdao.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalrabex.JalraBexApp;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.dialog.MyDialog.MyDialogListener;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.dialog.ShareDialog.ShareDialogDelListener;
import com.jalrabex.dialog.ShareDialog.ShareDialogGoTopListener;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.AndroidBug5497Workaround;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NetworkUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.widget.ModelPopup;
import com.jalrabex.widget.ModelPopup.OnDialogListener;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.youdao.R;
import com.youdao.adapter.PostDataListAdapter;
import com.youdao.adapter.PostDataListAdapter.AddOnClickListener;
import com.youdao.bll.controller.PostDetailController;
import com.youdao.ui.uimanager.PostDetailUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.PostDetailViewCache;
import com.youdao.ui.viewmodel.PostLoveModel;
import com.youdao.ui.widget.CopyPopup;
import com.youdao.ui.widget.EnergySelectPopup;
import com.youdao.view.HotPostPictureView;
import com.youdao.view.PinnedXListView;
import com.youdao.view.PinnedXListView.IXListViewListener;
import com.lorvirex.mlink.annotation.MLinkRouter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.util.ArrayList;

@MLinkRouter(keys = "sharepost")
public class PostDetailActivity extends BaseActivity<PostDetailController, PostDetailUIManager>
        implements OnClickListener, OnDialogListener {

    /**
     * Starts this screen for one post. The id travels as the string extra news_id, so an id of 42
     * is stored as "42", not as an int extra.
     */
    public static void gotoPostDetailActivity(Context poContext, int newsId) {
        Intent loIntent = new Intent();
        loIntent.setClass(poContext, PostDetailActivity.class);
        loIntent.putExtra("news_id", String.valueOf(newsId));
        poContext.startActivity(loIntent);
    }

    private ImageView btn_post_data_share;
    private ImageView btn_post_data_collect;
    private ImageView btn_post_data_back;
    private ImageView img_no_post;
    private RelativeLayout post_nodata;

    private TextView txt_information_author;
    private ImageView img_user_head;
    private TextView txt_information_time;
    private TextView txt_add;

    private TextView txt_wait;
    private TextView txt_content_title;
    private LinearLayout mContentLayout;

    /**
     * The post header is added to this list as a header row at position 0, so reply rows start at
     * position 1; setSelection(1) and setSelection(focusIndex + 1) rely on that offset.
     */
    private PinnedXListView information_content_list;
    private PostDataListAdapter postDataAdapter;
    /**
     * Replaced by a new WebView each time showContent runs, so onDestoryView and onKeyUp only ever
     * act on the latest instance.
     */
    private WebView mWebView;
    private ModelPopup inforPopup;
    /**
     * Non-null exactly while a full-screen video view is shown; showCustomView, hideCustomView and
     * onKeyUp use it as that flag.
     */
    protected View xCustomView;
    private FrameLayout fullscreenContainer;
    protected FrameLayout mVideoLayout;
    /**
     * Kept from onShowCustomView so that hideCustomView can tell the WebView the full-screen view
     * is gone.
     */
    protected CustomViewCallback xCustomViewCallback;
    protected RelativeLayout mTopLayout;
    /**
     * Overlay icon for the like and collect effects; it is shown before an animation starts and
     * hidden again by the animation listeners set up in showAn.
     */
    private ImageView anim_icon;
    /**
     * Played by addLike; its end listener hides anim_icon.
     */
    private Animation mAnimation;
    /**
     * Played by addCollect; its end listener also hides anim_icon.
     */
    private Animation mAnimationone;
    /**
     * One shared match-parent params object, used both for the video view inside the holder and
     * for the holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    private RelativeLayout commit_layout;
    private ImageView image_selectimage;
    private ImageView image_selected;
    private EditText commitContent;
    private TextView image_tolight;
    /**
     * Fetched in onCreate and used by onClick and switchReplyLayout to hide or show the keyboard
     * for the reply input.
     */
    private InputMethodManager inputMethodManager;

    private RelativeLayout mCommentLayout;
    private TextView mCommentText;

    private RelativeLayout energy_layout;
    private LinearLayout energy_info;
    private ImageView energy_icon;
    private TextView energy_txt;
    private TextView energy_label;
    /**
     * Energy amount picker, created in initTopView. showEnergyPopup opens it,
     * mEnergyOnClickListener reads its selected value, and onSuccessEnergy and onDestoryView
     * dismiss it.
     */
    private EnergySelectPopup mPopup;
    private CopyPopup mCopyPopup;

    private RelativeLayout rlyt_post_like;
    private ImageView img_post_like_logo;
    private TextView tv_post_like_count;
    private LinearLayout llyt_post_like_heads;
    private ImageView img_post_like_arrow;
    /**
     * Header view holding the author, body, energy and like rows. It scrolls with the replies
     * because it is added as a list header.
     */
    private View posttop;

    /**
     * Returns the mUiManager field. Field initializers run during construction, so the field is
     * already set whenever this is called on a constructed activity.
     */
    @Override
    public PostDetailUIManager createUIManager() {
        return mUiManager;
    }

    /**
     * Receives quote, tap and long-press events from reply rows and forwards them to the
     * controller. The section-and-comment id string is passed through unchanged.
     */
    private AddOnClickListener mOnClickListener = new AddOnClickListener() {
        @Override
        public void replyClick(View v, String content, String thumbImg, String img, String thumbSize) {
            // Only the quote layout starts a quote; any other view reported here is ignored.
            if (v.getId() == R.id.toquote_layout) {
                getController().onToQuoteClick(v.getTag(), content, thumbImg, img, thumbSize);
            }
        }

        @Override
        public void onClick(String sectionAndCommentId) {
            getController().clickReplyItem(sectionAndCommentId);
        }

        @Override
        public void onLongClick(String sectionAndCommentId) {
            getController().longClickReplyContent(sectionAndCommentId);
        }
    };

    @Override
    public PostDetailController createController() {
        return new PostDetailController();
    }

    /**
     * The view cache belongs to the controller. Every read in this activity goes through here, so
     * the screen always reflects whatever the controller stored last.
     */
    private PostDetailViewCache getViewCache() {
        return getController().getViewCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requests hardware acceleration for the whole window before the base onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Set before super.onCreate, so any use of it inside the base onCreate already sees false.
        isImmerse = false;
        super.onCreate(savedInstanceState);
        // The workaround helper is only applied on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Starts loading the post. The screen is filled later, when the controller calls
        // showPostData on the UI manager, which runs setDataView.
        controller.getPostDetail();
        // Prepares both animations up front so addLike and addCollect can start them at once.
        showAn();
    }

    /**
     * Runs from the UI manager's onCreateView. It installs the layout, binds the top bar, comment
     * bar and reply input, adds the header row and attaches the adapter. Collect and share stay
     * hidden until setDataView has data for them.
     */
    private void initView() {
        setContentView(R.layout.layout_postnew);
        mTopLayout = (RelativeLayout) findViewById(R.id.layout_title_bar);
        mVideoLayout = (FrameLayout) findViewById(R.id.hupu_video_layout);
        mCommentLayout = (RelativeLayout) findViewById(R.id.layout_comment);
        mCommentText = (TextView) findViewById(R.id.btn_comment);

        btn_post_data_back = (ImageView) findViewById(R.id.btn_post_data_back);
        information_content_list = (PinnedXListView) findViewById(R.id.information_content_list);

        btn_post_data_collect = (ImageView) findViewById(R.id.btn_post_data_collect);
        btn_post_data_collect.setVisibility(View.GONE);
        btn_post_data_share = (ImageView) findViewById(R.id.btn_post_data_share);
        btn_post_data_share.setVisibility(View.GONE);

        btn_post_data_back.setOnClickListener(this);
        btn_post_data_collect.setOnClickListener(this);
        btn_post_data_share.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);

        commit_layout = (RelativeLayout) findViewById(R.id.commit_layout); // 设置评论的layout
        // 图片相关
        image_selectimage = (ImageView) findViewById(R.id.image_selectimage);
        image_selected = (ImageView) findViewById(R.id.image_selected);
        commitContent = (EditText) findViewById(R.id.reply_text_content);
        image_tolight = (TextView) findViewById(R.id.image_tolight);
        anim_icon = (ImageView) findViewById(R.id.anim_icon);
        // 添加监听事件
        image_selectimage.setOnClickListener(this);
        image_selected.setOnClickListener(this);
        image_tolight.setOnClickListener(this);

        img_no_post = (ImageView) findViewById(R.id.img_no_post);
        post_nodata = (RelativeLayout) findViewById(R.id.post_nodata);
        post_nodata.setVisibility(View.GONE);

        // Inflated with no parent, because the list takes ownership of it as a header view.
        posttop = getLayoutInflater().inflate(R.layout.layout_postnew_top, null);
        initTopView(posttop);
        information_content_list.addHeaderView(posttop);
        information_content_list.setPullLoadEnable(true, false);
        // Pulling past the end of the list calls pullListener.onLoadMore to fetch the next page of
        // replies.
        information_content_list.setXListViewListener(new pullListener());

        // The adapter gets two listeners: mItemViewClick for plain view clicks inside rows, and
        // mOnClickListener for quote, tap and long-press callbacks.
        postDataAdapter = new PostDataListAdapter(this, mItemViewClick);
        postDataAdapter.setClickListener(mOnClickListener);
        information_content_list.setAdapter(postDataAdapter);
    }

    /**
     * Binds the header widgets and creates three popups. ModelPopup calls back into this
     * activity's onChoosePhoto, onTakePhoto, onModel and onCancel; EnergySelectPopup uses
     * mEnergyOnClickListener; CopyPopup uses mCopyClickListener. Those listener fields were
     * initialized during construction, so they are non-null here.
     */
    private void initTopView(View top) {
        img_user_head = (ImageView) top.findViewById(R.id.img_user_head);
        txt_information_time = (TextView) top.findViewById(R.id.note_signtime);
        txt_information_author = (TextView) top.findViewById(R.id.note_auther);
        txt_add = (TextView) top.findViewById(R.id.txt_add);
        // Both friend labels start hidden; initFriend decides later which one, if either, appears.
        txt_add.setVisibility(View.GONE);
        txt_wait = (TextView) top.findViewById(R.id.txt_wait);
        txt_wait.setVisibility(View.GONE);
        txt_content_title = (TextView) top.findViewById(R.id.txt_content_title);
        mContentLayout = (LinearLayout) top.findViewById(R.id.note_web);

        energy_layout = (RelativeLayout) top.findViewById(R.id.energy_layout);
        energy_info = (LinearLayout) top.findViewById(R.id.energy_info);
        energy_icon = (ImageView) top.findViewById(R.id.energy_icon);
        energy_txt = (TextView) top.findViewById(R.id.energy_txt);
        energy_label = (TextView) top.findViewById(R.id.energy_label);

        rlyt_post_like = (RelativeLayout) top.findViewById(R.id.rlyt_post_like);
        img_post_like_logo = (ImageView) top.findViewById(R.id.img_post_like_logo);
        tv_post_like_count = (TextView) top.findViewById(R.id.tv_post_like_count);
        llyt_post_like_heads = (LinearLayout) top.findViewById(R.id.llyt_post_like_heads);
        img_post_like_arrow = (ImageView) top.findViewById(R.id.img_post_like_arrow);

        img_user_head.setOnClickListener(this);
        txt_information_author.setOnClickListener(this);
        txt_add.setOnClickListener(this);

        img_post_like_logo.setOnClickListener(this);
        tv_post_like_count.setOnClickListener(this);
        llyt_post_like_heads.setOnClickListener(this);
        img_post_like_arrow.setOnClickListener(this);

        energy_info.setOnClickListener(this);
        energy_label.setOnClickListener(this);

        inforPopup = new ModelPopup(this, this, false);
        mPopup = new EnergySelectPopup(LayoutInflater.from(this), mEnergyOnClickListener);
        mCopyPopup = new CopyPopup(this, mCopyClickListener);
    }

    /**
     * Runs once post data is in the cache. It sets the top-bar buttons, author row, comment count
     * and title, stores the comment total, then builds the body, energy row, like row and avatars.
     * Last, it sets the paging state and shows the replies.
     */
    private void setDataView() {
        // The share icon is swapped only when the viewer is neither the post's author nor its
        // holder; otherwise the image from the layout stays.
        if (!controller.isMyPost() && !controller.isHolder()) {
            btn_post_data_share.setImageResource(R.drawable.btn_goshare);
        }
        btn_post_data_share.setVisibility(View.VISIBLE);
        initCollect(getViewCache().isCollect);

        // 设置UI显示
        Glide.with(this).load(getViewCache().header).placeholder(R.drawable.icon_def_head)
                .transform(new GlideCircleTransform(this)).into(img_user_head);
        txt_information_author.setText(getViewCache().nickname);
        // add_time is in seconds. The long literal makes the product long, so 1500000000 becomes
        // 1500000000000 ms without wrapping past the int range.
        txt_information_time.setText(TimeUtil.getTimeStr(getViewCache().add_time * 1000l));
        initFriend(getViewCache().friendstatus);
        mCommentLayout.setVisibility(View.VISIBLE);
        // The count is written only when it is positive. With zero comments the text keeps
        // whatever it already shows.
        if (getViewCache().total_comment > 0) {
            mCommentText.setText(String.valueOf(getViewCache().total_comment));
        }
        if (HuRunUtils.isNotEmpty(getViewCache().title)) {
            txt_content_title.setText(getViewCache().title);
            txt_content_title.setVisibility(View.VISIBLE);
        } else {
            txt_content_title.setVisibility(View.GONE);
        }
        // Saved under one global key, so each post opened overwrites the value left by the
        // previous one.
        MySharedPreferencesMgr.setInt("total_comment", getViewCache().total_comment);
        showContent(getViewCache().type);

        initEnergy();
        initLike(getViewCache().isLove, getViewCache().loves);
        showLovesHeader(getViewCache().loveList);

        // Gives the controller the total comment count and 10; pullListener later asks
        // controller.hasMore before loading another page.
        controller.setHasMore(getViewCache().allComments, 10);
        showReplyList();

    }

    /**
     * A value of 1 shows the collected icon; any other value shows not collected. Either way the
     * button is made visible.
     */
    private void initCollect(int collect) {
        if (collect == 1) {
            btn_post_data_collect.setImageResource(R.drawable.yes_collect);
        } else {
            btn_post_data_collect.setImageResource(R.drawable.no_collect);
        }
        btn_post_data_collect.setVisibility(View.VISIBLE);
    }

    /**
     * The author sees neither label. For other viewers, 0 shows the add button and 1 shows the
     * waiting label; any other value, such as 2, hides both.
     */
    private void initFriend(int friend) {
        if (controller.isMyPost()) {
            txt_add.setVisibility(View.GONE);
            txt_wait.setVisibility(View.GONE);
        } else {

            switch (friend) {
                case 0:
                    txt_add.setVisibility(View.VISIBLE);
                    txt_wait.setVisibility(View.GONE);
                    break;
                case 1:
                    txt_add.setVisibility(View.GONE);
                    txt_wait.setVisibility(View.VISIBLE);
                    break;
                default:
                    txt_add.setVisibility(View.GONE);
                    txt_wait.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The whole energy block appears only when the stored enable_pay_energy flag is 1 and the
     * post's can_pay_energy is 1. Otherwise it is hidden. Inside the block, the pressed green
     * style or the unpressed blue style is chosen, and the count label is filled in.
     */
    private void initEnergy() {

        if (MySharedPreferencesMgr.getInt("enable_pay_energy", 0) == 1
                && getViewCache().can_pay_energy == 1) {
            energy_layout.setVisibility(View.VISIBLE);
            // With no stored uid, the author check is skipped and is_paid_energy alone picks the
            // style.
            if (HuRunUtils.isNotEmpty(MySharedPreferencesMgr.getString("uid", ""))) {
                // When the stored uid equals the post's uid, the viewer is the author, and the
                // block always shows the given state whatever is_paid_energy says.
                if (MySharedPreferencesMgr.getString("uid", "")
                        .equals(getViewCache().uid)) {
                    energy_info.setBackgroundResource(R.drawable.post_energy_pressed_bg);
                    energy_icon.setImageResource(R.drawable.ic_energy_big_selected);
                    energy_txt.setText(getString(R.string.post_has_energy));
                    energy_txt.setTextColor(Color.parseColor("#72b45d"));

                } else {
                    if (getViewCache().is_paid_energy) {
                        energy_info.setBackgroundResource(R.drawable.post_energy_pressed_bg);
                        energy_icon.setImageResource(R.drawable.ic_energy_big_selected);
                        energy_txt.setText(getString(R.string.post_has_energy));
                        energy_txt.setTextColor(Color.parseColor("#72b45d"));

                    } else {
                        energy_info.setBackgroundResource(R.drawable.post_energy_normal_bg);
                        energy_icon.setImageResource(R.drawable.ic_energy_big_unselect);
                        energy_txt.setText(getString(R.string.post_un_energy));
                        energy_txt.setTextColor(Color.parseColor("#22c5e5"));
                    }
                }
            } else {
                if (getViewCache().is_paid_energy) {
                    energy_info.setBackgroundResource(R.drawable.post_energy_pressed_bg);
                    energy_icon.setImageResource(R.drawable.ic_energy_big_selected);
                    energy_txt.setText(getString(R.string.post_has_energy));
                    energy_txt.setTextColor(Color.parseColor("#72b45d"));

                } else {
                    energy_info.setBackgroundResource(R.drawable.post_energy_normal_bg);
                    energy_icon.setImageResource(R.drawable.ic_energy_big_unselect);
                    energy_txt.setText(getString(R.string.post_un_energy));
                    energy_txt.setTextColor(Color.parseColor("#22c5e5"));
                }
            }
            // Shown only for a positive count. The text is the count followed by the resource
            // string formatted with energys, so a count of 3 begins with "3".
            if (getViewCache().energy_pay_count > 0) {
                energy_label.setVisibility(View.VISIBLE);
                energy_label
                        .setText(getViewCache().energy_pay_count
                                + getString(R.string.post_energy_label,
                                getViewCache().energys));

            } else {
                energy_label.setVisibility(View.GONE);
            }
        } else {
            energy_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The count text comes from HuRunUtils.getCountShow. A like flag of 1 shows the pressed icon;
     * any other value shows the unpressed one.
     */
    private void initLike(int isLike, int loves) {
        tv_post_like_count.setText(HuRunUtils.getCountShow(loves));
        if (isLike == 1) {
            img_post_like_logo.setImageResource(R.drawable.ic_community_like_press);
        } else {
            img_post_like_logo.setImageResource(R.drawable.ic_community_like_unpress);
        }
    }

    /**
     * Rebuilds the liker avatar row from scratch, so repeated calls from addLikeSuc do not stack
     * avatars. The row container is made visible even when there are no likers.
     */
    private void showLovesHeader(ArrayList<PostLoveModel> loves) {
        llyt_post_like_heads.removeAllViews();
        rlyt_post_like.setVisibility(View.VISIBLE);
        if (loves != null && loves.size() > 0) {
            int end = 6;
            // Caps the row at six avatars: 10 likers show 6, and 4 likers show 4.
            end = Math.min(loves.size(), end);
            for (int i = 0; i < end; i++) {
                LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                        HuRunUtils.dip2px(this, 35), HuRunUtils.dip2px(this, 35));
                // These margins are raw pixels, while the 35 size above is converted from dp.
                pa.leftMargin = 5;
                pa.rightMargin = 5;
                ImageView imgHead = new ImageView(this);
                Glide.with(this).load(loves.get(i).header)
                        .placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(this))
                        .into(imgHead);
                // Inserting at index i keeps the avatars in the same order as the list.
                llyt_post_like_heads.addView(imgHead, i, pa);

            }
        } else {
            llyt_post_like_heads.removeAllViews();
        }
    }

    /**
     * Pushes the current cache into the adapter, shows the list and ends any load-more footer. It
     * runs from setDataView and again from the WebView's onPageFinished, so the rows are refreshed
     * once the body page has loaded.
     */
    private void showReplyList() {
        postDataAdapter.setData(getViewCache());
        postDataAdapter.notifyDataSetChanged();
        information_content_list.setVisibility(View.VISIBLE);
        information_content_list.stopLoadMore();
    }

    /**
     * Type 1 means the content is ready-made HTML and is loaded straight into a new WebView. Any
     * other type goes through getContentView, which wraps the text and adds a picture grid.
     * removeAllViews first drops the previous body and its WebView from the layout.
     */
    private void showContent(int type) {
        mContentLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (type == 1) {
            // Built with the application context rather than the activity.
            mWebView = new WebView(getApplicationContext());
            mContentLayout.addView(mWebView, layoutParams);
            setWebView(getViewCache().content);
        } else {
            mContentLayout.addView(getContentView(getViewCache()), layoutParams);
        }
        mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the text-plus-pictures layout and puts a new WebView into it. The content is
     * wrapped in a paragraph and styled span before loading. The picture grid gets the thumbnail,
     * middle and source image lists plus imginfo, and is shown only when there are thumbnails.
     */
    @SuppressLint("NewApi")
    private View getContentView(PostDetailViewCache viewCache) {
        View thiscontent = getLayoutInflater().inflate(R.layout.layout_post_type_new,
                null);
        LinearLayout mMainLayout = (LinearLayout) thiscontent
                .findViewById(R.id.post_type_content);
        mWebView = new WebView(getApplicationContext());
        mMainLayout.addView(mWebView);
        setWebView("<p><span style=\"mso-spacerun:'yes';font-family:宋体;mso-font-kerning:1.0000pt;\">"
                + viewCache.content + "</span><p>");
        HotPostPictureView imgLayout = (HotPostPictureView) thiscontent
                .findViewById(R.id.post_type_img_layout);
        imgLayout.setUmengValue(this, "Topic");
        // A null or empty thumbnail list hides the picture view entirely.
        if (viewCache.thumb_img != null && viewCache.thumb_img.size() > 0) {
            imgLayout.setVisibility(View.VISIBLE);
            imgLayout.setData(viewCache.thumb_img, viewCache.middle_img,
                    viewCache.sourceImg, viewCache.imginfo);

        } else {
            imgLayout.setVisibility(View.GONE);
        }
        return thiscontent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by ModelPopup when the user picks a photo from the gallery.
     */
    @Override
    public void onChoosePhoto() {
        controller.choosePhoto();
    }

    @Override
    public void onTakePhoto() {
        // Called by ModelPopup when the user chooses to take a new photo.
        controller.takePhoto();
    }

    /**
     * Called by ModelPopup's delete option, which onClick enables with setDelPhotoBtn(true) when
     * the attached thumbnail is tapped.
     */
    @Override
    public void onModel() {
        controller.delPhoto();
    }

    @Override
    public void onCancel() {

    }


    /**
     * Empty state shown after a failed load. It hides the list, the collect and share buttons and
     * the comment bar.
     */
    private void noDataShow() {
        post_nodata.setVisibility(View.VISIBLE);
        information_content_list.setVisibility(View.GONE);

        btn_post_data_collect.setVisibility(View.GONE);
        btn_post_data_share.setVisibility(View.GONE);
        commit_layout.setVisibility(View.GONE);

        // Math.random()*100 truncates to 0..99, and % 4 gives 0..3. For example, 0.57 becomes 57,
        // then 1, which picks the second image.
        int random = (int) (Math.random() * 100) % 4;
        if (random == 0) {
            img_no_post.setBackgroundResource(R.drawable.ic_delete_posts1);
        } else if (random == 1) {
            img_no_post.setBackgroundResource(R.drawable.ic_delete_posts2);
        } else if (random == 2) {
            img_no_post.setBackgroundResource(R.drawable.ic_delete_posts3);
        } else {
            img_no_post.setBackgroundResource(R.drawable.ic_delete_posts4);
        }

    }

    /**
     * 设置webview的属性
     */
    @SuppressLint("NewApi")
    public void setWebView(String href) {
        // Works on whatever mWebView currently holds, so showContent or getContentView must assign
        // it first. Touches go through a GestureDetector whose long press opens the copy popup.
        // All other callbacks in mGestureListener return false, so the WebView keeps handling taps
        // and scrolling itself.
        final GestureDetector gestureDetector = new GestureDetector(PostDetailActivity.this,
                mGestureListener);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return gestureDetector.onTouchEvent(arg1);
            }
        });

        // The page is the controller's getHtml prefix, then the body, then the closing tags added
        // below. Those closers assume the prefix opens html, body and a div.
        StringBuilder sb = new StringBuilder();
        final String html =getController().getHtml();

        sb.append(html);
        sb.append(href);
        // If the body contains a video tag and the network state is anything other than 1, a toast
        // warns that playback will use mobile data.
        if (href.indexOf("<video") != -1) {
            if (NetworkUtils.getNetworkState(this) != 1) {

                Toast.makeText(this, "您当前正在适用移动网络,播放将会产生流量费用", Toast.LENGTH_SHORT).show();
            }
        }
        sb.append("</div>");
        sb.append("</body></html>");
        // Loaded with an empty base URL as UTF-8 HTML.
        mWebView.loadDataWithBaseURL("", sb.toString(), "text/html", "UTF-8", "");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // 设置自适应屏幕，两者合用

        WebSettings webSettings = mWebView.getSettings();
        // Prefixes the default user agent with JoggersV1, the app version name and a space. Each
        // call works on a freshly created WebView, so the prefix is not repeated.
        webSettings.setUserAgentString("JoggersV1"
                + JalraBexApp.getAppInstance().getVerName() + " "
                + webSettings.getUserAgentString());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 能够和js交互
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // 缩放按钮
        webSettings.setDomStorageEnabled(true);
        // Images load automatically on KitKat and later and not before. Lollipop and later also
        // allow mixed http and https content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 自适应屏幕
        new MobclickAgentJSInterface(this, mWebView, mChromeClient);
        mWebView.setWebChromeClient(mChromeClient);
        // This later call replaces NARROW_COLUMNS, so SINGLE_COLUMN is the layout algorithm in
        // effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // When the page finishes, the reply list is refreshed. Link taps are decoded and handed to
        // the controller, whose answer decides whether the WebView opens them itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showReplyList();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SchemeLog.verbose("scheme", "shouldOverrideUrlLoading url:" + url);
                try {
                    // Percent-decodes the link, so "a%20b" becomes "a b". On a malformed escape or
                    // an encoding error the raw url is kept and still passed on.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                SchemeLog.verbose("scheme", "decoder url:" + url);
                // Returning true stops the WebView from loading the url; false lets it navigate.
                return getController().parseWebView(url);
            }
        });
    }

    /**
     * Shared by every body WebView. The two-argument onShowCustomView and onHideCustomView drive
     * full-screen video; the loading view is an empty full-size frame.
     */
    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(PostDetailActivity.this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.v("PostDetail", "onShowCustomView");
            // Forces landscape before moving the video view into the full-screen holder;
            // hideCustomView sets portrait again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            showCustomView(view, callback);

        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            return true;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {

        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {

        }

        public void openFileChooser(ValueCallback<Uri> valueCallback,
                String acceptType, String capture) {

        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                boolean isUserGesture, Message resultMsg) {

            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Confirm button of the energy picker. It logs an analytics event and passes the selected
     * amount to addEnergy; success comes back through onSuccessEnergy.
     */
    private OnClickListener mEnergyOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPopup != null) {
                AnalyticsManager.getInstance().sendEvent("interact", "rewardCount",
                        "rewardPost");
                getController().addEnergy(mPopup.getSelectValue());
            }
        }
    };

    private OnClickListener mCopyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Html.fromHtml strips the markup, so a body of "<b>Hi</b> there" is copied as "Hi
            // there". The popup is closed afterwards.
            getController().copyContent(Html.fromHtml(getViewCache().content).toString());
            if (mCopyPopup != null) {
                mCopyPopup.dismiss();
            }
        }
    };

    /**
     * Attached to the share dialog only when the viewer is the holder.
     */
    private ShareDialogGoTopListener mGoTopListener = new ShareDialogGoTopListener() {
        @Override
        public void onGoTopClick() {
            getController().goTopClick();
        }
    };

    /**
     * Shared click handler for the top bar, header and comment bar. Branches that open a popup or
     * send input hide the keyboard first. Avatar and author name both open the profile. The like
     * logo and count toggle the like, while the avatar row and arrow open the liker list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_post_data_back) {
            controller.onBackClick();
        } else if (id == R.id.btn_post_data_share) {
            AnalyticsManager.getInstance().sendEvent("PYX", "pyxcontent", "PXYShare");
            showShareDialog();
        } else if (id == R.id.btn_post_data_collect) {
            controller.onCollectClick();

        } else if (id == R.id.img_user_head || id == R.id.note_auther) {
            controller.onIconClick();
        } else if (id == R.id.txt_add) {
            controller.onAddClick();
        } else if (id == R.id.img_post_like_logo
                || id == R.id.tv_post_like_count) {
            controller.onLikeClick();
        } else if (id == R.id.llyt_post_like_heads
                || id == R.id.img_post_like_arrow) {
            controller.onLikeHeardClick();
        } else if (id == R.id.image_selectimage) {
            // The picker opens without a delete option because no picture is attached yet.
            inputMethodManager.hideSoftInputFromWindow(commit_layout.getWindowToken(), 0);
            inforPopup.setDelPhotoBtn(false);
            inforPopup.showAtLocation(commit_layout, Gravity.BOTTOM, 0, 0);
            // 如果有图片 删除图片
        } else if (id == R.id.image_selected) {
            inputMethodManager.hideSoftInputFromWindow(commit_layout.getWindowToken(), 0);
            inforPopup.setDelPhotoBtn(true);
            inforPopup.showAtLocation(commit_layout, Gravity.BOTTOM, 0, 0);
            // 点亮请求发消息
        } else if (id == R.id.image_tolight) {
            inputMethodManager.hideSoftInputFromWindow(commit_layout.getWindowToken(), 0);
            controller.onSendClick(commitContent.getText());
        } else if (id == R.id.energy_info) {
            inputMethodManager.hideSoftInputFromWindow(commit_layout.getWindowToken(), 0);
            controller.onEnergyInfoClick();
        } else if (id == R.id.energy_label) {
            inputMethodManager.hideSoftInputFromWindow(commit_layout.getWindowToken(), 0);
            controller.onEnergyLableClick();
        } else if (v == mCommentLayout) {
              // The comment bar is matched by reference, not by id. Position 1 is the first row
              // after the header, so this jumps to the replies.
              information_content_list.setSelection(1);
        }

    }

    /**
     * Builds the share dialog from the controller's share parameters and adds go-to-top for
     * holders. Its delete action closes this dialog before opening the delete confirmation.
     */
    private void showShareDialog() {
        final ShareDialog dialog = ShareDialog.getDoubleDialog(this,
                getController().getShareParams());
        if (controller.isHolder()) {
            dialog.setGoTopListener(mGoTopListener);
        }
        dialog.setUmengKeyValue("BBSTopic");
        dialog.setListener(new ShareDialogDelListener() {
            @Override
            public void onDelClick() {
                dialog.dismiss();
                showDelDialog();
            }
        });
        dialog.goDialogShow();
    }

    /**
     * Confirmation dialog for deleting the post. The left button only closes it; the right button
     * asks the controller to delete and then closes it.
     */
    private void showDelDialog() {
        final MyDialog myDialog = new MyDialog(this, R.style.running_dialog,
                R.drawable.dialog_pop_01, getResources().getString(R.string.del_post), "取消",
                "删除");
        myDialog.setListener(new MyDialogListener() {

            @Override
            public void rightButtonClick() {
                getController().onDelRightClick();
                myDialog.dismiss();
            }

            @Override
            public void leftButtonClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Handles clicks on views inside reply rows. Each row view carries a tag that is passed to the
     * controller unchanged. Both the light layout and the light icon trigger the same call.
     */
    private OnClickListener mItemViewClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.reply_item) {
                getController().onReplyItemClick(v.getTag());
            } else if (id == R.id.dele_layout) {
                getController().onDelReplyClick(v.getTag());
            } else if (id == R.id.light_layout) {
                getController().onLightClick(v.getTag());
            } else if (id == R.id.discuss_lighticon) {
                getController().onLightClick(v.getTag());
            } else if (id == R.id.toquote_layout) {
                // 引用回复由 mOnClickListener 处理
            } else if (id == R.id.commit_layout_bg) {
                // Tapping the reply bar background clears focus and hides the keyboard.
                switchReplyLayout(false);
            } else if (id == R.id.reply_retry) {
                // Retry reloads the reply list through the controller.
                getController().getReplyList();
            } else if (id == R.id.copy_layout) {
                getController().copyContent(v.getTag());
            }

        }
    };

    /**
     * Loads the like and collect animations. Both listeners hide anim_icon when their animation
     * ends, so it only flashes while playing.
     */
    private void showAn() {
        mAnimation = new AnimationUtils().loadAnimation(this, R.anim.cart_anim);
        mAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim_icon.setVisibility(View.INVISIBLE);
            }
        });
        mAnimationone = new AnimationUtils().loadAnimation(this, R.anim.cart_anim_one);
        mAnimationone.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                anim_icon.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * true shows the attached thumbnail button and hides the picker; false does the reverse.
     */
    private void initGetImage(boolean flag) {
        if (!flag) {
            image_selectimage.setVisibility(View.VISIBLE);
            image_selected.setVisibility(View.GONE);
        } else {
            image_selectimage.setVisibility(View.GONE);
            image_selected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true logs a comment event, focuses the reply input and shows the keyboard; false clears
     * focus and hides the keyboard.
     */
    private void switchReplyLayout(boolean display) {
        if (display) {
            AnalyticsManager.getInstance().sendEvent("interact", "comment",
                    "PYXdetailComment");
            commitContent.requestFocus();
            inputMethodManager.showSoftInput(commitContent, InputMethodManager.SHOW_IMPLICIT);
        } else {
            commitContent.clearFocus();
            inputMethodManager
                    .hideSoftInputFromWindow(commitContent.getWindowToken(), 0); // 隐藏软键盘
        }
    }

    /**
     * Only a long press acts: it opens the copy popup at the touch point, in WebView coordinates.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mCopyPopup.showView(mWebView, (int) e.getX(), (int) e.getY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return false;
        }
    };

    /**
     * If a video view is already shown, the new one is refused at once through its callback.
     * Otherwise the view goes into a black FullscreenHolder added to the decor view, the status
     * bar is hidden, and the callback is kept for hideCustomView.
     */
    private void showCustomView(View view, CustomViewCallback callback) {

        if (xCustomView != null) {
            callback.onCustomViewHidden();
        } else {
            // 添加自定义View到FrameLayout里面
            getWindow().getDecorView();
            FrameLayout decorFrame = (FrameLayout) getWindow().getDecorView();
            fullscreenContainer = new FullscreenHolder(PostDetailActivity.this);
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);

            decorFrame.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
            xCustomView = view;

            setStatusBarVisibility(false);
            xCustomViewCallback = callback;
        }
    }

    /**
     * Does nothing when no video view is shown. Otherwise it restores portrait and the status bar,
     * removes the holder, clears both fields, notifies the stored callback and shows the list
     * again.
     */
    private void hideCustomView() {
        if (xCustomView == null)
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarVisibility(true);
        FrameLayout decorFrame = (FrameLayout) getWindow().getDecorView();
        decorFrame.removeView(fullscreenContainer);
        fullscreenContainer = null;
        xCustomView = null;
        xCustomViewCallback.onCustomViewHidden();
        information_content_list.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags(value, mask) changes only the FULLSCREEN bit: 0 clears it and shows the status
        // bar, and FLAG_FULLSCREEN sets it and hides the status bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Load-more handler for the reply list. Results come back through loadReplySuc and stopload.
     */
    class pullListener implements IXListViewListener {

        @Override
        public void onLoadMore() {
            // Without a cache or when the controller reports no more replies, the footer is
            // stopped instead of firing a request.
            if (getViewCache() != null && controller.hasMore()) {
                information_content_list.pullLoad(true);
                controller.getReplyList();
            } else {
                information_content_list.stopLoadMore();
            }
        }
    }

    /**
     * Black full-screen container for video. It returns true for every touch, so taps do not reach
     * the views underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);

            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Back first leaves full-screen video, then steps back in WebView history, and otherwise
     * finishes the screen. It always consumes the key; other keys go to the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (xCustomView != null) {
                    hideCustomView();
                } else if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                return true;

            default:
                break;

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Callbacks the controller uses to update this screen after its work completes. They read from
     * the same view cache the controller fills.
     */
    private PostDetailUIManager mUiManager = new PostDetailUIManager() {

        // Closes the energy popup and tears down the current WebView. The parent cast holds
        // because showContent and getContentView both put the WebView in a LinearLayout. Clients
        // are cleared before destroy.
        @Override
        public void onDestoryView() {
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }
            if (mWebView != null) {
                mWebView.stopLoading();
                ((LinearLayout) mWebView.getParent()).removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.destroy();
            }
            System.gc();
        }

        // Builds the screen through initView. It returns null, since initView already installed
        // the layout with setContentView.
        @Override
        public View onCreateView(LayoutInflater inflater, View container,
                Bundle savedInstanceState) {
            // 真正需要显示出来的数据
            initView();
            return null;
        }

        @Override
        public void showPostData() {
            setDataView();
        }

        // Prefills the input with "@name " and puts the caret at the end. After 300 ms the list
        // scrolls to the reply, shifted past the header, so focusIndex 4 selects position 5.
        @Override
        public void updateEditText(String replyName,final int focusIndex) {
            commitContent.setText(Html.fromHtml("@" + replyName + " "));
            Editable etext = commitContent.getEditableText();
            Selection.setSelection(etext, etext.length());
            switchReplyLayout(true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    information_content_list.setSelection(focusIndex+1);
                }
            }, 300);
        }

        // Shows the empty state and toasts the controller's message through the application
        // instance.
        @Override
        public void showErrPostData(String err) {
            noDataShow();
            Toast.makeText(JalraBexApp.getInstance(), err, Toast.LENGTH_SHORT).show();
        }

        // Redraws the collect icon from the cache, so the controller must have updated isCollect
        // before calling this.
        @Override
        public void cancelCollect() {
            initCollect(getViewCache().isCollect);
            Toast toast = Toast.makeText(JalraBexApp.getInstance(), "取消收藏啦！",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        }

        // Plays the collect animation, then redraws the icon from the cached isCollect.
        @Override
        public void addCollect() {
            anim_icon.setBackgroundResource(R.drawable.big_collect);
            anim_icon.setVisibility(View.VISIBLE);
            anim_icon.startAnimation(mAnimationone);
            initCollect(getViewCache().isCollect);

        }

        @Override
        public void addFriendSuc() {
            txt_add.setVisibility(View.GONE);
            txt_wait.setVisibility(View.VISIBLE);
        }

        // Shows one less than the cached count without changing the cache, floored at zero: 5
        // shows 4, and 0 stays 0.
        @Override
        public void cancelLike() {
            Toast toast = Toast.makeText(JalraBexApp.getInstance(), "取消喜欢啦！",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            initLike(0, Math.max(0, getViewCache().loves - 1));
        }

        // Plays the heart animation and shows one more than the cached count, so 5 shows 6; the
        // cache itself is unchanged.
        @Override
        public void addLike() {
            anim_icon.setBackgroundResource(R.drawable.big_heard);
            anim_icon.setVisibility(View.VISIBLE);
            anim_icon.startAnimation(mAnimation);
            initLike(1, Math.max(0, getViewCache().loves + 1));
        }

        // Redraws the like row and avatars from the cache, with a negative count shown as 0.
        @Override
        public void addLikeSuc() {
            initLike(getViewCache().isLove, Math.max(0, getViewCache().loves));
            showLovesHeader(getViewCache().loveList);
        }

        // After a reply is sent, refreshes the rows, clears the input, restores the hint and
        // returns to the picker button.
        @Override
        public void refreshSendReplySuc() {
            information_content_list.setVisibility(View.VISIBLE);
            notifyList();
            commitContent.setText("");
            commitContent.setHint(R.string.reply_hint_text);
            initGetImage(false);

        }

        @Override
        public void updateEditImg(boolean isSelect) {
            initGetImage(isSelect);

        }

        @Override
        public void showSelectImg(Bitmap bitmap) {
            initGetImage(true);
            image_selected.setImageBitmap(bitmap);

        }

        @Override
        public void loadReplySuc() {

            // Refreshes the rows and stops the footer, leaving it visible for further pages.
            notifyList();
            stopload(false);
        }

        @Override
        public void notifyList() {
            postDataAdapter.setData(getViewCache());
            postDataAdapter.notifyDataSetChanged();

        }

        // Stops the footer; when noMore is true it also hides it.
        @Override
        public void stopload(boolean noMore) {
            information_content_list.stopLoadMore();
            if (noMore) {
                information_content_list.hideFootview(true);
            }

        }

        // Lets the adapter animate and add to the light count for that reply and type, then
        // redraws.
        @Override
        public void upCommentSuc(int replyId,int lightType) {
            postDataAdapter.startAnim();
            postDataAdapter.addLightNum(replyId,lightType);
            postDataAdapter.notifyDataSetChanged();

        }

        @Override
        public void showReplyPop(int section,int replyId) {
            // Copy type 0 is passed here, while showReplyCopyPop passes the caller's type.
            postDataAdapter.setCopyType(section, replyId, 0);
            postDataAdapter.notifyDataSetChanged();
        }

        @Override
        public void showReplyCopyPop(int section,int copyType,int replyId) {
            postDataAdapter.setCopyType(section, replyId,copyType);
            postDataAdapter.notifyDataSetChanged();
        }

        // Anchored to the share button; a null cache leaves the popup closed.
        @Override
        public void showEnergyPopup(EnergySelectViewCache cache, String title) {
            if (cache != null && mPopup != null) {
                mPopup.showPopup(btn_post_data_share, title, cache);
            }
        }

        // Redraws the energy row from the refreshed cache and closes the picker.
        @Override
        public void onSuccessEnergy() {
            initEnergy();
            if (mPopup != null) {
                mPopup.dismiss();
            }
        }
    };
}
