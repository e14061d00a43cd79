/*
 * Checks the run tab's spoken prompts by recording the clip names it plays. The first test follows
 * one run through the countdown, pause and resume, the first-kilometre prompt and the closing
 * summary. The second repeats the timed prompt and the summary under a German locale with voice
 * setting 3. The third checks how 2.3 is split into raw clip ids.
 */
package com.welrozo.joggers.running.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;
import com.welrozo.joggers.running.calcu.RunningCalculation;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** Job 5: the voice at the countdown, start, pause, resume, each kilometre and the end. */
public class VoicePromptTest extends RunTabSetup {

    @Test
    public void theRunSpeaksAtItsStepsWithItsOwnFigures() throws Exception {
        List<String> played = tab.listenToVoice();
        tab.startRun(false);
        // The list must equal the countdown exactly, so any extra clip at the start fails here.
        assertEquals(Arrays.asList("three", "two", "one", "start"), played);

        tab.run(60);
        tab.slideToPause();
        tab.click(R.id.btn_run_again);
        // Index 4 skips the four clips from the start, leaving just the pause and resume prompts.
        assertEquals(Arrays.asList("pause", "continueone"), played.subList(4, 6));

        tab.run(310);
        assertTrue(tab.model().distance > 1000);
        int km = played.indexOf("hasrun");
        assertTrue("a prompt at the first kilometre: " + played, km > 0);
        // The kilometre prompt is four clips in a fixed order: "hasrun", the number, "km", "time".
        // Encouragement is then expected as the last clip.
        assertEquals(Arrays.asList("hasrun", "one", "km", "time"), played.subList(km, km + 4));
        assertEquals("comeon", played.get(played.size() - 1));

        tab.slideToPause();
        assertEquals("pause", played.get(played.size() - 1));
        // The current size marks where the closing clips begin, so they can be read on their own
        // below.
        int end = played.size();
        tab.click(R.id.btn_run_finish_save);
        // The closing summary arrives asynchronously. The loop idles 250 ms of looper time and
        // sleeps 20 ms of real time per pass, at most 200 times, until a "kmperhour" appears past
        // the mark. lastIndexOf gives -1 when the clip is absent, which stays below the mark.
        for (int i = 0; i < 200 && played.lastIndexOf("kmperhour") < end; i++) {
            RunTab.idle(250);
            Thread.sleep(20);
        }
        List<String> closing = played.subList(end, played.size());
        // A distance just over one kilometre is spoken as "one", "point" and then the decimals.
        assertEquals(Arrays.asList("distance", "one", "point"), closing.subList(0, 3));
        // The summary order is distance, then time, then speed, as the relative indices of "km",
        // "time" and "kmperhour" show.
        assertTrue(closing.toString(), closing.indexOf("km") < closing.indexOf("time")
                && closing.indexOf("time") < closing.indexOf("kmperhour"));
    }

    @Test
    public void onAPhoneWritingADecimalCommaTheRunSpeaksEveryFiveMinutesAndAtTheEnd() throws Exception {
        Locale before = Locale.getDefault();
        // German formatting writes decimals with a comma. The test checks that the timed prompt
        // and the end summary still play under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Voice setting 3 is the value this test pairs with a prompt every five minutes. The
            // run of 310 then has to produce the "blank" clip.
            MySharedPreferencesMgr.setInt("settingvoice", 3);
            List<String> played = tab.listenToVoice();
            tab.startRun(false);
            tab.run(310);
            assertTrue("the prompt at five minutes: " + played, played.contains("blank"));

            tab.slideToPause();
            int end = played.size();
            tab.click(R.id.btn_run_finish_save);
            for (int i = 0; i < 200 && played.lastIndexOf("kmperhour") < end; i++) {
                RunTab.idle(250);
                Thread.sleep(20);
            }
            assertTrue("the prompt at the end: " + played.subList(end, played.size()),
                    played.lastIndexOf("kmperhour") > end && played.get(end).equals("distance"));
        } finally {
            // Restored in finally so that a failed assert cannot leave the comma locale in place
            // for the tests that follow.
            Locale.setDefault(before);
        }
    }

    @Test
    public void aDistanceOfTwoPointThreeIsSpokenAsTwoPointThree() {
        // The integer part, the point and each decimal digit map to separate raw clips: 2.3
        // becomes two, point, three.
        assertEquals(Arrays.asList(R.raw.two, R.raw.point, R.raw.three), new RunningCalculation().getNumberList(2.3));
    }
}
