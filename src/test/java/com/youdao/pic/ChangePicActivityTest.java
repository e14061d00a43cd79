package com.youdao.pic;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.CommunityScreens;
import com.youdao.R;
import com.youdao.ui.activity.PostBBSActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChangePicActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The writing screen's add tile picks pictures one by one; they come back to its grid, where one is taken out again. */
    @Test
    public void picturesPickedForAPostFillItsGridAndOneIsRemoved() throws Exception {
        backend = CommunityScreens.backend("postbbs");
        MySharedPreferencesMgr.setString("token", "tok1");
        CommunityScreens.openCommunityTab().findViewById(R.id.layout_camera).performLongClick();
        final PostBBSActivity post = CommunityScreens.next(PostBBSActivity.class);
        final GridView grid = (GridView) post.findViewById(R.id.postshowtime_grid);
        await(() -> {
            layout(post);
            return grid.getChildCount() == 1;
        });
        grid.getChildAt(0).findViewById(R.id.item_img).performClick();

        ShadowActivity.IntentForResult choose = shadowOf(post).getNextStartedActivityForResult();
        ChangePicActivity pictures = Robolectric.buildActivity(ChangePicActivity.class, choose.intent).setup().get();
        for (int i = 0; i < 2; i++) {
            pictures.findViewById(R.id.pic_change_album).performClick();
            Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
            File picture = File.createTempFile("IMG_" + i, ".jpg");
            shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        assertEquals("完成(2/6)", ((android.widget.TextView) pictures.findViewById(R.id.pic_done)).getText().toString());
        pictures.findViewById(R.id.pic_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pictures).getResultCode());
        shadowOf(post).receiveResult(choose.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());

        await(() -> {
            layout(post);
            return grid.getChildCount() == 3;
        });
        grid.getChildAt(0).findViewById(R.id.item_delete).performClick();
        await(() -> {
            layout(post);
            return grid.getChildCount() == 2;
        });
    }
}
