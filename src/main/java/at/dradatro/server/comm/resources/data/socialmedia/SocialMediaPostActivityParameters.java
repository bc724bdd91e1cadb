/*
 * Twelve write-only values describing one session, all primitives except message. Unlike
 * PostSportSessionRequestData, it carries elevation gain and loss and a message, but no sport type
 * or step count.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * The session values of a SocialMediaPostActivityRequest.
 */
public class SocialMediaPostActivityParameters {
	/**
	 * Primitive fields start at 0 or false, so a value not set reads as 0 or false, and message
	 * reads as null.
	 */
	private int sportSessionId;
	private boolean metric;
	private String message;
	private long startTime;
	private long endTime;
	private int duration;
	private int pause;
	/**
	 * maxSpeed is a float here while PostSportSessionRequestData uses a boxed Float; a value moved
	 * between them must not be null.
	 */
	private float maxSpeed;
	private int distance;
	private int calories;
	private int elevationGain;
	private int elevationLoss;

	public void setSportSessionId(int sportSessionId) {
		this.sportSessionId = sportSessionId;
	}

	public void setMetric(boolean metric) {
		this.metric = metric;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPause(int pause) {
		this.pause = pause;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public void setElevationGain(int elevationGain) {
		this.elevationGain = elevationGain;
	}

	public void setElevationLoss(int elevationLoss) {
		this.elevationLoss = elevationLoss;
	}
}
