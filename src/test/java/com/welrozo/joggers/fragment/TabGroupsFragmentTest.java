package com.welrozo.joggers.fragment;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.eventsTab;
import static com.welrozo.joggers.activity.group.GroupsScreens.idle;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.shot;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.DBUtils;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.group.GroupCityChooseActivity;
import com.welrozo.joggers.activity.group.GroupMoreGroup;
import com.welrozo.joggers.activity.group.GroupSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
        DBUtils.getInstance(RuntimeEnvironment.getApplication()).deleteAllGroups();
        final HomeActivity home = eventsTab();
        final ListView recommended = (ListView) home.findViewById(R.id.list_view);
        waitFor(() -> recommended.getAdapter().getCount() >= 4 && home.findViewById(R.id.layout_empty).isShown());
        assertEquals("城西跑团", ((TextView) recommended.getChildAt(1).findViewById(R.id.group_name)).getText().toString());
        shot(home, "tab");

        // by name: the title's plus menu, then search
        home.findViewById(R.id.layout_title_gother).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.plus_menu_items);
        menu.getChildAt(0).performClick();
        final GroupSearchActivity search = next(home, GroupSearchActivity.class);
        ((EditText) search.findViewById(R.id.layout_titlesearch_group)).setText("跑");
        search.findViewById(R.id.layout_seach).performClick();
        final ListView groups = (ListView) search.findViewById(R.id.search_all_grouplist);
        waitFor(() -> groups.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_all_actlist).getVisibility());
        assertEquals(1, ((ListView) search.findViewById(R.id.search_all_actlist)).getAdapter().getCount());
        assertEquals("跑", backend.awaitRequest("group/search", 0).param("keywords"));

        // by city: no groups yet, so "find groups", then the same-city page and its city list
        home.findViewById(R.id.nodata_tofindGroup).performClick();
        GroupMoreGroup more = next(home, GroupMoreGroup.class);
        more.findViewById(R.id.rb_groupmore_tc).performClick();
        idle(1500);
        more.findViewById(R.id.group_more_cityname).performClick();
        GroupCityChooseActivity cities = next(more, GroupCityChooseActivity.class);
        cities.findViewById(R.id.citychoose_sh).performClick();
        shadowOf(more).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        waitFor(() -> backend.awaitRequest("group/homeGroupList", 0).param("city").equals("上海"));
        assertEquals("上海", ((TextView) more.findViewById(R.id.group_more_cityname)).getText().toString());
    }
}
