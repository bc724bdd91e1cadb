package at.dradatro.server.comm.resources.data.user;

/**
 * The user's account settings, part of the ME answer.
 */
public class UserSettings {
	private Boolean myFitnessPalConnected;

	public Boolean getMyFitnessPalConnected() {
		return myFitnessPalConnected;
	}
}
