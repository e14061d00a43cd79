package com.welrozo.joggers.weightscale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.weightscale.ui.activity.WeightManageActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        HomeActivity home = AppTestSupport.home(tabId).get();
        idle();
        return home;
    }

    /** Opens home, the me tab, and taps one of its rows. */
    public static HomeActivity meTabRow(int rowId) {
        return AppTestSupport.meTabRow(rowId);
    }

    /** Opens home, the me tab, and its weight row: the weight screen. */
    public static WeightManageActivity weightManage() {
        return next(meTabRow(R.id.center_weight), WeightManageActivity.class);
    }

    /** Builds the screen that `from` started last (by class or by action); it must be of class `cls`. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return AppTestSupport.started(from, cls).get();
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
    public static void waitFor(BooleanSupplier condition) throws Exception {
        AppTestSupport.waitFor("the condition", Duration.ZERO, condition::getAsBoolean);
    }

    /** Waits until a view showing the text is laid out in the screen, then taps the clickable view holding it. */
    public static void tapText(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        View[] found = new View[1];
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            found[0] = AppTestSupport.shownText(root, text);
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
    public static void tapId(Activity activity, int id) throws Exception {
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

    /** Taps the left (true) or right button of the MyDialog that shows. */
    public static void tapDialog(boolean left) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(left ? R.id.btn_dialog_sure : R.id.btn_dialog_give_up).performClick();
        idle();
    }
}
