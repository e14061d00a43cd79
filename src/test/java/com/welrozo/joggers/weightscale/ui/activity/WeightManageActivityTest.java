package com.welrozo.joggers.weightscale.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.domain.WeightScaleViewModel;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightManageActivityTest {

    private void saveTodaysWeight(String weight, String bmi) {
        MySharedPreferencesMgr.setString("weight_savedate", TimeUtil.getNowDateShort());
        MySharedPreferencesMgr.setBoolean("weight_autoget", false);
        WeightScaleViewModel model = new WeightScaleViewModel();
        model.date = TimeUtil.getNowDateShort();
        model.showWeight = weight;
        model.bmi = bmi;
        DBUtils.getInstance(HuPuApp.getAppInstance()).insertOrUpdateTableWeightScale(model);
    }

    @Test
    public void theScreenShowsTodaysSavedWeight() {
        saveTodaysWeight("65.0", "22.5");
        MySharedPreferencesMgr.setString("weight_target", "60");

        WeightManageActivity activity = Robolectric.buildActivity(WeightManageActivity.class).setup().get();

        assertEquals("65.0", ((TextView) activity.findViewById(R.id.wm_curweight2_text)).getText().toString());
        assertEquals(TimeUtil.getNowDateShort(), ((TextView) activity.findViewById(R.id.wm_date_text)).getText().toString());
        assertEquals("目标\n60kg", ((TextView) activity.findViewById(R.id.wm_target_weight)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wm_curweight_layout2).getVisibility());
    }

    @Test
    public void withNoWeightSavedTheUpdateScreenOpens() {
        WeightManageActivity activity = Robolectric.buildActivity(WeightManageActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateWeightActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backFromTheCareerScreenTheBmiIsWorkedOutFromTheHeight() {
        saveTodaysWeight("65.0", "0");
        MySharedPreferencesMgr.setString("height", "170");
        WeightManageActivity activity = Robolectric.buildActivity(WeightManageActivity.class).setup().get();

        activity.getController().onActivityResult(101, Activity.RESULT_OK, null);

        WeightScaleViewModel saved = DBUtils.getInstance(HuPuApp.getAppInstance()).queryWeightScale(TimeUtil.getNowDateShort());
        assertEquals("22.5", saved.bmi);
        assertEquals(View.GONE, activity.findViewById(R.id.wm_tips2_text).getVisibility());
        assertTrue(activity.getViewCache().viewModel.bmi.equals("22.5"));
    }
}
