/*
 * Checks UrlSecretUtils.initSecret. An http address keeps its own query and gains time and sign,
 * where sign is RequestUtils.getRequestSign over client, token and time. A joggers address comes
 * back unchanged.
 */
package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlSecretUtilsTest {

    @Test
    public void webAddressGetsSignedClientTimeAndToken() {
        // The token is read from these preferences, so they are set up before signing.
        MySharedPreferencesMgr.init(RuntimeEnvironment.getApplication(), "hupurun");
        MySharedPreferencesMgr.setString("token", "tk");
        Uri signed = Uri.parse(UrlSecretUtils.initSecret("http://127.0.0.1/page?id=3", "dev1"));
        assertEquals("3", signed.getQueryParameter("id"));
        // The sign is rebuilt from client, token and time only; id takes no part in it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("client", "dev1");
        params.put("token", "tk");
        // The time comes from the signed address itself, since the test cannot know when signing
        // ran.
        params.put("time", signed.getQueryParameter("time"));
        assertEquals(RequestUtils.getRequestSign(params), signed.getQueryParameter("sign"));
    }

    @Test
    public void schemeAddressStaysAsItIs() {
        assertEquals("joggers://post/1", UrlSecretUtils.initSecret("joggers://post/1", "dev1"));
    }
}
