package at.dradatro.server.comm.resources.data.sportsession;

import java.util.List;

/**
 * Answer to SYNC_SESSIONS: the server ids of the sessions to download.
 */
public class SyncListResponse {
	private List<Integer> runSessions;

	public List<Integer> getRunSessions() {
		return runSessions;
	}

	public void setRunSessions(List<Integer> runSessions) {
		this.runSessions = runSessions;
	}
}
