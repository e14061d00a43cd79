package com.jalrabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.jalrabex.R;
import com.jalrabex.utils.MySharedPreferencesMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NiceCommentDialogActivityTest {

    private Activity host;

    @Before
    public void setUp() {
        // Initialises the shared-preferences helper before any screen or countLike call uses it.
        MySharedPreferencesMgr.init(RuntimeEnvironment.getApplication(), "hupurun");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog openPrompt() {
        // Starting the activity shows its dialog. Idling the main looper lets any posted work run
        // before the latest dialog is fetched.
        Robolectric.buildActivity(NiceCommentDialogActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tenthLikeOpensThePromptWhoseRateChoiceOpensTheMarket() {
        // Ten calls, with the call at i == 1 passing false and the rest true.
        for (int i = 0; i < 10; i++) {
            NiceCommentDialogActivity.countLike(host, i != 1);
        }
        assertNull(shadowOf(host).getNextStartedActivity());
        // Nothing has started after those ten calls; the prompt appears only after two more true
        // calls, the twelfth call in all.
        NiceCommentDialogActivity.countLike(host, true);
        NiceCommentDialogActivity.countLike(host, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NiceCommentDialogActivity.class.getName(), started.getComponent().getClassName());

        Dialog prompt = openPrompt();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.nice_select_1).performClick();
        assertFalse(prompt.isShowing());
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.welrozo.joggers", market.getDataString());
    }

    @Test
    public void neverRemindChoiceStopsLaterPrompts() {
        // nice_select_4 is the never-remind choice. After it, even twelve true likes start
        // nothing.
        openPrompt().findViewById(R.id.nice_select_4).performClick();

        for (int i = 0; i < 12; i++) {
            NiceCommentDialogActivity.countLike(host, true);
        }
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
