/*
 * Tests in Robolectric the picture picker behind the post-writing screen. The first test goes from
 * the post screen's add tile to ChangePicActivity, picks two album pictures and returns them, so
 * the post grid grows and then shrinks when a picture is removed. The second starts the camera,
 * recreates the picker before the photo comes back, and checks that the photo's path is still
 * returned. A nested MediaStore provider answers the media calls made on the camera path.
 */
package com.youdao.pic;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.running.ui.activity.AmapRunFinishActivityTest;
import com.youdao.CommunityScreens;
import com.youdao.R;
import com.youdao.ui.activity.PostBBSActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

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
        // A long press on the feed's camera button opens the post screen.
        CommunityScreens.openCommunityTab().findViewById(R.id.layout_camera).performLongClick();
        final PostBBSActivity post = CommunityScreens.next(PostBBSActivity.class);
        final GridView grid = (GridView) post.findViewById(R.id.postshowtime_grid);
        // The grid starts with only the add tile.
        await(() -> {
            layout(post);
            return grid.getChildCount() == 1;
        });
        grid.getChildAt(0).findViewById(R.id.item_img).performClick();

        // The add tile starts the picker for a result; that request intent is reused both to build
        // the picker and later to deliver its result.
        ShadowActivity.IntentForResult choose = shadowOf(post).getNextStartedActivityForResult();
        ChangePicActivity pictures = Robolectric.buildActivity(ChangePicActivity.class, choose.intent).setup().get();
        // Each pass opens the album, then answers the album request with a new temp JPEG's file
        // Uri, as a gallery would.
        for (int i = 0; i < 2; i++) {
            pictures.findViewById(R.id.pic_change_album).performClick();
            Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
            File picture = File.createTempFile("IMG_" + i, ".jpg");
            shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        // The done label counts picks against the limit: after two picks it reads 2/6.
        assertEquals("完成(2/6)", ((android.widget.TextView) pictures.findViewById(R.id.pic_done)).getText().toString());
        pictures.findViewById(R.id.pic_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pictures).getResultCode());
        // Passes the picker's result code and data back to the post screen under the request that
        // started it.
        shadowOf(post).receiveResult(choose.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());

        // Two pictures plus the add tile make three children.
        await(() -> {
            layout(post);
            return grid.getChildCount() == 3;
        });
        // Deleting the first picture leaves one picture and the add tile.
        grid.getChildAt(0).findViewById(R.id.item_delete).performClick();
        await(() -> {
            layout(post);
            return grid.getChildCount() == 2;
        });
    }

    /** The system recreates the screen while the camera is open; the photo taken still comes back as the picked one. */
    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedComesBack() throws Exception {
        backend = CommunityScreens.backend("postbbs");
        // The camera path needs a media provider, so this registers the nested MediaStore under
        // the media authority.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(MediaStore.class, "media"));
        ActivityController<ChangePicActivity> screen = Robolectric.buildActivity(ChangePicActivity.class,
                new Intent().putExtra("picCount", 6)).setup();
        screen.get().findViewById(R.id.pic_change_camera).performClick();
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The output Uri the picker put on the camera intent; its path is what must come back.
        Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);

        // Recreating before the camera answers means the photo's target must survive in saved
        // state, since the result below arrives with no data intent.
        ChangePicActivity pictures = screen.recreate().get();
        shadowOf(pictures).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(pictures).getResultCode());
        // The picker finishes with the photo's path first in selectImageList.
        assertEquals(photo.getPath(), shadowOf(pictures).getResultIntent().getStringArrayListExtra("selectImageList").get(0));
    }

    /** The device's media store, with which the platform registers the camera's output file; it names it by the file. */
    public static class MediaStore extends AmapRunFinishActivityTest.MediaStore {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method, this treats arg as a file path and returns that file's Uri
            // under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }
}
