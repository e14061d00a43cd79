package com.youdao.ui.activity;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendStandIn;

import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EquipSearchActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The gear home (the shop tab) searches gear: hot words, suggestions as one types, a suggestion's results. */
    @Test
    public void theGearHomeSearchShowsHotWordsAndSuggestionsThatOpenTheResults() throws Exception {
        backend = CommunityScreens.backend("gear");
        HomeActivity home = CommunityScreens.openCommunityTab();
        home.findViewById(R.id.tab_shop_layout).performClick();
        CommunityScreens.tick();
        home.findViewById(R.id.search_btn).performClick();

        final EquipSearchActivity search = CommunityScreens.next(EquipSearchActivity.class);
        final View hot = search.findViewById(R.id.hot_layout);
        await(() -> text(hot, "压缩裤") != null);

        ((EditText) search.findViewById(R.id.ed_equip_search)).setText("跑鞋");
        final ListView suggestions = (ListView) search.findViewById(R.id.search_list);
        await(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 2);
        assertEquals("跑鞋", backend.awaitRequest("gearWeb/searchSuggest", 0).param("keywords"));
        suggestions.performItemClick(null, 1, 1);

        Intent results = CommunityScreens.nextIntent(EquipSearchResultActivity.class);
        assertNotNull(results);
        assertEquals("跑鞋 竞速", results.getStringExtra("keywords"));
    }
}
