/*
 * End-to-end Robolectric test of picking a photo for a community post, watermarking it in the
 * picture editor and publishing it. The flow starts at the community tab's camera button and goes
 * to the picture chooser, whose album pick is answered with a real PNG file. The post screen then
 * opens the editor for a result. That result is decoded with PictureEditController and also handed
 * back to the post screen. The last checks tie the saved draft and the published request to the
 * edited file rather than the original.
 */
package com.welrozo.picture.ui.activity;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.EditText;

import app.store.DraftManager;
import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.service.LoadDataService;
import com.welrozo.picture.bll.controller.PictureEditController;
import com.welrozo.picture.ui.viewmodel.PictureCacheViewModel;
import com.youdao.CommunityScreens;
import com.youdao.R;
import com.youdao.pic.ChangePicActivity;
import com.youdao.ui.activity.PostBBSActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PictureEditActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A picture picked from the feed's camera button gets a watermark in the editor; the post sends the edited picture. */
    @Test
    public void aPictureIsWatermarkedAndThePostTakesTheEditedPicture() throws Exception {
        backend = CommunityScreens.backend("postbbs");
        MySharedPreferencesMgr.setString("token", "tok1");
        CommunityScreens.openCommunityTab().findViewById(R.id.layout_camera).performClick();
        // Robolectric runs no started service by itself, so the service the app started at launch
        // is run here before the chooser is picked up.
        CommunityScreens.runStartedService(LoadDataService.class);

        ChangePicActivity pictures = CommunityScreens.next(ChangePicActivity.class);
        // A real 120 by 90 PNG is written so that the picked path points to a decodable picture.
        File photo = File.createTempFile("IMG_", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pictures.findViewById(R.id.pic_change_album).performClick();
        // The album button starts an activity for result, and that intent is answered with
        // RESULT_OK and the file's URI, as a gallery would.
        Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
        shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        pictures.findViewById(R.id.pic_done).performClick();

        PostBBSActivity post = CommunityScreens.next(PostBBSActivity.class);
        ShadowActivity.IntentForResult edit = shadowOf(post).getNextStartedActivityForResult();
        // The post screen asks the editor to edit the picked file, passed as the path extra.
        assertEquals(photo.getPath(), edit.intent.getStringExtra("path"));
        final PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class, edit.intent)
                .setup().visible().get();
        // the picture is on the editor before it is marked and cut to its square
        await(() -> ((ImageView) editor.findViewById(R.id.iv_img)).getDrawable() != null);
        editor.findViewById(R.id.iv_wartermaker).performClick();
        final RecyclerView marks = (RecyclerView) editor.findViewById(R.id.rv_edit_imgs);
        // Each poll lays the editor out, since the RecyclerView adds child views only during
        // layout; more than one child is needed for the click on index 1.
        await(() -> {
            layout(editor);
            return marks.getChildCount() > 1;
        });
        marks.getChildAt(1).performClick();
        editor.findViewById(R.id.tv_sure).performClick();
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        PictureCacheViewModel edited = PictureEditController.modelFromResult(result, Activity.RESULT_OK);
        assertNotNull(edited.getWaterInfo());
        // The edited image must be a non-empty file; a later assertion shows its path differs from
        // the original's.
        assertTrue(new File(edited.getEditImagePath()).length() > 0);
        // The editor's result is fed back to the post screen under the same request intent.
        shadowOf(post).receiveResult(edit.intent, Activity.RESULT_OK, result);

        ((EditText) post.findViewById(R.id.post_editcontent)).setText("雨后晨跑");
        post.findViewById(R.id.postshowtime_publish).performClick();
        // awaitRequest with a zero timeout is polled inside await, which runs the main looper
        // between checks.
        await(() -> backend.awaitRequest("bbs/publishPost", 0) != null);
        String images = DraftManager.getInstance(RuntimeEnvironment.getApplication()).getDraft().getImages();
        // The draft's image list must start with the edited path and a semicolon; the list itself
        // is the failure message.
        assertTrue(images, images.startsWith(edited.getEditImagePath() + ";"));
        assertNotEquals(photo.getPath(), edited.getEditImagePath());
        assertEquals(1, backend.awaitRequest("bbs/publishPost", 0).files.size());
    }
}
