package com.youdao.ui.activity;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.scrollFeedUntil;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.activity.BigImageActivity;
import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    private BackendStandIn backend;
    /**
     * Set by openFirstPostOfTheFeed; rows(), row() and authors() read it, so it must be set before
     * they are called.
     */
    private PostDetailActivity post;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aPostIsLikedCollectedCommentedWithAPictureAndOnesOwnCommentDeleted() throws Exception {
        openFirstPostOfTheFeed();
        // Opening the post fetches bbs/postData for news id 101, which is this data set's first
        // feed post.
        assertEquals("101", backend.awaitRequest("bbs/postData", 0).param("news_id"));
        assertEquals("晨跑十公里", ((TextView) post.findViewById(R.id.txt_content_title)).getText().toString());

        post.findViewById(R.id.img_post_like_logo).performClick();
        // The like goes out as likePost for the same news id, and the like count then reads 6.
        assertEquals("101", backend.awaitRequest("bbs/likePost", 20000).param("news_id"));
        // the server's answer puts the user's head among the likers
        await(() -> ((ViewGroup) post.findViewById(R.id.llyt_post_like_heads)).getChildCount() == 1);
        assertEquals("6", ((TextView) post.findViewById(R.id.tv_post_like_count)).getText().toString());

        post.findViewById(R.id.btn_post_data_collect).performClick();
        assertEquals("101", backend.awaitRequest("bbs/collectPost", 20000).param("news_id"));

        post.findViewById(R.id.image_tolight).performClick();
        // An empty reply is stopped inside the app with a toast, so a 200 ms look for
        // publishComment must find nothing.
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.awaitRequest("bbs/publishComment", 200));

        // The picture button opens a popup; its "从相册选择" entry starts an ACTION_PICK picker, which
        // the test answers with a fresh PNG.
        post.findViewById(R.id.image_selectimage).performClick();
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        text(choose.getContentView(), "从相册选择").performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The chosen picture shows in image_selected before anything is sent.
        assertEquals(View.VISIBLE, post.findViewById(R.id.image_selected).getVisibility());
        ((EditText) post.findViewById(R.id.reply_text_content)).setText("一起加油");
        post.findViewById(R.id.image_tolight).performClick();
        BackendStandIn.Request comment = backend.awaitRequest("bbs/publishComment", 20000);
        assertEquals("一起加油", comment.param("comment_content"));
        // The comment carries the text and the picture as its single file, and the list then grows
        // from two comments to three.
        assertEquals(1, comment.files.size());
        await(() -> authors().size() == 3);

        // Tapping the user's own row brings out its delete action. row() is called again because
        // each call builds new views from the adapter, and only a new view shows the state the tap
        // left.
        View mine = row("小雨");
        mine.findViewById(R.id.reply_item).performClick();
        row("小雨").findViewById(R.id.dele_layout).performClick();
        // Deleting sends comment id 12, and the row is already gone when the next line checks,
        // with no wait.
        assertEquals("12", backend.awaitRequest("bbs/delMyComment", 20000).param("comment_id"));
        assertTrue(!authors().contains("小雨"));

        // the post's picture opens the picture viewer on it
        ((ViewGroup) post.findViewById(R.id.post_type_img_layout)).getChildAt(0).performClick();
        BigImageActivity viewer = CommunityScreens.next(BigImageActivity.class);
        // The post's single picture shows as "1/1". The progress bar hides once loading ends, and
        // the back button finishes the viewer.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.pager_number)).getText().toString());
        await(() -> viewer.findViewById(R.id.big_progressbar).getVisibility() == View.GONE);
        viewer.findViewById(R.id.pager_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** A comment of words only goes out with no picture attached. */
    @Test
    public void aCommentWithoutAPictureIsSentWithoutOne() throws Exception {
        openFirstPostOfTheFeed();

        ((EditText) post.findViewById(R.id.reply_text_content)).setText("一起加油");
        post.findViewById(R.id.image_tolight).performClick();
        BackendStandIn.Request comment = backend.awaitRequest("bbs/publishComment", 20000);
        assertEquals("一起加油", comment.param("comment_content"));
        // A text-only comment must go out with no file entries at all.
        assertEquals(0, comment.files.size());
        await(() -> authors().size() == 3);
    }

    /** A link in the post whose address holds a lone percent sign still opens what it names. */
    @Test
    public void aLinkWithALonePercentSignOpensWhatItNames() throws Exception {
        openFirstPostOfTheFeed();
        ViewGroup content = (ViewGroup) post.findViewById(R.id.post_type_content);
        // The post's body is the last child of post_type_content, a WebView, and its client is
        // asked about the link directly.
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        // A true return means the app handled the link itself, and the topic name is passed on
        // with its lone percent sign as written, not decoded.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "joggers://topicSearch/半马50%"));
        assertEquals("半马50%", CommunityScreens.nextIntent(TopicDetailActivity.class).getStringExtra("topic_name"));
    }

    /** Signed in on the stand-in's post data, the feed's first post with its two comments. */
    private void openFirstPostOfTheFeed() throws Exception {
        backend = CommunityScreens.backend("postdetail");
        AppTestSupport.signIn("tok1", "9");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        // The first news row may be below the visible part of the feed, so the feed is scrolled
        // until that row is bound.
        scrollFeedUntil(home, () -> home.findViewById(R.id.rv_main).findViewById(R.id.layout_news_first) != null);
        home.findViewById(R.id.layout_news_first).performClick();
        post = CommunityScreens.next(PostDetailActivity.class);
        // Two comment rows mean the post and its comments have loaded.
        await(() -> authors().size() == 2);
    }

    /**
     * Writes an 80 by 60 PNG into a new temp file for the album picker's answer.
     */
    private static File picture() throws Exception {
        File file = File.createTempFile("IMG_", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The comment rows as the list draws them. */
    private List<View> rows() {
        ListView list = (ListView) post.findViewById(R.id.information_content_list);
        List<View> rows = new ArrayList<View>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet gives an empty result instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Only views that have a discuss_nickname count as comment rows; any other rows in the
            // list are skipped.
            if (row != null && row.findViewById(R.id.discuss_nickname) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private View row(String author) {
        for (View row : rows()) {
            if (author.equals(((TextView) row.findViewById(R.id.discuss_nickname)).getText().toString())) {
                return row;
            }
        }
        // If no row has that author, the test fails with the author's name in the message.
        throw new AssertionError("no comment by " + author);
    }

    /**
     * Authors come in list order with duplicates kept, so the size is the number of comments.
     */
    private List<String> authors() {
        List<String> names = new ArrayList<String>();
        for (View row : rows()) {
            names.add(((TextView) row.findViewById(R.id.discuss_nickname)).getText().toString());
        }
        return names;
    }
}
