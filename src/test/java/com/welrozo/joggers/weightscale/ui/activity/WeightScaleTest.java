/*
 * Drives the weight screens as a user would. The standIn rule answers uploads with OK, and setUp
 * signs in, stores height 170 and enables Bluetooth. BleManager.offerScale and sendReading play
 * the part of a scale, and tearDown clears the offer. The tests cover binding and unbinding a
 * scale, scanning again after the buy link, and readings being shown, stored and uploaded. They
 * also cover the manual switch, a decimal-comma locale, the confirm dialog for large changes,
 * weights and targets entered by hand, refusal of a lone ".", and the chart with its paging.
 */
package com.welrozo.joggers.weightscale.ui.activity;

import static com.welrozo.joggers.AppTestSupport.text;
import static com.welrozo.joggers.weightscale.Steps.idle;
import static com.welrozo.joggers.weightscale.Steps.next;
import static com.welrozo.joggers.weightscale.Steps.returnTo;
import static com.welrozo.joggers.weightscale.Steps.tapDialog;
import static com.welrozo.joggers.weightscale.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalrabex.domain.WeightScaleViewModel;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.torvavio.ble.BleManager;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.weightscale.Steps;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeightScaleTest {

    /**
     * The scale address offered to the scan. A bound scale is found by comparing it with
     * "weight_devicemac".
     */
    private static final String MAC = "C4:AA:01:02:03:04";
    /**
     * A success answer: status code 200 with is_success 1.
     */
    private static final String OK = "{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":{\"is_success\":1}}";

    /**
     * Answers backend paths and logs requests. awaitRequest(path, ms) gives null when no such
     * request arrives in time, which the assertNull checks rely on.
     */
    @Rule
    public final AppTestSupport.StandIn standIn = new AppTestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        standIn.answer("user/addUserWeightData", OK);
        standIn.answer("user/setUserTargetWeight", OK);
        AppTestSupport.signIn("tok1", "501");
        // BMI comes from this height: 65.0 / 1.70² = 22.49, shown as "22.5".
        MySharedPreferencesMgr.setString("height", "170");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // BleManager is reached through static calls, so a scale offered in one test would still
        // be there in the next unless it is cleared here.
        BleManager.offerScale(null, null, null);
    }

    @Test
    public void aScaleFoundByTheScanIsBoundAndThenUnbound() throws Exception {
        WeightManageActivity manage = Steps.weightManage();
        UpdateWeightActivity update = next(manage, UpdateWeightActivity.class);
        // On the update screen, the save button is what opens the data-source screen.
        update.findViewById(R.id.tv_save).performClick();
        DataSourceActivity source = next(update, DataSourceActivity.class);
        assertEquals("(未绑定)", text(source, R.id.ws_ds_isbind_text));

        // The scale is offered before bind is tapped, so the scan started by the bind screen can
        // find it.
        BleManager.offerScale("QN-Scale", MAC, "0x01");
        source.findViewById(R.id.ws_ds_bind_text).performClick();
        BindDeviceActivity bind = next(source, BindDeviceActivity.class);
        // Idling lets the scan report the scale and the bind screen finish. returnTo fails if the
        // screen has not finished.
        idle();
        returnTo(source, bind);

        assertEquals(MAC, MySharedPreferencesMgr.getString("weight_devicemac", ""));
        assertEquals("(ID:QN-Scale)", text(source, R.id.ws_ds_isbind_text));
        assertEquals("解除绑定", text(source, R.id.ws_ds_bind_text));

        // The same text now unbinds. The left dialog button confirms, and the default "x" proves
        // that the address is stored as empty rather than removed.
        source.findViewById(R.id.ws_ds_bind_text).performClick();
        tapDialog(true);
        assertEquals("", MySharedPreferencesMgr.getString("weight_devicemac", "x"));
        assertEquals("(未绑定)", text(source, R.id.ws_ds_isbind_text));
    }

    @Test
    public void theScanGoesOnWhenTheUserComesBackFromTheBuyLink() throws Exception {
        UpdateWeightActivity update = next(Steps.weightManage(), UpdateWeightActivity.class);
        update.findViewById(R.id.tv_save).performClick();
        DataSourceActivity source = next(update, DataSourceActivity.class);
        source.findViewById(R.id.ws_ds_bind_text).performClick();
        // Keeps the controller so the test can drive the bind screen's lifecycle.
        ActivityController<BindDeviceActivity> screen = AppTestSupport.started(source, BindDeviceActivity.class);
        BindDeviceActivity bind = screen.get();
        idle();

        bind.findViewById(R.id.ws_tobuydevice).performClick();
        // Stopping and then restarting the screen stands for leaving for the buy link and coming
        // back. The scale is offered only afterwards, so binding it shows that the scan resumed.
        screen.pause().stop();
        screen.restart().start().resume();
        idle();
        BleManager.offerScale("QN-Scale", MAC, "0x01");
        idle();
        returnTo(source, bind);
        assertEquals(MAC, MySharedPreferencesMgr.getString("weight_devicemac", ""));
    }

    @Test
    public void aReadingFromTheBoundScaleIsShownSavedAndSent() throws Exception {
        // With a bound address and automatic fetch already stored, the update screen starts
        // syncing as soon as it opens.
        MySharedPreferencesMgr.setString("weight_devicemac", MAC);
        MySharedPreferencesMgr.setBoolean("weight_autoget", true);
        BleManager.offerScale("QN-Scale", MAC, "0x01");
        WeightManageActivity manage = Steps.weightManage();
        ActivityController<UpdateWeightActivity> screen = AppTestSupport.started(manage, UpdateWeightActivity.class);
        UpdateWeightActivity update = screen.get();
        idle();
        assertEquals("数据同步中", text(update, R.id.wm_weightscale_status));

        // A short first reading changes only the shown weight. The stored values are checked after
        // the full reading that follows.
        BleManager.sendReading(new byte[] {1, 0x19, 0x00});
        idle();
        assertEquals("64.0", text(update, R.id.wm_curweight_text));
        // 65.00 kg, body fat 21.3 %, water 55.2 %, muscle 40.1 %, 1480 kcal
        BleManager.sendReading(new byte[] {2, 0x19, 0x64, 0x00, (byte) 0xD5, 0x02, 0x28, 0x01, (byte) 0x91, 0x05, (byte) 0xC8});
        idle();
        assertEquals("65.0", text(update, R.id.wm_curweight_text));
        assertEquals("21.3", text(update, R.id.wm_fat_text));
        assertEquals("1480", text(update, R.id.wm_base_text));
        // The database row is looked up by today's short date.
        WeightScaleViewModel saved = DBUtils.getInstance(HuPuApp.getAppInstance()).queryWeightScale(TimeUtil.getNowDateShort());
        // 65.0 kg at the 170 cm set in setUp gives 22.5.
        assertEquals("22.5", saved.bmi);
        assertEquals("40.1", saved.jiroulv);

        // The update screen closes on its own after uploading, so the test polls for that before
        // reading the request.
        waitFor(update::isFinishing);
        assertEquals("65.0", standIn.backend.awaitRequest("user/addUserWeightData", 0).param("weight"));
        returnTo(manage, update);
        assertEquals("65.0", text(manage, R.id.wm_curweight2_text));
        assertEquals("55.2", text(manage, R.id.wm_water_text));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.wm_weightscale_layout).getVisibility());

        // the closed screen takes no reading: 65.50 kg is not sent, 72.50 kg (more than a tenth from 65.0) asks nothing
        screen.pause().stop().destroy();
        // These readings arrive after the screen is destroyed. No dialog appearing proves that
        // nothing acted on them.
        BleManager.sendReading(new byte[] {2, 0x19, (byte) 0x96, 0x00, (byte) 0xD5, 0x02, 0x28, 0x01, (byte) 0x91, 0x05, (byte) 0xC8});
        BleManager.sendReading(new byte[] {2, 0x1C, 0x52, 0x00, (byte) 0xD5, 0x02, 0x28, 0x01, (byte) 0x91, 0x05, (byte) 0xC8});
        idle();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // weighing again: one reading, one upload; 72.50 kg is more than a tenth from 65.0
        manage.findViewById(R.id.tv_save).performClick();
        // On a fresh screen, 72.5 against 65.0 is a change of 7.5, or 11.5 %, so exactly one
        // confirm dialog shows. The right button accepts it.
        UpdateWeightActivity again = next(manage, UpdateWeightActivity.class);
        idle();
        BleManager.sendReading(new byte[] {2, 0x1C, 0x52, 0x00, (byte) 0xD5, 0x02, 0x28, 0x01, (byte) 0x91, 0x05, (byte) 0xC8});
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        tapDialog(false);
        waitFor(again::isFinishing);
        assertEquals("72.5", standIn.backend.awaitRequest("user/addUserWeightData", 0).param("weight"));
        // Exactly two uploads in the whole test, 65.0 and 72.5, so the readings after the destroy
        // sent nothing.
        assertEquals(2, standIn.backend.requests().stream().filter(r -> r.path.equals("user/addUserWeightData")).count());
    }

    @Test
    public void afterSwitchingToManualNoScaleReadingIsSavedUntilTheScaleIsChosenAgain() throws Exception {
        MySharedPreferencesMgr.setString("weight_devicemac", MAC);
        MySharedPreferencesMgr.setBoolean("weight_autoget", true);
        BleManager.offerScale("QN-Scale", MAC, "0x01");
        UpdateWeightActivity update = next(Steps.weightManage(), UpdateWeightActivity.class);
        idle();
        byte[] reading = {2, 0x19, 0x64, 0x00, (byte) 0xD5, 0x02, 0x28, 0x01, (byte) 0x91, 0x05, (byte) 0xC8};

        update.findViewById(R.id.tv_save).performClick();
        DataSourceActivity source = next(update, DataSourceActivity.class);
        // Choosing manual and going back returns the data-source result to the still-open update
        // screen.
        source.findViewById(R.id.ws_ds_manual_layout).performClick();
        source.findViewById(R.id.iv_goback).performClick();
        returnTo(update, source);
        // Thirty seconds of looper time let delayed work from the switch run before the reading
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        BleManager.sendReading(reading);
        idle();
        // Waits 300 ms for an upload that must not come, and today's database row must be absent
        // too.
        assertNull(standIn.backend.awaitRequest("user/addUserWeightData", 300));
        assertNull(DBUtils.getInstance(HuPuApp.getAppInstance()).queryWeightScale(TimeUtil.getNowDateShort()));

        update.findViewById(R.id.tv_save).performClick();
        source = next(update, DataSourceActivity.class);
        // Choosing the device again brings saving back: the same reading is now uploaded and
        // closes the screen.
        source.findViewById(R.id.ws_ds_device_layout).performClick();
        source.findViewById(R.id.iv_goback).performClick();
        returnTo(update, source);
        BleManager.sendReading(reading);
        idle();
        waitFor(update::isFinishing);
        assertEquals("65.0", standIn.backend.awaitRequest("user/addUserWeightData", 0).param("weight"));
    }

    @Test
    public void aReadingOnAPhoneThatWritesDecimalCommasIsSavedAndSentWithAPoint() throws Exception {
        Locale before = Locale.getDefault();
        // Under German formatting decimals are written with a comma. The weight parameter and the
        // stored BMI must still use a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            MySharedPreferencesMgr.setString("weight_devicemac", MAC);
            MySharedPreferencesMgr.setBoolean("weight_autoget", true);
            BleManager.offerScale("QN-Scale", MAC, "0x01");
            UpdateWeightActivity update = next(Steps.weightManage(), UpdateWeightActivity.class);
            idle();
            // 65.00 kg
            BleManager.sendReading(new byte[] {2, 0x19, 0x64, 0x00, (byte) 0xD5, 0x02, 0x28, 0x01, (byte) 0x91, 0x05, (byte) 0xC8});
            idle();
            waitFor(update::isFinishing);
            assertEquals("65.0", standIn.backend.awaitRequest("user/addUserWeightData", 0).param("weight"));
            assertEquals("22.5", DBUtils.getInstance(HuPuApp.getAppInstance()).queryWeightScale(TimeUtil.getNowDateShort()).bmi);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aReadingMoreThanATenthFromTheLastWeightIsSavedOnlyOnceTheUserSaysItIsTheirs() throws Exception {
        MySharedPreferencesMgr.setString("weight_devicemac", MAC);
        MySharedPreferencesMgr.setBoolean("weight_autoget", true);
        MySharedPreferencesMgr.setString("weight_manage", "60.0");
        BleManager.offerScale("QN-Scale", MAC, "0x01");
        WeightManageActivity manage = Steps.weightManage();
        UpdateWeightActivity update = next(manage, UpdateWeightActivity.class);
        idle();
        // 66.50 kg: 6.5 / 60 is more than a tenth
        byte[] reading = {2, 0x19, (byte) 0xFA, 0x00, (byte) 0xD5, 0x02, 0x28, 0x01, (byte) 0x91, 0x05, (byte) 0xC8};
        BleManager.sendReading(reading);
        idle();
        // The left button turns the reading down: no upload within 300 ms and the screen stays
        // open.
        tapDialog(true);
        assertNull(standIn.backend.awaitRequest("user/addUserWeightData", 300));
        assertFalse(update.isFinishing());

        // The same reading asks again. This time the right button accepts it, so the upload, the
        // stored "weight_manage" value and the day's row all hold 66.5.
        BleManager.sendReading(reading);
        idle();
        tapDialog(false);
        waitFor(update::isFinishing);
        assertEquals("66.5", standIn.backend.awaitRequest("user/addUserWeightData", 0).param("weight"));
        assertEquals("66.5", MySharedPreferencesMgr.getString("weight_manage", ""));
        assertEquals("66.5", DBUtils.getInstance(HuPuApp.getAppInstance()).queryWeightScale(TimeUtil.getNowDateShort()).showWeight);
    }

    @Test
    public void aWeightEnteredByHandAndATargetAreSavedAndShown() throws Exception {
        WeightManageActivity manage = Steps.weightManage();
        UpdateWeightActivity update = next(manage, UpdateWeightActivity.class);
        update.findViewById(R.id.wm_manual_btn).performClick();
        SetWeightActivity set = next(update, SetWeightActivity.class);
        // Saving an empty field is refused with a toast before any request is sent.
        set.findViewById(R.id.tv_save).performClick();
        assertEquals("请重新输入数据", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.personal_edit)).setText("65");
        set.findViewById(R.id.tv_save).performClick();
        // Entering 65 is uploaded as "65.0". The screens then close in order: the entry screen
        // back to update, and update back to manage.
        waitFor(set::isFinishing);
        assertEquals("65.0", standIn.backend.awaitRequest("user/addUserWeightData", 0).param("weight"));
        returnTo(update, set);
        returnTo(manage, update);
        assertEquals("65.0", text(manage, R.id.wm_curweight2_text));
        assertEquals(View.GONE, manage.findViewById(R.id.wm_weightscale_layout).getVisibility());

        manage.findViewById(R.id.wm_targetset_btn).performClick();
        SetWeightTargetActivity target = next(manage, SetWeightTargetActivity.class);
        ((EditText) target.findViewById(R.id.personal_edit)).setText("64.5");
        // The target goes out as targetWeight. Once back, manage shows it with a line break and
        // "kg", and shows the target line.
        target.findViewById(R.id.tv_save).performClick();
        waitFor(target::isFinishing);
        assertEquals("64.5", standIn.backend.awaitRequest("user/setUserTargetWeight", 0).param("targetWeight"));
        returnTo(manage, target);
        assertEquals("目标\n64.5kg", text(manage, R.id.wm_target_weight));
        assertEquals(View.VISIBLE, manage.findViewById(R.id.wm_target_line).getVisibility());
    }

    @Test
    public void aWeightOrTargetChangedToALonePointIsRefusedAndNotSent() throws Exception {
        WeightManageActivity manage = Steps.weightManage();
        UpdateWeightActivity update = next(manage, UpdateWeightActivity.class);
        update.findViewById(R.id.wm_manual_btn).performClick();
        SetWeightActivity set = next(update, SetWeightActivity.class);
        ((EditText) set.findViewById(R.id.personal_edit)).setText("65");
        ((EditText) set.findViewById(R.id.personal_edit)).setText(".");
        // Changing the field from 65 to a lone point is refused with a toast and the error label.
        set.findViewById(R.id.tv_save).performClick();
        assertEquals("请重新输入数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, set.findViewById(R.id.error_label).getVisibility());

        // The weight screen is still open underneath, so its target button can be tapped straight
        // away.
        manage.findViewById(R.id.wm_targetset_btn).performClick();
        SetWeightTargetActivity target = next(manage, SetWeightTargetActivity.class);
        ((EditText) target.findViewById(R.id.personal_edit)).setText("64.5");
        ((EditText) target.findViewById(R.id.personal_edit)).setText(".");
        target.findViewById(R.id.tv_save).performClick();
        assertEquals(View.VISIBLE, target.findViewById(R.id.error_label).getVisibility());
        // The first wait already gives 300 ms, so the second check needs no further wait. Neither
        // request may have been sent.
        assertNull(standIn.backend.awaitRequest("user/setUserTargetWeight", 300));
        assertNull(standIn.backend.awaitRequest("user/addUserWeightData", 0));
        assertFalse(target.isFinishing());
    }

    @Test
    public void theWeightScreenShowsTheChartAndTheWayToTheTarget() throws Exception {
        weighedTodayWithTwoChartDays();

        WeightManageActivity manage = Steps.weightManage();
        // With today's weight already stored and dated, opening the screen starts no other screen.
        assertNull(shadowOf(manage).getNextStartedActivity());
        waitFor(() -> manage.findViewById(R.id.wm_hasdata_layout2).getVisibility() == View.VISIBLE);

        // The target and the participant count, 60 and 12, come from the chart answer set up in
        // weighedTodayWithTwoChartDays.
        assertEquals("目标\n60kg", text(manage, R.id.wm_target_weight));
        assertTrue(text(manage, R.id.wm_huati_text).contains("12人参与"));
        assertEquals("体重最近保持的不错,继续保持,坚持跑步吧!", text(manage, R.id.wm_tips1_text));
        // The right page button is hidden while the chart shows the latest days.
        assertEquals(View.INVISIBLE, manage.findViewById(R.id.btn_weight_right).getVisibility());
        assertFalse(manage.isFinishing());

        // Paging left sends a second chart request. Its endTime, 20231231, is the day before the
        // earliest chart day in the answer, 20240101.
        manage.findViewById(R.id.btn_weight_left).performClick();
        waitFor(() -> standIn.backend.requests().stream().filter(r -> r.path.equals("user/getWeightDataForChart")).count() == 2);
        assertEquals("20231231", standIn.backend.requests().stream().filter(r -> r.path.equals("user/getWeightDataForChart"))
                .reduce((a, b) -> b).get().param("endTime"));
    }

    @Test
    public void pagingToDaysWithoutWeightsShowsTheEmptyChart() throws Exception {
        weighedTodayWithTwoChartDays();
        WeightManageActivity manage = Steps.weightManage();
        waitFor(() -> manage.findViewById(R.id.wm_hasdata_layout2).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, manage.findViewById(R.id.btn_weight_right).getVisibility());

        // The answer for the earlier page has no chart days. The right button still becomes
        // visible, and the screen stays open.
        standIn.answer("user/getWeightDataForChart", "{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":{\"weightNum\":\"12\","
                + "\"targetWeight\":\"60\",\"listCharts\":[]}}");
        manage.findViewById(R.id.btn_weight_left).performClick();
        waitFor(() -> manage.findViewById(R.id.btn_weight_right).getVisibility() == View.VISIBLE);
        assertFalse(manage.isFinishing());
    }

    /** Today's weight is stored, and the chart answers with an old day and today. */
    private void weighedTodayWithTwoChartDays() throws Exception {
        // Stores today's row at 65.0 with BMI 22.5, and marks today as the save date so the weight
        // screen treats today as already weighed.
        WeightScaleViewModel today = new WeightScaleViewModel();
        today.date = TimeUtil.getNowDateShort();
        today.showWeight = "65.0";
        today.bmi = "22.5";
        DBUtils.getInstance(HuPuApp.getAppInstance()).insertOrUpdateTableWeightScale(today);
        MySharedPreferencesMgr.setString("weight_savedate", today.date);
        // The chart answers with a fixed old day and with today, the date taken from getYYYYMMDD.
        standIn.answer("user/getWeightDataForChart", "{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":{\"weightNum\":\"12\","
                + "\"targetWeight\":\"60\",\"listCharts\":[{\"formatTime\":\"20240101\",\"weight\":\"66.0\",\"calorie\":\"0\"},"
                + "{\"formatTime\":\"" + TimeUtil.getYYYYMMDD() + "\",\"weight\":\"65.0\",\"calorie\":\"310\"}]}}");
    }
}
