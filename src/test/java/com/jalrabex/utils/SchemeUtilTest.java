/*
 * Checks that SchemeUtil.paserURL accepts the app's joggers scheme in upper case, and returns null
 * for an http address that only carries it in its path.
 */
package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchemeUtilTest {

    @Test
    public void onlyTheAppsOwnSchemeIsTakenWhateverItsCase() {
        assertEquals("post", SchemeUtil.paserURL("JOGGERS://post/9").getHost());
        // Here joggers appears only inside the path, so the scheme alone decides and the result is
        // null.
        assertNull(SchemeUtil.paserURL("http://127.0.0.1/joggers://post/9"));
    }
}
