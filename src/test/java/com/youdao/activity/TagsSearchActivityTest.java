/*
 * Follows the feed's question search in Robolectric. The search screen lists one board of tags,
 * tapping a tag starts the tag list, which asks for that tag's posts, and typing a word asks for
 * recommended questions whose row opens a post. The search activity is still held after the tag
 * list starts, so the test types into it again.
 */
package com.youdao.activity;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.awaitText;
import static com.youdao.CommunityScreens.scrollFeedUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;
import com.youdao.ui.activity.PostDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagsSearchActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The feed's question search lists the tags, a tag shows its posts, and typed words suggest questions. */
    @Test
    public void tagsAreListedATagShowsItsPostsAndWordsFindQuestions() throws Exception {
        backend = CommunityScreens.backend("tags");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        final View feed = home.findViewById(R.id.rv_main);
        // The feed is a RecyclerView that binds rows only as they scroll in, so it is scrolled
        // until the search row exists.
        scrollFeedUntil(home, () -> feed.findViewById(R.id.layout_search) != null);
        feed.findViewById(R.id.layout_search).performClick();

        final TagsSearchActivity search = CommunityScreens.next(TagsSearchActivity.class);
        final ListView boards = (ListView) search.findViewById(R.id.tags_search_label_list);
        await(() -> boards.getAdapter() != null && boards.getAdapter().getCount() == 1);
        // Builds the first board's row straight from the adapter, so the check does not depend on
        // the list having laid out its children.
        View board = boards.getAdapter().getView(0, null, boards);
        assertEquals("训练", ((TextView) board.findViewById(R.id.tags_sign)).getText().toString());
        AdapterView<?> tags = (AdapterView<?>) board.findViewById(R.id.tags_gridview);
        // Clicks tag 0 with a null view, position 0 and id 0.
        tags.performItemClick(null, 0, 0);

        final TagListActivity tag = CommunityScreens.next(TagListActivity.class);
        // The tag's id 21 must reach bbs/postListByTag, and that tag's posts must show on the tag
        // list pager.
        assertEquals("21", backend.awaitRequest("bbs/postListByTag", 20000).param("tagId"));
        awaitText(tag, R.id.taglist_viewpager, "热身五分钟");

        ((EditText) search.findViewById(R.id.tags_search_edit)).setText("拉伸");
        final ListView questions = (ListView) search.findViewById(R.id.tags_search_complete_list);
        await(() -> questions.getAdapter().getCount() == 1);
        assertEquals("拉伸", backend.awaitRequest("bbs/recommendQuestion", 0).param("keywords"));
        questions.performItemClick(null, 0, 0);
        // Here news_id is read as a String, 201, not as an int.
        assertEquals("201", CommunityScreens.nextIntent(PostDetailActivity.class).getStringExtra("news_id"));
    }
}
