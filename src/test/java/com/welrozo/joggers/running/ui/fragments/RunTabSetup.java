package com.welrozo.joggers.running.ui.fragments;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the run tab tests share: each test starts on the run tab with the stand-in's running data and closes it after. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.welrozo.joggers.running.")
abstract class RunTabSetup {

    RunTab tab;

    @Before
    public void openRunTab() throws Exception {
        tab = new RunTab("running");
    }

    @After
    public void closeRunTab() {
        tab.close();
    }
}
