/*
 * Wraps a single e-mail string with a getter and setter; nothing here checks its format.
 */
package at.dradatro.server.comm.resources.data.auth;

/**
 * Body of RESET_PASSWORD.
 */
public class ResetPasswordRequest {
	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
