package com.welrozo.joggers.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.AddFriendActivity;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.MyCareerActivity;
import com.welrozo.joggers.activity.MyFriendsActivity;
import com.welrozo.joggers.weightscale.ui.activity.WeightManageActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app from the home screen's me tab (我的), as a user would, for the account tests. */
public class MeTab {
    public final BackendStandIn backend;
    public ActivityController<HomeActivity> home;

    /** Starts the backend stand-in on src/test/resources/backend/account, signed in as token (or signed out: ""). */
    public MeTab(String token) throws Exception {
        this("account", token);
    }

    /** The same on the data folder src/test/resources/backend/folder. */
    public MeTab(String folder, String token) throws Exception {
        backend = AppTestSupport.backend(folder);
        AppTestSupport.signIn(token, token.isEmpty() ? "" : "501");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Opens the app's home screen and taps the me tab. */
    public HomeActivity open() {
        home = AppTestSupport.home(R.id.tab_mine_layout);
        idle();
        return home.get();
    }

    /** Opens the me tab and taps its row with this id: the screen that the row opens. */
    public <T extends Activity> T openRow(int rowId, Class<T> expected) {
        HomeActivity tab = open();
        click(tab, rowId);
        return next(tab, expected);
    }

    /** My friends from the me tab, then the add button of its title bar: the add friend screen. */
    public AddFriendActivity openAddFriend() {
        MyFriendsActivity friends = openRow(R.id.center_friends, MyFriendsActivity.class);
        click(friends, R.id.layout_title_gother);
        return next(friends, AddFriendActivity.class);
    }

    /** The weight row of the me tab, then the link to the profile under its tips: my profile. */
    public MyCareerActivity openProfile() {
        WeightManageActivity weight = openRow(R.id.center_weight, WeightManageActivity.class);
        click(weight, R.id.wm_tips2_text);
        return next(weight, MyCareerActivity.class);
    }

    /** Taps the view with this id. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    /** Builds the activity that from started last, with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        T activity = AppTestSupport.started(from, expected).get();
        idle();
        return activity;
    }

    /** Hands the result a finished child set back to the activity that started it. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own thread). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitFor("the condition", Duration.ofMillis(100), condition);
    }

    /** Saves the screen as target/screens/name.png (to be looked at; not committed). */
    public static void save(Activity activity, String name) throws Exception {
        AppTestSupport.savePng(activity.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }

    public void stop() {
        backend.stop();
    }
}
