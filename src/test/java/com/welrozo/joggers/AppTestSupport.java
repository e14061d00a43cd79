package com.welrozo.joggers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests of every part share: the backend stand-in on a test data folder, the signed-in user, the home
 * screen on one of its tabs, the screen a tap started, waiting for the stand-in's answers, a screen saved as a PNG.
 * The parts' helpers (MeTab, GroupsScreens, RecordsScreens, RunTab, Steps, CommunityScreens, ImTestSupport) add
 * their own steps on top.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the backend stand-in on src/test/resources/backend/folder and points the app's API settings at it. */
    public static BackendStandIn backend(String folder) throws Exception {
        return StartApp.startBackend(new File(AppTestSupport.class.getResource("/backend/" + folder).toURI()));
    }

    /** The user with this id is signed in with this token (an empty token and id: signed out). */
    public static void signIn(String token, String uid) {
        MySharedPreferencesMgr.setString("token", token);
        MySharedPreferencesMgr.setString("uid", uid);
    }

    /** The screen the app opens, with undeclared activities refused, and its tab with this id tapped. */
    public static ActivityController<HomeActivity> home(int tabId) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        home.get().findViewById(tabId).performClick();
        return home;
    }

    /** The home screen, its me tab tapped and then the me tab's row with this id (whose screen is started next). */
    public static HomeActivity meTabRow(int rowId) {
        HomeActivity home = home(R.id.tab_mine_layout).get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(rowId).performClick();
        return home;
    }

    /** Builds the activity that from started last, as the platform would; it must be of class expected. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return build(intent, expected);
    }

    /** Builds the activity of a started intent as the platform would; it must be of class expected. */
    public static <T extends Activity> ActivityController<T> build(Intent intent, Class<T> expected) {
        return Robolectric.buildActivity(expected, checkStarts(intent, expected)).setup().visible();
    }

    /** Checks that a started intent (by class, or by an action the manifest declares) opens an activity of class expected. */
    public static Intent checkStarts(Intent intent, Class<? extends Activity> expected) {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        assertTrue("started " + intent, component != null && expected.getName().equals(component.getClassName()));
        return intent;
    }

    /**
     * Runs the main looper, the clock moving on by step each time, until the condition holds (the stand-in answers
     * on its own threads); 20 s at most.
     */
    public static void waitFor(String what, Duration step, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
    }

    /** The text the view with this id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown text view whose text is text, searched in the view tree; null if there is none. */
    public static TextView shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Saves what the view shows as a PNG file (to be looked at; not committed). */
    public static void savePng(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A rule: the backend stand-in on an empty data folder of the test's own, started before each test and stopped
     * after it; the test gives it its answers.
     */
    public static final class StandIn extends TemporaryFolder {
        public BackendStandIn backend;

        @Override
        protected void before() throws Throwable {
            super.before();
            backend = StartApp.startBackend(getRoot());
        }

        @Override
        protected void after() {
            backend.stop();
            super.after();
        }

        /** From now on the stand-in answers path with body (it answers each path with the file path.json). */
        public void answer(String path, byte[] body) throws IOException {
            File file = new File(getRoot(), path + ".json");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
        }

        /** The same with a JSON text. */
        public void answer(String path, String json) throws IOException {
            answer(path, json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
