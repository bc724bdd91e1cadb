/*
 * Names the user to look up through two optional fields, email and fbUserId; nothing here requires
 * one or forbids both.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * Body of CHECK_USER_EXISTS.
 */
public class CheckUserExistRequest {
	private String email;
	private Long fbUserId;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Long getFbUserId() {
		return fbUserId;
	}

	public void setFbUserId(Long fbUserId) {
		this.fbUserId = fbUserId;
	}
}
