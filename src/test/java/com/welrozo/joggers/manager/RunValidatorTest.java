/*
 * Checks two run-acceptance rules: a pace check that rejects a run with too many per-kilometre
 * splits under three minutes, and a weekly mileage cap counted from the saved history.
 */
package com.welrozo.joggers.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrabex.data.HistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunValidatorTest {

    @Test
    public void fourSplitsFasterThanThreeMinutesPerKmFailTheRun() {
        RunValidator validator = new RunValidator();
        // Four of these five splits (2.5, 2.8, 2.6, 2.9) are under 3.0, so the run fails; in the
        // next list only 2.5 is, so it passes.
        assertFalse(validator.isPaceValid(5, "2.5;2.8;2.6;2.9;5.0"));
        assertTrue(validator.isPaceValid(5, "2.5;5.5;6.1;5.8;6.0"));
    }

    @Test
    public void aRunThatTakesTheWeekTo105KmIsRefused() {
        // The shared history is cleared first so only the 100 km entry counts: 100 + 4.9 passes,
        // while 100 + 5 reaches 105 and is refused.
        HistoryManager.getInstance().clearHistory();
        HistoryManager.getInstance().getHistoryList(RuntimeEnvironment.getApplication());
        HistoryEntity saved = new HistoryEntity();
        saved.mileage = "100";
        saved.updatetime = String.valueOf(System.currentTimeMillis() / 1000);
        HistoryManager.getInstance().addHistory(saved);

        RunValidator validator = new RunValidator();
        assertTrue(validator.isWithinWeeklyMileage(4.9));
        assertFalse(validator.isWithinWeeklyMileage(5));
    }
}
