/*
 * Holds an authorization code and an access token, both write-only; the class neither requires one
 * nor rejects both.
 */
package at.dradatro.server.comm.resources.data.ext.mfp;

/**
 * Body of CONNECT_MFP.
 */
public class ConnectMfpRequest {
	private String authorizationCode;
	private String accessToken;

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
