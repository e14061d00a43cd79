/*
 * Checks picking a second run to compare with from the year list reached through a run's pace
 * sheet. Each test opens the phone run of 3.20 km, follows the sheet's compare control to the list
 * screen and waits until the year's four list items are laid out. It then ticks a run and
 * confirms, and the server must get getHistoryByDids with only the ticked run's did. The first
 * test hands the list's result back to the sheet and checks the comparison figures; the second
 * switches to another year with the wheel picker first.
 */
package com.welrozo.joggers.running.ui.activity;

import static com.welrozo.joggers.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.BackendStandIn;

import com.bigkoo.pickerview.lib.WheelView;
import com.welrozo.joggers.R;
import com.welrozo.joggers.RecordsScreens;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContrastListActivityTest {

    @Rule
    public final TemporaryFolder server = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = RecordsScreens.signedInWith(RecordsScreens.serverData(server.getRoot()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Searches only the rows now attached to the RecyclerView, skipping children with no distance
     * label, and fails the test with the distance if none matches.
     */
    private static View row(RecyclerView runs, String distance) {
        for (int i = 0; i < runs.getChildCount(); i++) {
            TextView text = (TextView) runs.getChildAt(i).findViewById(R.id.tv_dis);
            if (text != null && text.getText().toString().equals(distance)) {
                return runs.getChildAt(i);
            }
        }
        throw new AssertionError("no run of " + distance);
    }

    private static boolean checked(RecyclerView runs, String distance) {
        return ((CheckBox) row(runs, distance).findViewById(R.id.cb_group)).isChecked();
    }

    @Test
    public void aRunIsComparedWithOneChosenFromTheYearsRuns() throws Exception {
        RecordsScreens.saveRunOnThisPhone("777");
        AmapRunFinishActivity finish = RecordsScreens.openRun("3.20");
        finish.findViewById(R.id.run_finish_sheet).performClick();
        RunFinishSheetActivity sheet = RecordsScreens.follow(finish, RunFinishSheetActivity.class);

        ((View) sheet.findViewById(R.id.rf_btn_byb).getParent()).performClick();
        Intent pick = shadowOf(sheet).peekNextStartedActivity();
        // The list screen receives the compared run's id 777 as runId.
        assertEquals("777", pick.getStringExtra("runId"));
        ContrastListActivity list = RecordsScreens.follow(sheet, ContrastListActivity.class);
        RecyclerView runs = (RecyclerView) list.findViewById(R.id.rv_main);
        // Waits for both the adapter count and the attached children, since row() can only find
        // rows that are laid out.
        RecordsScreens.waitFor(() -> runs.getAdapter().getItemCount() == 4 && runs.getChildCount() == 4);
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)),
                backend.awaitRequest("run/yearHistory", 0).param("year"));
        // Ticking the 5.50 run leaves the 10.00 run unticked, so only did 502 is sent.
        row(runs, "5.50").performClick();
        RecordsScreens.waitFor(() -> ((CheckBox) row(runs, "5.50").findViewById(R.id.cb_group)).isChecked());
        assertEquals(false, ((CheckBox) row(runs, "10.00").findViewById(R.id.cb_group)).isChecked());
        list.findViewById(R.id.layout_title_gother).performClick();
        assertEquals("[502]", backend.awaitRequest("run/getHistoryByDids", 20000).param("dids"));
        RecordsScreens.waitFor(list::isFinishing);

        // Handing back the list's result switches the sheet to its comparison view: the 3.20 run's
        // pace 5'12" beside the 5.50 run's, shown with a leading zero as 05'27".
        shadowOf(sheet).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("对比", text(sheet, R.id.rf_title));
        assertEquals("平均配速：5'12\"/公里", text(sheet, R.id.text_contrast_ps1));
        assertEquals("平均配速：05'27\"/公里", text(sheet, R.id.text_contrast_ps2));
        assertEquals("平均步频：172步/分", text(sheet, R.id.text_contrast_bp2));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.view_contrastlayout_ps).getVisibility());
    }

    @Test
    public void aRunPickedBeforeChoosingAnotherYearIsDroppedAndARunOfThatYearIsCompared() throws Exception {
        RecordsScreens.saveRunOnThisPhone("777");
        AmapRunFinishActivity finish = RecordsScreens.openRun("3.20");
        finish.findViewById(R.id.run_finish_sheet).performClick();
        RunFinishSheetActivity sheet = RecordsScreens.follow(finish, RunFinishSheetActivity.class);
        ((View) sheet.findViewById(R.id.rf_btn_byb).getParent()).performClick();
        ContrastListActivity list = RecordsScreens.follow(sheet, ContrastListActivity.class);
        RecyclerView runs = (RecyclerView) list.findViewById(R.id.rv_main);
        RecordsScreens.waitFor(() -> runs.getAdapter().getItemCount() == 4 && runs.getChildCount() == 4);
        row(runs, "5.50").performClick();
        RecordsScreens.waitFor(() -> checked(runs, "5.50"));

        // Another year holds a month with no runs ahead of a month with one.
        Files.write(server.getRoot().toPath().resolve("run/yearHistory.json"), ("{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":["
                + "{\"title\":\"2015年12月\",\"data\":[]},"
                + "{\"title\":\"2015年11月\",\"data\":[{\"did\":401,\"order_id\":\"2001\",\"mileage\":\"8.00\",\"elapsedtime\":\"2400\",\"calorie\":500,\"updatetime\":1447000000}]}"
                + "]}").getBytes(StandardCharsets.UTF_8));
        // Clicking the first item and moving the wheel one entry back picks the year before; its
        // shown text is the year the request must carry.
        runs.getChildAt(0).performClick();
        WheelView years = (WheelView) list.findViewById(R.id.options1);
        years.setCurrentItem(years.getCurrentItem() - 1);
        String year = years.getDisplayedValues()[years.getCurrentItem()];
        list.findViewById(R.id.btnSubmit).performClick();
        // Three items: the two months and their one run.
        RecordsScreens.waitFor(() -> runs.getAdapter().getItemCount() == 3 && runs.getChildCount() == 3);
        assertEquals(year, backend.awaitRequest("run/yearHistory", 0).param("year"));

        row(runs, "8.00").performClick();
        RecordsScreens.waitFor(() -> checked(runs, "8.00"));
        list.findViewById(R.id.layout_title_gother).performClick();
        // Only did 401 is sent: the 5.50 run ticked in the first year was dropped when the year
        // changed.
        assertEquals("[401]", backend.awaitRequest("run/getHistoryByDids", 20000).param("dids"));
    }
}
