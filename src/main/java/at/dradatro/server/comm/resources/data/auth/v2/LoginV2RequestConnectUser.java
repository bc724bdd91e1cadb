package at.dradatro.server.comm.resources.data.auth.v2;

/**
 * Facebook account to connect with a LOGIN_V2 request.
 */
public class LoginV2RequestConnectUser {
	private Integer id;
	private String accessToken;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
