package com.youdao.ui.activity;

import static com.youdao.CommunityScreens.awaitText;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        awaitText(home, R.id.rv_main, "热门话题");
        ((View) text(feed, "热门话题").getParent()).findViewById(R.id.tv_more).performClick();

        final TopicListActivity topics = CommunityScreens.next(TopicListActivity.class);
        final ListView list = (ListView) topics.findViewById(R.id.tabulation_xlistview);
        awaitText(topics, R.id.tabulation_xlistview, "#夜跑#");
        ((View) text(list, "#春马#").getParent().getParent()).performClick();

        final TopicDetailActivity topic = CommunityScreens.next(TopicDetailActivity.class);
        assertEquals("#春马#", backend.awaitRequest("bbs/topicInfo", 20000).param("topic"));
        final View posts = topic.findViewById(R.id.topic_detail_xlistview);
        awaitText(topic, R.id.topic_detail_xlistview, "春马完赛");
        assertNotNull(text(posts, "说说你的春马"));
        assertEquals("#春马#", backend.awaitRequest("bbs/showtime", 0).param("topic"));

        topic.findViewById(R.id.topic_detail_join).performClick();
        Intent write = CommunityScreens.nextIntent(PostBBSActivity.class);
        assertEquals("#春马#", write.getStringExtra("topicText"));
    }
}
