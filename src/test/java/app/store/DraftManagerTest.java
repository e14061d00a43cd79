/*
 * Checks under Robolectric that DraftManager's save methods land in the drafts table that
 * DraftAndTagDao reads back. Before each test the open helper is reset and a new DAO is built on
 * the application. Each test then saves through the manager and asserts on the rows the DAO
 * returns.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalrabex.data.DbTestSupport;
import com.jalrabex.db.DraftAndTagDao;
import com.jalrabex.domain.Drafts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftManagerTest {

    private DraftAndTagDao dao;

    @Before
    public void setUp() throws Exception {
        // Resetting the database helper before each test keeps drafts from an earlier test out of
        // the counts.
        DbTestSupport.resetOpenHelper();
        dao = new DraftAndTagDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedDraftComesBackWithItsImagesJoined() {
        DraftManager.getInstance(null).saveDraftWithImages("7", "3", "Morning run", "10 km by the river",
                Arrays.asList("/a.jpg", "/b.jpg"), Arrays.asList("start", "finish"), "12", true, "", "groupNews", "g1", "c2");

        ArrayList<Drafts> drafts = dao.getDrafts();
        assertEquals(1, drafts.size());
        Drafts d = drafts.get(0);
        assertEquals("7", d.getId());
        assertEquals("3", d.getBoardId());
        assertEquals("Morning run", d.getTitle());
        assertEquals("10 km by the river", d.getContent());
        // The image paths are joined with commas and so are their captions, and a semicolon joins
        // the two lists.
        assertEquals("/a.jpg,/b.jpg;start,finish", d.getImages());
        assertTrue(d.getTag());
        assertEquals("groupNews", d.getSynchronize());
        assertEquals("g1", d.getGid());
    }

    @Test
    public void savingTheSamePostAgainUpdatesItsDraft() {
        DraftManager manager = DraftManager.getInstance(null);
        manager.saveDraftPlain("9", "3", "first", "text", "", "", true, "", "", "g1", "");
        // Same id and board as the first save, but with a new title and the tag set to false.
        manager.saveDraftPlain("9", "3", "second", "text", "", "", false, "", "", "g1", "");

        ArrayList<Drafts> drafts = dao.getDrafts();
        // One row, not two: a save with the same id replaces the fields of the earlier draft.
        assertEquals(1, drafts.size());
        assertEquals("second", drafts.get(0).getTitle());
        assertFalse(drafts.get(0).getTag());

        // deleteDraft returns the number of rows it removed, here the single updated draft.
        assertEquals(1, dao.deleteDraft(1, "9"));
        assertTrue(dao.getDrafts().isEmpty());
    }
}
