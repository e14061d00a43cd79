/*
 * Runs the screen for writing a forum post, with a text editor, an image grid, topic and friend
 * pickers and a row of selectable labels. The activity only forwards clicks and key events to
 * PostBBSController, which keeps the draft state in its PostBBSViewCache. The controller drives
 * the views back through the anonymous PostBBSUIManager held in mUIManager. Each edit to the post
 * text runs through mWatcher, which rebuilds the whole text with topics and @friends restyled as
 * coloured clickable spans and then puts the caret back. The Glide RequestManager is created in
 * onCreateView before initView, because the friend adapter built there takes it.
 */
package com.youdao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.AndroidBug5497Workaround;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.view.FixGridLayout;
import com.youdao.R;
import com.youdao.adapter.ShowTimePostAdapter;
import com.youdao.bll.controller.PostBBSController;
import com.youdao.ui.adapter.PostFriendAdapter;
import com.youdao.ui.adapter.PostTopicAdapter;
import com.youdao.ui.uimanager.PostBBSUIManager;
import com.youdao.ui.viewcache.PostBBSViewCache;
import com.youdao.ui.viewcache.TopicItemViewCache;
import com.youdao.view.ResizeLayout;
import com.youdao.view.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostBBSActivity extends BaseActivity<PostBBSController, PostBBSUIManager>
        implements View.OnClickListener, ShowTimePostAdapter.STPClickListner {

    private ResizeLayout mRoot_layout;
    private EditText post_editcontent;
    private ShowTimePostAdapter gridAdapter;
    private TextView titlebar__goback;
    private TextView titlebar_title;
    private RelativeLayout titlebar_zxing;
    private GridView postshowtime_grid;
    private FixGridLayout post_label_fix;
    private ImageView postshowtime_addtopic;
    private ImageView postshowtime_addfriend;
    private SelectPicPopupWindow menuWindow;
    private TextView postshowtime_publish;

    /**
     * Topic picker panel. It, the friend panel and the image grid are switched so that only one of
     * them shows at a time.
     */
    private LinearLayout mTopicLayout;// 话题列表布局
    private ImageView mCloseIcon;
    private ListView mTopicList;
    private PostTopicAdapter postTopicAdapter;

    /**
     * Friend picker panel with a search field, confirm and cancel buttons and a clear icon.
     */
    private LinearLayout mFriendLayout;// 好友列表布局
    private EditText mFriendEdit;
    private ImageView mCleanIcon;
    private TextView mSure, mCancel;
    private ListView mFriendList;
    private PostFriendAdapter postFriendAdapter;

    /**
     * Caret offset written by mWatcher.onTextChanged and read in afterTextChanged to restore the
     * caret after the text is replaced.
     */
    int position = 0; // 光标位置

    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            SchemeLog.info("QQ", "onTextChanged " + start + " " + count + " " + before + " " + s);
            // start + count is the offset just after the inserted text. For example, typing one
            // character at offset 4 gives 5.
            position = start + count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            SchemeLog.info("QQ", "beforeTextChanged " + start + " " + count + " " + after + " " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            SchemeLog.info("QQ", "afterTextChanged " + s.toString());
            // 将话题和@好友转换为链接样式并恢复光标位置
            controller.closeTopicList();
            // setText below would fire this watcher again and recurse, so it is detached here and
            // attached again at the end.
            post_editcontent.removeTextChangedListener(mWatcher);
            // Topics and @friends are turned into HTML links. The typed text is escaped first so
            // its <, > and & stay as text. Line breaks are turned into <br> and spaces outside
            // tags into &nbsp;, because Html.fromHtml would otherwise fold them.
            String topicContent = controller.getTopicContent(PostBBSController.escapeHtml(s.toString()));
            // A line break in the escaped text must become <br> before Html.fromHtml parses it, or
            // the break would collapse into a space.
            Spanned htmlSpanBuilder = Html.fromHtml(replaceEnter(controller.getAtContent(topicContent))
                    .replaceAll(" (?![^<]*>)", "&nbsp;"));
            post_editcontent.setText(htmlSpanBuilder);
            post_editcontent.setMovementMethod(LinkMovementMethod.getInstance());
            // Html.fromHtml yields URLSpans for the link markup made by the controller, and these
            // are swapped below for ClickableSpans with the post's own colour and behaviour.
            CharSequence text = post_editcontent.getText();
            SchemeLog.info("QQ", "URLSpan : " + (text instanceof Spannable));
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable spannable = (Spannable) post_editcontent.getText();
                URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                // The copy has the same characters and length as the editor text, so the span
                // offsets read from spannable stay valid for it.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                // Drops the copied URLSpans and any other styling so that only the ClickableSpans
                // set in the loop below remain.
                style.clearSpans();// should clear old spans
                // The &nbsp; put in for spaces come back as spaces, one for one, so link offsets hold.
                for (int i = 0; i < style.length(); i++) {
                    if (style.charAt(i) == '\u00A0') {
                        style.replace(i, i + 1, " ");
                    }
                }
                // Each link keeps its offsets and only its look and click handling change.
                // SPAN_EXCLUSIVE_EXCLUSIVE stops text typed at either edge from joining the link.
                for (URLSpan urlSpan : urlSpans) {
                    style.setSpan(typeClick(urlSpan.getURL()), spannable.getSpanStart(urlSpan),
                            spannable.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                post_editcontent.setText(style);
            }
            // The rebuilt text can be shorter or longer than the raw text, so position is clamped
            // first to the raw length and then to the editor length. This keeps setSelection from
            // throwing on an out-of-range offset.
            if (position > 0 && position > s.length())
                position = s.length();
            if (position > post_editcontent.length())
                position = post_editcontent.length();
            post_editcontent.setSelection(position);
            post_editcontent.addTextChangedListener(mWatcher);
        }
    };
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {// 删除键
                Editable editable = post_editcontent.getText();
                String content = editable.toString();
                int start2 = post_editcontent.getSelectionStart();
                ArrayList<String> names = new ArrayList<String>();
                // With no recorded @friends, or none with a name, the key is not consumed and the
                // normal one-character delete happens.
                if (getViewCache().mAtList == null || getViewCache().mAtList.size() <= 0) {
                    return false;
                }
                for (PostBBSViewCache.AtFriendInfo tmp : getViewCache().mAtList) {
                    if (HuRunUtils.isNotEmpty(tmp) && HuRunUtils.isNotEmpty(tmp.name)) {
                        names.add(tmp.name);
                    }
                }
                ArrayList<Integer> numbers = new ArrayList<Integer>();
                if (names == null || names.size() <= 0) {
                    return false;
                }
                // Each place a name occurs adds its start and end offsets as a pair. start++ moves
                // the search on past the last match so that repeated names are all found.
                for (int i = 0; i < names.size(); i++) {
                    int start = 0;
                    while (content.indexOf(names.get(i), start) != -1) {
                        start = content.indexOf(names.get(i), start);
                        numbers.add(start);
                        numbers.add(start + names.get(i).length());
                        start++;
                    }
                }
                if (numbers == null || numbers.size() <= 0) {
                    return false;
                }
                // After sorting, the list alternates start and end for names that do not overlap,
                // so an even index always points at a start.
                Collections.sort(numbers);
                int index = -1;
                // index becomes the entry before the first offset at or after the caret. For a
                // name at 3..7 the list is [3, 7]: a caret at 5 or 7 stops at j = 1, so index is
                // 0, while a caret at 3 stops at j = 0, so index is -1.
                for (int j = 0; j < numbers.size(); j++) {
                    SchemeLog.debug("QQ", numbers.get(j) + " = " + j + " = " + start2);
                    if (start2 <= numbers.get(j)) {
                        index = j - 1;
                        break;
                    }
                }
                // An even index means the caret lies after a start and at or before its end, so
                // the range 3..7 is deleted and the key is consumed. -1 % 2 is -1 in Java, so a
                // caret before every name, or past every name, falls through to the normal delete.
                if (index % 2 == 0) {
                    editable.delete(numbers.get(index), numbers.get(index + 1));
                    return true;
                }
                return false;
            } else {
                return false;
            }
        }
    };
    /**
     * A tapped topic row goes to the controller, which decides what to insert into the post.
     */
    private PostTopicAdapter.OnDataItemClickListener onDataItemClickListener = new PostTopicAdapter.OnDataItemClickListener() {
        @Override
        public void onDataItemClick(TopicItemViewCache entity) {
            controller.addTopicItem(entity);
        }
    };
    private PostFriendAdapter.OnFriendItemClickListener onFriendItemClickListener = new PostFriendAdapter.OnFriendItemClickListener() {
        @Override
        public void onFriendItemClick(FriendsListEntity entity) {
            controller.addFriendItem(entity);
        }
    };
    private RequestManager requestManager;
    /**
     * While the friend list is flinging (scroll state 2) Glide image loads are paused, and they
     * resume on any other state so thumbnails load only once the list slows down.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView listView, int i) {
            if (i == 2) {
                requestManager.pauseRequests();
            } else {
                requestManager.resumeRequests();
            }
        }

        @Override
        public void onScroll(AbsListView listView, int i, int i2, int i3) {

        }
    };

    /**
     * Starts this screen with the given flags. The board extra is always "showtime".
     */
    public static void goPage(Context context, boolean isYouDaoPage, String topicText) {
        Intent intent = new Intent();
        intent.setClass(context, PostBBSActivity.class);
        intent.putExtra("isYouDaoPage", isYouDaoPage);
        intent.putExtra("topicText", topicText);
        intent.putExtra("boardidtoname", "showtime");
        context.startActivity(intent);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        isImmerse = false;
        // isImmerse is assigned before super.onCreate runs.
        super.onCreate(savedInstanceState);

        // The workaround is only applied on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidBug5497Workaround.assistActivity(this);
        }

    }

    @Override
    public PostBBSController createController() {
        return new PostBBSController();
    }

    @Override
    public PostBBSUIManager createUIManager() {
        // Returns the anonymous manager built in the field initialiser below, which exists once
        // the activity object has been constructed.
        return mUIManager;
    }

    private PostBBSViewCache getViewCache() {
        return controller.getViewCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;
        switch (keyCode) {
            // Back is always consumed. Instead of finishing at once, the trimmed draft goes to the
            // controller's onKeyBack after the keyboard is hidden.
            case KeyEvent.KEYCODE_BACK:
                AnalyticsManager.getInstance().sendEvent("BBS25", "PostBBSActivity", "PostBack");
                hideSoft(post_editcontent);
                controller.onKeyBack(post_editcontent.getText().toString().trim());
                isReturn = true;
                break;

            default:
                isReturn = super.onKeyDown(keyCode, event);
                break;
        }
        return isReturn;
    }

    @Override
    public void onClick(View v) {
        // Every button click hands the trimmed editor text or the current selection to the
        // controller, which owns the actual behaviour.
        if (v == titlebar__goback) {
            AnalyticsManager.getInstance().sendEvent("Send", "send", "cancel");
            hideSoft(post_editcontent);
            controller.onKeyBack(post_editcontent.getText().toString().trim());
        } else if (v == titlebar_zxing) {
            AnalyticsManager.getInstance().sendEvent("Send", "send", "toPC");
            controller.clickZxing(post_editcontent.getText().toString().trim());
        } else if (v == postshowtime_publish) {
            AnalyticsManager.getInstance().sendEvent("Send", "send", "sendbutton");
            controller.clickPublish(post_editcontent.getText().toString().trim());
        } else if (v == postshowtime_addtopic) {
            AnalyticsManager.getInstance().sendEvent("Send", "send", "addtopic");
            controller.clickAddTopic();
        } else if (v == postshowtime_addfriend) {
            AnalyticsManager.getInstance().sendEvent("Send", "send", "addAt");
            controller.closeTopicList();
            // The caret offset is taken before the friend panel opens. The controller later passes
            // it to sureAtFriend so the chosen name goes where the user was typing.
            int position = post_editcontent.getSelectionStart();
            controller.clickAddFriend(position);
        } else if (v == mCloseIcon) {
            controller.closeTopicList();
        } else if (v == mSure) {
            controller.clickFriendSure(mFriendEdit.getText().toString().trim());
        } else if (v == mCancel) {
            controller.clickFriendCancel();
        } else if (v == mCleanIcon) {
            // Clearing the search text also hides the clear icon through mFriendWatcher.
            mFriendEdit.setText("");
        }
    }

    @Override
    public void chooseImg() {
        AnalyticsManager.getInstance().sendEvent("BBS25", "PostBBSActivity", "PostBack");
        hideSoft(post_editcontent);
        controller.goChoosePic();
    }

    @Override
    public void deleteImg(int position) {
        controller.deleteImg(position);
    }

    @Override
    public void waterImg(int position) {
        controller.waterImg(position);
    }

    /**
     * Builds the span that replaces each URLSpan in the editor. Clicking a non-empty link that
     * does not start with "topic" takes focus off the editor, and a click on a topic link does
     * nothing here.
     */
    private ClickableSpan typeClick(final String url) {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (HuRunUtils.isNotEmpty(url) && !url.startsWith("topic")) {
                    post_editcontent.clearFocus();
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn in a fixed colour with no underline, so they look like
                // highlighted words rather than web links.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#3bb7d9"));
            }
        };
    }

    /**
     * Adds one inflated label view per entry in mLabelList. An entry is shown as selected when its
     * id is already in the cache's labels collection, so the controller's saved choices reappear.
     */
    private void setFixGridLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < getViewCache().mLabelList.size(); i++) {
            // The label area is only made visible once there is at least one entry, so an empty
            // list leaves it as it was.
            post_label_fix.setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.item_post_label, null);
            TextView titleView = (TextView) view.findViewById(R.id.label_name);
            titleView.setText(getViewCache().mLabelList.get(i).title);
            if (getViewCache().labels.contains(getViewCache().mLabelList.get(i).id)) {
                titleView.setTextColor(getResources().getColor(R.color.color_22c5e5));
                titleView.setBackgroundResource(R.drawable.btn_status_nor);
                titleView.setSelected(true);
            } else {
                titleView.setTextColor(getResources().getColor(R.color.color_adadb3));
                titleView.setBackgroundResource(R.drawable.btn_status_gray);
                titleView.setSelected(false);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            // 10 dp of spacing, turned into pixels for this screen, goes before each label.
            params.leftMargin = HuRunUtils.dip2px(this, 10.0F);
            titleView.setOnClickListener(new LableOnClickListener(getViewCache().mLabelList.get(i).id));
            post_label_fix.addView(view, params);

        }
    }

    /**
     * Toggles one label on each click. It uses the same colours and backgrounds as
     * setFixGridLayout and tells the controller to add or remove the label id.
     */
    private class LableOnClickListener implements View.OnClickListener {

        private String id;

        private LableOnClickListener(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            // The cast assumes the clicked view is the label's TextView. Any exception is printed
            // and the click is dropped.
            try {
                TextView textView = (TextView) v;
                if (v.isSelected()) {
                    v.setSelected(false);
                    textView.setTextColor(getResources().getColor(R.color.color_adadb3));
                    textView.setBackgroundResource(R.drawable.btn_status_gray);
                    controller.removeLabel(id);
                } else {
                    v.setSelected(true);
                    textView.setTextColor(getResources().getColor(R.color.color_22c5e5));
                    textView.setBackgroundResource(R.drawable.btn_status_nor);
                    controller.addLabel(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        setContentView(R.layout.post_showtimelayout);
        mRoot_layout = (ResizeLayout) findViewById(R.id.root_layout);
        post_editcontent = (EditText) findViewById(R.id.post_editcontent);
        // The watcher and the key listener are attached once here. mWatcher detaches and
        // re-attaches itself on every edit.
        post_editcontent.addTextChangedListener(mWatcher);
        post_editcontent.setOnKeyListener(mOnKeyListener);
        titlebar__goback = (TextView) findViewById(R.id.titlebar__goback);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_zxing = (RelativeLayout) findViewById(R.id.titlebar_zxing);
        postshowtime_grid = (GridView) findViewById(R.id.postshowtime_grid);
        post_label_fix = (FixGridLayout) findViewById(R.id.post_label_fix);
        postshowtime_addtopic = (ImageView) findViewById(R.id.postshowtime_addtopic);
        postshowtime_addfriend = (ImageView) findViewById(R.id.postshowtime_addfriend);
        postshowtime_publish = (TextView) findViewById(R.id.postshowtime_publish);
        mTopicLayout = (LinearLayout) findViewById(R.id.topic_list_layout);
        mCloseIcon = (ImageView) findViewById(R.id.clost_topic_list);
        mTopicList = (ListView) findViewById(R.id.topic_list);
        postTopicAdapter = new PostTopicAdapter(PostBBSActivity.this, onDataItemClickListener);
        mTopicList.setAdapter(postTopicAdapter);

        mFriendLayout = (LinearLayout) findViewById(R.id.friend_list_layout);
        mFriendEdit = (EditText) findViewById(R.id.friend_edit);
        mCleanIcon = (ImageView) findViewById(R.id.clear_icon);
        mSure = (TextView) findViewById(R.id.sure);
        mCancel = (TextView) findViewById(R.id.cancel);
        mFriendList = (ListView) findViewById(R.id.friend_list);
        // requestManager is already set here because onCreateView assigns it before calling
        // initView.
        postFriendAdapter = new PostFriendAdapter(PostBBSActivity.this, requestManager, onFriendItemClickListener);
        mFriendList.setAdapter(postFriendAdapter);
        mFriendList.setOnScrollListener(onScrollListener);

        mCloseIcon.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mCleanIcon.setOnClickListener(this);
        mFriendEdit.addTextChangedListener(mFriendWatcher);

        // Both picker panels start hidden, so the image grid shows first.
        mTopicLayout.setVisibility(View.GONE);
        mFriendLayout.setVisibility(View.GONE);

        titlebar__goback.setOnClickListener(this);
        postshowtime_addtopic.setOnClickListener(this);
        postshowtime_addfriend.setOnClickListener(this);
        postshowtime_publish.setOnClickListener(this);
        titlebar_zxing.setOnClickListener(this);

        // The keyboard opens straight away so the user can start typing.
        showSoft(post_editcontent);

        gridAdapter = new ShowTimePostAdapter(this);
        postshowtime_grid.setAdapter(gridAdapter);
        gridAdapter.setSTPListner(this);

    }

    /**
     * Callbacks through which PostBBSController updates the views. It is created as an instance
     * field, so it is ready before onCreate calls createUIManager.
     */
    private PostBBSUIManager mUIManager = new PostBBSUIManager() {

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            requestManager = Glide.with(PostBBSActivity.this);
            initView();
            // initView already calls setContentView, so no view is returned.
            return null;
        }

        @Override
        public void onDestoryView() {

        }

        @Override
        public void setDataView(String values) {
            // Replacing the text fires mWatcher, so a restored draft gets its topic and @friend
            // links styled too.
            post_editcontent.setText(values);
        }

        @Override
        public void setEditContent(String values) {
            post_editcontent.setText(values);
        }

        @Override
        public void updateImageList(ArrayList<String> images) {
            gridAdapter.setData(images);
        }

        @Override
        public void showMenuWindow() {
            menuWindow = new SelectPicPopupWindow(PostBBSActivity.this, itemsOnClick);
            menuWindow.showAtLocation(mRoot_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        @Override
        public int addTopic(String topic) {
            // Inserts at the caret. When the caret is at the end, or there is no selection (-1),
            // the topic is appended instead. For empty text the index is 0 and the length is 0, so
            // it appends. The return value is the selection start plus one.
            int index = post_editcontent.getSelectionStart();
            Editable editable = post_editcontent.getEditableText();
            if (index >= 0 && index < editable.length()) {
                editable.insert(index, topic);
            } else {
                editable.append(topic);
            }
            return index + 1;
        }

        @Override
        public void setSelection(int position) {
            post_editcontent.setSelection(position);
        }

        @Override
        public void showTopicList(List<TopicItemViewCache> list) {
            mTopicLayout.setVisibility(View.VISIBLE);
            mFriendLayout.setVisibility(View.GONE);
            postshowtime_grid.setVisibility(View.GONE);
            postTopicAdapter.setData(list);
        }

        @Override
        public void hideTopicList() {
            mTopicLayout.setVisibility(View.GONE);
            mFriendLayout.setVisibility(View.GONE);
            postshowtime_grid.setVisibility(View.VISIBLE);
        }

        @Override
        public int showFriendList(List<FriendsListEntity> list) {
            mTopicLayout.setVisibility(View.GONE);
            mFriendLayout.setVisibility(View.VISIBLE);
            postshowtime_grid.setVisibility(View.GONE);
            mFriendEdit.requestFocus();
            postFriendAdapter.setData(list);
            // Always returns 0.
            return 0;
        }

        @Override
        public void hideFriendList() {
            mTopicLayout.setVisibility(View.GONE);
            mFriendLayout.setVisibility(View.GONE);
            postshowtime_grid.setVisibility(View.VISIBLE);
            // Clearing the search field also hides the clear icon through mFriendWatcher.
            mFriendEdit.setText("");
        }

        @Override
        public void sureAtFriend(String userName, int start) {
            Editable editable = post_editcontent.getEditableText();
            if (start >= 0 && start < editable.length()) {
                editable.insert(start, userName);
            } else {
                editable.append(userName);
            }
        }

        @Override
        public void cancelAtFriend() {
            controller.closeFriendList();
        }

        @Override
        public void notifyLabelList() {
            // Labels are only built when the list has entries.
            if (getViewCache().mLabelList != null && getViewCache().mLabelList.size() > 0) {
                setFixGridLayout();
            }
        }

    };

    /**
     * Turns every line break into <br> so that Html.fromHtml keeps the break. For example,
     * "a\r\nb" becomes "a<br>b", because \r\n is tried before \r or \n alone. Empty or null input
     * gives "".
     */
    public static String replaceEnter(String input) {
        String s = "";
        if (TextUtils.isEmpty(input)) {
            return s;
        }
        Pattern p = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher m = p.matcher(input);
        // When there is no match the input is returned unchanged. replaceAll resets the matcher,
        // so the earlier find does not skip the first break.
        if (m.find()) {
            s = m.replaceAll("<br>");
        } else {
            s = input;
        }
        return s;
    }

    private TextWatcher mFriendWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE keeps the icon's space, so the search field does not
            // change width as text comes and goes.
            if (s.length() > 0) {
                mCleanIcon.setVisibility(View.VISIBLE);
            } else {
                mCleanIcon.setVisibility(View.INVISIBLE);
            }
        }
    };

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before the save or no-save choice is passed to the
            // controller.
            menuWindow.dismiss();
            if (v.getId() == R.id.btn_save) {
                AnalyticsManager.getInstance().sendEvent("BBS25", "PostBBSActivity", "PostBackWithSave");
                controller.clickItemSave();
            } else if (v.getId() == R.id.btn_nosave) {
                controller.clickItemUnSave();
            }
        }
    };
}
