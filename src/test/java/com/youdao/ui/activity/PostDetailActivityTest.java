package com.youdao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.common.ApiUrls;
import com.youdao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void detailShowsThePostAndItsReplies() throws Exception {
        backend = new BackendStandIn(new File(getClass().getResource("/backend/postdetail").toURI())).start();
        ApiUrls.apiBaseUrl = backend.baseUrl();
        ApiUrls.refreshUrls();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class);
        intent.putExtra("news_id", 101);
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.information_content_list);
        long end = System.currentTimeMillis() + 20000;
        List<String> authors = authors(list);
        while (authors.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            authors = authors(list);
        }
        assertEquals("101", backend.awaitRequest("bbs/postData", 0).param("news_id"));
        assertEquals(Arrays.asList("阿木", "小雨"), authors);
        assertEquals("晨跑十公里", ((TextView) activity.findViewById(R.id.txt_content_title)).getText().toString());
    }

    private static List<String> authors(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View name = row == null ? null : row.findViewById(R.id.discuss_nickname);
            if (name instanceof TextView) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }
}
