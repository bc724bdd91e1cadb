/*
 * Holds e-mail and password with getters and setters, plus a list of additional attribute strings
 * that can only be set.
 */
package at.dradatro.server.comm.resources.data.auth;

import java.util.List;

/**
 * Body of the e-mail login (LOGIN).
 */
public class LoginUserRequest {
	private String email;
	private String password;
	/**
	 * Stored by reference; the list passed to the setter is not copied, so later changes to it
	 * show up here.
	 */
	private List<String> additionalAttributes;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAdditionalAttributes(List<String> additionalAttributes) {
		this.additionalAttributes = additionalAttributes;
	}
}
