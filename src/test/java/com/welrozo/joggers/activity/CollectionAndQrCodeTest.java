/*
 * Robolectric tests drive the Me tab through MeTab. They cover three paths: removing a post from
 * the favorites list, the list refilling after its screen restarts, and moving from the scanner to
 * the user's own QR code. Each test builds its own MeTab with the token "tk-501" and keeps it in
 * the meTab field, which tearDown stops after the test. Requests are checked through
 * meTab.backend.awaitRequest, which takes the request path and a wait.
 */
package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.account.MeTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CollectionAndQrCodeTest {

    /**
     * Assigned at the start of every test so that tearDown can stop it.
     */
    private MeTab meTab;

    @After
    public void tearDown() {
        meTab.stop();
    }

    @Test
    public void myCollectionListsThePostsAndASwipeDeleteTakesOneOut() throws Exception {
        meTab = new MeTab("tk-501");
        final MyCollectionActivity collection = meTab.openRow(R.id.center_favorites, MyCollectionActivity.class);
        final ListView list = (ListView) collection.findViewById(R.id.mycollect_listview);
        // The favorites load after the screen opens, so the test polls until exactly one collected
        // post is in the adapter before reading row 0.
        MeTab.waitUntil(() -> list.getAdapter().getCount() == 1);
        // A null convertView makes the adapter inflate and bind a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("第一次跑半马", ((TextView) row.findViewById(R.id.collect_title)).getText().toString());
        row.findViewById(R.id.collect_right).performClick();
        // The row's right-hand button removes the post, and the request carries the post's id 77
        // as news_id.
        assertEquals("77", meTab.backend.awaitRequest("bbs/discollectPost", 20000).form.get("news_id"));
        // With its only post removed, the screen switches to its empty-state view.
        assertEquals(View.VISIBLE, collection.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void postsCollectedAgainShowWhenTheEmptiedListComesBack() throws Exception {
        meTab = new MeTab("tk-501");
        HomeActivity tab = meTab.open();
        MeTab.click(tab, R.id.center_favorites);
        // The screen is started through AppTestSupport rather than openRow so that the test holds
        // the ActivityController and can drive the lifecycle itself.
        ActivityController<MyCollectionActivity> screen = AppTestSupport.started(tab, MyCollectionActivity.class);
        final ListView list = (ListView) screen.get().findViewById(R.id.mycollect_listview);
        MeTab.waitUntil(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.collect_right).performClick();
        // A full pause, stop, restart, start and resume cycle makes the screen load again. The
        // backend still returns the post, so the count goes back to 1 and the empty view hides.
        screen.pause().stop().restart().start().resume();
        MeTab.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.get().findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void theScannerLeadsToMyQrCode() throws Exception {
        // the beep the scanner prepares plays from a short file the stand-in player accepts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        meTab = new MeTab("tk-501");
        // The nickname goes into shared preferences before the screens open, and MyQRCodeActivity
        // reads it from there.
        MySharedPreferencesMgr.setString("nickname", "小跑");
        AddFriendActivity add = meTab.openAddFriend();
        MeTab.click(add, R.id.add_zxing);
        CaptureActivity scanner = MeTab.next(add, CaptureActivity.class);
        // The scanner offers the link to the user's own code, and the next steps follow it.
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.go_myqrcode).getVisibility());
        MeTab.click(scanner, R.id.go_myqrcode);
        MyQRCodeActivity mine = MeTab.next(scanner, MyQRCodeActivity.class);
        assertEquals("小跑", ((TextView) mine.findViewById(R.id.myqrcode_nickname)).getText().toString());
        BitmapDrawable code = (BitmapDrawable) ((ImageView) mine.findViewById(R.id.my_qrimage)).getDrawable();
        assertNotNull(code);
        // The generated code is drawn as a bitmap 800 pixels wide.
        assertEquals(800, code.getBitmap().getWidth());
    }
}
