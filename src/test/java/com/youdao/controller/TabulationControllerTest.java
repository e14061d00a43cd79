/*
 * Checks how TabulationController keys its cache when two board requests overlap. Boards 31 and 32
 * are both asked for before either answers, and once both answers reach the view, the answer for
 * 31 must be cached under a key built from 31.
 */
package com.youdao.controller;

import static org.junit.Assert.assertNotNull;

import backend.BackendStandIn;

import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.cache.ConfigCache;
import com.welrozo.joggers.AppTestSupport;
import com.youdao.view.callback.TabulationMainView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabulationControllerTest {

    private BackendStandIn backend;
    /**
     * Counts the answers delivered to getBoardData; the test waits until it reaches 2.
     */
    private int answers;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Two boards asked for before either answers: the first board's answer is kept under the first board. */
    @Test
    public void aBoardsAnswerIsCachedUnderThatBoardWhenAnotherBoardWasAskedForSince() throws Exception {
        backend = AppTestSupport.backend("boards");
        TabulationController controller = new TabulationController(new TabulationMainView() {
            public void getBoardData(BaseJoggersResponse response) {
                answers++;
            }

            public void getBoardDataFail(String msg, int requestType) {
            }

            public void getLableData(BaseJoggersResponse response) {
            }

            public boolean getActivatedState() {
                return false;
            }

            public void setActivatedState(boolean state) {
            }
        });
        // Both calls go out before any answer, so the controller must keep each request's board
        // rather than the latest one asked for.
        controller.getBoardData("31", 0);
        controller.getBoardData("32", 0);
        AppTestSupport.waitFor("both boards' answers", Duration.ZERO, () -> answers == 2);
        // The cache key is the board id followed by use, so board 31 gives 31use.
        assertNotNull(new ConfigCache(RuntimeEnvironment.getApplication()).getUrlCache("31use"));
    }
}
