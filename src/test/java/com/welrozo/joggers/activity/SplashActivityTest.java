/*
 * Starts the app from its launcher against a backend kept in a temporary folder and checks that
 * the screen reached is the home screen.
 */
package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;

import com.welrozo.joggers.StartApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void launcherReachesHome() throws Exception {
        BackendStandIn backend = StartApp.startBackend(data.getRoot());
        try {
            assertEquals(HomeActivity.class, StartApp.launch().getClass());
        } finally {
            // The finally block stops the backend whether or not the assertion passes.
            backend.stop();
        }
    }
}
