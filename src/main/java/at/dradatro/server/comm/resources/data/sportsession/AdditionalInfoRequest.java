/*
 * Seven boxed or String fields, so each can be null. Every field has a setter, and all but
 * pulseMax and pulseAvg also have a getter.
 */
package at.dradatro.server.comm.resources.data.sportsession;

/**
 * Additional information of a session, sent with uploads and received with the session details.
 */
public class AdditionalInfoRequest {
	/**
	 * feelingId, surfaceId and weatherId are plain Integer ids; this class defines no range or
	 * table for them.
	 */
	private Integer feelingId;
	private Integer surfaceId;
	private Integer weatherId;
	private String notes;
	private Integer pulseMax;
	private Integer pulseAvg;
	/**
	 * temperature is a Float, so it may carry a fraction, unlike the Integer pulse values.
	 */
	private Float temperature;

	public Integer getFeelingId() {
		return feelingId;
	}

	public void setFeelingId(Integer feelingId) {
		this.feelingId = feelingId;
	}

	public Integer getSurfaceId() {
		return surfaceId;
	}

	public void setSurfaceId(Integer surfaceId) {
		this.surfaceId = surfaceId;
	}

	public Integer getWeatherId() {
		return weatherId;
	}

	public void setWeatherId(Integer weatherId) {
		this.weatherId = weatherId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPulseMax(Integer pulseMax) {
		this.pulseMax = pulseMax;
	}

	public void setPulseAvg(Integer pulseAvg) {
		this.pulseAvg = pulseAvg;
	}

	public Float getTemperature() {
		return temperature;
	}

	public void setTemperature(Float temperature) {
		this.temperature = temperature;
	}
}
