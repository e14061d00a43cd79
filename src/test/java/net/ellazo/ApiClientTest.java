package net.ellazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import backend.BackendStandIn;

import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.ui.viewmodel.PatchVersionResultModel;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.welrozo.joggers.AppTestSupport;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private BackendStandIn backend;
    private PatchVersionResultModel result;
    private String failure;
    /**
     * Holds the return value of checkHotRepair; the offline test expects it to be null.
     */
    private Object sent;

    private void startBackend(String folder) throws Exception {
        backend = AppTestSupport.backend(folder);
        // Must be stored before the call, because the first test expects "tok1" in the request
        // query and in the signed parameters.
        MySharedPreferencesMgr.setString("token", "tok1");
    }

    private void checkHotRepair() throws Exception {
        sent = new HotRepairApi().checkHotRepair(12, new DefaultHttpCallback<PatchVersionResultModel>() {
            @Override
            public void onSuccess(String response, PatchVersionResultModel model, String url, boolean changed) {
                result = model;
            }

            @Override
            public void onFailure(Throwable error, String response, String url) {
                failure = error.getMessage();
            }
        });
        // Each callback sets only one of these fields, so the wait ends on success or on failure.
        AppTestSupport.waitFor("the answer", Duration.ZERO, () -> result != null || failure != null);
    }

    @After
    public void tearDown() {
        // The backend field is set only by startBackend, so every test must call it first or this
        // line meets null.
        backend.stop();
    }

    @Test
    public void postCarriesSignedCommonParamsInTheUrlAndItsAnswerComesBackParsed() throws Exception {
        startBackend("hotrepair");
        checkHotRepair();
        assertEquals(13, result.getResult().patchList.get(0).patchVersion);

        BackendStandIn.Request req = backend.awaitRequest("status/getHotRepair", 0);
        assertEquals("12", req.form.get("patchVersion"));
        assertEquals("tok1", req.query.get("token"));
        // The signature travels in the query string, not in the form body.
        assertNull(req.form.get("sign"));
        // Rebuilds the four signed parameters (client, time, token and patchVersion) from what was
        // sent, so the sign must be computed over exactly these values.
        Map<String, String> signed = new HashMap<String, String>();
        signed.put("client", req.query.get("client"));
        signed.put("time", req.query.get("time"));
        signed.put("token", "tok1");
        signed.put("patchVersion", "12");
        assertEquals(RequestUtils.getRequestSign(signed), req.query.get("sign"));
    }

    @Test
    public void answerWithAnErrorStatusEndsInFailureWithItsMessage() throws Exception {
        startBackend("empty");
        checkHotRepair();
        assertNull(result);
        assertEquals("not found", failure);
    }

    @Test
    public void withoutANetworkNothingIsSentAndTheCallbackHearsWhy() throws Exception {
        startBackend("hotrepair");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the API refuse to send the request.
        shadowOf(cm).setActiveNetworkInfo(null);
        checkHotRepair();
        assertNull(sent);
        assertEquals("当前网络不可用", failure);
        // Waits 300 ms to confirm that no request reached the backend.
        assertNull(backend.awaitRequest("status/getHotRepair", 300));
    }
}
