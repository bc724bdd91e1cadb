package at.dradatro.server.comm.resources.data.sportsession.part;

/**
 * A step frequency zone: its bounds in steps per minute, and the distance and duration spent in
 * it.
 */
public class Zone {
	private String name;
	private Float min;
	private Float max;
	private int distance;
	private int duration;

	public void setName(String name) {
		this.name = name;
	}

	public Float getMin() {
		return min;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "Zone " + name + " [" + min + ", " + max + "] distance " + distance + " duration " + duration;
	}
}
