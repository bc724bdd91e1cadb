package at.dradatro.server.comm.resources.data.sportsession;

/**
 * A session the device holds: server id and the server time of its last update.
 */
public class RunSessionSyncRequestItem {
	private Integer id;
	private Long lastUpdatedAt;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getLastUpdatedAt() {
		return lastUpdatedAt;
	}

	public void setLastUpdatedAt(Long lastUpdatedAt) {
		this.lastUpdatedAt = lastUpdatedAt;
	}
}
