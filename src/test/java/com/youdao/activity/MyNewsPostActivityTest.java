/*
 * Checks the me tab's my-posts screen in Robolectric: a signed-in user's posts and questions load
 * from the recorded backend, the list request carries the user's token, and tapping a question
 * starts the post-detail screen with its id.
 */
package com.youdao.activity;

import static com.youdao.CommunityScreens.awaitText;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;
import com.youdao.ui.activity.PostDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNewsPostActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The me tab's "my posts" lists one's posts and questions, and a post opens its page. */
    @Test
    public void myPostsAndQuestionsAreListedAndOpen() throws Exception {
        backend = CommunityScreens.backend("myposts");
        // Signs in with token tok1, which the bbs/myPost request must carry.
        AppTestSupport.signIn("tok1", "9");
        HomeActivity home = CommunityScreens.openCommunityTab();
        home.findViewById(R.id.tab_mine_layout).performClick();
        // Ticks after switching tabs so the me tab's center_topics entry can then be clicked.
        CommunityScreens.tick();
        home.findViewById(R.id.center_topics).performClick();

        final MyNewsPostActivity mine = CommunityScreens.next(MyNewsPostActivity.class);
        final View list = mine.findViewById(R.id.listview);
        awaitText(mine, R.id.listview, "我的第一个全马");
        assertNotNull(text(list, "怎么配速"));
        assertEquals("tok1", backend.awaitRequest("bbs/myPost", 0).param("token"));

        ((View) text(list, "怎么配速").getParent()).performClick();
        // news_id is read as an int with default 0, so 602 shows the row's id was put on the
        // intent as an int.
        assertEquals(602, CommunityScreens.nextIntent(PostDetailActivity.class).getIntExtra("news_id", 0));
    }
}
