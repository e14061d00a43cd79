/*
 * Feeds synthetic accelerometer events to the step detector and counts its listener calls to check
 * its step rule.
 */
package com.welrozo.joggers.running.bll;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class StepDcretorTest {
    /**
     * One-slot counter that the listener increments.
     */
    private final int[] steps = new int[1];

    @Test
    public void aSwingAboveAndBackBelowGravityIsOneStepAndSwingsCloserThan250MsAreNot() {
        StepDcretor detector = new StepDcretor(RuntimeEnvironment.getApplication());
        detector.setOnSensorChangeListener(new StepDcretor.OnSensorChangeListener() {
            @Override
            public void onChange() {
                steps[0]++;
            }
        });
        // Swings at 1000, 1100 and 1600 ms: the second is only 100 ms after the first, under 250
        // ms, so it is not counted, while the third, 500 ms later, is, giving 2.
        swing(detector, 1000);
        swing(detector, 1100);
        swing(detector, 1600);
        assertEquals(2, steps[0]);
    }

    private void swing(StepDcretor detector, long ms) {
        // z rises to 13 and 50 ms later falls to 8, crossing gravity (about 9.8) up and back down.
        detector.onSensorChanged(event(13f, ms));
        detector.onSensorChanged(event(8f, ms + 50));
    }

    private SensorEvent event(float z, long ms) {
        // SensorEvent timestamps are in nanoseconds, hence ms times 1,000,000.
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0f, 0f, z})
                .setTimestamp(ms * 1000000L)
                .build();
    }
}
