/*
 * Holds twenty-five boxed Boolean flags, one per feature, each with a getter and no setter, so
 * every flag has three states: true, false and null.
 */
package at.dradatro.server.comm.resources.data.promotion;

/**
 * Features a promotion grants; null means not granted.
 */
public class AppFeatureSettings {
	/**
	 * pro is one flag among the others; nothing in this class makes it imply or override any other
	 * flag.
	 */
	private Boolean pro;
	private Boolean geoTagging;
	private Boolean heartRate;
	private Boolean livetracking;
	private Boolean noAds;
	private Boolean voiceFeedback;
	private Boolean workouts;
	private Boolean splittable;
	private Boolean earthview;
	/**
	 * Field names mix camelCase, as in geoTagging, with all-lowercase forms such as autopause; a
	 * mapper that takes keys from field names will expect each spelling exactly as written.
	 */
	private Boolean autopause;
	private Boolean coloredtraces;
	private Boolean routes;
	private Boolean music;
	private Boolean cadencespeedsensor;
	private Boolean offlinemaps;
	private Boolean gradient;
	private Boolean smartwatch;
	private Boolean advancedstatistics;
	private Boolean historyfilter;
	private Boolean additionalsessionparameters;
	private Boolean coaching;
	private Boolean dehydration;
	private Boolean ghostrun;
	private Boolean orbitleaderboard;
	private Boolean advancedfeatures;

	/**
	 * Callers must guard against null before unboxing a flag; writing if (settings.getPro())
	 * throws NullPointerException when the flag is null, so a test such as
	 * Boolean.TRUE.equals(settings.getPro()) treats null as false.
	 */
	public Boolean getPro() {
		return pro;
	}

	public Boolean getGeoTagging() {
		return geoTagging;
	}

	public Boolean getHeartRate() {
		return heartRate;
	}

	public Boolean getLivetracking() {
		return livetracking;
	}

	public Boolean getNoAds() {
		return noAds;
	}

	public Boolean getVoiceFeedback() {
		return voiceFeedback;
	}

	public Boolean getWorkouts() {
		return workouts;
	}

	public Boolean getSplittable() {
		return splittable;
	}

	public Boolean getEarthview() {
		return earthview;
	}

	public Boolean getAutopause() {
		return autopause;
	}

	public Boolean getColoredtraces() {
		return coloredtraces;
	}

	public Boolean getRoutes() {
		return routes;
	}

	public Boolean getMusic() {
		return music;
	}

	public Boolean getCadencespeedsensor() {
		return cadencespeedsensor;
	}

	public Boolean getOfflinemaps() {
		return offlinemaps;
	}

	public Boolean getGradient() {
		return gradient;
	}

	public Boolean getSmartwatch() {
		return smartwatch;
	}

	public Boolean getAdvancedstatistics() {
		return advancedstatistics;
	}

	public Boolean getHistoryfilter() {
		return historyfilter;
	}

	public Boolean getAdditionalsessionparameters() {
		return additionalsessionparameters;
	}

	public Boolean getCoaching() {
		return coaching;
	}

	public Boolean getDehydration() {
		return dehydration;
	}

	public Boolean getGhostrun() {
		return ghostrun;
	}

	public Boolean getOrbitleaderboard() {
		return orbitleaderboard;
	}

	public Boolean getAdvancedfeatures() {
		return advancedfeatures;
	}
}
