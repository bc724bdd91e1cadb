/*
 * Holds a boxed Long userId, which can be null, and two strings, uidt and accessToken;
 * RegisterUserResponse inherits all three with their getters and setters.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * Answer to LOGIN and LOGIN_FACEBOOK.
 */
public class LoginUserResponse {
	private Long userId;
	private String uidt;
	private String accessToken;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUidt() {
		return uidt;
	}

	public void setUidt(String uidt) {
		this.uidt = uidt;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
