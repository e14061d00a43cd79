package com.welrozo.joggers.weightscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps a user takes through the screens: from home, through the app's buttons, to the next screen. */
public class Steps {

    /** Opens home, the me tab, and taps one of its rows. */
    public static HomeActivity meTabRow(int rowId) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tab_mine_layout).performClick();
        idle();
        home.findViewById(rowId).performClick();
        return home;
    }

    /** Builds the screen that `from` started last; it must be of class `cls`. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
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

    /** Taps the left (true) or right button of the MyDialog that shows. */
    public static void tapDialog(boolean left) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(left ? R.id.btn_dialog_sure : R.id.btn_dialog_give_up).performClick();
        idle();
    }
}
