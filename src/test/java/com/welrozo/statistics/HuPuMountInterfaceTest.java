/*
 * Tests that an analytics event which cannot be delivered is kept in a file cache and sent later.
 * The backend is started and stopped at once, so early flushes get no answer. The event is then
 * flushed until it lands in CacheUtils' list. Next, a backend on the same data is started, and one
 * more flush must send the event with a ts query parameter and empty the cache.
 */
package com.welrozo.statistics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.BackendStandIn;

import com.welrozo.joggers.StartApp;
import com.welrozo.statistics.service.HupuMountHandler;
import com.welrozo.statistics.utils.CacheUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuPuMountInterfaceTest {

    @Test
    public void eventsThatCannotBeSentWaitInAFileAndGoOutOnceTheCollectorAnswers() throws Exception {
        File data = new File(getClass().getResource("/backend/empty").toURI());
        BackendStandIn down = StartApp.startBackend(data);
        down.stop();

        Application app = RuntimeEnvironment.getApplication();
        HuPuMountInterface.init(app);
        HupuMountHandler handler = HupuMountHandler.getInstance(app);
        HuPuMountInterface.onEvent(app, "tap_start_run");
        // Flushes repeat for 20 s at most, until the event is in the cache list.
        long end = System.currentTimeMillis() + 20000;
        while (CacheUtils.getCacheList().isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            handler.flushAndWait();
        }

        BackendStandIn up = StartApp.startBackend(data);
        handler.flushAndWait();
        assertNotNull(up.awaitRequest("collect.app", 20000).query.get("ts"));
        assertTrue(CacheUtils.getCacheList().isEmpty());
        up.stop();
    }
}
