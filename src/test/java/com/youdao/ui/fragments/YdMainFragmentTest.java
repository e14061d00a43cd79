package com.youdao.ui.fragments;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.awaitText;
import static com.youdao.CommunityScreens.scrollFeedTo;
import static com.youdao.CommunityScreens.scrollFeedUntil;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.BackendStandIn;

import com.welrozo.joggers.StartApp;
import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;
import com.youdao.ui.activity.PostDetailActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class YdMainFragmentTest {

    private BackendStandIn backend;

    @Rule
    public final TemporaryFolder data = new TemporaryFolder();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theFeedShowsTheServersSectionsAndAPullLoadsItAgainWithTheBanner() throws Exception {
        backend = CommunityScreens.backend("ydmain");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        final View root = home.findViewById(R.id.rv_main);
        // The "跑鞋" section title shows once the home answer has been bound.
        awaitText(home, R.id.rv_main, "跑鞋");
        assertNotNull(text(root, "#春季马拉松#"));
        scrollFeedTo(home, "新跑鞋试穿");
        // The first news row leads to PostDetailActivity with news id 101.
        root.findViewById(R.id.layout_news_first).performClick();
        assertEquals("101", CommunityScreens.nextIntent(PostDetailActivity.class).getStringExtra("news_id"));
        // Loading the feed also sends a status/getBanner request.
        assertNotNull(backend.awaitRequest("status/getBanner", 20000));

        ((RecyclerView) root).scrollToPosition(0);
        pullDown(home.findViewById(R.id.ptrlayout));
        // Two bbs/home requests in all mean that the pull caused exactly one reload.
        await(() -> backend.requests().stream().filter(r -> r.path.equals("bbs/home")).count() == 2);
        // The banner only counts once it is bound and laid out with a height above zero.
        scrollFeedUntil(home, () -> root.findViewById(R.id.convenientBanner) != null
                && root.findViewById(R.id.convenientBanner).getHeight() > 0);
        // The request read here must carry updated_at 1700000000.
        assertEquals("1700000000", backend.awaitRequest("bbs/home", 0).param("updated_at"));
    }

    /** The news row after a pull: one news banner and two news at first, then both banners and one news. */
    @Test
    public void theNewsRowShowsWhatEachLoadBrings() throws Exception {
        backend = StartApp.startBackend(data.getRoot());
        // First load: one news banner and two news.
        answerHome("[" + NEWS_BANNER + "]", "[" + news("101", "新跑鞋试穿") + "," + news("102", "压缩袜怎么选") + "]");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        final View root = home.findViewById(R.id.rv_main);
        scrollFeedTo(home, "压缩袜怎么选");

        // The file is rewritten before the pull, so the reload gets two banners and one news.
        answerHome("[" + NEWS_BANNER + "," + NEWS_BANNER + "]", "[" + news("103", "越野跑鞋") + "]");
        ((RecyclerView) root).scrollToPosition(0);
        pullDown(home.findViewById(R.id.ptrlayout));
        await(() -> backend.requests().stream().filter(r -> r.path.equals("bbs/home")).count() == 2);
        scrollFeedTo(home, "越野跑鞋");
        // After the reload, the news banner row is shown and the earlier news are replaced, not
        // kept beside the new one.
        assertTrue(root.findViewById(R.id.iv_news_banner_layout).isShown());
        assertNull(text(root, "压缩袜怎么选"));
    }

    /**
     * A banner entry with an image name and an empty title and scheme.
     */
    private static final String NEWS_BANNER = "{\"image\":\"banner.png\",\"title\":\"\",\"scheme\":\"\"}";

    /**
     * Builds one news entry by plain concatenation, so id and title must not contain quotes or
     * backslashes; content is empty and thumb_img holds no images.
     */
    private static String news(String id, String title) {
        return "{\"news_id\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"\",\"thumb_img\":[]}";
    }

    /** From now on the stand-in answers the feed with these news banners and news. */
    private void answerHome(String newsBanners, String news) throws Exception {
        File file = new File(data.getRoot(), "bbs/home.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":{\"updated_at\":1700000000,"
                + "\"channels\":[{\"title\":\"跑鞋\"},{\"title\":\"装备\"},{\"title\":\"问答\"},{\"title\":\"活动\"}],"
                + "\"gearNewsBanner\":" + newsBanners + ",\"gearNews\":" + news + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** A finger drags the list down from its top. */
    static void pullDown(View view) {
        // One down at (300, 300), then 30 moves from y 320 to 900 in steps of 20, each stamped y
        // ms after the down, then an up at y 900 after 1000 ms: a 600-pixel drag straight down.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int y = 320; y <= 900; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 300, 900, 0));
    }
}
