package com.youdao.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChangePicActivityTest {

    @Test
    public void pickingTheOnlyAllowedPictureHandsItBack() throws Exception {
        File picture = File.createTempFile("IMG_", ".jpg");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChangePicActivity.class);
        start.putExtra("picCount", 1);
        ChangePicActivity activity = Robolectric.buildActivity(ChangePicActivity.class, start).setup().get();

        activity.findViewById(R.id.pic_change_album).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> picked = shadow.getResultIntent().getStringArrayListExtra("selectImageList");
        assertEquals(Collections.singletonList(picture.getPath()), picked);
    }
}
