/*
 * Nine write-only session values, set one by one; every one is boxed except duration, which is a
 * primitive int.
 */
package at.dradatro.server.comm.resources.data.socialmedia;

/**
 * The session values of a post request.
 */
public class PostSportSessionRequestData {
	private Integer calories;
	private Integer distance;
	/**
	 * As a primitive int, duration defaults to 0 and can never be null, so a missing duration
	 * cannot be told apart from zero; the other values stay null until set.
	 */
	private int duration;
	private Long endTime;
	private Float maxSpeed;
	private Integer pause;
	private Integer sportTypeId;
	private Long startTime;
	private Integer totalSteps;

	public void setCalories(Integer calories) {
		this.calories = calories;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setMaxSpeed(Float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setPause(Integer pause) {
		this.pause = pause;
	}

	public void setSportTypeId(Integer sportTypeId) {
		this.sportTypeId = sportTypeId;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setTotalSteps(Integer totalSteps) {
		this.totalSteps = totalSteps;
	}
}
