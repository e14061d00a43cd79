/*
 * Robolectric tests of the signed-in me tab of HomeActivity and the pages it opens: the medal hall
 * and its medal pop-up, the certificate list and one certificate, the level and energy pages, and
 * saving a certificate image to the album. Each test begins in openLoadedMeTab, which waits until
 * the nickname shows. It then clicks rows and follows each started activity with MeTab.next,
 * reading views and the requests the backend records.
 */
package com.welrozo.joggers.centerpage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.account.MeTab;
import com.welrozo.joggers.activity.DiyPopuwindowActivity;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.activity.MyEnergyActivity;
import com.welrozo.joggers.activity.MyLevelActivity;
import com.welrozo.joggers.group.ui.activity.GroupCertificateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPagesTest {

    private MeTab meTab;

    @After
    public void tearDown() {
        meTab.stop();
    }

    /**
     * The nickname is the signal that the tab's user data has arrived; the medal count and
     * certificate hint checked later depend on it.
     */
    private HomeActivity openLoadedMeTab() throws Exception {
        meTab = new MeTab("tk-501");
        final HomeActivity home = meTab.open();
        MeTab.waitUntil(() -> ((TextView) home.findViewById(R.id.center_nickname)).getText().length() > 0);
        return home;
    }

    @Test
    public void theMedalHallListsTheMedalsAndAMedalOpensItsPopUp() throws Exception {
        HomeActivity home = openLoadedMeTab();
        // The label shows the medal count, 2 here, before the hall is opened.
        assertEquals("勋章(2)", ((TextView) home.findViewById(R.id.center_medal_count)).getText().toString());
        MeTab.click(home, R.id.center_medals);
        MedalHallActivity hall = MeTab.next(home, MedalHallActivity.class);
        final GridView grid = (GridView) hall.findViewById(R.id.medal_gridview);
        // The adapter and its first item can both be missing while the hall loads, so all three
        // conditions are polled.
        MeTab.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && grid.getAdapter().getItem(0) != null);
        assertEquals("501", meTab.backend.awaitRequest("medal/getMyMedal", 0).param("uid"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        DiyPopuwindowActivity pop = MeTab.next(hall, DiyPopuwindowActivity.class);
        ViewPager pages = (ViewPager) pop.findViewById(R.id.medalpages);
        // The pop-up pager holds a single page, whose title is the tapped medal's.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("十公里", ((TextView) pages.getChildAt(0).findViewById(R.id.medal_title)).getText().toString());
        MeTab.click(pop, R.id.popdiy_colse);
        // The close button finishes the pop-up activity.
        assertTrue(pop.isFinishing());
    }

    @Test
    public void certificatesLevelAndEnergyShowWhatTheServerGives() throws Exception {
        HomeActivity home = openLoadedMeTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.center_certificate_hint).getVisibility());
        // The click hides the hint on the tab itself, so the hint is checked on home before the
        // next activity is followed.
        MeTab.click(home, R.id.center_certificates);
        assertEquals(View.GONE, home.findViewById(R.id.center_certificate_hint).getVisibility());
        final CertificateListActivity certificates = MeTab.next(home, CertificateListActivity.class);
        final GridView grid = (GridView) certificates.findViewById(R.id.cer_list_grid);
        final TextView title = (TextView) certificates.findViewById(R.id.cer_list_title);
        MeTab.waitUntil(() -> title.getText().length() > 0 && grid.getAdapter().getCount() == 2);
        // The title says (1) while the grid has 2 cells, so its count is not the number of cells.
        assertEquals("证书馆(1)", ((TextView) certificates.findViewById(R.id.cer_list_title)).getText().toString());
        assertEquals("12", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.cer_icn_tag)).getText().toString());
        // Cell 1, whose tag reads 12, opens the certificate; the wait then holds until its details
        // arrive from group/certificate, requested with id 9.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        final GroupCertificateActivity certificate = MeTab.next(certificates, GroupCertificateActivity.class);
        final TextView event = (TextView) certificate.findViewById(R.id.tv_certificate_des);
        MeTab.waitUntil(() -> "十公里挑战".equals(event.getText().toString()));
        assertEquals("9", meTab.backend.awaitRequest("group/certificate", 0).param("id"));
        assertEquals("10.50km", ((TextView) certificate.findViewById(R.id.tv_certificate_score_content)).getText().toString());
        assertEquals("10公里", ((TextView) certificate.findViewById(R.id.tv_certificate_event_content)).getText().toString());

        // Rows are clicked on home although other activities were started on top of it; MeTab.next
        // is given home as the starter each time.
        MeTab.click(home, R.id.center_level_row);
        MyLevelActivity level = MeTab.next(home, MyLevelActivity.class);
        final ListView levels = (ListView) level.findViewById(R.id.mylevel_list);
        // More than two rows are needed because row 1 is read next.
        MeTab.waitUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() > 2);
        assertEquals("升级为跑步新人", ((TextView) levels.getAdapter().getView(1, null, levels)
                .findViewById(R.id.leveitem_text)).getText().toString());

        MeTab.click(home, R.id.center_energy_row);
        MyEnergyActivity energy = MeTab.next(home, MyEnergyActivity.class);
        // The energy value 88 is read without a wait, unlike the list below it.
        assertEquals("88", ((TextView) energy.findViewById(R.id.myenergy_name)).getText().toString());
        final ListView energies = (ListView) energy.findViewById(R.id.myenergy_list);
        MeTab.waitUntil(() -> energies.getAdapter() != null && energies.getAdapter().getCount() > 2);
        assertEquals("+5", ((TextView) energies.getAdapter().getView(1, null, energies)
                .findViewById(R.id.energy_number)).getText().toString());
    }

    @Test
    public void aCertificateLeftWhileSavingToTheAlbumStillLandsThere() throws Exception {
        HomeActivity home = openLoadedMeTab();
        MeTab.click(home, R.id.center_certificates);
        final CertificateListActivity certificates = MeTab.next(home, CertificateListActivity.class);
        final GridView grid = (GridView) certificates.findViewById(R.id.cer_list_grid);
        final TextView title = (TextView) certificates.findViewById(R.id.cer_list_title);
        MeTab.waitUntil(() -> title.getText().length() > 0 && grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // A controller rather than the activity is kept so the test can drive the certificate's
        // lifecycle itself.
        ActivityController<GroupCertificateActivity> certificate = AppTestSupport.started(certificates, GroupCertificateActivity.class);
        final TextView event = (TextView) certificate.get().findViewById(R.id.tv_certificate_des);
        MeTab.waitUntil(() -> "十公里挑战".equals(event.getText().toString()));
        MeTab.click(certificate.get(), R.id.lay_download);
        // popup_btn1 of the latest pop-up window starts the save to the album.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_btn1).performClick();
        // The certificate activity is destroyed right after the save starts, while the save may
        // still be running.
        certificate.pause().stop().destroy();
        // The media-scan broadcast is the first sign that the file was written.
        MeTab.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        // The sleep and idle give work still pending after the broadcast time to finish before the
        // directory is listed.
        Thread.sleep(200);
        MeTab.idle();
        // Exactly one file in DCIM: the save went through once despite the destroyed activity.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list().length);
    }
}
