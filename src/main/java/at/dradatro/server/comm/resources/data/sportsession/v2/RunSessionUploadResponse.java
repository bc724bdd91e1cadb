/*
 * Plain holder for the reply to a session upload or update: a session id, an update time as a
 * primitive long that defaults to 0, and a cheering summary.
 */
package at.dradatro.server.comm.resources.data.sportsession.v2;

import at.dradatro.server.comm.resources.data.livetracking.CheeringSummary;

/**
 * Answer to UPLOAD_SESSION and UPDATE_SESSION.
 */
public class RunSessionUploadResponse {
	private int runSessionId;
	private long updatedAt;
	private CheeringSummary cheeringSummary;

	public int getRunSessionId() {
		return runSessionId;
	}

	public void setRunSessionId(int runSessionId) {
		this.runSessionId = runSessionId;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * No setter writes this field, so it stays null unless filled from outside these methods.
	 */
	public CheeringSummary getCheeringSummary() {
		return cheeringSummary;
	}
}
