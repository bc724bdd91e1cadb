/*
 * Mutable x/y pair in metres used by the planar projection; both coordinates are NaN until set.
 */
package com.dradatro.android.sensor.location.filter;

public class PlanarPoint {

	private double x = Double.NaN;
	private double y = Double.NaN;

	public void setX(final double x) {
		this.x = x;
	}

	public void setY(final double y) {
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
