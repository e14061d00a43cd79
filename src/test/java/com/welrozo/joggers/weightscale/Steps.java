package com.welrozo.joggers.weightscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps a user takes through the screens: from home, through the app's buttons, to the next screen. */
public class Steps {

    /** The application of this test, with undeclared screens refused. */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        return app;
    }

    /** Opens home and taps one of its tabs. */
    public static HomeActivity homeTab(int tabId) {
        app();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(tabId).performClick();
        idle();
        return home;
    }

    /** Opens home, the me tab, and taps one of its rows. */
    public static HomeActivity meTabRow(int rowId) {
        HomeActivity home = homeTab(R.id.tab_mine_layout);
        home.findViewById(rowId).performClick();
        return home;
    }

    /** Builds the screen that `from` started last (by class or by action); it must be of class `cls`. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", started);
        String name = started.getComponent() != null ? started.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name;
        assertEquals(cls.getName(), name);
        return Robolectric.buildActivity(cls, started).setup().visible().get();
    }

    /** Hands the finished child's result back to the screen that started it with `next`. */
    public static void returnTo(Activity parent, Activity child) {
        assertTrue("screen did not finish", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests to the backend stand-in run on threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    /** Waits until a view showing the text is laid out in the screen, then taps the clickable view holding it. */
    public static void tapText(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        View[] found = new View[1];
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            found[0] = find(root, text);
            return found[0] != null;
        });
        View view = found[0];
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Waits until a shown view with the id answers taps, then taps it. */
    public static void tapId(Activity activity, int id) throws InterruptedException {
        View[] found = new View[1];
        waitFor(() -> (found[0] = findTappable(activity.getWindow().getDecorView(), id)) != null);
        found[0].performClick();
        idle();
    }

    private static View findTappable(View view, int id) {
        if (view.getId() == id && view.isShown() && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTappable(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the left (true) or right button of the MyDialog that shows. */
    public static void tapDialog(boolean left) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(left ? R.id.btn_dialog_sure : R.id.btn_dialog_give_up).performClick();
        idle();
    }
}
