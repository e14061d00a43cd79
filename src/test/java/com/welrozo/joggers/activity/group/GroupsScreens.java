package com.welrozo.joggers.activity.group;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the groups and events screens the way a user does: from the home tabs, by the app's own buttons. */
public final class GroupsScreens {

    private GroupsScreens() {
    }

    /** Starts the backend stand-in on a test data folder, logs the user in and checks every started activity is declared. */
    public static BackendStandIn backend(String folder) throws Exception {
        BackendStandIn backend = new BackendStandIn(new File(GroupsScreens.class.getResource("/backend/" + folder).toURI())).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
        ApiUrls.refreshUrls();
        MySharedPreferencesMgr.setString("token", "tok7");
        MySharedPreferencesMgr.setString("uid", "501");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        return backend;
    }

    /** The home screen with its events tab open. */
    public static HomeActivity eventsTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tab_group_layout).performClick();
        idle(500);
        return home;
    }

    /** The me tab of the home screen. */
    public static HomeActivity meTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tab_mine_layout).performClick();
        idle(500);
        return home;
    }

    public static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Builds the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertTrue(intent.toString(), expected.getName().equals(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(expected, intent).setup().visible().get();
        idle(300);
        return activity;
    }

    /** The view showing the given text, searched in the view tree. */
    public static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Saves the screen as target/groups-<name>.png. */
    public static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/groups-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
