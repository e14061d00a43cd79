package com.welrozo.joggers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.amap.api.maps.model.LatLng;
import com.jalrabex.db.BaseDao;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.newview2.PinnedHeaderListView;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.ui.activity.AmapRunFinishActivity;
import com.welrozo.joggers.running.ui.activity.HistoryActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Drives the records screens in tests: the home screen, the activity a click starts, waiting. */
public final class RecordsScreens {

    private RecordsScreens() {
    }

    /**
     * The backend stand-in on a data folder, a signed-in user and a history that is due to download; the
     * history list cached by an earlier test is let go (each test's databases are its own: TestHuPuApp).
     */
    public static BackendStandIn signedInWith(File data) throws Exception {
        BackendStandIn backend = StartApp.startBackend(data);
        MySharedPreferencesMgr.setString("token", "tok1");
        HomeActivity.isDownLoadHistory = true;
        HistoryManager.getInstance().clearHistory();
        return backend;
    }

    /** As signedInWith, on the stand-in's records data. */
    public static BackendStandIn signedIn() throws Exception {
        return signedInWith(new File(RecordsScreens.class.getResource("/backend/records").toURI()));
    }

    /** Each test of a class signed in on the stand-in's records data (signedIn), the stand-in stopped after it. */
    public static final class SignedIn extends ExternalResource {
        public BackendStandIn backend;

        @Override
        protected void before() throws Throwable {
            backend = signedIn();
        }

        @Override
        protected void after() {
            backend.stop();
        }
    }

    /** A copy of the stand-in's records data in {@code folder}, so that a test can change what the server holds. */
    public static File serverData(File folder) throws Exception {
        Path data = Paths.get(RecordsScreens.class.getResource("/backend/records").toURI());
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, folder.toPath().resolve(data.relativize(file).toString()),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return folder;
    }

    /** The screen the app opens, with undeclared activities refused. */
    public static HomeActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        return Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    /** Builds the activity that the last click on {@code from} started. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return AppTestSupport.started(from, expected).get();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own thread). */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        AppTestSupport.waitFor("the condition", Duration.ofMillis(100), condition::getAsBoolean);
    }

    /**
     * Finishes a run the way the run tab saves it: 3.2 km in 1000 s along a route, with the paces of
     * its kilometres and the sample curves of the run model.
     */
    public static void saveRunOnThisPhone(String runId) throws Exception {
        DataManager manager = DataManager.getInstance();
        RunningModel.RunningRecoveryModel run = manager.getRunningData().recoveryModel;
        run.runId = runId;
        run.distance = 3200;
        run.runningTimeSecond = 1000;
        run.calorie = 210;
        List<LatLng> route = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            route.add(new LatLng(31.2 + i * 0.0005, 121.4 + Math.sin(i / 5.0) * 0.002));
        }
        run.latlngList = new ArrayList<>(Arrays.asList(route));
        run.speedList = new ArrayList<>(Arrays.asList(310.0, 295.0, 330.0, 300.0));
        run.testServceData();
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
        waitFor(() -> saved[0]);
    }

    /** The me tab's records row opens the history, which shows once its downloads are in. */
    public static HistoryActivity openHistory() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tab_mine_layout).performClick();
        waitFor(() -> home.findViewById(R.id.center_records) != null);
        home.findViewById(R.id.center_records).performClick();
        HistoryActivity history = follow(home, HistoryActivity.class);
        PinnedHeaderListView list = (PinnedHeaderListView) history.findViewById(R.id.activity_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && rows(history).size() > 0 && !list.isLoading());
        return history;
    }

    /** The texts of the history's visible rows: month headers and "date|distance|time". */
    public static List<String> rows(HistoryActivity history) {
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

    /** The history row of the run with this distance. */
    public static View row(HistoryActivity history, String distance) {
        ViewGroup list = (ViewGroup) history.findViewById(R.id.activity_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.Total_Distance);
            if (text != null && text.getText().toString().equals(distance)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no run of " + distance + " km");
    }

    /** Opens the history from the me tab and taps the run with this distance: its finish screen. */
    public static AmapRunFinishActivity openRun(String distance) throws Exception {
        HistoryActivity history = openHistory();
        tapRun(history, distance);
        return follow(history, AmapRunFinishActivity.class);
    }

    /** Taps the history row of the run with this distance. */
    public static void tapRun(HistoryActivity history, String distance) {
        ListView list = (ListView) history.findViewById(R.id.activity_list);
        View row = row(history, distance);
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
    }
}
