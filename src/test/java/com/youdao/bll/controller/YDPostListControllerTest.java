package com.youdao.bll.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import backend.BackendStandIn;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.ui.uimanager.YDPostListUIManager;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewcache.TabPostItemViewCache;
import com.youdao.ui.viewcache.YDPostListViewCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class YDPostListControllerTest {

    private BackendStandIn backend;
    private YDPostListController controller;
    private ListScreen screen;

    private void startScreen(String dataFolder) throws Exception {
        backend = new BackendStandIn(new File(getClass().getResource(dataFolder).toURI())).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
        ApiUrls.refreshUrls();
        MySharedPreferencesMgr.setString("token", "tok1");

        controller = new YDPostListController();
        Bundle args = new Bundle();
        args.putString("cid", "3");
        args.putString("board_id", "1");
        controller.onCreate(null, args);
        screen = new ListScreen();
        screen.attatchActivity(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        controller.onViewCreated(screen);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listShowsTheServersPostsAndALikeReachesTheServer() throws Exception {
        startScreen("/backend/postlist");
        controller.refreshTabPostList();
        await(() -> !screen.titles.isEmpty());
        assertEquals(Arrays.asList("晨跑十公里", "新跑鞋试穿"), screen.titles);
        assertEquals("3", backend.awaitRequest("bbs/getHomeNewsListByCid", 0).param("cid"));

        controller.clickLike(101, 0, 0);
        BackendStandIn.Request like = backend.awaitRequest("bbs/likePost", 20000);
        assertNotNull(like);
        assertEquals("101", like.param("news_id"));
        assertEquals("tok1", like.param("token"));
        assertNotNull(like.param("sign"));
        await(() -> screen.updated != null);
        assertEquals(1, screen.updated.isLove);
        assertEquals(6, screen.updated.loves);
    }

    @Test
    public void listTheServerDoesNotHaveShowsItsMessage() throws Exception {
        startScreen("/backend/empty");
        controller.refreshTabPostList();
        await(() -> "not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.titles.isEmpty());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private class ListScreen extends YDPostListUIManager {
        final List<String> titles = new ArrayList<>();
        TabPostItemViewCache updated;

        @Override
        public void updateList() {
            titles.clear();
            for (YDPostListViewCache.YDPostItemModel item : controller.getViewCache().mYDPostItems) {
                titles.add(((TabPostItemViewCache) item.itemModel).title);
            }
        }

        @Override
        public void updateItemData(TabPostItemViewCache cache, int position) {
            updated = cache;
        }

        @Override public View onCreateView(LayoutInflater inflater, View container, Bundle bundle) { return null; }
        @Override public void onDestoryView() { }
        @Override public void updateLoadMore(boolean isEueryThingLoaded) { }
        @Override public void goBackTop() { }
        @Override public void showReportPopup() { }
        @Override public void applyGroupSuc(int position) { }
        @Override public void addFriendSuc(int position) { }
        @Override public void showEnergyPopup(EnergySelectViewCache infoViewCache, String titile) { }
        @Override public void onSuccessEnergy() { }
        @Override public void gotoOtherActivity(Intent intent, int requestCode) { }
    }
}
