/*
 * Checks a group's event list, reached from the group page's more button. It must show the group's
 * two events, ask the backend for that group's list, and print a decimal daily target as sent.
 * Both tests store their backend in the shared field so tearDown can stop it. The second test
 * first copies the groups data into a temporary folder and edits it, then starts the backend on
 * that copy and signs in itself.
 */
package com.welrozo.joggers.activity.group;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.byText;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.openFirstGroup;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.StartApp;
import com.welrozo.joggers.activity.GroupsInformationActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActListActivityTest {

    @Rule
    public final TemporaryFolder data = new TemporaryFolder();

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aGroupsEventListShowsTheEventsOfThatGroup() throws Exception {
        backend = backend("groups");
        final GroupsInformationActivity page = openFirstGroup(2);
        // The null check comes first because the more button may not exist yet while the page's
        // data is loading; the condition is polled until it holds.
        waitFor(() -> page.findViewById(R.id.group_act_more) != null && page.findViewById(R.id.group_act_more).isShown());
        page.findViewById(R.id.group_act_more).performClick();
        ActListActivity list = next(page, ActListActivity.class);
        assertEquals("群组活动", ((TextView) list.findViewById(R.id.lay_title)).getText().toString());

        final RecyclerView events = (RecyclerView) list.findViewById(R.id.fragment_act_recycleview);
        waitFor(() -> events.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, events.getVisibility());
        // The list request must carry the id of the opened group, which the groups data gives as
        // 11.
        assertEquals("11", backend.awaitRequest("activity/groupList", 0).form.get("gid"));
    }

    @Test
    public void aDailyTargetWithDecimalsShowsAsTheServerSentIt() throws Exception {
        // Files.walk lists the root before its children, so each directory is created in the
        // temporary folder before the files inside it are copied. The root itself relativizes to
        // an empty path and is copied onto the empty temporary root.
        Path from = new File(AppTestSupport.class.getResource("/backend/groups").toURI()).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // The method reference is cast to Iterable so the stream can drive a for-each loop,
            // letting Files.copy throw its checked IOException out of the test.
            for (Path each : (Iterable<Path>) files::iterator) {
                Files.copy(each, data.getRoot().toPath().resolve(from.relativize(each).toString()), REPLACE_EXISTING);
            }
        }
        Path events = data.getRoot().toPath().resolve("activity/groupList.json");
        // A literal replacement of every "target":5 in the event list. If the JSON lacked that
        // exact text, nothing would change and the row would not read 每日2.1km.
        Files.write(events, new String(Files.readAllBytes(events), "UTF-8").replace("\"target\":5", "\"target\":2.1").getBytes("UTF-8"));
        // The backend starts only after the edit, so it serves the rewritten file; signing in
        // follows it here because this test does not use GroupsScreens.backend.
        backend = StartApp.startBackend(data.getRoot());
        AppTestSupport.signIn("tok7", "501");
        final GroupsInformationActivity page = openFirstGroup(2);
        waitFor(() -> page.findViewById(R.id.group_act_more) != null && page.findViewById(R.id.group_act_more).isShown());
        page.findViewById(R.id.group_act_more).performClick();
        ActListActivity list = next(page, ActListActivity.class);

        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.fragment_act_recycleview);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertNotNull(byText(rows, "每日2.1km"));
    }
}
