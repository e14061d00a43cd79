package com.welrozo.joggers.activity.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.GroupsManagerActivity;
import com.welrozo.joggers.activity.HomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Drives the groups and events screens the way a user does: from the home tabs, by the app's own buttons. */
public final class GroupsScreens {

    private GroupsScreens() {
    }

    /** Starts the backend stand-in on a test data folder, logs the user in and checks every started activity is declared. */
    public static BackendStandIn backend(String folder) throws Exception {
        BackendStandIn backend = AppTestSupport.backend(folder);
        AppTestSupport.signIn("tok7", "501");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        return backend;
    }

    /** The home screen with its events tab open. */
    public static HomeActivity eventsTab() throws Exception {
        HomeActivity home = AppTestSupport.home(R.id.tab_group_layout).get();
        idle(500);
        return home;
    }

    /** The events tab, once its list of my groups shows this many, then a tap on the first: that group's page. */
    public static GroupsInformationActivity openFirstGroup(int groups) throws Exception {
        HomeActivity home = eventsTab();
        final ListView mine = (ListView) home.findViewById(R.id.groups_list);
        waitFor(() -> mine.getAdapter() != null && mine.getChildCount() == groups);
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        return next(home, GroupsInformationActivity.class);
    }

    /** Waits until a group's page lists its one event. */
    public static void waitForOneEvent(GroupsInformationActivity page) throws Exception {
        waitFor(() -> page.findViewById(R.id.group_act_list) != null
                && ((ViewGroup) page.findViewById(R.id.group_act_list)).getChildCount() == 1);
    }

    /** The first group's page (see openFirstGroup), once it lists its one event, then a tap on that event: its page. */
    public static GroupActDetailActivity openFirstEvent(int groups) throws Exception {
        GroupsInformationActivity page = openFirstGroup(groups);
        waitForOneEvent(page);
        ((ViewGroup) page.findViewById(R.id.group_act_list)).getChildAt(0).performClick();
        return next(page, GroupActDetailActivity.class);
    }

    /** The info tab of a group's page, then its manager button (shown to the group's managers): the manager screen. */
    public static GroupsManagerActivity openManager(GroupsInformationActivity page) throws Exception {
        page.findViewById(R.id.tab_rb_info).performClick();
        waitFor(() -> page.findViewById(R.id.layout_manager) != null && page.findViewById(R.id.layout_manager).isShown());
        page.findViewById(R.id.groups_manager).performClick();
        return next(page, GroupsManagerActivity.class);
    }

    /** The me tab of the home screen, then a tap on its row with this id: the screen that the row opens. */
    public static <T extends Activity> T meTabRow(int rowId, Class<T> expected) throws Exception {
        HomeActivity home = AppTestSupport.home(R.id.tab_mine_layout).get();
        idle(500);
        home.findViewById(rowId).performClick();
        return next(home, expected);
    }

    public static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitFor("the condition", Duration.ofMillis(50), condition);
    }

    /** Builds the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        T activity = AppTestSupport.started(from, expected).get();
        idle(300);
        return activity;
    }

    /** The view showing the given text, searched in the view tree. */
    public static View byText(View root, String text) {
        return AppTestSupport.shownText(root, text);
    }

    /** Saves the screen as target/groups-<name>.png. */
    public static void shot(Activity activity, String name) throws Exception {
        AppTestSupport.savePng(activity.getWindow().getDecorView(), new File("target/groups-" + name + ".png"));
    }
}
