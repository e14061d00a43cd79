package com.youdao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Drives the community part as a user would: the home screen, its community tab, the app's own buttons. */
public final class CommunityScreens {

    private CommunityScreens() {
    }

    /** Runs the backend stand-in on a test data folder under /backend and points the app at it. */
    public static BackendStandIn backend(String folder) throws Exception {
        return AppTestSupport.backend(folder);
    }

    /** Opens the app's home screen and taps the community tab. */
    public static HomeActivity openCommunityTab() {
        installGalleryAndCamera();
        HomeActivity home = AppTestSupport.home(R.id.tab_youdao_layout).get();
        tick();
        return home;
    }

    /** The device's gallery and camera apps answer the picture intents the screens send. */
    private static void installGalleryAndCamera() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.android.gallery";
        app.activityInfo.name = "Gallery";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), app);
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), app);
        pm.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
    }

    /** Builds the activity the app started last (from a screen or through EventBus), as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        return AppTestSupport.build(nextIntent(expected), expected).get();
    }

    /** The intent of the activity the app started last, which must be of the expected class. */
    public static Intent nextIntent(Class<? extends Activity> expected) {
        final Intent[] started = new Intent[1];
        try {
            await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        } catch (Exception e) {
            throw new AssertionError("no activity started", e);
        }
        return AppTestSupport.checkStarts(started[0], expected);
    }

    /** Runs the service the app started at its start (Robolectric runs no started service by itself). */
    public static <T extends Service> T runStartedService(Class<T> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(cls.getName() + " was not started");
    }

    /** Lets the main looper run until the condition holds (20 s at most). */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            tick();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper's due tasks, the clock moving on 1 ms after each: a scroller that posts
     * itself again (the pull-to-refresh header) ends instead of running at one frozen instant.
     */
    public static void tick() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        // a frame's time passes, so the next tick draws the screen (and image loads that wait
        // for a view's size go on)
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
    }

    /** The shown view whose text is the given text, or null. */
    public static TextView text(View view, String text) {
        return AppTestSupport.shownText(view, text);
    }

    /** Lays the screen out until the view with containerId shows the text (list rows are bound as they are drawn); returns the text's view. */
    public static TextView awaitText(Activity activity, int containerId, String text) throws Exception {
        await(() -> {
            layout(activity);
            return text(activity.findViewById(containerId), text) != null;
        });
        return text(activity.findViewById(containerId), text);
    }

    /** Scrolls the community tab's feed down until the text shows in it. */
    public static void scrollFeedTo(HomeActivity home, String text) throws Exception {
        View list = home.findViewById(R.id.rv_main);
        scrollFeedUntil(home, () -> text(list, text) != null);
    }

    /** Scrolls the community tab's feed down, laying it out each time, until the condition holds. */
    public static void scrollFeedUntil(HomeActivity home, Callable<Boolean> shown) throws Exception {
        View list = home.findViewById(R.id.rv_main);
        await(() -> {
            layout(home);
            if (shown.call()) {
                return true;
            }
            list.scrollBy(0, 200);
            return false;
        });
    }

    /** Lays the window out again, so that list rows bound since the last frame are drawn. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }
}
