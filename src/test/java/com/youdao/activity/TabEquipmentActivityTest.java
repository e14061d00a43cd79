/*
 * Checks the me tab's gear screen: with a token stored in preferences, it lists wanted gear from
 * the recorded backend, and tapping a row starts the product-details screen with that gear's id.
 */
package com.youdao.activity;

import static com.youdao.CommunityScreens.awaitText;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabEquipmentActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The me tab's gear lists the gear one wants; a row opens the product's details. */
    @Test
    public void myGearListsTheWantedGearAndOpensAProduct() throws Exception {
        backend = CommunityScreens.backend("gear");
        // The token is set straight in preferences rather than through sign-in.
        MySharedPreferencesMgr.setString("token", "tok1");
        HomeActivity home = CommunityScreens.openCommunityTab();
        home.findViewById(R.id.tab_mine_layout).performClick();
        CommunityScreens.tick();
        home.findViewById(R.id.center_equipment).performClick();

        final TabEquipmentActivity gear = CommunityScreens.next(TabEquipmentActivity.class);
        final View pager = gear.findViewById(R.id.tab_equip_pager);
        awaitText(gear, R.id.tab_equip_pager, "轻量竞速跑鞋");
        // Exactly one user/myGearList request with type 0 must be sent; a second one would fail
        // the count.
        assertEquals(1, backend.requests().stream()
                .filter(r -> r.path.equals("user/myGearList") && "0".equals(r.param("type"))).count());
        // The wanted count shows as a label with the number 12 after two spaces.
        assertNotNull(text(pager, "想拥有  12"));

        ((View) text(pager, "轻量竞速跑鞋").getParent().getParent()).performClick();
        Intent product = CommunityScreens.nextIntent(ProductDetailsActivity.class);
        assertEquals("88", product.getStringExtra("gearId"));
    }
}
