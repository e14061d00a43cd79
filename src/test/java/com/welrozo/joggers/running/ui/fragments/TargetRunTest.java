/*
 * Drives a whole distance-target run through Robolectric. It stores the runner's own 7.5 km
 * target, taps the run tab's photo button to reach TargetActivity, opens the distance list and
 * picks the first preset. Each result is then handed back by hand from the list to the targets
 * screen and from there to home, because activities built one by one do not pass results to each
 * other. It then checks the run state and the spoken clips, runs the tab forward twice, and checks
 * the goal-done prompts and the final "100%".
 */
package com.welrozo.joggers.running.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrabex.utils.DBUtils;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.TargetActivity;
import com.welrozo.joggers.activity.TargetListActivity;
import com.welrozo.joggers.running.dal.DataManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Job 6: a distance target chosen on the target screens (beside the runner's own saved one) starts the run and is spoken at its steps. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TargetRunTest extends RunTabSetup {

    @Test
    public void aTwoKilometreTargetStartsTheRunAndIsSpokenAtHalfFourFifthsAndTheEnd() throws Exception {
        // The returned list gets each clip name as it plays. The asserts read it at several
        // points, so it must be taken before anything is spoken.
        List<String> played = tab.listenToVoice();
        // Saves the runner's own distance target of 7.5 under user 0. It shows later as the first
        // row of the list's own targets, as "7.5千米".
        DBUtils.getInstance(tab.app).saveDistace(0, 7.5f);
        tab.fix(8);
        RunTab.idle(200);
        tab.click(R.id.btn_take_photo);
        ShadowActivity.IntentForResult toTargets = shadowOf(tab.home).getNextStartedActivityForResult();
        assertEquals(TargetActivity.class.getName(), toTargets.intent.getComponent().getClassName());
        Activity targets = Robolectric.buildActivity(TargetActivity.class, toTargets.intent).setup().visible().get();
        RunTab.png(targets, "target");
        // performClick returns true only when a click listener ran, so this also checks that the
        // distance row is wired.
        assertTrue(targets.findViewById(R.id.lay_target_distance).performClick());

        ShadowActivity.IntentForResult toList = shadowOf(targets).getNextStartedActivityForResult();
        assertEquals(TargetListActivity.class.getName(), toList.intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(TargetListActivity.class, toList.intent).setup().visible().get();
        // Lets the list screen fill and lay out its rows before they are counted and measured.
        RunTab.idle(500);
        RunTab.png(list, "target_list");
        LinearLayout presets = (LinearLayout) list.findViewById(R.id.linlay_add);
        assertEquals(5, presets.getChildCount());
        // A height above zero shows that the row is laid out with room, not merely added.
        assertTrue(presets.getChildAt(0).getHeight() > 0);
        ListView own = (ListView) list.findViewById(R.id.target_list);
        assertEquals("7.5千米", ((TextView) own.getChildAt(0).findViewById(R.id.txt_itemtime_name)).getText().toString());
        assertTrue(own.getChildAt(0).getHeight() > 0);
        // The first preset is the one chosen. The spoken "goal", "two", "km" below shows that it
        // is a 2 km target.
        assertTrue(presets.getChildAt(0).performClick());
        assertTrue(list.isFinishing());

        Intent chosen = shadowOf(list).getResultIntent();
        // Results travel back one screen at a time. The targets screen finishing right after
        // receiving the list's result shows that it forwards the choice and closes, and only then
        // does home get its result.
        shadowOf(targets).receiveResult(toList.intent, shadowOf(list).getResultCode(), chosen);
        assertTrue(targets.isFinishing());
        shadowOf(tab.home).receiveResult(toTargets.intent, shadowOf(targets).getResultCode(), shadowOf(targets).getResultIntent());
        // These are read straight after home receives the result, with no further tap, which is
        // how the test shows that choosing the target starts the run.
        assertEquals(2, DataManager.getInstance().getTargetType());
        assertEquals(1, DataManager.getInstance().getState());
        tab.answerAutoPause(false);
        // Six seconds of looper time cover the three countdown clips, the spoken goal and "start",
        // which must play in exactly this order.
        RunTab.idle(6000);
        assertEquals(Arrays.asList("three", "two", "one", "goal", "two", "km", "start"), played);

        // After 380 the distance lies between 1000 and 1600 m. That is past half of 2000 m but
        // short of four fifths, so exactly one "goaldone" is expected.
        tab.run(380);
        assertTrue("" + tab.model().distance, tab.model().distance > 1000 && tab.model().distance < 1600);
        assertEquals(1, Collections.frequency(played, "goaldone"));
        RunTab.png(tab.home, "target_run"); // draws the target's progress bar with its red point
        // 330 more carries the run past 2000 m, which adds the four-fifths prompt and the end
        // prompt, for three "goaldone" in all.
        tab.run(330);
        assertTrue("" + tab.model().distance, tab.model().distance > 2000);
        assertEquals(3, Collections.frequency(played, "goaldone"));
        // The clip right after the last goal prompt must be the praise.
        assertEquals("praise", played.get(played.lastIndexOf("goaldone") + 1));
        // The first fragment in home's manager is taken to be the run tab. Its cached percent
        // reads "100%" at the end even though the distance may have passed 2000 m.
        BaseFragment<?, ?> runTab = (BaseFragment<?, ?>) tab.home.getSupportFragmentManager().getFragments().get(0);
        assertEquals("100%", runTab.getViewCache().runningPercent);
    }
}
