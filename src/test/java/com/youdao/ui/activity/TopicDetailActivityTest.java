package com.youdao.ui.activity;

import static com.youdao.CommunityScreens.awaitText;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The feed's "more" of topics lists the topics; a topic shows its posts and leads to writing in it. */
    @Test
    public void theTopicListLeadsToATopicsPostsAndToWritingInIt() throws Exception {
        backend = CommunityScreens.backend("topic");
        MySharedPreferencesMgr.setString("token", "tok1");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        final View feed = home.findViewById(R.id.rv_main);
        // The feed is awaited until the "热门话题" header shows, and that header's more button is
        // found through its parent.
        awaitText(home, R.id.rv_main, "热门话题");
        ((View) text(feed, "热门话题").getParent()).findViewById(R.id.tv_more).performClick();

        final TopicListActivity topics = CommunityScreens.next(TopicListActivity.class);
        final ListView list = (ListView) topics.findViewById(R.id.tabulation_xlistview);
        // The list is awaited on "#夜跑#" before "#春马#" is looked up, and the row is then tapped
        // through two parents of its title text.
        awaitText(topics, R.id.tabulation_xlistview, "#夜跑#");
        ((View) text(list, "#春马#").getParent().getParent()).performClick();

        final TopicDetailActivity topic = CommunityScreens.next(TopicDetailActivity.class);
        // The topic name goes to the server with its hashes, both in topicInfo here and in the
        // showtime request for the posts below.
        assertEquals("#春马#", backend.awaitRequest("bbs/topicInfo", 20000).param("topic"));
        final View posts = topic.findViewById(R.id.topic_detail_xlistview);
        awaitText(topic, R.id.topic_detail_xlistview, "春马完赛");
        assertNotNull(text(posts, "说说你的春马"));
        assertEquals("#春马#", backend.awaitRequest("bbs/showtime", 0).param("topic"));

        // Join opens the writer with the topic passed as topicText.
        topic.findViewById(R.id.topic_detail_join).performClick();
        Intent write = CommunityScreens.nextIntent(PostBBSActivity.class);
        assertEquals("#春马#", write.getStringExtra("topicText"));
    }

    /** A topic that the server sends without a view count opens with its header and posts. */
    @Test
    public void aTopicWithoutAViewCountShowsItsHeaderAndPosts() throws Exception {
        // topic_without_pv answers with no view count. No token is stored, and the screen is built
        // straight from an intent carrying topic_name, without going through the feed.
        backend = CommunityScreens.backend("topic_without_pv");
        final TopicDetailActivity topic = AppTestSupport.build(new Intent(RuntimeEnvironment.getApplication(),
                TopicDetailActivity.class).putExtra("topic_name", "#春马#"), TopicDetailActivity.class).get();
        awaitText(topic, R.id.topic_detail_xlistview, "春马完赛");
        // Both the post and the topic's text "说说你的春马" must appear, so the missing count stops
        // neither of them.
        assertNotNull(text(topic.findViewById(R.id.topic_detail_xlistview), "说说你的春马"));
    }

    /** A topic of the feed: a post's share panel reports the post, for the reason picked, to the server. */
    @Test
    public void aTopicsPostIsReportedFromItsSharePanel() throws Exception {
        backend = CommunityScreens.backend("topic");
        MySharedPreferencesMgr.setString("token", "tok1");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        ((View) awaitText(home, R.id.rv_main, "#春马#").getParent()).performClick();

        final TopicDetailActivity topic = CommunityScreens.next(TopicDetailActivity.class);
        ((View) awaitText(topic, R.id.topic_detail_xlistview, "春马完赛").getParent()).findViewById(R.id.news_share).performClick();
        // The share panel is the latest dialog, and its report row opens a popup of reasons.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlyt_share_report).performClick();
        // report_select_2 picks reason 2, which goes out together with the post's news id 401.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report_select_2).performClick();
        BackendStandIn.Request sent = backend.awaitRequest("bbs/addComplaints", 20000);
        assertEquals("401", sent.param("news_id"));
        assertEquals("2", sent.param("reason"));
        // The toast follows the server's answer, so it is polled for.
        CommunityScreens.await(() -> "投诉成功提交".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A topic's own post that the server refuses to delete stays in the list, and the user is told. */
    @Test
    public void aPostTheServerRefusesToDeleteStaysInTheTopic() throws Exception {
        backend = CommunityScreens.backend("topic");
        MySharedPreferencesMgr.setString("token", "tok1");
        // uid 7 is stored so that the post counts as the user's own, and the share panel then
        // offers to delete it.
        MySharedPreferencesMgr.setString("uid", "7");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        ((View) awaitText(home, R.id.rv_main, "#春马#").getParent()).performClick();

        final TopicDetailActivity topic = CommunityScreens.next(TopicDetailActivity.class);
        ((View) awaitText(topic, R.id.topic_detail_xlistview, "春马完赛").getParent()).findViewById(R.id.news_share).performClick();
        // After the delete row, a confirming dialog becomes the latest one, and its
        // btn_dialog_give_up button sends delMyPost.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlyt_share_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_give_up).performClick();
        assertEquals("401", backend.awaitRequest("bbs/delMyPost", 20000).param("news_id"));
        // The topic data set refuses the delete, so the failure toast appears and the post stays
        // in the list.
        CommunityScreens.await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(text(topic.findViewById(R.id.topic_detail_xlistview), "春马完赛"));
    }

    /** A topic named only "#" opens with "#" as its title. */
    @Test
    public void aTopicNamedOnlyAHashOpensWithItAsTitle() throws Exception {
        backend = CommunityScreens.backend("topichash");
        MySharedPreferencesMgr.setString("token", "tok1");
        // The static launcher is started from the feed's activity with the bare name "#".
        TopicDetailActivity.gotoTopicDetailActivity(CommunityScreens.openCommunityTab(), "#");
        final TopicDetailActivity topic = CommunityScreens.next(TopicDetailActivity.class);
        // The title must show "#" unchanged rather than an empty string.
        CommunityScreens.await(() -> "#".equals(((TextView) topic.findViewById(R.id.topic_detail_title)).getText().toString()));
    }
}
