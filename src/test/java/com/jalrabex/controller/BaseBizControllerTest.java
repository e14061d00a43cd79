/*
 * Tests BaseBizController.sendRequest against a backend that AppTestSupport.backend builds from a
 * named folder. An anonymous subclass stores a parsed answer in parsed and the url argument of any
 * errorMsg in error. sendHomeRequest waits until one of the two is set. The tests then check what
 * the backend received or which callback fired.
 */
package com.jalrabex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendStandIn;

import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;
import com.welrozo.joggers.AppTestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBizControllerTest {

    private BackendStandIn backend;
    private String parsed;
    private String error;

    /**
     * No view listener is given, so answers reach only the overridden parse and errorMsg methods.
     */
    private final BaseBizController controller = new BaseBizController() {
        @Override
        protected IViewBase getViewListener() {
            return null;
        }

        @Override
        public void parse(String response, int type) {
            parsed = response;
        }

        @Override
        public void errorMsg(String message, String url, int status) {
            error = url;
        }

        @Override
        public void errorMsg(Throwable e, String url, int type) {
            error = url;
        }
    };

    private void sendHomeRequest(String folder) throws Exception {
        backend = AppTestSupport.backend(folder);
        // A stored token that must then appear in the request's query.
        MySharedPreferencesMgr.setString("token", "tok1");
        PanHttpReqParam body = new PanHttpReqParam();
        body.put("board_id", "3");
        // Request type 47 with sign "s1"; the first test finds this call under the bbs/home path.
        controller.sendRequest(TimeUtil.getTimeString(), 47, null, body, new DataResponseHandler(controller), false, "s1");
        // Waits until parse or one of the errorMsg methods has recorded something.
        AppTestSupport.waitFor("the answer", Duration.ZERO, () -> parsed != null || error != null);
    }

    @After
    public void tearDown() {
        // Stops the backend the test started.
        backend.stop();
    }

    @Test
    public void typedRequestCarriesItsSignInTheUrlAndTheAnswerReachesTheParser() throws Exception {
        sendHomeRequest("bizhome");
        assertTrue(parsed.contains("周末长跑"));
        BackendStandIn.Request req = backend.awaitRequest("bbs/home", 0);
        assertEquals("3", req.form.get("board_id"));
        // sign, token and the device id travel in the query string, while board_id goes in the
        // form body.
        assertEquals("s1", req.query.get("sign"));
        assertEquals("tok1", req.query.get("token"));
        assertEquals(controller.mDeviceId, req.query.get("client"));
    }

    @Test
    public void answerWithAnErrorObjectGoesToErrorMsg() throws Exception {
        sendHomeRequest("empty");
        // The "empty" folder gives an answer that reaches errorMsg, and the url argument recorded
        // there is "not found".
        assertEquals("not found", error);
    }
}
