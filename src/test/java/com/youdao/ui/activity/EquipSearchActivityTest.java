/*
 * Follows the path from the feed's gear-news section to gear search in Robolectric. The section's
 * more link opens a home activity on the shop tab, whose search button opens the search screen.
 * The search shows hot words from the recorded backend and asks for suggestions as text is typed,
 * and a tapped suggestion starts the results screen with that suggestion's words.
 */
package com.youdao.ui.activity;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.scrollFeedTo;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /**
     * The feed's "more" of gear news opens the gear home (the shop tab); its search shows hot
     * words, suggestions as one types and a suggestion's results.
     */
    @Test
    public void theGearHomeSearchShowsHotWordsAndSuggestionsThatOpenTheResults() throws Exception {
        backend = CommunityScreens.backend("gear");
        final HomeActivity feed = CommunityScreens.openCommunityTab();
        final View list = feed.findViewById(R.id.rv_main);
        // Scrolls until the section title is bound; its more link sits in the title's parent.
        scrollFeedTo(feed, "装备资讯");
        ((View) text(list, "装备资讯").getParent()).findViewById(R.id.tv_more).performClick();

        HomeActivity home = CommunityScreens.next(HomeActivity.class);
        // Ticks so the new home activity settles before its search button is clicked.
        CommunityScreens.tick();
        home.findViewById(R.id.search_btn).performClick();

        final EquipSearchActivity search = CommunityScreens.next(EquipSearchActivity.class);
        final View hot = search.findViewById(R.id.hot_layout);
        await(() -> text(hot, "压缩裤") != null);

        ((EditText) search.findViewById(R.id.ed_equip_search)).setText("跑鞋");
        final ListView suggestions = (ListView) search.findViewById(R.id.search_list);
        await(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 2);
        assertEquals("跑鞋", backend.awaitRequest("gearWeb/searchSuggest", 0).param("keywords"));
        // Position 1 is the second suggestion, whose words the results screen receives as
        // keywords.
        suggestions.performItemClick(null, 1, 1);

        EquipSearchResultActivity results = CommunityScreens.next(EquipSearchResultActivity.class);
        assertEquals("跑鞋 竞速", results.getIntent().getStringExtra("keywords"));
        // The title's go-home button finishes the results screen.
        results.findViewById(R.id.layout_title_gohome).performClick();
        assertTrue(results.isFinishing());
    }
}
