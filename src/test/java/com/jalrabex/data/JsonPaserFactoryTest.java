/*
 * Robolectric tests that feed reply JSON to JsonPaserFactory.paserObj with the selector 50 and
 * check the PostDataEntity it returns: a plain reply fills the entity's fields and nested lists,
 * while a reply that carries an error object yields an entity holding only the error text.
 */
package com.jalrabex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonPaserFactoryTest {

    @Test
    public void postReplyIsParsedIntoThePostEntity() {
        String json = "{\"result\":{\"isLove\":1,\"postInfo\":{\"news_id\":88,\"title\":\"Long run\","
                + "\"nickname\":\"ann\",\"imginfo\":[{\"width\":640,\"height\":480}]},"
                + "\"loveList\":[{\"uid\":\"5\",\"header\":\"h.png\"}]}}";

        PostDataEntity post = (PostDataEntity) JsonPaserFactory.paserObj(json, 50);

        assertNull(post.err);
        assertEquals(88, post.news_id);
        assertEquals("Long run", post.title);
        assertEquals(1, post.isLove);
        // imginfo and loveList come back as lists of objects, read here by index 0.
        assertEquals(640, post.imginfo.get(0).width);
        assertEquals(480, post.imginfo.get(0).height);
        assertEquals("5", post.loveList.get(0).uid);
    }

    @Test
    public void errorReplyCarriesItsTextAndSkipsParsing() {
        // The result object is present too, so the null title below shows it is not read once the
        // error is seen.
        String json = "{\"error\":{\"id\":3,\"text\":\"请先登录\"},\"result\":{\"postInfo\":{\"title\":\"x\"}}}";

        PostDataEntity post = (PostDataEntity) JsonPaserFactory.paserObj(json, 50);

        assertEquals("请先登录", post.err);
        assertNull(post.title);
        // getCode returns the error object's id, 3.
        assertEquals(3, JsonPaserFactory.getCode(json));
    }
}
