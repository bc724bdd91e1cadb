package at.dradatro.server.comm.resources.data.settings;

/**
 * Live tracking part of AppSettings. Nothing in the app reads it yet.
 */
public class AppLiveTrackingSettings {
	private int updateInterval;
	private int minUpdateInterval;

	public AppLiveTrackingSettings(int updateInterval, int minUpdateInterval) {
		this.updateInterval = updateInterval;
		this.minUpdateInterval = minUpdateInterval;
	}
}
