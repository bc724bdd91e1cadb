package com.dradatro.android.pedometer.session;

import com.dradatro.android.common.util.WorkoutMath;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

/**
 * Calculates the calories of the running session from its distance (the sum of the step lengths),
 * its active duration, the user's weight and the session's sport type. The listener gets only the
 * calories added since its last report.
 */
public class CaloriesTracker {

	public interface CaloriesListener {
		void onCaloriesCalculated(int calories);
	}

	private final CaloriesListener listener;
	private float stepLength;
	private float distance;
	private long duration;
	private int reported;

	public CaloriesTracker(CaloriesListener listener) {
		this.listener = listener;
	}

	public void updateStepLength(float stepLength) {
		this.stepLength = stepLength;
	}

	public void addStep(long timestamp) {
		this.distance += this.stepLength;
	}

	public void updateDuration(long activeDuration) {
		this.duration = activeDuration;
		report();
	}

	/**
	 * Reports what the last steps added.
	 */
	public void finish() {
		report();
	}

	private void report() {
		PedometerViewModel vm = PedometerViewModel.getInstance();
		int total = WorkoutMath.calculateCalories(WorkoutMath.speedKmh(distance, duration), duration,
				vm.getSettingsViewModel().getUserSettings().weight.get(), vm.getCurrentSessionViewModel().sportType.get(), false);
		if (total > reported) {
			listener.onCaloriesCalculated(total - reported);
			reported = total;
		}
	}
}
