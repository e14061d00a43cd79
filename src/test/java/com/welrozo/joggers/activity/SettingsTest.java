/*
 * Walks the settings screens in one signed-in session: the push screen with its master switch and
 * per-group switches, the privacy switch for showing gender, and the about screen's version text.
 * Push values live in PrefsStore and the others in MySharedPreferencesMgr, and the test seeds both
 * before opening the home screen. The group tab is visited first so the joined groups are in the
 * local database before the push screens list them.
 */
package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.store.PrefsStore;

import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.account.MeTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MeTab meTab;

    @After
    public void tearDown() {
        meTab.stop();
    }

    @Test
    public void pushPrivacyAndAboutFromTheSettings() throws Exception {
        meTab = new MeTab("tk-501");
        // push_all 0 starts the master switch off, so the per-group row is hidden until the switch
        // is tapped.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).saveString("push_all", "0");
        // the store keeps the first test's context, so an earlier test's group switches would pass the wait below
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).saveString("push_gids", "");
        // The privacy gender switch starts at 1.
        MySharedPreferencesMgr.setInt("setting_sex", 1);
        HomeActivity home = meTab.open();
        MeTab.click(home, R.id.tab_group_layout);
        // Waits until two joined groups are in the local database.
        MeTab.waitUntil(() -> new DBUtils(RuntimeEnvironment.getApplication()).getMyGroups(-2).size() == 2);
        MeTab.click(home, R.id.tab_mine_layout);
        MeTab.click(home, R.id.center_settings);
        SettingActivity settings = MeTab.next(home, SettingActivity.class);

        MeTab.click(settings, R.id.setting_push);
        final PushSettingActivity push = MeTab.next(settings, PushSettingActivity.class);
        assertEquals(View.GONE, push.findViewById(R.id.accept_push_layout).getVisibility());
        MeTab.click(push, R.id.setting_notification);
        assertEquals(View.VISIBLE, push.findViewById(R.id.accept_push_layout).getVisibility());
        // The group list for push is filled only after the switch is turned on, so the group
        // screen is opened after it appears.
        MeTab.waitUntil(() -> !PrefsStore.getInstance(RuntimeEnvironment.getApplication()).getString("push_gids", "").isEmpty());
        MeTab.click(push, R.id.accept_push_layout);
        GroupPushSetActivity groups = MeTab.next(push, GroupPushSetActivity.class);
        MeTab.waitUntil(() -> AppTestSupport.shownText(groups.getWindow().getDecorView(), "湖边夜跑") != null);
        MeTab.click(groups, R.id.layout_title_gohome);
        MeTab.returnResult(push, groups);
        MeTab.click(push, R.id.layout_title_gohome);
        // One tap on the master switch sends receive 1, and the group list goes out as JSON with
        // group 11 open and group 12 closed.
        assertEquals("1", meTab.backend.awaitRequest("user/setPushAll", 20000).form.get("receive"));
        assertEquals("[{\"gid\":\"11\",\"is_open\":\"1\"},{\"gid\":\"12\",\"is_open\":\"0\"}]",
                meTab.backend.awaitRequest("user/setPush", 20000).param("group_receive"));
        // either answer closes the screen; the master flag's stores the switch
        MeTab.waitUntil(() -> "1".equals(PrefsStore.getInstance(RuntimeEnvironment.getApplication()).getString("push_all", "")));
        assertTrue(push.isFinishing());

        MeTab.click(settings, R.id.setting_secret);
        MySecretActivity privacy = MeTab.next(settings, MySecretActivity.class);
        MeTab.click(privacy, R.id.setting_sex);
        MeTab.click(privacy, R.id.layout_title_gohome);
        // One tap flips the stored 1 to 0, which is both sent as gender 0 and stored.
        assertEquals("0", meTab.backend.awaitRequest("user/setPrivacy", 20000).form.get("gender"));
        assertEquals(0, MySharedPreferencesMgr.getInt("setting_sex", 1));
        assertTrue(privacy.isFinishing());

        MeTab.click(settings, R.id.setting_about);
        AboutMeActivity about = MeTab.next(settings, AboutMeActivity.class);
        // Only the V prefix is checked, so the version number itself can change.
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("V "));
    }
}
