package at.dradatro.server.comm.resources.data.settings;

/**
 * Auto pause part of AppSettings. Nothing in the app reads it yet.
 */
public class AutoPauseSettings {
	private int timeThreshold;
	private int distanceThreshold;
	private boolean enabled;

	public AutoPauseSettings(int timeThreshold, int distanceThreshold, boolean enabled) {
		this.timeThreshold = timeThreshold;
		this.distanceThreshold = distanceThreshold;
		this.enabled = enabled;
	}
}
