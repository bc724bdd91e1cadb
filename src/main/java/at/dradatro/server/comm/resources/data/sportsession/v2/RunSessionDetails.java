/*
 * Holds one stored session as read-only boxed fields, so any of them can be null. It nests the
 * step trace, a heart rate summary, additional info and a cheering summary.
 * RunSessionUploadRequest holds many of the same values as primitives, so copying between the two
 * needs null checks before unboxing.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.livetracking.CheeringSummary;
import at.dradatro.server.comm.resources.data.sportsession.AdditionalInfoRequest;
import at.dradatro.server.comm.resources.data.sportsession.part.v2.StepTraceData;

/**
 * A session as stored on the server.
 */
public class RunSessionDetails {
	private Integer id;
	private Long startTime;
	private Long endTime;
	private Integer duration;
	private Integer distance;
	private Integer calories;
	private Integer pause;
	private Integer sportTypeId;
	private Integer elevationGain;
	private Integer elevationLoss;
	/**
	 * The gps elevation values are separate fields from elevationGain and elevationLoss; nothing
	 * here relates or merges the two pairs.
	 */
	private Integer gpsElevationGain;
	private Integer gpsElevationLoss;
	/**
	 * updatedAt is a boxed Long, the same type as lastUpdatedAt in RunSessionSyncRequestItem, so
	 * the value can be passed across without conversion.
	 */
	private Long updatedAt;
	private StepTraceData stepRateData;
	private HeartRateData heartRateData;
	private AdditionalInfoRequest additionalInfoData;
	private Boolean liveTrackingEnabled;
	private CheeringSummary cheeringSummary;

	public Integer getId() {
		return id;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Integer getDuration() {
		return duration;
	}

	public Integer getDistance() {
		return distance;
	}

	public Integer getCalories() {
		return calories;
	}

	public Integer getPause() {
		return pause;
	}

	public Integer getSportTypeId() {
		return sportTypeId;
	}

	public Integer getElevationGain() {
		return elevationGain;
	}

	public Integer getElevationLoss() {
		return elevationLoss;
	}

	public Integer getGpsElevationGain() {
		return gpsElevationGain;
	}

	public Integer getGpsElevationLoss() {
		return gpsElevationLoss;
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}

	public StepTraceData getStepRateData() {
		return stepRateData;
	}

	public HeartRateData getHeartRateData() {
		return heartRateData;
	}

	public AdditionalInfoRequest getAdditionalInfoData() {
		return additionalInfoData;
	}

	public Boolean getLiveTrackingEnabled() {
		return liveTrackingEnabled;
	}

	public CheeringSummary getCheeringSummary() {
		return cheeringSummary;
	}

	/**
	 * Static, so it needs no RunSessionDetails instance; its two Integer values have getters only
	 * and can be null.
	 */
	public static class HeartRateData {
		private Integer avg;
		private Integer max;

		public Integer getAvg() {
			return avg;
		}

		public Integer getMax() {
			return max;
		}
	}
}
