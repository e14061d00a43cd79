/*
 * Checks the mood screen shown after a run on its own, with no backend: the text typed is handed
 * back in the result intent under moodString, and turning the sync checkbox off is written to
 * preferences on save. Each test builds the activity directly, with the starting mood passed as an
 * extra.
 */
package com.welrozo.joggers.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunfinishMoodActivityTest {

    @Test
    public void theMoodTypedAfterARunIsHandedBack() {
        RunfinishMoodActivity activity = Robolectric.buildActivity(RunfinishMoodActivity.class,
                new Intent().putExtra("mood", "")).setup().get();

        ((EditText) activity.findViewById(R.id.my_usersignature)).setText("跑完很开心");
        // The counter beside the field is checked right after the five characters are typed.
        assertEquals("65", ((TextView) activity.findViewById(R.id.my_signnum)).getText().toString());
        activity.findViewById(R.id.save_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("跑完很开心", shadowOf(activity).getResultIntent().getStringExtra("moodString"));
    }

    @Test
    public void turningSyncOffIsStoredWhenSaved() {
        MySharedPreferencesMgr.setString("token", "t1");
        // A token and sync set to 1 are seeded first, so unchecking the box is a change the save
        // has to write.
        MySharedPreferencesMgr.setString("sync_runmood", "1");
        RunfinishMoodActivity activity = Robolectric.buildActivity(RunfinishMoodActivity.class,
                new Intent().putExtra("mood", "ok")).setup().get();

        ((CheckBox) activity.findViewById(R.id.checkbox_sysnshow)).setChecked(false);
        assertEquals("保存", ((TextView) activity.findViewById(R.id.save_btn)).getText().toString());
        activity.findViewById(R.id.save_btn).performClick();

        // The default passed here is 1, so only an actual write of 0 makes this pass.
        assertEquals("0", MySharedPreferencesMgr.getString("sync_runmood", "1"));
    }
}
