/*
 * Holds the credentials and client values of one login plus two optional nested objects, a
 * LoginV2RequestMe profile and a LoginV2RequestConnectUser account. Only username and password can
 * be read back.
 */
package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * Body of LOGIN_V2, for every login provider.
 */
public class LoginV2Request {
	private String username;
	private String password;
	private String grantType;
	private String clientId;
	private String clientSecret;
	/**
	 * Stays null unless setMe is called; the class never creates these nested objects itself.
	 */
	private LoginV2RequestMe me;
	private LoginV2RequestConnectUser connectUser;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setMe(LoginV2RequestMe me) {
		this.me = me;
	}

	public void setConnectUser(LoginV2RequestConnectUser connectUser) {
		this.connectUser = connectUser;
	}
}
