package app.store;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsStoreTest {

    @Test
    public void savedStringIsReadBackAndMissingOneGivesDefault() {
        PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication());
        store.saveString("last_city", "Hangzhou");

        assertEquals("Hangzhou", new PrefsStore(RuntimeEnvironment.getApplication()).getString2("last_city", ""));
        assertEquals("none", store.getString2("never_saved", "none"));
    }
}
