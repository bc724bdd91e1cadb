/*
 * Holds a time window as two primitive longs, which default to 0, and the list of sessions the
 * device holds; nothing here checks that dateFrom is not after dateTo.
 */
package at.dradatro.server.comm.resources.data.sportsession;

import java.util.List;

/**
 * Body of SYNC_SESSIONS: the time window and the online sessions the device holds.
 */
public class SyncListRequest {
	private long dateFrom;
	private long dateTo;
	/**
	 * Stored by reference and null until set.
	 */
	private List<RunSessionSyncRequestItem> runSessions;

	public long getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(long dateFrom) {
		this.dateFrom = dateFrom;
	}

	public long getDateTo() {
		return dateTo;
	}

	public void setDateTo(long dateTo) {
		this.dateTo = dateTo;
	}

	public List<RunSessionSyncRequestItem> getRunSessions() {
		return runSessions;
	}

	public void setRunSessions(List<RunSessionSyncRequestItem> runSessions) {
		this.runSessions = runSessions;
	}
}
