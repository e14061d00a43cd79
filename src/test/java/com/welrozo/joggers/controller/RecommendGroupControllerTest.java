/*
 * Robolectric test of RecommendGroupController.applyJoinGroup against the backend. An anonymous
 * RecommendGroupView records the type passed to showView or the message passed to errorMsg. The
 * test waits for either callback, then checks the answer type and the group/applyGroup request's
 * form and query.
 */
package com.welrozo.joggers.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import backend.BackendStandIn;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.view.RecommendGroupView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendGroupControllerTest {

    private BackendStandIn backend;
    /**
     * Both stay null until the controller calls back; waitForAnswer ends on whichever is set
     * first.
     */
    private Integer shownType;
    private String error;

    private final RecommendGroupView view = new RecommendGroupView() {
        @Override
        public void errorMsg(Throwable exception, String msg, int code) {
            error = msg;
        }

        @Override
        public void showView(BaseJoggersResponse response, int type) {
            shownType = type;
        }

        @Override
        public boolean getActivatedState() {
            return false;
        }

        @Override
        public void setActivatedState(boolean state) {
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend("groups");
        // The token is stored before the controller runs because the request carries it in its
        // query.
        MySharedPreferencesMgr.setString("token", "tok7");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void waitForAnswer() throws Exception {
        // Polls until either callback has fired, so the test moves on whether the call ends in
        // success or error.
        AppTestSupport.waitFor("the answer", Duration.ZERO, () -> shownType != null || error != null);
    }

    @Test
    public void joiningAGroupSendsApplyGroupWithItsGidAndTheAnswerReachesTheList() throws Exception {
        new RecommendGroupController(view).applyJoinGroup("g42");
        waitForAnswer();

        // error must be null, so the answer came through showView and not errorMsg.
        assertNull(error);
        // 88 is the type the controller passed to showView for this answer.
        assertEquals(Integer.valueOf(88), shownType);
        BackendStandIn.Request req = backend.awaitRequest("group/applyGroup", 0);
        // The gid travels in the form body, while the token is read from the query string.
        assertEquals("g42", req.form.get("gid"));
        assertEquals("tok7", req.query.get("token"));
    }
}
