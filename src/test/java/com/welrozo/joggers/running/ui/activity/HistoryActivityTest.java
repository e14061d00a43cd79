package com.welrozo.joggers.running.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.db.BaseDao;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;
import com.welrozo.joggers.RecordsScreens;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.newview2.PinnedHeaderListView;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.model.RunningModel;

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
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // A copy of the stand-in's data, so that a test can change what the server holds.
        Path data = Paths.get(getClass().getResource("/backend/records").toURI());
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, server.getRoot().toPath().resolve(data.relativize(file).toString()),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        backend = new BackendStandIn(server.getRoot()).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
        ApiUrls.refreshUrls();
        MySharedPreferencesMgr.setString("token", "tok1");
        HomeActivity.isDownLoadHistory = true;
        HistoryManager.getInstance().clearHistory();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Finishes a run the way the run tab saves it: 3.2 km in 1000 s. */
    static void saveRunOnThisPhone(String runId) throws Exception {
        DataManager manager = DataManager.getInstance();
        RunningModel.RunningRecoveryModel run = manager.getRunningData().recoveryModel;
        run.runId = runId;
        run.distance = 3200;
        run.runningTimeSecond = 1000;
        run.calorie = 210;
        manager.setCompleteDatas(1);
        final boolean[] saved = {false};
        manager.saveRunedData(new BaseDao.DataCallback() {
            public void onCompleted(Object o) {
                saved[0] = true;
            }

            public void onCompletedAsync(Object o) {
            }

            public void onFailue(Throwable e) {
            }
        });
        RecordsScreens.waitFor(() -> saved[0]);
    }

    static HistoryActivity openHistory() throws Exception {
        HomeActivity home = RecordsScreens.home();
        home.findViewById(R.id.tab_mine_layout).performClick();
        RecordsScreens.waitFor(() -> home.findViewById(R.id.center_records) != null);
        home.findViewById(R.id.center_records).performClick();
        HistoryActivity history = RecordsScreens.follow(home, HistoryActivity.class);
        PinnedHeaderListView list = (PinnedHeaderListView) history.findViewById(R.id.activity_list);
        RecordsScreens.waitFor(() -> list.getVisibility() == View.VISIBLE && rows(history).size() > 0 && !list.isLoading());
        return history;
    }

    /** The texts of the list's visible rows: month headers and "date|distance|time". */
    static List<String> rows(HistoryActivity history) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = (ViewGroup) history.findViewById(R.id.activity_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.group_text) != null) {
                rows.add(((TextView) row.findViewById(R.id.group_text)).getText().toString());
            } else if (row.findViewById(R.id.Total_Distance) != null) {
                rows.add(((TextView) row.findViewById(R.id.text_record_item_time)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.Total_Distance)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.Total_Time)).getText());
            }
        }
        return rows;
    }

    @Test
    public void theListShowsPhoneAndServerRunsByMonthAndADeletedRunStaysGone() throws Exception {
        saveRunOnThisPhone("777");
        HistoryActivity history = openHistory();

        List<String> rows = rows(history);
        assertEquals(6, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("今天") && rows.get(1).endsWith("|3.20|00:16:40"));
        assertEquals("2016年12月", rows.get(2));
        assertEquals("12月16日   星期五08:00|5.50|00:30:00", rows.get(3));
        assertEquals("2016年11月", rows.get(4));
        assertEquals("3", ((TextView) history.findViewById(R.id.tv_history_total_count)).getText().toString());
        assertEquals("01:46:40", ((TextView) history.findViewById(R.id.tv_history_total_time)).getText().toString());

        ViewGroup list = (ViewGroup) history.findViewById(R.id.activity_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView distance = (TextView) list.getChildAt(i).findViewById(R.id.Total_Distance);
            if (distance != null && distance.getText().toString().equals("5.50")) {
                list.getChildAt(i).findViewById(R.id.holder).performClick();
            }
        }
        // The server forgets the run when it is asked to delete it.
        Path page = server.getRoot().toPath().resolve("run/history.json");
        Files.write(page, Files.readAllLines(page).stream().filter(line -> !line.contains("3002"))
                .map(line -> line.replace("5400,\"mileage\":15.5,\"calorie\":1100,\"total_rate\":\"2\"",
                        "3600,\"mileage\":10,\"calorie\":700,\"total_rate\":\"1\""))
                .collect(Collectors.toList()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        assertEquals("3002", backend.awaitRequest("run/delHistory", 20000).param("order"));
        TextView count = (TextView) history.findViewById(R.id.tv_history_total_count);
        RecordsScreens.waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals("01:16:40", ((TextView) history.findViewById(R.id.tv_history_total_time)).getText().toString());

        HistoryManager.getInstance().clearHistory();
        history.finish();
        List<String> again = rows(openHistory());
        assertEquals(4, again.size());
        assertFalse(again.toString(), again.toString().contains("5.50"));
        assertTrue(DBUtils.getInstance(RuntimeEnvironment.getApplication()).showALLHistory_sina(null, 1).size() == 1);
    }
}
