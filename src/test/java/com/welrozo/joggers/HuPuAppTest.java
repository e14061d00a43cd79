package com.welrozo.joggers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.data.CrashHandler;
import com.welrozo.joggers.service.LoadDataService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.event.EmptyParams;
import backend.BackendStandIn;
import de.greenrobot.event.EventBus;

/** What the start joins: EventBus links, the history download service, the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class HuPuAppTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void startJoinsEventBusLinksHistoryDownloadAndCrashHandler() throws Exception {
        BackendStandIn backend = StartApp.startBackend(data.getRoot());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Starting an activity the manifest does not declare now fails the test.
            shadowOf(app).checkActivities(true);
            StartApp.launch();
            assertEquals(CrashHandler.class.getName(), Thread.getDefaultUncaughtExceptionHandler().getClass().getName());

            Intent service = null;
            // Robolectric only records service starts; this drains every recorded start and keeps
            // the LoadDataService one.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (LoadDataService.class.getName().equals(started.getComponent().getClassName())) {
                    service = started;
                }
            }
            assertNotNull("the start launches LoadDataService", service);
            // The service is created and its start command run by hand, so it is live for the
            // broadcast below.
            Robolectric.buildService(LoadDataService.class, service).create().startCommand(0, 1);
            // The token is set only now, after launch and before the broadcast that asks for the
            // download.
            MySharedPreferencesMgr.setString("token", "t1");
            app.sendBroadcast(new Intent("intent_download_history"));
            // Idling the main looper delivers the broadcast.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(backend.awaitRequest("run/history", 20000));

            EventBus.getDefault().post(new EmptyParams());
            assertEquals(NewLoginActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.stop();
        }
    }
}
