/*
 * Priority-3 event reporting a change in a category's accuracy, with the current and previous
 * Accuracy levels and a numeric quality. A level counts as lost when it is INVALID or UNKNOWN and
 * as available otherwise. Applying the same rule to previousQuality lets listeners spot
 * transitions: a previous level other than those two, with a current INVALID, gives isSensorLost
 * true and wasSensorPrevouislyAvailable true.
 */
package com.dradatro.android.events.sensor;

import com.dradatro.android.common.util.event.PrioritizedEvent;
import com.dradatro.android.sensor.BaseSensor.SensorState.Accuracy;
import com.dradatro.android.sensor.BaseSensor.SensorType;

public class SensorStatusEvent extends PrioritizedEvent {
	private SensorType sensorCategory;
	private Accuracy quality;
	private float qualityNumeric;
	private Accuracy previousQuality;

	public SensorStatusEvent(SensorType sensorCategory, Accuracy quality, float qualityNumeric, Accuracy previousQuality) {
		super(3);
		this.sensorCategory = sensorCategory;
		this.quality = quality;
		this.qualityNumeric = qualityNumeric;
		this.previousQuality = previousQuality;
	}

	/**
	 * Throws NullPointerException when quality is null, because equals is called on it. The same
	 * holds for previousQuality in the next check and in toString.
	 */
	public boolean isSensorLost() {
		return quality.equals(Accuracy.INVALID) || quality.equals(Accuracy.UNKNOWN);
	}

	public boolean wasSensorPrevouislyAvailable() {
		return !previousQuality.equals(Accuracy.INVALID) && !previousQuality.equals(Accuracy.UNKNOWN);
	}

	/**
	 * The exact complement of isSensorLost, so every non-null level is either lost or available.
	 */
	public boolean isSensorAvailable() {
		return !isSensorLost();
	}

	public Accuracy getQuality() {
		return quality;
	}

	public SensorType getSensorCategory() {
		return sensorCategory;
	}

	public float getQualityNumeric() {
		return qualityNumeric;
	}

	public void setQuality(Accuracy quality) {
		this.quality = quality;
	}

	public Accuracy getPreviousQuality() {
		return previousQuality;
	}

	public void setPreviousQuality(Accuracy previousQuality) {
		this.previousQuality = previousQuality;
	}

	@Override
	public String toString() {
		return "SensorStatusEvent [sensorCategory=" + this.sensorCategory.toString() + ", quality="
				+ this.quality.toString() + ", previousQuality=" + this.previousQuality.toString()
				+ ", qualityNumeric=" + String.valueOf(this.qualityNumeric) + "]";
	}

}
