package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;

import com.welrozo.joggers.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherReachesHome() throws Exception {
        assertEquals(HomeActivity.class, StartApp.launch().getClass());
    }
}
