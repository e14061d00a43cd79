package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MySharedPreferencesMgrTest {

    @Test
    public void savedValuesComeBackFromTheFileAndRemovedOnesGiveTheDefault() {
        MySharedPreferencesMgr.init(RuntimeEnvironment.getApplication(), "hupurun");
        MySharedPreferencesMgr.setString("uid", "u42");
        MySharedPreferencesMgr.setInt("patch_version", 3);
        MySharedPreferencesMgr.setLong("startApp", 1700000000000L);
        MySharedPreferencesMgr.removeKey("uid");

        MySharedPreferencesMgr.init(RuntimeEnvironment.getApplication(), "hupurun");
        assertEquals("", MySharedPreferencesMgr.getString("uid", ""));
        assertEquals(3, MySharedPreferencesMgr.getInt("patch_version", 0));
        assertEquals(1700000000000L, MySharedPreferencesMgr.getLong("startApp"));
    }
}
