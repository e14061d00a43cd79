/*
 * Follows the hot-patch path from the app start: StartApp.launch queues LoadDataService, which the
 * test runs by hand; it asks status/getHotRepair, stores the offered patch version and queues
 * PatchService with the file's URL, and running that service writes the file to external storage
 * as hupu/download/patch_ plus the version code and .jar. A served file whose MD5 differs from the
 * offered one leaves no file behind, and a restart with a null intent makes the service stop
 * itself.
 */
package com.jalrabex.download;

import static com.welrozo.joggers.weightscale.Steps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import backend.BackendStandIn;

import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.StartApp;
import com.welrozo.joggers.service.LoadDataService;
import com.welrozo.joggers.weightscale.Steps;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The start asks the server for a newer patch; one is offered, downloaded from the server and kept. */
@RunWith(RobolectricTestRunner.class)
public class PatchServiceTest {

    @Rule
    public final AppTestSupport.StandIn standIn = new AppTestSupport.StandIn();

    /**
     * Drains Robolectric's queue of started-service intents until one names the class; intents
     * taken before it are dropped, and null means the queue ran dry, so a later poll sees only
     * newer starts.
     */
    private static Intent started(Application app, Class<?> service) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The server offers patch 13 with the MD5 of offered and serves served as its file. */
    private void offerPatch(byte[] offered, byte[] served) throws Exception {
        // md5Hash is the hex MD5 of offered, while the URL serves the bytes of served, so the two
        // can differ.
        standIn.answer("status/getHotRepair", "{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":{\"patchList\":[{\"patchVersion\":13,"
                + "\"fileList\":[{\"md5Hash\":\"" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(offered))
                + "\",\"patchUrl\":\"" + standIn.backend.baseUrl() + "files/patch13\"}]}]}}");
        standIn.answer("files/patch13", served);
    }

    @Test
    public void aNewerPatchOfferedAtTheStartIsDownloadedFromTheServer() throws Exception {
        // External storage is reported as mounted so the download has a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Version 0 is stored, so the offered 13 counts as newer.
        MySharedPreferencesMgr.setInt("patch_version", 0);
        byte[] patch = "patch 13 classes".getBytes(StandardCharsets.UTF_8);
        BackendStandIn backend = standIn.backend;
        offerPatch(patch, patch);
        Application app = Steps.app();
        StartApp.launch();

        Intent load = started(app, LoadDataService.class);
        assertNotNull("the start launches LoadDataService", load);
        // Robolectric records started services without running them, so LoadDataService is created
        // and given a start command here.
        Robolectric.buildService(LoadDataService.class, load).create().startCommand(0, 1);
        Intent[] download = new Intent[1];
        // The patch check runs in the background; each poll takes the next started intents until
        // PatchService appears.
        waitFor(() -> (download[0] = started(app, PatchService.class)) != null);
        assertEquals(backend.baseUrl() + "files/patch13", download[0].getStringExtra("Key_Down_Url"));
        // The new version is already stored when the download is started, before any file exists.
        assertEquals(13, MySharedPreferencesMgr.getInt("patch_version", 0));

        Robolectric.buildService(PatchService.class, download[0]).create().startCommand(0, 1);
        File file = new File(Environment.getExternalStorageDirectory(), "hupu/download/patch_" + JalraBexApp.getAppVersionCode() + ".jar");
        // Waits for the full length before reading, so a half-written file is not compared.
        waitFor(() -> file.length() == patch.length);
        assertArrayEquals(patch, Files.readAllBytes(file.toPath()));
        // Confirms the backend did receive the request for the patch file.
        assertNotNull(backend.awaitRequest("files/patch13", 0));
    }

    @Test
    public void aPatchWhoseFileIsNotTheOfferedOneIsNotKept() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MySharedPreferencesMgr.setInt("patch_version", 0);
        // One byte differs between offered and served, so the MD5 check fails.
        offerPatch("patch 13 classes".getBytes(StandardCharsets.UTF_8), "patch 13 clasXes".getBytes(StandardCharsets.UTF_8));
        Application app = Steps.app();
        StartApp.launch();

        Robolectric.buildService(LoadDataService.class, started(app, LoadDataService.class)).create().startCommand(0, 1);
        Intent[] download = new Intent[1];
        waitFor(() -> (download[0] = started(app, PatchService.class)) != null);
        // The service is kept so the test can wait for it to stop itself once the check has
        // failed.
        PatchService service = Robolectric.buildService(PatchService.class, download[0]).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "hupu/download/patch_" + JalraBexApp.getAppVersionCode() + ".jar").exists());
    }

    @Test
    public void aPatchDownloadThatTheSystemRestartsWithoutItsIntentStopsQuietly() {
        // Created but never given an intent; the null intent passed next stands for a system
        // restart with start id 2.
        PatchService service = Robolectric.buildService(PatchService.class).create().get();
        // START_NOT_STICKY keeps the system from recreating the service for that restart, and the
        // service stops itself at once.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
