/*
 * Edits the signed-in user's profile through the screens and checks the requests sent: an avatar
 * picked from the gallery and uploaded, nickname, signature, height and gender changed and saved
 * together, and a height outside the allowed range refused locally. Each test starts MeTab with
 * the token tk-501, and the profile tests seed the stored nickname and body values before opening
 * the screen, which shows the stored nickname. tearDown stops meTab after every test.
 */
package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;
import com.welrozo.joggers.account.MeTab;
import com.youdao.pic.ChangePicActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private MeTab meTab;

    @After
    public void tearDown() {
        meTab.stop();
    }

    @Test
    public void tappingTheAvatarOnTheMeTabUploadsThePictureChosen() throws Exception {
        meTab = new MeTab("tk-501");
        ChangePicActivity pick = meTab.openRow(R.id.center_header, ChangePicActivity.class);
        // the phone's gallery answers the album pick
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "com.android.gallery";
        galleryApp.activityInfo.name = "Gallery";
        // Registering a gallery activity for ACTION_PICK on the images URI gives the album intent
        // something to resolve to in the package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
        MeTab.click(pick, R.id.pic_change_album);
        // A real 8x8 JPEG is written under the cache directory so the returned URI points to a
        // readable image named me.jpg, the name the upload check expects.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent album = shadowOf(pick).getNextStartedActivity();
        // Hands the pick screen the album's answer as if the gallery had returned RESULT_OK with
        // the photo's file URI.
        shadowOf(pick).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(pick.isFinishing());
        // The pick screen's result goes back to the home screen, and only after that does the
        // upload request appear.
        MeTab.returnResult(meTab.home.get(), pick);

        BackendStandIn.Request upload = meTab.backend.awaitRequest("user/updateHeader", 20000);
        // files lists the names of the uploaded files; exactly one, me.jpg, is expected.
        assertEquals("[me.jpg]", upload.files.toString());
        // The stored header URL comes from the backend's upload answer, which is why this waits
        // rather than asserting at once.
        MeTab.waitUntil(() -> "http://img.example/h501.jpg".equals(MySharedPreferencesMgr.getString("header", "")));
    }

    @Test
    public void editNicknameSignatureHeightAndGenderAndSaveThem() throws Exception {
        meTab = new MeTab("tk-501");
        MySharedPreferencesMgr.setString("nickname", "小跑");
        MySharedPreferencesMgr.setString("gender", "1");
        MySharedPreferencesMgr.setString("height", "170");
        MySharedPreferencesMgr.setString("weight", "60");
        final MyCareerActivity career = meTab.openProfile();
        assertEquals("小跑", ((TextView) career.findViewById(R.id.my_nikename)).getText().toString());

        MeTab.click(career, R.id.my_nikename);
        final MyNickNameActivity nick = MeTab.next(career, MyNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.my_usersignature)).setText("大跑");
        MeTab.click(nick, R.id.save_nickname);
        MeTab.waitUntil(nick::isFinishing);
        // Saving the nickname first checks it with user/checkNickname; the screen finishing shows
        // that check has already been recorded.
        assertEquals("大跑", meTab.backend.awaitRequest("user/checkNickname", 0).form.get("nickname"));
        // Passing the nickname screen's result back is what puts the new name on the profile
        // screen for the final save.
        MeTab.returnResult(career, nick);

        MeTab.click(career, R.id.my_signature);
        MySigntureActivity sign = MeTab.next(career, MySigntureActivity.class);
        ((EditText) sign.findViewById(R.id.my_usersignature)).setText("每天五公里");
        MeTab.click(sign, R.id.mysign_save);
        MeTab.returnResult(career, sign);
        // The signature comes back into the profile screen's text, with no request checked at this
        // step.
        assertEquals("每天五公里", ((TextView) career.findViewById(R.id.my_signature)).getText().toString());

        ((EditText) career.findViewById(R.id.my_userheight)).setText("175");
        // One tap on the gender row turns the stored 1 into 2, which is the value the saved form
        // carries.
        MeTab.click(career, R.id.my_usersex);
        // Leaving through the title's back button is what saves: all four changes go out together
        // in one setUserInfo request.
        MeTab.click(career, R.id.layout_title_gohome);
        MeTab.waitUntil(career::isFinishing);
        BackendStandIn.Request sent = meTab.backend.awaitRequest("user/setUserInfo", 0);
        assertEquals("大跑", sent.form.get("nickname"));
        assertEquals("175", sent.form.get("height"));
        assertEquals("2", sent.form.get("gender"));
        assertEquals("每天五公里", sent.form.get("signature"));
    }

    @Test
    public void aHeightOutOfRangeIsRefusedAndNothingIsSent() throws Exception {
        meTab = new MeTab("tk-501");
        MySharedPreferencesMgr.setString("nickname", "小跑");
        MyCareerActivity career = meTab.openProfile();
        ((EditText) career.findViewById(R.id.my_userheight)).setText("30");
        MeTab.click(career, R.id.layout_title_gohome);
        assertEquals("我们的身高范围是100-300cm", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, meTab.backend.awaitRequest("user/setUserInfo", 300));
    }
}
