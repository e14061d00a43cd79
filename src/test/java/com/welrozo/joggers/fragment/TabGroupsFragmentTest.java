/*
 * Robolectric tests of HomeActivity's groups tab, opened with GroupsScreens helpers against the
 * backend. The first test, with no stored groups, checks several things. It checks the recommended
 * list and a round trip through the me tab. It checks the search reached from the title's plus
 * menu and the city filter of the more-groups page. The second test checks that a tap on the
 * banner row starts nothing. The third signs in by phone from the title button while signed out,
 * then checks that the tab shows its my/recommended tabs and opens the plus menu in place of the
 * login.
 */
package com.welrozo.joggers.fragment;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.eventsTab;
import static com.welrozo.joggers.activity.group.GroupsScreens.idle;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.shot;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.NewLoginActivity;
import com.welrozo.joggers.activity.group.GroupCityChooseActivity;
import com.welrozo.joggers.activity.group.GroupMoreGroup;
import com.welrozo.joggers.activity.group.GroupSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics and a fixed 360x640dp xhdpi screen make the lists lay out real children, so
 * getChildCount and getChildAt below see actual rows and shot renders at one size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabGroupsFragmentTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aNewUserSeesRecommendedGroupsAndFindsGroupsByNameAndByCity() throws Exception {
        backend = backend("groups_new");
        // Clearing the stored groups makes the tab start with none of the user's groups, which is
        // why layout_empty shows.
        DBUtils.getInstance(RuntimeEnvironment.getApplication()).deleteAllGroups();
        final HomeActivity home = eventsTab();
        final ListView recommended = (ListView) home.findViewById(R.id.list_view);
        // Two header views come first, so child 2 is the first group row; at least four children
        // means rows are present past the headers.
        waitFor(() -> recommended.getHeaderViewsCount() == 2 && recommended.getChildCount() >= 4 && home.findViewById(R.id.layout_empty).isShown());
        assertEquals("城西跑团", ((TextView) recommended.getChildAt(2).findViewById(R.id.group_name)).getText().toString());
        shot(home, "tab");

        // to the me tab and back: both pages show again, the recommended one from its first page under its banner,
        // and the switch back to my groups reloads them
        home.findViewById(R.id.tab_mine_layout).performClick();
        // Each tab switch is followed by idle so pending work on the tab can run before the next
        // step.
        idle(500);
        home.findViewById(R.id.tab_group_layout).performClick();
        idle(500);
        final ListView again = (ListView) home.findViewById(R.id.list_view);
        waitFor(() -> again.getHeaderViewsCount() == 2 && again.getChildCount() >= 4 && home.findViewById(R.id.layout_empty).isShown());
        assertEquals("城西跑团", ((TextView) again.getChildAt(2).findViewById(R.id.group_name)).getText().toString());
        // The first recommended request asks for page 1.
        assertEquals("1", backend.awaitRequest("group/recommendGroups", 0).param("p"));
        home.findViewById(R.id.tab_recommend).performClick();
        idle(500);
        home.findViewById(R.id.tab_my).performClick();
        // The count covers every request the backend has seen since the test began, not only those
        // after the round trip.
        waitFor(() -> backend.requests().stream().filter(r -> r.path.equals("group/myGroups")).count() == 3);
        shot(home, "tab-return");

        // by name: the title's plus menu, then search
        home.findViewById(R.id.layout_title_gother).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.plus_menu_items);
        // Child 0 of the pop-up's item list is the search entry.
        menu.getChildAt(0).performClick();
        final GroupSearchActivity search = next(home, GroupSearchActivity.class);
        ((EditText) search.findViewById(R.id.layout_titlesearch_group)).setText("跑");
        search.findViewById(R.id.layout_seach).performClick();
        final ListView groups = (ListView) search.findViewById(R.id.search_all_grouplist);
        // The group list's adapter count is polled until the search answer has filled it with two
        // groups.
        waitFor(() -> groups.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_all_actlist).getVisibility());
        // Alongside the two groups, the search shows an activity list with one entry.
        assertEquals(1, ((ListView) search.findViewById(R.id.search_all_actlist)).getAdapter().getCount());
        assertEquals("跑", backend.awaitRequest("group/search", 0).param("keywords"));

        // by city: no groups yet, so "find groups", then the same-city page and its city list
        home.findViewById(R.id.nodata_tofindGroup).performClick();
        GroupMoreGroup more = next(home, GroupMoreGroup.class);
        more.findViewById(R.id.rb_groupmore_tc).performClick();
        // A longer idle lets the same-city tab load before its city name is tapped.
        idle(1500);
        more.findViewById(R.id.group_more_cityname).performClick();
        GroupCityChooseActivity cities = next(more, GroupCityChooseActivity.class);
        cities.findViewById(R.id.citychoose_sh).performClick();
        // The city screen's own result code and intent are handed back to the more-groups page as
        // its activity result.
        shadowOf(more).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // Polls until the recorded homeGroupList request carries the chosen city.
        waitFor(() -> backend.awaitRequest("group/homeGroupList", 0).param("city").equals("上海"));
        assertEquals("上海", ((TextView) more.findViewById(R.id.group_more_cityname)).getText().toString());
    }

    @Test
    public void aTapOnTheRecommendedPagesBannerRowOpensNothing() throws Exception {
        backend = backend("groups_new");
        final HomeActivity home = eventsTab();
        // The recommended sub-tab is selected explicitly here.
        home.findViewById(R.id.tab_recommend).performClick();
        final ListView recommended = (ListView) home.findViewById(R.id.list_view);
        waitFor(() -> recommended.getHeaderViewsCount() == 2 && recommended.getChildCount() >= 4);
        // Position 1 is the second of the two header views, the banner row.
        recommended.performItemClick(recommended.getChildAt(1), 1, 0);
        // No activity was started by the tap.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aSignedOutUserSignsInByPhoneFromTheTabsMenuButtonAndComesBackSignedIn() throws Exception {
        backend = backend("groups_new");
        // Empty token and uid leave the app signed out.
        AppTestSupport.signIn("", "");
        ActivityController<HomeActivity> home = AppTestSupport.home(R.id.tab_group_layout);
        idle(500);
        // Signed out, the my/recommended switcher is hidden.
        assertEquals(View.GONE, home.get().findViewById(R.id.scllor_layout).getVisibility());
        home.get().findViewById(R.id.layout_title_gother).performClick();
        NewLoginActivity login = next(home.get(), NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes once the phone login has been answered.
        waitFor(login::isFinishing);
        assertEquals("13800138000", backend.awaitRequest("user/phoneLogin", 0).form.get("phone"));
        // The token from the reply is stored under "token".
        assertEquals("tk-501", MySharedPreferencesMgr.getString("token", ""));

        // back on the tab, signed in: its my/recommended tabs show and the menu button opens the plus menu
        home.pause().resume();
        idle(500);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.scllor_layout).getVisibility());
        home.get().findViewById(R.id.layout_title_gother).performClick();
        // Signed in, the title button starts no activity and shows the plus menu pop-up instead.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
