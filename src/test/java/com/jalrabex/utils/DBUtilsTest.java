/*
 * Tests DBUtils against a database rebuilt before each test: runs saved with saveHistory_2sina
 * come back newest first, a batch holding a bad run stores nothing, and HistoryInfoDB rows written
 * with writeHistory keep their fields. Every test gets its own DBUtils on fresh files, so rows
 * never carry over from one test to the next.
 */
package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalrabex.data.DbTestSupport;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.domain.HistoryInfoDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBUtilsTest {

    private DBUtils db;

    @Before
    public void setUp() throws Exception {
        // Clears the shared open helper so this DBUtils opens new files instead of the previous
        // test's database.
        DbTestSupport.resetOpenHelper();
        db = new DBUtils(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a run with every field set; only id, time and mileage vary between calls.
     */
    private static HistoryEntity run(String id, String time, String mileage) {
        HistoryEntity h = new HistoryEntity();
        h.order_id = id;
        h.updatetime = time;
        h.elapsedtime = "1800";
        h.mileage = mileage;
        h.city = "Hangzhou";
        h.calorie = 320;
        h.expression_id = "2";
        h.mood = "good";
        return h;
    }

    @Test
    public void savedRunsAreReadBackNewestFirst() {
        // Saved oldest first; 1700090000 is later than 1700000000, so run 102 must be read back
        // first.
        db.saveHistory_2sina(Arrays.asList(run("101", "1700000000", "5.2"), run("102", "1700090000", "10.0")));

        List<HistoryEntity> runs = db.showALLHistory_sina(null, 0);
        assertEquals(2, runs.size());
        assertEquals("102", runs.get(0).order_id);
        assertEquals("10.0", runs.get(0).mileage);
        assertEquals("101", runs.get(1).order_id);
        assertEquals("1800", runs.get(1).elapsedtime);
        // calorie is an Integer field, so it is compared boxed.
        assertEquals(Integer.valueOf(320), runs.get(1).calorie);
        assertEquals("2", runs.get(1).expression_id);
        assertEquals("Hangzhou", runs.get(1).city);
    }

    @Test
    public void aBadRunRollsBackTheWholeBatch() {
        // The second run has an empty mileage; run 201 is valid but must not remain either.
        db.saveHistory_2sina(Arrays.asList(run("201", "1700000000", "5.2"), run("202", "1700090000", "")));

        assertTrue(db.showALLHistory_sina(null, 0).isEmpty());
    }

    @Test
    public void writtenHistoryRowsKeepEachField() {
        HistoryInfoDB run = new HistoryInfoDB();
        run.setRunId(301);
        run.setRunTime("1700000000");
        run.setDistance(5.2);
        run.setCity("Hangzhou");
        run.setMood("good");
        // writeHistory reports success with true; rows are read back with the same key 1.
        assertTrue(db.writeHistory(1, Arrays.asList(run)));

        HistoryInfoDB read = db.getHistoryInfos(1).get(0);
        assertEquals(301, read.getRunId());
        assertEquals("1700000000", read.getRunTime());
        assertEquals(5.2, read.getDistance(), 1e-9);
        assertEquals("Hangzhou", read.getCity());
        assertEquals("good", read.getMood());
    }
}
