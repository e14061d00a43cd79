/*
 * Checks that run totals computed by RunHistoryHelper are saved by RunDatabaseHelper per type and
 * read back unchanged, on a database rebuilt for the test.
 */
package com.jalrabex.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalrabex.data.DbTestSupport;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.domain.TotalRun;
import com.jalrabex.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RunDatabaseHelperTest {

    /**
     * Builds a run with only the fields the total needs; mileage and time are strings.
     */
    private static HistoryEntity run(String mileage, String seconds, int calorie) {
        HistoryEntity h = new HistoryEntity();
        h.mileage = mileage;
        h.elapsedtime = seconds;
        h.calorie = calorie;
        return h;
    }

    @Test
    public void totalsOfTheRunsAreKeptAndReadBack() throws Exception {
        DbTestSupport.resetOpenHelper();
        // The static DBUtils instance is replaced so it opens the database files that were just
        // reset.
        DBUtils.dbUtils = new DBUtils(RuntimeEnvironment.getApplication());
        RunDatabaseHelper helper = new RunDatabaseHelper(RuntimeEnvironment.getApplication());
        // Two runs give 3.5 + 2.0 = 5.5 km, 1200 + 700 = 1900 s, 200 + 110 = 310 calories and a
        // count of 2.
        TotalRun total = RunHistoryHelper.getInstance().computeTotalRun(
                Arrays.asList(run("3.5", "1200", 200), run("2.0", "700", 110)), 0);

        // Saving the same total twice must still read back a count of 2, so the second save does
        // not add to the first.
        helper.saveTotalRun(null, total, 0);
        helper.saveTotalRun(null, total, 0);

        TotalRun read = helper.getTotalRun(0);
        assertEquals(5.5, read.getTotalDis(), 1e-9);
        assertEquals(2, read.getTotalCount());
        assertEquals(1900, read.getTotalTime());
        assertEquals(310, read.getTotalCal());
        // Type 1 was never saved, so its total comes back with a zero count.
        assertEquals(0, helper.getTotalRun(1).getTotalCount());
    }
}
