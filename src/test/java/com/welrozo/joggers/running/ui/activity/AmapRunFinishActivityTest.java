/*
 * Checks the run finish screen for a run saved on the phone and for an uploaded run: its figures,
 * split list, drawn route, pace and curve sheets, mood editing and photo count. Native graphics
 * and a fixed 360x640 dp screen give the map a real size and real pixels to count. Screens opened
 * from the finish screen are followed, and their results are handed back with receiveResult using
 * the intent peeked before following. Server writes are checked through the backend's recorded
 * requests.
 */
package com.welrozo.joggers.running.ui.activity;

import static com.welrozo.joggers.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.amap.api.maps.MapView;
import com.welrozo.joggers.R;
import com.welrozo.joggers.RecordsScreens;
import com.welrozo.joggers.activity.RunFinishPhotoActivity;
import com.welrozo.joggers.activity.RunfinishMoodActivity;
import com.welrozo.joggers.activity.RunfinsihPeiSuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AmapRunFinishActivityTest {

    @Rule
    public final RecordsScreens.SignedIn records = new RecordsScreens.SignedIn();

    @Test
    public void aChosenRunShowsItsFiguresSplitsRouteAndCurves() throws Exception {
        RecordsScreens.saveRunOnThisPhone("777");
        // The run saved on the phone under 777 is the one listed as 3.20 km.
        AmapRunFinishActivity finish = RecordsScreens.openRun("3.20");

        assertEquals("3.20", text(finish, R.id.run_finish_distance));
        assertEquals("00:16:40", text(finish, R.id.run_finish_time));
        // 00:16:40 is 1000 s over 3.20 km, 312.5 s per km, shown as 5'12".
        assertEquals("5'12\"", text(finish, R.id.run_finish_pace));
        assertEquals("210", text(finish, R.id.run_finish_calorie));
        ListView splits = (ListView) finish.findViewById(R.id.list_peisu);
        assertEquals(3, splits.getAdapter().getCount());
        assertEquals("1公里", ((TextView) splits.getChildAt(2).findViewById(R.id.item_count)).getText().toString());
        assertEquals("5'10\"", ((TextView) splits.getChildAt(2).findViewById(R.id.item_peisu)).getText().toString());

        MapView map = (MapView) finish.findViewById(R.id.run_finish_map);
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(drawn));
        int routePixels = 0;
        // Only pixels exactly in the route colour count, so blended edge pixels do not; more than
        // 500 of them shows the route was drawn as a line across the map.
        int routeColour = finish.getResources().getColor(R.color.map_line_color);
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                routePixels += drawn.getPixel(x, y) == routeColour ? 1 : 0;
            }
        }
        assertTrue("route pixels: " + routePixels, routePixels > 500);

        finish.findViewById(R.id.run_finish_sheet).performClick();
        RunFinishSheetActivity sheet = RecordsScreens.follow(finish, RunFinishSheetActivity.class);
        assertEquals("平均配速：5'12\"/公里", text(sheet, R.id.view_avgpeisu));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.view_broken_ps).getVisibility());
        ((CheckBox) sheet.findViewById(R.id.rf_checkbox_line)).setChecked(false);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.view_lgview_bp).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.view_broken_bp).getVisibility());
    }

    @Test
    public void theMoodAndTheKeptPhotosOfAnUploadedRunGoToTheServerAndItsPaceSheetListsItsKilometres() throws Exception {
        // Two small JPEGs are written into a folder named 3002, and the finish screen for the 5.50
        // km run then counts 2 photos.
        File photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hupu/3002");
        photos.mkdirs();
        for (String name : new String[]{"1.jpg", "2.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(photos, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        // The device's media store, from which the photo screen also removes a deleted photo.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(MediaStore.class));
        AmapRunFinishActivity finish = RecordsScreens.openRun("5.50");

        finish.findViewById(R.id.run_finish_mood).performClick();
        // Kept so the mood screen's result can be delivered back against it.
        Intent moodIntent = shadowOf(finish).peekNextStartedActivity();
        RunfinishMoodActivity mood = RecordsScreens.follow(finish, RunfinishMoodActivity.class);
        ((EditText) mood.findViewById(R.id.my_usersignature)).setText("雨中五公里");
        mood.findViewById(R.id.save_btn).performClick();
        shadowOf(finish).receiveResult(moodIntent, shadowOf(mood).getResultCode(), shadowOf(mood).getResultIntent());
        // Saving the mood uploads the typed text for the run with did 502, and the finish screen
        // shows the same text.
        BackendStandIn.Request sent = records.backend.awaitRequest("run/modifyMyRunData", 20000);
        assertEquals("502", sent.param("did"));
        assertEquals("雨中五公里", sent.param("run_mood"));
        assertEquals("雨中五公里", text(finish, R.id.run_finish_mood));

        assertEquals("照片(2)", text(finish, R.id.run_finish_photo));
        finish.findViewById(R.id.run_finish_photo).performClick();
        Intent photoIntent = shadowOf(finish).peekNextStartedActivity();
        RunFinishPhotoActivity photo = RecordsScreens.follow(finish, RunFinishPhotoActivity.class);
        // Deleting one photo and leaving with lay_left brings the count down to 1; the upload with
        // recordImgCount 1 is polled for among all requests.
        photo.findViewById(R.id.delete_icon).performClick();
        photo.findViewById(R.id.delete_btn).performClick();
        photo.findViewById(R.id.lay_left).performClick();
        shadowOf(finish).receiveResult(photoIntent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertEquals("照片(1)", text(finish, R.id.run_finish_photo));
        RecordsScreens.waitFor(() -> records.backend.requests().stream().anyMatch(r -> r.path.equals("run/modifyMyRunData")
                && "1".equals(r.param("recordImgCount"))));

        finish.findViewById(R.id.run_finish_peisu).performClick();
        RunfinsihPeiSuActivity sheet = RecordsScreens.follow(finish, RunfinsihPeiSuActivity.class);
        // Matches 1800 s over 5.5 km, about 327 s per km, or 5'27".
        assertEquals("5'27\"", text(sheet, R.id.txt_min_km_count));
        ListView kilometres = (ListView) sheet.findViewById(R.id.list_peisu);
        assertEquals(6, kilometres.getAdapter().getCount());
        assertEquals("5公里", ((TextView) kilometres.getChildAt(1).findViewById(R.id.item_count)).getText().toString());
        assertEquals("5'25\"", ((TextView) kilometres.getChildAt(1).findViewById(R.id.item_peisu)).getText().toString());
    }

    /** An empty media store. */
    public static class MediaStore extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
