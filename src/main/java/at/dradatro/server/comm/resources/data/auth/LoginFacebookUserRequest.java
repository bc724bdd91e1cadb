/*
 * Holds an access token, a token type and a list of additional attribute strings. Only the token
 * has a getter, so the other two are never read back through this class.
 */
package at.dradatro.server.comm.resources.data.auth;

import java.util.List;

/**
 * Body of the Facebook login (LOGIN_FACEBOOK).
 */
public class LoginFacebookUserRequest {
	private String accessToken;
	private String tokenType;
	private List<String> additionalAttributes;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public void setAdditionalAttributes(List<String> additionalAttributes) {
		this.additionalAttributes = additionalAttributes;
	}
}
