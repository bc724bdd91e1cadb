/*
 * Holds the values of one session to upload, all primitives except the step trace and additional
 * info objects. Every primitive not set stays 0 and cannot be told apart from a real 0, so a
 * caller must set each value it means to send.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.sportsession.AdditionalInfoRequest;
import at.dradatro.server.comm.resources.data.sportsession.part.v2.StepTraceData;

/**
 * Body of UPLOAD_SESSION and UPDATE_SESSION.
 */
public class RunSessionUploadRequest {
	private long startTime;
	private long endTime;
	private int duration;
	private int distance;
	private int calories;
	private int pause;
	private int sportTypeId;
	private int elevationGain;
	private int elevationLoss;
	private int gpsElevationGain;
	private int gpsElevationLoss;
	/**
	 * oldSessionId is the only field with a getter; as an int it defaults to 0 when never set.
	 */
	private int oldSessionId;
	/**
	 * Both nested objects stay null until set. They are the same types RunSessionDetails returns,
	 * so data read from a stored session can be passed back as is.
	 */
	private StepTraceData stepRateData;
	private AdditionalInfoRequest additionalInfoData;

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public void setPause(int pause) {
		this.pause = pause;
	}

	public void setSportTypeId(int sportTypeId) {
		this.sportTypeId = sportTypeId;
	}

	public void setElevationGain(int elevationGain) {
		this.elevationGain = elevationGain;
	}

	public void setElevationLoss(int elevationLoss) {
		this.elevationLoss = elevationLoss;
	}

	public void setGpsElevationGain(int gpsElevationGain) {
		this.gpsElevationGain = gpsElevationGain;
	}

	public void setGpsElevationLoss(int gpsElevationLoss) {
		this.gpsElevationLoss = gpsElevationLoss;
	}

	public int getOldSessionId() {
		return oldSessionId;
	}

	public void setOldSessionId(int oldSessionId) {
		this.oldSessionId = oldSessionId;
	}

	public void setStepRateData(StepTraceData stepRateData) {
		this.stepRateData = stepRateData;
	}

	public void setAdditionalInfoData(AdditionalInfoRequest additionalInfoData) {
		this.additionalInfoData = additionalInfoData;
	}
}
