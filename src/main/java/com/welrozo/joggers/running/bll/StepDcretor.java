/*
 * Counts steps from the samples passed to onSensorChanged and reports each one to the optional
 * listener. A boolean arms on a high reading, and the next low reading disarms it. Readings
 * between the two thresholds therefore change nothing, and one swing yields at most one step.
 */
package com.welrozo.joggers.running.bll;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度传感器计步：合加速度升过上阈值再落回下阈值记一步，两步至少相隔250毫秒
 */
public class StepDcretor implements SensorEventListener {
	private static final float STEP_THRESHOLD = 11.5f;
	private static final float RESET_THRESHOLD = 9.0f;
	private static final long MIN_STEP_INTERVAL_MS = 250;

	private OnSensorChangeListener mListener;
	private boolean mAboveThreshold;
	/**
	 * Starting at -250 lets the first step through at any non-negative time.
	 */
	private long mLastStepTime = -MIN_STEP_INTERVAL_MS;

	public interface OnSensorChangeListener {
		void onChange();
	}

	public StepDcretor(Context context) {
	}

	public void setOnSensorChangeListener(OnSensorChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double magnitude = Math.sqrt(x * x + y * y + z * z);
		if (!mAboveThreshold && magnitude > STEP_THRESHOLD) {
			mAboveThreshold = true;
		} else if (mAboveThreshold && magnitude < RESET_THRESHOLD) {
			mAboveThreshold = false;
			// SensorEvent timestamps are in nanoseconds, so dividing by 1,000,000 gives
			// milliseconds.
			long now = event.timestamp / 1000000;
			// A fall within 250 ms of the last step still disarms, but counts no step.
			if (now - mLastStepTime >= MIN_STEP_INTERVAL_MS) {
				mLastStepTime = now;
				if (mListener != null) {
					mListener.onChange();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
