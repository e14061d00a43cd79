package com.youdao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.store.DraftManager;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostBBSActivityTest {

    private Application app;
    private PostBBSActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MySharedPreferencesMgr.setString("token", "tok1");
        Intent intent = new Intent(app, PostBBSActivity.class);
        intent.putExtra("boardidtoname", "showtime");
        activity = Robolectric.buildActivity(PostBBSActivity.class, intent).setup().get();
    }

    private void publish(String text) {
        ((EditText) activity.findViewById(R.id.post_editcontent)).setText(text);
        activity.findViewById(R.id.postshowtime_publish).performClick();
    }

    private boolean postSent() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("intent_post_bbs".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void writingAPostHandsItToTheSendingService() throws Exception {
        publish("今天跑了十公里");
        long end = System.currentTimeMillis() + 20000;
        while (!postSent()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("今天跑了十公里", DraftManager.getInstance(app).getDraft().getContent());
        assertEquals("showtime", DraftManager.getInstance(app).getDraft().getBoardId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPostOfOneLetterIsRefused() {
        publish("跑");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发帖不能少于2个字哦", ShadowToast.getTextOfLatestToast());
        assertFalse(postSent());
        assertFalse(activity.isFinishing());
    }
}
