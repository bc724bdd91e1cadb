package at.dradatro.server.comm.resources.data.sportsession.part;

/**
 * Asks for a trace in a given format version.
 */
public class IncludeTraceData {
	private Boolean include;
	private Integer version;

	public void setInclude(Boolean include) {
		this.include = include;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
