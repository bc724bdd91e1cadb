package at.dradatro.server.comm.resources.data.sportsession.v2;

/**
 * Answer to SESSION_DETAIL; runSessions holds the one session asked for.
 */
public class RunSessionDetailResponse {
	private RunSessionDetails runSessions;

	public RunSessionDetails getRunSessions() {
		return runSessions;
	}

	public void setRunSessions(RunSessionDetails runSessions) {
		this.runSessions = runSessions;
	}
}
