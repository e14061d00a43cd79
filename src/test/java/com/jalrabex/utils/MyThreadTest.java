/*
 * Runs MyThread on the test thread and checks that the post becomes the current draft in
 * DraftManager and that a broadcast hands it to the sending side.
 */
package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.store.DraftManager;

import com.jalrabex.domain.Drafts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyThreadTest {

    @Test
    public void postIsHandedToTheSendingServiceAsTheCurrentDraft() {
        Application app = RuntimeEnvironment.getApplication();
        // The content is the third argument; the second is left empty.
        MyThread thread = new MyThread(app, "", "5 km before work");
        thread.setParams(new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")), new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")),
                true, "g7", "[showtime,groupNews]", "1700000000000", "showtime", "", "", false, "");
        // run is called directly, so the draft and broadcast exist once it returns.
        thread.run();

        Drafts draft = DraftManager.getInstance(app).getDraft();
        // The draft id is the timestamp string given to setParams.
        assertEquals("1700000000000", draft.getId());
        assertEquals("5 km before work", draft.getContent());
        // The two image lists are each joined with commas and then with a semicolon between them.
        assertEquals("/a.jpg,/b.jpg;/a.jpg,/b.jpg", draft.getImages());
        assertEquals("[showtime,groupNews]", draft.getSynchronize());
        assertEquals("g7", draft.getGid());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked; it must carry the post action and isArtwor set to
        // true.
        assertEquals("intent_post_bbs", sent.get(sent.size() - 1).getAction());
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("isArtwor", false));
    }
}
