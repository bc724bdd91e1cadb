/*
 * Holds one slice of a pie chart: its color, its value, whether it is drawn as active, and the
 * animator that last changed its value. setValueWithAnimation moves value from its current amount
 * to a target, and ObjectAnimator writes each frame through setValue while the supplied listener
 * lets the owning view redraw.
 */
package com.dradatro.android.pedometer.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PieChartElement
{
	public PieChartElement(int color) {
		this(color, 0);
	}

	public PieChartElement(int color, float value) {
		this(color, value, true);
	}

	public PieChartElement(int color, float value, boolean isActive) {
		this.color = color;
		this.value = value;
		this.isActive = isActive;
	}

	public int color;
	public float value;
	public ValueAnimator valueAnimator;
	public boolean isActive;

	public void setValueWithAnimation(float newValue, long delay, ValueAnimator.AnimatorUpdateListener updateListener) {
		// ObjectAnimator finds setValue(float) by the property name "value", so renaming that
		// setter stops the animation from changing anything. The animation starts from the current
		// value.
		valueAnimator = ObjectAnimator.ofFloat(this, "value", value, newValue);
		valueAnimator.addUpdateListener(updateListener);
		// Plays once for one second, easing in and out, after the given delay in milliseconds.
		valueAnimator.setDuration(1000);
		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimator.setRepeatCount(0);
		valueAnimator.setRepeatMode(ObjectAnimator.RESTART);
		valueAnimator.setStartDelay(delay);
		valueAnimator.start();
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
