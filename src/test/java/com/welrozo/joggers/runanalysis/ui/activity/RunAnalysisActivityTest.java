/*
 * Checks the run analysis screen against server data written to a temporary folder: the week page,
 * setting a week target, switching to the month page, and surviving recreation. setUp writes the
 * server's week and month series, the per-day totals with their targets and the reply to a target
 * save, then signs in against that data. Each test reaches the screen through the history screen's
 * right button. Results of screens started from the analysis screen are handed back with
 * receiveResult, using the intent peeked before following it.
 */
package com.welrozo.joggers.runanalysis.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.HuRunUtils;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.RecordsScreens;
import com.welrozo.joggers.running.ui.activity.HistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunAnalysisActivityTest {

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        File data = RecordsScreens.serverData(server.getRoot());
        // The server's weeks and months end with the present one (and the one after it, still empty).
        List<String> weeks = new ArrayList<>();
        List<String> months = new ArrayList<>();
        // Five entries, i = -3..1: the three past weeks get 9, 10 and 11 km and the present week
        // 12, the months get 47..50, and the entry for i = 1 gets 0.
        for (int i = -3; i <= 1; i++) {
            Calendar week = Calendar.getInstance();
            week.add(Calendar.WEEK_OF_YEAR, i);
            week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // yw is the year followed by the two-digit week, counted with Monday as first day;
            // year 2016 week 5 becomes "201605", the same form the requests are checked against.
            int[] yw = HuRunUtils.getCustomYearAndWeek(week.getTime(), Calendar.MONDAY);
            weeks.add(String.format("{\"title\":\"%s\",\"yw\":\"%d%02d\",\"mileage\":\"%d\"}",
                    new SimpleDateFormat("M/d").format(week.getTime()), yw[0], yw[1], i < 1 ? 12 + i : 0));
            Calendar month = Calendar.getInstance();
            month.add(Calendar.MONTH, i);
            // Calendar.MONTH counts from 0, hence + 1 for the title.
            months.add(String.format("{\"title\":\"%d月\",\"ym\":\"%s\",\"mileage\":\"%d\"}",
                    month.get(Calendar.MONTH) + 1, new SimpleDateFormat("yyyyMM").format(month.getTime()), i < 1 ? 50 + i : 0));
        }
        write(data, "run/runDataByWeek.json", "{\"info\":{\"is_max_yw\":\"1\"},\"data\":[" + String.join(",", weeks) + "]}");
        write(data, "run/runDataByMonth.json", "{\"info\":{\"is_max_ym\":\"1\"},\"data\":[" + String.join(",", months) + "]}");
        // The three days sum to 12 km (5.5 + empty + 6.5), matching the week total of 12 km on 2
        // days; the month reuses them under its own total.
        String days = "{\"title\":\"1\",\"mileage\":\"5.5\"},{\"title\":\"2\",\"mileage\":\"\"},{\"title\":\"3\",\"mileage\":\"6.5\"}";
        // The week target of 0 is the one the screen shows as unset; the month target is 100.
        write(data, "run/totalRunDataByWeek.json", "{\"target\":{\"mileage\":\"0\",\"can_set_target\":\"1\"},"
                + "\"total\":{\"mileage\":\"12\",\"days\":2},\"data\":[" + days + "]}");
        write(data, "run/totalRunDataByMonth.json", "{\"target\":{\"mileage\":\"100\",\"can_set_target\":\"1\"},"
                + "\"total\":{\"mileage\":\"50\",\"days\":9},\"data\":[" + days + "]}");
        write(data, "run/targetByWeek.json", "{\"status\":\"1\"}");
        backend = RecordsScreens.signedInWith(data);
    }

    private static void write(File data, String path, String result) throws Exception {
        // Each reply is wrapped in the status envelope with code 200 and written as UTF-8, which
        // the Chinese titles need.
        Files.write(new File(data, path).toPath(),
                ("{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":" + result + "}").getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theWeekAndMonthOfTheRunsWithTheirTargets() throws Exception {
        HistoryActivity history = RecordsScreens.openHistory();
        history.findViewById(R.id.btn_right).performClick();
        RunAnalysisActivity analysis = RecordsScreens.follow(history, RunAnalysisActivity.class);
        TextView target = (TextView) analysis.findViewById(R.id.showtarget_textview);
        // The data arrives after the screen opens, so the test polls until the circle view shows
        // before reading requests and labels.
        RecordsScreens.waitFor(() -> analysis.findViewById(R.id.showCicleView).getVisibility() == View.VISIBLE);
        Calendar now = Calendar.getInstance();
        int[] thisWeek = HuRunUtils.getCustomYearAndWeek(now.getTime(), Calendar.MONDAY);
        String yw = String.format("%d%02d", thisWeek[0], thisWeek[1]);
        // Both week requests must name the present week in the yyyyww form built in setUp.
        assertEquals(yw, backend.awaitRequest("run/runDataByWeek", 0).param("yw"));
        assertEquals(yw, backend.awaitRequest("run/totalRunDataByWeek", 0).param("yw"));
        assertEquals("周目标：未设置目标", target.getText().toString());
        assertEquals(View.VISIBLE, analysis.findViewById(R.id.settarget_iv).getVisibility());

        analysis.findViewById(R.id.settarget_iv).performClick();
        // Peeked before following so the target screen's result can later be delivered against it.
        Intent setTarget = shadowOf(analysis).peekNextStartedActivity();
        SetTargetActivity targetScreen = RecordsScreens.follow(analysis, SetTargetActivity.class);
        EditText mileage = (EditText) targetScreen.findViewById(R.id.personal_edit);
        // 701 km shows the error label; 40 km is accepted and saved.
        mileage.setText("701");
        assertEquals(View.VISIBLE, targetScreen.findViewById(R.id.error_label).getVisibility());
        mileage.setText("40");
        targetScreen.findViewById(R.id.tv_save).performClick();
        assertEquals("40", backend.awaitRequest("run/targetByWeek", 20000).param("mileage"));
        RecordsScreens.waitFor(targetScreen::isFinishing);
        // Robolectric does not route results between activities, so the result code and intent are
        // passed back by hand.
        shadowOf(analysis).receiveResult(setTarget, shadowOf(targetScreen).getResultCode(), shadowOf(targetScreen).getResultIntent());
        assertEquals("本周目标：40公里", target.getText().toString());

        // lay_right switches to the month page, the frame's second child, which monthTarget reads.
        analysis.findViewById(R.id.lay_right).performClick();
        RecordsScreens.waitFor(() -> "本月目标：100公里".equals(monthTarget(analysis)));
        assertEquals(new SimpleDateFormat("yyyyMM").format(now.getTime()), backend.awaitRequest("run/totalRunDataByMonth", 0).param("ym"));
    }

    @Test
    public void turningThePhoneKeepsOnePageEach() throws Exception {
        HistoryActivity history = RecordsScreens.openHistory();
        history.findViewById(R.id.btn_right).performClick();
        ActivityController<RunAnalysisActivity> analysis = AppTestSupport.started(history, RunAnalysisActivity.class);
        RecordsScreens.waitFor(() -> analysis.get().findViewById(R.id.showCicleView).getVisibility() == View.VISIBLE);
        analysis.get().findViewById(R.id.lay_right).performClick();
        RecordsScreens.waitFor(() -> "本月目标：100公里".equals(monthTarget(analysis.get())));
        // Recreating the activity, as turning the phone would, must not add the week and month
        // pages again: the frame keeps exactly two children.
        analysis.recreate();
        RecordsScreens.waitFor(() -> "本月目标：100公里".equals(monthTarget(analysis.get())));
        assertEquals(2, ((android.view.ViewGroup) analysis.get().findViewById(R.id.framelayout_content)).getChildCount());
    }

    /** The target text of the month page (the second page in the frame). */
    private static String monthTarget(RunAnalysisActivity analysis) {
        android.view.ViewGroup frame = (android.view.ViewGroup) analysis.findViewById(R.id.framelayout_content);
        // Returns null until the month page exists, so waitFor keeps polling instead of failing.
        if (frame.getChildCount() < 2) {
            return null;
        }
        return ((TextView) frame.getChildAt(1).findViewById(R.id.showtarget_textview)).getText().toString();
    }
}
