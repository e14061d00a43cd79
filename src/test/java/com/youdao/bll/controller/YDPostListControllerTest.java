package com.youdao.bll.controller;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.layout;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.CommunityScreens;
import com.youdao.R;
import com.youdao.ui.fragments.YDPostListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The post list of one channel, the fragment the left-out community home (BbsMainFragment) puts on
 * each of its channel pages, hosted here the way that page hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class YDPostListControllerTest {

    private BackendStandIn backend;
    private FragmentActivity activity;

    private View startList(String dataFolder) throws Exception {
        backend = CommunityScreens.backend(dataFolder);
        MySharedPreferencesMgr.setString("token", "tok1");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, YDPostListFragment.newInstance("3", "showtime")).commitNow();
        return activity.findViewById(R.id.recycle_list);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theChannelsPostsAreListedLikedAndReported() throws Exception {
        final View list = startList("postlist");
        await(() -> {
            layout(activity);
            return text(list, "新跑鞋试穿") != null;
        });
        assertNotNull(text(list, "晨跑十公里"));
        assertEquals("3", backend.awaitRequest("bbs/getHomeNewsListByCid", 0).param("cid"));

        final View first = (View) text(list, "晨跑十公里").getParent();
        first.findViewById(R.id.news_like_ic).performClick();
        await(() -> backend.awaitRequest("bbs/likePost", 0) != null);
        BackendStandIn.Request like = backend.awaitRequest("bbs/likePost", 0);
        assertEquals("101", like.param("news_id"));
        assertEquals("tok1", like.param("token"));
        await(() -> {
            layout(activity);
            return text(list, "6") != null;
        });

        ((View) text(list, "晨跑十公里").getParent()).findViewById(R.id.news_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlyt_share_report).performClick();
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        reasons.getContentView().findViewById(R.id.report_select_2).performClick();
        await(() -> backend.awaitRequest("bbs/addComplaints", 0) != null);
        assertEquals("101", backend.awaitRequest("bbs/addComplaints", 0).param("news_id"));
        assertEquals("2", backend.awaitRequest("bbs/addComplaints", 0).param("reason"));
    }

    @Test
    public void aChannelTheServerDoesNotHaveShowsItsMessageAndNoPosts() throws Exception {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) startList("empty");
        await(() -> "not found".equals(ShadowToast.getTextOfLatestToast()));
        layout(activity);
        assertEquals(null, list.findViewById(R.id.news_title));
    }
}
