/*
 * Carries one optional value for the ME call; the boxed Long stays null until set.
 */
package at.dradatro.server.comm.resources.data.user;

/**
 * Body of ME.
 */
public class MeRequest {
	private Long routesUpdatedAt;

	public void setRoutesUpdatedAt(Long routesUpdatedAt) {
		this.routesUpdatedAt = routesUpdatedAt;
	}
}
