/*
 * Checks how paser splits an app scheme Uri: the host becomes mode, the first path segment becomes
 * id, and the query comes out as raw "key=value" strings. getParamMap then turns those strings
 * into a map.
 */
package com.jalrabex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HupuSchemeCommTest {

    @Test
    public void schemeGivesModeIdAndParams() {
        HupuSchemeComm comm = new HupuSchemeComm();
        comm.paser(Uri.parse("joggers://post/123?a=1&b=2"));
        assertEquals("post", comm.mode);
        assertEquals("123", comm.id);
        // Query pairs keep their order and stay as unparsed strings.
        assertEquals(Arrays.asList("a=1", "b=2"), comm.paramsList);
        assertEquals("2", HupuSchemeComm.getParamMap(comm.paramsList).get("b"));
    }

    @Test
    public void aParamWithAnEmptyValueMapsToAnEmptyString() {
        HupuSchemeComm comm = new HupuSchemeComm();
        comm.paser(Uri.parse("joggers://order/2?gid=12&remark="));
        assertEquals("12", HupuSchemeComm.getParamMap(comm.paramsList).get("gid"));
        // A key with nothing after '=' maps to an empty string, not null.
        assertEquals("", HupuSchemeComm.getParamMap(comm.paramsList).get("remark"));
    }

    @Test
    public void urlSchemeKeepsTheWholeAddress() {
        HupuSchemeComm comm = new HupuSchemeComm();
        comm.paser(Uri.parse("joggers://url/http://127.0.0.1/rewards?x=1"));
        assertEquals("url", comm.mode);
        // In the url mode everything after "url/" is kept as one address, with its own scheme,
        // path and query, and no id is set.
        assertEquals("http://127.0.0.1/rewards?x=1", comm.url);
        assertNull(comm.id);
    }
}
