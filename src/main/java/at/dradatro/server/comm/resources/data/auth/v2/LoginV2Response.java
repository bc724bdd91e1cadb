package at.dradatro.server.comm.resources.data.auth.v2;

import at.dradatro.server.comm.resources.data.user.UserData;

/**
 * Answer to LOGIN_V2; also the body of its 403 answer, which names the providers the conflicting
 * account uses.
 */
public class LoginV2Response {
	private String accessToken;
	private UserData me;
	private ConflictingUser conflictingUser;

	public String getAccessToken() {
		return accessToken;
	}

	public UserData getMe() {
		return me;
	}

	public ConflictingUser getConflictingUser() {
		return conflictingUser;
	}

	public static class ConflictingUser {
		private String[] connectedProviders;

		public String[] getConnectedProviders() {
			return connectedProviders;
		}
	}
}
