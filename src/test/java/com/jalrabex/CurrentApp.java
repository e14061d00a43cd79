package com.jalrabex;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric makes a new Application for each test in one JVM, while JalraBexApp keeps the first one it saw as
 * its instance (one per process on a device). Screens started from that instance (the EventBus links) would go to
 * an earlier test's application: a test that follows such a link first makes the current application the
 * instance.
 */
public final class CurrentApp {

    private CurrentApp() {
    }

    public static void use() {
        JalraBexApp.instance = (JalraBexApp) RuntimeEnvironment.getApplication();
    }
}
