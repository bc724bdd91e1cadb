package com.dradatro.android.sensor.weather.data;

import com.google.gson.annotations.SerializedName;

/**
 * The current conditions answer of the weather service:
 * {"current_observation":{"icon":"partlycloudy","temp_c":21.6}}.
 */
public class WundergroundDataResponse {
	@SerializedName("current_observation")
	private CurrentObservation currentObservation;

	public CurrentObservation getCurrentObservation() {
		return currentObservation;
	}

	public static class CurrentObservation {
		/** the icon name, e.g. clear, cloudy, rain, snow */
		@SerializedName("icon")
		private String condition;

		/** °C */
		@SerializedName("temp_c")
		private float temperature;

		public String getCondition() {
			return condition;
		}

		public float getTemperature() {
			return temperature;
		}
	}
}
