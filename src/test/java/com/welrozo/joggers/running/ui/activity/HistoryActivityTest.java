/*
 * Checks the history screen's run list, its totals, deleting a run and the chart tab, against
 * server data in a temporary folder plus a run saved on the phone. The list test deletes a run
 * after rewriting the server's history page so later fetches no longer hold it. It then clears the
 * in-memory history and reopens the screen to show that the deletion sticks. The chart test feeds
 * weekly statistics straight into the record manager before opening the screen.
 */
package com.welrozo.joggers.running.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.packet.RunDataResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.DateHelper;
import com.welrozo.joggers.R;
import com.welrozo.joggers.RecordsScreens;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.manager.RunRecordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = RecordsScreens.signedInWith(RecordsScreens.serverData(server.getRoot()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theListShowsPhoneAndServerRunsByMonthAndADeletedRunStaysGone() throws Exception {
        RecordsScreens.saveRunOnThisPhone("777");
        HistoryActivity history = RecordsScreens.openHistory();

        List<String> rows = RecordsScreens.rows(history);
        // Six rows of month titles and runs, with the phone run (3.20 km, 1000 s) at index 1.
        assertEquals(6, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("今天") && rows.get(1).endsWith("|3.20|00:16:40"));
        assertEquals("2016年12月", rows.get(2));
        assertEquals("12月16日   星期五08:00|5.50|00:30:00", rows.get(3));
        assertEquals("2016年11月", rows.get(4));
        // Three runs; 1000 s on the phone plus the server's 5400 s gives 6400 s, or 01:46:40.
        assertEquals("3", ((TextView) history.findViewById(R.id.tv_history_total_count)).getText().toString());
        assertEquals("01:46:40", ((TextView) history.findViewById(R.id.tv_history_total_time)).getText().toString());

        RecordsScreens.row(history, "5.50").findViewById(R.id.holder).performClick();
        // The server forgets the run when it is asked to delete it.
        Path page = server.getRoot().toPath().resolve("run/history.json");
        // Dropping the line that holds order 3002 and cutting the server totals from 5400 s and
        // 15.5 km to 3600 s and 10 km gives the server's state after the deletion; this has to be
        // done before confirming so the refresh reads it.
        Files.write(page, Files.readAllLines(page).stream().filter(line -> !line.contains("3002"))
                .map(line -> line.replace("5400,\"mileage\":15.5,\"calorie\":1100,\"total_rate\":\"2\"",
                        "3600,\"mileage\":10,\"calorie\":700,\"total_rate\":\"1\""))
                .collect(Collectors.toList()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        assertEquals("3002", backend.awaitRequest("run/delHistory", 20000).param("order"));
        TextView count = (TextView) history.findViewById(R.id.tv_history_total_count);
        RecordsScreens.waitFor(() -> "2".equals(count.getText().toString()));
        // 1000 s plus 3600 s is 4600 s, or 01:16:40.
        assertEquals("01:16:40", ((TextView) history.findViewById(R.id.tv_history_total_time)).getText().toString());

        // With the in-memory history cleared the reopened screen loads again, so the missing 5.50
        // run shows the deletion persisted; the local database still holds the one phone run.
        HistoryManager.getInstance().clearHistory();
        history.finish();
        List<String> again = RecordsScreens.rows(RecordsScreens.openHistory());
        assertEquals(4, again.size());
        assertFalse(again.toString(), again.toString().contains("5.50"));
        assertTrue(DBUtils.getInstance(RuntimeEnvironment.getApplication()).showALLHistory_sina(null, 1).size() == 1);
    }

    @Test
    public void theChartTabShowsTheWeeksOfTheServersStatistics() throws Exception {
        StringBuilder weeks = new StringBuilder();
        for (int i = -10; i <= 0; i++) {
            weeks.append(i > -10 ? "," : "").append("{\"MonDate\":\"").append(DateHelper.getMondayLong(i)).append("\",\"details\":[");
            for (int day = 0; day < 7; day++) {
                // Weeks -10..0: the present week has 4.1 km on each of its first two days (8.2
                // km), the week before 1 km every day (7 km), and the rest 0; the ternary makes
                // every value a double, so they are written as 1.0 and 0.0.
                weeks.append(day > 0 ? "," : "").append("{\"mileage\":").append(i == 0 && day < 2 ? 4.1 : i == -1 ? 1 : 0).append("}");
            }
            weeks.append("]}");
        }
        RunDataResponse statistics = new RunDataResponse("{\"result\":{\"data\":[" + weeks + "]}}");
        statistics.deserialize();
        RunRecordManager.getInstance().syncChartData(RuntimeEnvironment.getApplication(), statistics);

        HistoryActivity history = RecordsScreens.openHistory();
        history.findViewById(R.id.btn_chart).performClick();
        // The week label exists only once the chart page is shown, hence the null check while
        // polling; 8.20 is also the best week and 4.10 the best day.
        RecordsScreens.waitFor(() -> history.findViewById(R.id.txt_week_distance) != null
                && "8.20".equals(((TextView) history.findViewById(R.id.txt_week_distance)).getText().toString()));
        assertEquals("8.20km", ((TextView) history.findViewById(R.id.txt_max_week_distance)).getText().toString());
        assertEquals("4.10km", ((TextView) history.findViewById(R.id.txt_max_day_distance)).getText().toString());
    }
}
