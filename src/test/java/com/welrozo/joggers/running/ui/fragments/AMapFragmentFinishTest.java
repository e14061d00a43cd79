/*
 * Drives one run to its end on the run tab and checks what follows. The finish screen opens, and
 * the upload to run/runningData carries the distance and time the model held. The stored history
 * row is marked uploaded, and the tab shows the confirmed total and is ready again. A second run
 * of twenty seconds is then refused, and giving it up adds neither a row nor an upload.
 */
package com.welrozo.joggers.running.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import backend.BackendStandIn;

import com.welrozo.joggers.R;
import com.welrozo.joggers.running.dal.DataManager;
import com.welrozo.joggers.running.dal.db.RunningModelDao;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.ui.activity.AmapRunFinishActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the end of a run: saved, uploaded, the finish screen; a too short run is refused. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapFragmentFinishTest extends RunTabSetup {

    @Test
    public void aFinishedRunIsSavedUploadedAndShownAndATooShortRunIsNotKept() throws Exception {
        tab.startRun(false);
        tab.run(120);
        tab.slideToPause();
        // Read before saving, so the upload's elapsedtime can be compared with the time shown at
        // the pause.
        long seconds = tab.model().runningTimeSecond;
        tab.click(R.id.btn_run_finish_save);

        Intent finish = null;
        // The finish screen opens only after the save's background work, so this polls up to 200
        // rounds of 50 ms looper time plus 20 ms real sleep. Started intents are taken until one
        // names AmapRunFinishActivity, and the others are skipped.
        for (int i = 0; i < 200 && finish == null; i++) {
            RunTab.idle(50);
            Thread.sleep(20);
            Intent next = shadowOf(tab.home).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(AmapRunFinishActivity.class.getName())) {
                finish = next;
            }
        }
        assertTrue("the finish screen opens", finish != null);
        Activity shown = Robolectric.buildActivity(AmapRunFinishActivity.class, finish).setup().get();
        assertFalse(shown.isFinishing());

        RunTab.await("the run is sent to the backend", () -> tab.backend.awaitRequest("run/runningData", 0) != null);
        BackendStandIn.Request upload = tab.backend.awaitRequest("run/runningData", 0);
        double km = Double.parseDouble(upload.param("mileage"));
        // 120 s of fixes is 60 steps of 6 m, 360 m, so the mileage should be near 0.36 km.
        assertTrue("uploaded km: " + km, km > 0.3 && km < 0.4);
        assertEquals(String.valueOf(seconds), upload.param("elapsedtime"));
        // The stored row and its upload flag can lag the request, so this waits for exactly one
        // row flagged 1.
        RunTab.await("the upload is stored", () -> {
            List<RunningModel.RunningRecoveryModel> saved = new RunningModelDao().queryAllHistory();
            return saved.size() == 1 && saved.get(0).isUploaded == 1;
        });
        RunningModel.RunningRecoveryModel saved = new RunningModelDao().queryAllHistory().get(0);
        assertEquals(km, saved.distance, 0.001);
        assertEquals("9001", saved.did);

        RunTab.idle(1500);
        shown.finish();
        tab.homeController.pause().resume();
        RunTab.await("the run tab counts the run", () -> tab.text(R.id.total_count).equals("1"));
        // 0.36 matches the 360 m of the first run.
        assertEquals("the total the backend confirmed", "0.36", tab.text(R.id.total_datance));
        RunTab.png(tab.home, "run_tab_after");
        assertEquals(0, DataManager.getInstance().getState());
        assertEquals(View.VISIBLE, tab.view(R.id.running_before_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.view(R.id.btn_start_run).getVisibility());
        assertEquals(View.VISIBLE, tab.view(R.id.home_tab_group).getVisibility());

        tab.startRun(false);
        // The second run must not inherit the first run's distance or time; up to 3 s is allowed
        // for the clock after the 6 s countdown wait.
        assertEquals("the next run starts clean", 0, tab.model().distance, 0);
        assertTrue(tab.model().runningTimeSecond <= 3);
        tab.run(20);
        tab.slideToPause();
        tab.click(R.id.btn_run_finish_save);
        // Twenty seconds is 10 fixes, about 60 m, so saving shows the too-short dialog instead of
        // the finish screen.
        Dialog tooShort = ShadowDialog.getLatestDialog();
        assertTrue(tooShort.isShowing());
        assertTrue(tooShort.findViewById(R.id.btn_dialog_give_up).performClick());
        RunTab.idle(1500);
        assertEquals(0, DataManager.getInstance().getState());
        assertEquals(1, new RunningModelDao().queryAllHistory().size());
        // Counts every request to run/runningData the backend saw; only the first run's upload may
        // be among them.
        int uploads = 0;
        for (BackendStandIn.Request r : tab.backend.requests()) {
            uploads += r.path.equals("run/runningData") ? 1 : 0;
        }
        assertEquals(1, uploads);
    }
}
