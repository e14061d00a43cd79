package com.youdao.activity;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.layout;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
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
        MySharedPreferencesMgr.setString("token", "tok1");
        MySharedPreferencesMgr.setString("uid", "9");
        HomeActivity home = CommunityScreens.openCommunityTab();
        home.findViewById(R.id.tab_mine_layout).performClick();
        CommunityScreens.tick();
        home.findViewById(R.id.center_topics).performClick();

        final MyNewsPostActivity mine = CommunityScreens.next(MyNewsPostActivity.class);
        final View list = mine.findViewById(R.id.listview);
        await(() -> {
            layout(mine);
            return text(list, "我的第一个全马") != null;
        });
        assertNotNull(text(list, "怎么配速"));
        assertEquals("tok1", backend.awaitRequest("bbs/myPost", 0).param("token"));

        ((View) text(list, "怎么配速").getParent()).performClick();
        assertEquals(602, CommunityScreens.nextIntent(PostDetailActivity.class).getIntExtra("news_id", 0));
    }
}
