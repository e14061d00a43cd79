/*
 * Checks against the recorded backend's empty scenario that YdApi.history sends its ids argument
 * unchanged as the ids param of run/history.
 */
package com.youdao.bll.api;

import static org.junit.Assert.assertEquals;

import backend.BackendStandIn;

import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.welrozo.joggers.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YdApiTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void historyAsksForTheRunsWhoseIdsItIsGiven() throws Exception {
        backend = AppTestSupport.backend("empty");
        // A DefaultHttpCallback with nothing overridden; only the outgoing request is checked, not
        // the answer.
        new YdApi().history("3001,3002", new DefaultHttpCallback<ResultModel>());
        assertEquals("3001,3002", backend.awaitRequest("run/history", 20000).param("ids"));
    }
}
