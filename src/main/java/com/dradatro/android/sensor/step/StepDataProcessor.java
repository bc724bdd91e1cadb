package com.dradatro.android.sensor.step;

import com.dradatro.android.data.StepData;
import com.dradatro.android.sensor.SensorDataProcessor;

/**
 * Detects steps in raw accelerometer samples. It works on the magnitude of the acceleration, so
 * the way the phone is held does not matter. A step is counted when the magnitude rises from its
 * lowest point by at least the swing; the next step can only come after the magnitude has fallen
 * from its highest point by half the swing (hysteresis) and at least 250 ms later (240 steps/min
 * at most).
 * <p>
 * The float passed to the constructor is the user's Sensitivity setting (0..1, default 0.35):
 * it sets the swing, 0.875 / sensitivity m/s², so the default needs 2.5 m/s² and a higher
 * sensitivity counts weaker movements. With doSmoothing it is also the factor of a low-pass filter
 * on the magnitude.
 */
public class StepDataProcessor extends SensorDataProcessor<StepData> {
	private static final long MIN_STEP_INTERVAL_MS = 250;

	private final boolean doSmoothing;
	private final float smoothingAlpha;
	private final float swing;

	private boolean started;
	private boolean rising;
	private float magnitude;
	private float valley;
	private float peak;
	private long lastStepTime;

	public StepDataProcessor(final boolean doSmoothing, final float smoothingAlpha) {
		this.doSmoothing = doSmoothing;
		this.smoothingAlpha = smoothingAlpha;
		this.swing = 0.875f / smoothingAlpha;
		configure(false, false);
	}

	/**
	 * @return the sample as the detected step (its timestamp is the step time), or null when the
	 *         sample completes no step
	 */
	@Override
	public StepData filter(final StepData sample) {
		float m = (float) Math.sqrt(sample.getX() * sample.getX() + sample.getY() * sample.getY() + sample.getZ() * sample.getZ());
		if (!started || !doSmoothing) {
			this.magnitude = m;
		} else {
			this.magnitude += this.smoothingAlpha * (m - this.magnitude);
		}
		started = true;

		if (rising) {
			valley = Math.min(valley, magnitude);
			if (magnitude - valley >= swing && sample.getTimestamp() - lastStepTime >= MIN_STEP_INTERVAL_MS) {
				rising = false;
				peak = magnitude;
				lastStepTime = sample.getTimestamp();
				return sample;
			}
		} else {
			peak = Math.max(peak, magnitude);
			if (peak - magnitude >= swing / 2) {
				rising = true;
				valley = magnitude;
			}
		}
		return null;
	}

	/**
	 * Forgets the signal seen so far, so detection starts afresh.
	 */
	@Override
	public void configure(final boolean fromSensorStart, final boolean isActive) {
		started = false;
		rising = true;
		valley = Float.MAX_VALUE;
		peak = -Float.MAX_VALUE;
		lastStepTime = Long.MIN_VALUE / 2;
	}
}
