/*
 * Tests how YDPostListViewCache.convertItemViewModels builds its item list from news posts plus a
 * recommended-user card and a recommended-group card, each placed by its sort value; types() reads
 * the item types back in order.
 */
package com.youdao.ui.viewcache;

import static org.junit.Assert.assertEquals;

import com.youdao.ui.viewmodel.PostGroupModel;
import com.youdao.ui.viewmodel.PostUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YDPostListViewCacheTest {

    private static List<Integer> types(YDPostListViewCache cache) {
        List<Integer> types = new ArrayList<Integer>();
        for (YDPostListViewCache.YDPostItemModel item : cache.mYDPostItems) {
            types.add(item.type);
        }
        return types;
    }

    @Test
    public void recommendedCardsStandBeforeThePostOfTheirSortAndOutOfRangeOnesAreLeftOut() {
        YDPostListViewCache cache = new YDPostListViewCache();
        cache.mNewsList = Arrays.asList(new TabPostItemViewCache(), new TabPostItemViewCache(), new TabPostItemViewCache());
        cache.mUserModel = new PostUserModel();
        cache.mUserModel.sort = 1;
        cache.mGroupModel = new PostGroupModel();
        cache.mGroupModel.sort = 1;
        // With three posts and both cards at sort 1, the cards go in before the second post, user
        // before group: news, user, group, news, news.
        cache.convertItemViewModels();
        int n = YDPostListViewCache.YDPostItemModel.TYPE_NEWS;
        assertEquals(Arrays.asList(n, YDPostListViewCache.YDPostItemModel.TYPE_USER,
                YDPostListViewCache.YDPostItemModel.TYPE_GROUP, n, n), types(cache));

        YDPostListViewCache far = new YDPostListViewCache();
        far.mNewsList = Arrays.asList(new TabPostItemViewCache());
        far.mUserModel = new PostUserModel();
        far.mUserModel.sort = 5;
        // A user card at sort 5 with only one post is past the end and is left out, and the unset
        // group model adds nothing, which leaves just the news.
        far.convertItemViewModels();
        assertEquals(Arrays.asList(n), types(far));
    }
}
