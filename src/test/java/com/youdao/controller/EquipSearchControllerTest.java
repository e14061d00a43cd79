/*
 * Checks that EquipSearchController.getHotKey sends gear/hotSearch and, against the empty
 * scenario, passes the resulting failure to its ISearchView with the request type.
 */
package com.youdao.controller;

import static org.junit.Assert.assertEquals;

import backend.BackendStandIn;

import com.jalrabex.packet.BaseJoggersResponse;
import com.welrozo.joggers.AppTestSupport;
import com.youdao.view.callback.ISearchView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EquipSearchControllerTest {

    private BackendStandIn backend;
    /**
     * Set only by onLoadFail, so it stays null until the view hears of a failure.
     */
    private String failure;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The hot words' request fails: the search view is told so. */
    @Test
    public void aFailedHotWordsRequestReachesTheView() throws Exception {
        backend = AppTestSupport.backend("empty");
        new EquipSearchController(new ISearchView() {
            public void onSucess(BaseJoggersResponse response, int requestType) {
            }

            public void onLoadFail(String msg, int requestType) {
                // Joins the message and request type with a space, so the expected string holds
                // the message not found and the type 102.
                failure = msg + " " + requestType;
            }

            public boolean getActivatedState() {
                return false;
            }

            public void setActivatedState(boolean state) {
            }
        }).getHotKey();
        backend.awaitRequest("gear/hotSearch", 20000);
        AppTestSupport.waitFor("the failure", Duration.ZERO, () -> failure != null);
        assertEquals("not found 102", failure);
    }
}
