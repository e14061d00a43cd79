/*
 * Builds the system message list directly with targetId S10001 and a stored token, without an IM
 * sign-in. It checks that the list asks user/messageList for category 1 and shows the entries from
 * the "sysmsg" folder, with 阿甘 first.
 */
package com.welrozo.joggers.activity.msg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import backend.BackendStandIn;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.jalrabex.data.MsgNewFriendsEntity;
import com.jalrabex.utils.MySharedPreferencesMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SysMsgListActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theNewFriendsMessagesFromTheServerAreListed() throws Exception {
        backend = AppTestSupport.backend("sysmsg");
        // Only the token is stored, so the list gets no IM connection.
        MySharedPreferencesMgr.setString("token", "tok1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysMsgListActivity.class);
        intent.putExtra("targetId", "S10001");
        SysMsgListActivity activity = Robolectric.buildActivity(SysMsgListActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.msg_list);
        // The request is checked only after at least two rows appear, so by then it has already
        // been made.
        ImTestSupport.waitFor("the messages", () -> list.getAdapter().getCount() >= 2);
        assertEquals("1", backend.awaitRequest("user/messageList", 0).param("category"));
        assertEquals("阿甘", ((MsgNewFriendsEntity) list.getAdapter().getItem(0)).getUser_name());
    }
}
