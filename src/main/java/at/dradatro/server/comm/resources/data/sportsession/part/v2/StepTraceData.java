/*
 * Holds a step trace in a String with its version and value count, summary values and a list of
 * Zone entries. totalSteps and stepLength have setters only; every other field has a getter and a
 * setter.
 */
package at.dradatro.server.comm.resources.data.sportsession.part.v2;

import at.dradatro.server.comm.resources.data.sportsession.part.Zone;
import java.util.List;

/**
 * The step trace of a session, its step frequency values and zones.
 */
public class StepTraceData {
	private Integer version;
	private Integer count;
	/**
	 * The trace is kept as one String; this class does not parse it or check it against count or
	 * version.
	 */
	private String trace;
	private Integer avg;
	private Integer max;
	private Integer totalSteps;
	private Integer stepLength;
	/**
	 * Stored by reference, so changes to the caller's list show up here.
	 */
	private List<Zone> zones;

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public Integer getAvg() {
		return avg;
	}

	public void setAvg(Integer avg) {
		this.avg = avg;
	}

	public Integer getMax() {
		return max;
	}

	public void setMax(Integer max) {
		this.max = max;
	}

	public void setTotalSteps(Integer totalSteps) {
		this.totalSteps = totalSteps;
	}

	public void setStepLength(Integer stepLength) {
		this.stepLength = stepLength;
	}

	public List<Zone> getZones() {
		return zones;
	}

	public void setZones(List<Zone> zones) {
		this.zones = zones;
	}
}
