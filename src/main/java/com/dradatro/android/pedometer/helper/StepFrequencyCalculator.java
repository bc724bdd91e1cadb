package com.dradatro.android.pedometer.helper;

import com.dradatro.android.data.StepData;

import java.util.List;

public class StepFrequencyCalculator {

	private int sampleCount = 150;

	public StepFrequencyCalculator() {

	}

	public StepFrequencyCalculator(final int sampleCount) {

		this.sampleCount = sampleCount;
	}

	/**
	 * Splits duration into sampleCount equal buckets and stores each bucket's mean step frequency,
	 * e.g. 300000 ms / 150 = 2000 ms per bucket. A null or empty list yields all zeros.
	 */
	public float[] getSmoothedStepFrequency(final List<StepData> stepSamples, final int duration) {

		final float[] f = new float[sampleCount];

		if (stepSamples != null) {

			final int durationCounter = duration / sampleCount;
			long sampleLength = durationCounter;
			long inactiveDuration = 0;
			int freqCounter = 0;
			int freqValueSum = 0;
			int stepIndex = 0; // index of the current step sample

			// the output index only advances once a sample interval has been completed
			for (int i = 0; i < f.length && stepIndex < stepSamples.size();) {

				// Sample durations are read as elapsed time and must increase. Once the last
				// sample is reached, every remaining bucket closes empty.
				if (stepSamples.get(stepIndex).getDuration() > sampleLength || stepIndex == stepSamples.size() - 1) {

					if (freqCounter == 0) {
						// An empty bucket repeats the previous value. After 3 s without steps, the
						// carried buckets are zeroed: with 2000 ms buckets, inactiveDuration 4000
						// clears f[i] and f[i-1].
						if (inactiveDuration < 3000) { // append last data point if it's not older than 3 seconds
							f[i] = (i > 0) ? f[i - 1] : 0;
						} else { // don't append last data point if it's older (set all inactive points to zero)
							for (int j = 0; j < inactiveDuration / durationCounter; j++) {
								f[i - j] = 0;
							}
						}
						inactiveDuration = inactiveDuration + durationCounter;
					} else {
						f[i] = (float) freqValueSum / freqCounter;
						inactiveDuration = 0;
					}

					i++;
					sampleLength = sampleLength + durationCounter;
					freqValueSum = 0;
					freqCounter = 0;
				} else {

					// Zero-frequency samples are left out of the mean so pauses do not pull it
					// down.
					if (stepSamples.get(stepIndex).getStepFrequency() > 0) {
						freqValueSum = freqValueSum + stepSamples.get(stepIndex).getStepFrequency();
						freqCounter++;
					}

					stepIndex = stepIndex + 1;

					// Stays on the last sample so that the loop can still close the remaining
					// buckets.
					if (stepIndex == stepSamples.size()) {
						stepIndex = stepIndex - 1;
					}

				}

			}

		}

		return f;

	}

}
